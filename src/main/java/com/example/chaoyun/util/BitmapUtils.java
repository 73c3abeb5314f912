package com.example.chaoyun.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import app.media.cache.ResourceUtils;

import com.example.chaoyun.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Pictures of views (QR cards, posters) saved to the gallery or to the cache for upload, and QR
 * code bitmaps.
 */
public class BitmapUtils {

    /**
     * The view as it is drawn now, at its laid-out size.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the bitmap as a JPEG in the public Pictures folder and has the media scanner index it.
     * Returns the toast text, which ends with the file's path ("图片已保存至/storage/...jpg"),
     * or "保存失败".
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        if (!writeJpeg(bitmap, file)) {
            return context.getString(R.string.s_save_failed);
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return context.getString(R.string.s_image_saved_to, file.getPath());
    }

    /**
     * Saves a picture of the view to the gallery; returns the toast text as saveBitmap does.
     */
    public static String saveView(Context context, View view) {
        return saveBitmap(context, captureView(view));
    }

    /**
     * Saves the bitmap as a JPEG in the app's cache, e.g. to upload it; returns its path, or null
     * when it could not be written.
     */
    public static String saveToCache(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
        return writeJpeg(bitmap, file) ? file.getPath() : null;
    }

    /**
     * Saves the bitmap as a JPEG in the app's cache under name (a media file's name gets ".jpg"
     * in place of its extension); returns its path, or null when it could not be written.
     */
    public static String saveBitmap(Bitmap bitmap, String name) {
        int dot = name.lastIndexOf('.');
        String jpegName = (dot > 0 ? name.substring(0, dot) : name) + ".jpg";
        File file = new File(ResourceUtils.getContext().getCacheDir(), jpegName);
        return writeJpeg(bitmap, file) ? file.getPath() : null;
    }

    private static boolean writeJpeg(Bitmap bitmap, File file) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A black-on-white QR code of content; noMargin drops the quiet zone around it. Returns null
     * when content cannot be encoded.
     */
    public static Bitmap syncEncodeQRCode(String content, int width, int height, boolean noMargin) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, noMargin ? 0 : 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
