/*
 * Writes a Frame's raw bytes unchanged to one fixed file, returning that file on success and null
 * when there is nothing to write or the write fails.
 */
package camera.image;

import brilanix.util.Transform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存预览帧到文件中
 */
public class FrameFileSaver implements Transform<Frame, File> {

    public File file;

    public FrameFileSaver(File file) {
        this.file = file;
    }

    @Override
    public File transform(Frame frame) {
        if (frame == null || frame.getData() == null) {
            return null;
        }

        byte[] data = frame.getData();
        // Missing frame data is checked first, so a null file throws only when there are bytes to
        // write.
        if (file == null) {
            throw new IllegalArgumentException("outFile must not be null.");
        } else {
            FileOutputStream os;
            try {
                // FileOutputStream replaces any existing content of the file.
                os = new FileOutputStream(file);
                os.write(data);
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return file;
        }
    }
}
