// Stand-in for UCrop (com.yalantis.ucrop) as PictureSelector's crop engine starts it. There is no crop screen: start
// crops each source image as the screen shows it before the user moves it (the options' aspect ratio, centred) into
// the output location and delivers the result to the fragment's onActivityResult with the extras PictureSelector
// reads.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
     * Crop options. The stand-in uses the aspect ratio and the output directory; the rest only shape the crop screen
     * and what the user does there.
     */
    public static class Options {

        private String outputDir;
        private float aspectX;
        private float aspectY;
        private final List<String> skipCropMimeTypes = new ArrayList<>();

        public void setHideBottomControls(boolean hide) {
        }

        public void setShowCropFrame(boolean show) {
        }

        public void setShowCropGrid(boolean show) {
        }

        public void setFreeStyleCropEnabled(boolean enabled) {
        }

        /** Values <= 0 keep the source's ratio. */
        public void withAspectRatio(float x, float y) {
            aspectX = x;
            aspectY = y;
        }

        /** Where cropped files are written. */
        public void setCropOutputPathDir(String dir) {
            outputDir = dir;
        }

        public void isCropDragSmoothToCenter(boolean smooth) {
        }

        public void setSkipCropMimeType(String... mimeTypes) {
            skipCropMimeTypes.clear();
            if (mimeTypes != null) {
                skipCropMimeTypes.addAll(Arrays.asList(mimeTypes));
            }
        }

        public void isForbidCropGifWebp(boolean forbid) {
        }

        public void isForbidSkipMultipleCrop(boolean forbid) {
        }

        public void setMaxScaleMultiplier(float multiplier) {
        }

        public void isDarkStatusBarBlack(boolean dark) {
        }

        public void setStatusBarColor(int color) {
        }

        public void setToolbarColor(int color) {
        }

        public void setToolbarWidgetColor(int color) {
        }
    }

    private final Uri source;
    private final Uri destination;
    private final ArrayList<String> dataSource;
    private Options options = new Options();

    private UCrop(Uri source, Uri destination, ArrayList<String> dataSource) {
        this.source = source;
        this.destination = destination;
        this.dataSource = dataSource;
    }

    /**
     * Crops source into destination; dataSource lists every image of a multiple crop.
     */
    public static UCrop of(Uri source, Uri destination, ArrayList<String> dataSource) {
        return new UCrop(source, destination, dataSource);
    }

    /**
     * Replaces the whole Options object, so a second call drops the first call's aspect ratio and
     * output directory, and null keeps the current options; UCrop instead merges each call's
     * options into its options bundle.
     */
    public UCrop withOptions(Options options) {
        if (options != null) {
            this.options = options;
        }
        return this;
    }

    public void setImageEngine(UCropImageEngine engine) {
    }

    /**
     * Copies the image(s) on a worker thread, then calls fragment.onActivityResult(requestCode, RESULT_OK,
     * data) on the main thread, or the error result (96) with the exception.
     */
    public void start(Context context, final Fragment fragment, final int requestCode) {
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
                        putSingleResult(data, out, crop(appContext, source, out));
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
            int[] crop = crop(context, uri, out);
            JSONObject item = new JSONObject();
            item.put("outPutPath", out.getAbsolutePath());
            item.put("imageWidth", crop[0]);
            item.put("imageHeight", crop[1]);
            item.put("offsetX", crop[2]);
            item.put("offsetY", crop[3]);
            item.put("aspectRatio", crop[0] / (float) crop[1]);
            array.put(item);
        }
        return array;
    }

    private void putSingleResult(Intent data, File out, int[] crop) {
        data.putExtra(EXTRA_OUTPUT_URI, Uri.fromFile(out));
        data.putExtra(EXTRA_OUTPUT_IMAGE_WIDTH, crop[0]);
        data.putExtra(EXTRA_OUTPUT_IMAGE_HEIGHT, crop[1]);
        data.putExtra(EXTRA_OUTPUT_OFFSET_X, crop[2]);
        data.putExtra(EXTRA_OUTPUT_OFFSET_Y, crop[3]);
        data.putExtra(EXTRA_OUTPUT_CROP_ASPECT_RATIO, crop[0] / (float) crop[1]);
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

    /**
     * Crops the image at from into to as the crop screen starts: the image read at most at the screen's bitmap size
     * (its diagonal, halved in steps as UCrop's BitmapLoadUtils reads it), the largest centred part of the options'
     * aspect ratio (all of it where the ratio is the source's), written as a JPEG of quality 90 (UCrop's default).
     * Gives the width, height and offsets of the part.
     */
    private int[] crop(Context context, Uri from, File to) throws IOException {
        BitmapFactory.Options read = new BitmapFactory.Options();
        read.inJustDecodeBounds = true;
        decode(context, from, read);
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        int maxSize = (int) Math.hypot(screen.widthPixels, screen.heightPixels);
        read.inJustDecodeBounds = false;
        read.inSampleSize = 1;
        while (read.outWidth / read.inSampleSize > maxSize || read.outHeight / read.inSampleSize > maxSize) {
            read.inSampleSize *= 2;
        }
        Bitmap image = decode(context, from, read);
        if (image == null) {
            throw new IOException("cannot read " + from);
        }
        int width = image.getWidth();
        int height = image.getHeight();
        if (options.aspectX > 0 && options.aspectY > 0) {
            float ratio = options.aspectX / options.aspectY;
            if (width > height * ratio) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
        }
        int x = (image.getWidth() - width) / 2;
        int y = (image.getHeight() - height) / 2;
        Bitmap part = Bitmap.createBitmap(image, x, y, width, height);
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(to);
        try {
            part.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return new int[]{width, height, x, y};
    }

    private static Bitmap decode(Context context, Uri from, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(from);
        if (in == null) {
            throw new IOException("cannot open " + from);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
