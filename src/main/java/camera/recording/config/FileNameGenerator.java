/*
 * Contract for deriving a recording file name from a RecordConfig.
 */
package camera.recording.config;

public interface FileNameGenerator {

    String generate(RecordConfig recordConfig);
}
