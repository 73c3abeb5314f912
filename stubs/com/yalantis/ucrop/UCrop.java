// Stand-in for UCrop (com.yalantis.ucrop) as PictureSelector's crop engine starts it (obfuscated names kept as the
// app calls them). There is no crop screen: start copies each source image unchanged into the output location and
// delivers the result to the fragment's onActivityResult with the extras PictureSelector reads.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UCrop {

    private static final String EXTRA_PREFIX = "com.yalantis.ucrop";
    private static final String EXTRA_OUTPUT_URI = EXTRA_PREFIX + ".OutputUri";
    private static final String EXTRA_OUTPUT_CROP_ASPECT_RATIO = EXTRA_PREFIX + ".CropAspectRatio";
    private static final String EXTRA_OUTPUT_IMAGE_WIDTH = EXTRA_PREFIX + ".ImageWidth";
    private static final String EXTRA_OUTPUT_IMAGE_HEIGHT = EXTRA_PREFIX + ".ImageHeight";
    private static final String EXTRA_OUTPUT_OFFSET_X = EXTRA_PREFIX + ".OffsetX";
    private static final String EXTRA_OUTPUT_OFFSET_Y = EXTRA_PREFIX + ".OffsetY";
    private static final String EXTRA_ERROR = EXTRA_PREFIX + ".Error";
    private static final String EXTRA_MULTIPLE_OUTPUT = "output";
    private static final int RESULT_ERROR = 96;

    /**
     * Crop options (UCrop.Options). The stand-in uses the output directory; the rest only shape the crop screen.
     */
    public static class OooO00o {

        private String outputDir;
        private final List<String> skipCropMimeTypes = new ArrayList<>();

        /** setHideBottomControls */
        public void OooOoO(boolean hide) {
        }

        /** setShowCropFrame */
        public void Oooo00o(boolean show) {
        }

        /** setShowCropGrid */
        public void Oooo0(boolean show) {
        }

        /** setFreeStyleCropEnabled */
        public void OooOO0O(boolean enabled) {
        }

        /** withAspectRatio(x, y); values <= 0 keep the source's ratio. */
        public void OoooO0O(float x, float y) {
        }

        /** setCropOutputPathDir: where cropped files are written. */
        public void OooOo(String dir) {
            outputDir = dir;
        }

        /** isCropDragSmoothToCenter */
        public void OooO0O0(boolean smooth) {
        }

        /** setSkipCropMimeType */
        public void Oooo0O0(String... mimeTypes) {
            skipCropMimeTypes.clear();
            if (mimeTypes != null) {
                skipCropMimeTypes.addAll(Arrays.asList(mimeTypes));
            }
        }

        /** isForbidCropGifWebp */
        public void OooO0o0(boolean forbid) {
        }

        /** isForbidSkipMultipleCrop */
        public void OooO0o(boolean forbid) {
        }

        /** setMaxScaleMultiplier */
        public void OooOooo(float multiplier) {
        }

        /** isDarkStatusBarBlack */
        public void OooO0OO(boolean dark) {
        }

        /** setStatusBarColor */
        public void Oooo0OO(int color) {
        }

        /** setToolbarColor */
        public void Oooo0o(int color) {
        }

        /** setToolbarWidgetColor */
        public void OoooO00(int color) {
        }
    }

    private final Uri source;
    private final Uri destination;
    private final ArrayList<String> dataSource;
    private OooO00o options = new OooO00o();

    private UCrop(Uri source, Uri destination, ArrayList<String> dataSource) {
        this.source = source;
        this.destination = destination;
        this.dataSource = dataSource;
    }

    /**
     * UCrop.of: crop source into destination; dataSource lists every image of a multiple crop.
     */
    public static UCrop OooOO0o(Uri source, Uri destination, ArrayList<String> dataSource) {
        return new UCrop(source, destination, dataSource);
    }

    /** withOptions */
    public UCrop OooOo0O(OooO00o options) {
        if (options != null) {
            this.options = options;
        }
        return this;
    }

    /** setImageEngine */
    public void OooOOO0(UCropImageEngine engine) {
    }

    /**
     * start: copies the image(s) on a worker thread, then calls fragment.onActivityResult(requestCode, RESULT_OK,
     * data) on the main thread, or the error result (96) with the exception.
     */
    public void OooOOo0(Context context, final Fragment fragment, final int requestCode) {
        final Context appContext = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                int resultCode;
                try {
                    if (dataSource != null && dataSource.size() > 1) {
                        data.putExtra(EXTRA_MULTIPLE_OUTPUT, copyAll(appContext).toString());
                    } else {
                        File out = outputFile(destination, 0);
                        copy(appContext, source, out);
                        putSingleResult(data, out);
                    }
                    resultCode = Activity.RESULT_OK;
                } catch (Exception e) {
                    data.putExtra(EXTRA_ERROR, e);
                    resultCode = RESULT_ERROR;
                }
                final Intent result = data;
                final int code = resultCode;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fragment.isAdded()) {
                            fragment.onActivityResult(requestCode, code, result);
                        }
                    }
                });
            }
        }, "ucrop-standin").start();
    }

    private JSONArray copyAll(Context context) throws Exception {
        JSONArray array = new JSONArray();
        for (int i = 0; i < dataSource.size(); i++) {
            String path = dataSource.get(i);
            Uri uri = toUri(path);
            File out = outputFile(null, i);
            copy(context, uri, out);
            int[] size = imageSize(out);
            JSONObject item = new JSONObject();
            item.put("outPutPath", out.getAbsolutePath());
            item.put("imageWidth", size[0]);
            item.put("imageHeight", size[1]);
            item.put("offsetX", 0);
            item.put("offsetY", 0);
            item.put("aspectRatio", ratio(size));
            array.put(item);
        }
        return array;
    }

    private void putSingleResult(Intent data, File out) {
        int[] size = imageSize(out);
        data.putExtra(EXTRA_OUTPUT_URI, Uri.fromFile(out));
        data.putExtra(EXTRA_OUTPUT_IMAGE_WIDTH, size[0]);
        data.putExtra(EXTRA_OUTPUT_IMAGE_HEIGHT, size[1]);
        data.putExtra(EXTRA_OUTPUT_OFFSET_X, 0);
        data.putExtra(EXTRA_OUTPUT_OFFSET_Y, 0);
        data.putExtra(EXTRA_OUTPUT_CROP_ASPECT_RATIO, ratio(size));
    }

    /**
     * The destination file, moved into the options' output directory when one is set; multiple crops get one
     * numbered file each.
     */
    private File outputFile(Uri target, int index) {
        String name;
        if (target != null && target.getLastPathSegment() != null) {
            name = target.getLastPathSegment();
        } else {
            name = "CROP_" + System.currentTimeMillis() + "_" + index + ".jpg";
        }
        File dir;
        if (!TextUtils.isEmpty(options.outputDir)) {
            dir = new File(options.outputDir);
        } else if (target != null && target.getPath() != null && "file".equals(target.getScheme())) {
            return new File(target.getPath());
        } else if (destination != null && destination.getPath() != null && "file".equals(destination.getScheme())) {
            dir = new File(destination.getPath()).getParentFile();
        } else {
            throw new IllegalStateException("no crop output location");
        }
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    private static Uri toUri(String path) {
        if (path.startsWith("content://") || path.startsWith("file://")) {
            return Uri.parse(path);
        }
        return Uri.fromFile(new File(path));
    }

    private static void copy(Context context, Uri from, File to) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(from);
        if (in == null) {
            throw new IOException("cannot open " + from);
        }
        try {
            File parent = to.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private static int[] imageSize(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        return new int[]{Math.max(0, bounds.outWidth), Math.max(0, bounds.outHeight)};
    }

    private static float ratio(int[] size) {
        return size[1] == 0 ? 0f : size[0] / (float) size[1];
    }
}
