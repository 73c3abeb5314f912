/*
 * Writes a Frame to the given file as a quality-50 JPEG, compressed straight from its YUV bytes,
 * and returns that file. It returns null when the input is null or the file cannot be opened.
 */
package brilanix.frame;

import brilanix.util.Transform;

import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Frame2FileTransform implements Transform<Frame, File> {

    public static final String TAG = "Frame2FileTransform";
    public File file;

    public Frame2FileTransform(File file) {
        this.file = file;
    }

    @Override
    public File transform(Frame input) {
        if (input == null) {
            return null;
        }
        String arriveText = "arrive: " + input.getData().length;

        int width = input.getSize().width;
        int height = input.getSize().height;
        long startTime = System.currentTimeMillis();

        // The data is cloned before compression, so the frame's buffer is not handed to YuvImage.
        YuvImage image = new YuvImage(input.getData().clone(), input.getFormat(),
            width,
            height, null);
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            image
                .compressToJpeg(new Rect(0, 0, width, height),
                    50, stream
                );
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        long diff = System.currentTimeMillis() - startTime;
        String costText = "arrive: operate use time:" + diff;
        // stream stays null only when opening the file failed, so a null result means nothing was
        // written. A failure while closing is only printed, and the file is still returned.
        return stream != null ? file : null;
    }
}
