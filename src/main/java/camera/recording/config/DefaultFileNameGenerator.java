/*
 * Names recordings with a fixed prefix, current epoch milliseconds and ".mp4", ignoring the
 * config.
 */
package camera.recording.config;

public class DefaultFileNameGenerator implements FileNameGenerator{

    @Override
    public String generate(RecordConfig recordConfig) {
        return "we_camera_" + System.currentTimeMillis() + ".mp4";
    }

}
