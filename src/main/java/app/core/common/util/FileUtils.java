/*
 * Re-encodes a picture file as JPEG at quality 90 and reports the outcome as a boolean instead of
 * throwing.
 */
package app.core.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File conversions before upload.
 */
public class FileUtils {

    /**
     * Writes the picture at sourcePath (PNG, WebP, ...) as a JPEG to targetPath. False when the
     * source is not a picture or the target cannot be written.
     */
    public static boolean convertImage(String sourcePath, String targetPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath);
        // decodeFile gives null for a missing or undecodable file, so nothing is written in that
        // case.
        if (bitmap == null) {
            return false;
        }
        // The stream is closed on every path; a target that cannot be opened lands in the catch
        // and returns false.
        try (FileOutputStream out = new FileOutputStream(targetPath)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
