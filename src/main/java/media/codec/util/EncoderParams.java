/*
 * Value holder with final fields set only in the constructor. Width and height are stored exactly
 * as CodecSelector.create received them.
 */
package media.codec.util;

/**
 * The encoder a CodecSelector chose: codec name, input color format and frame size.
 */
public class EncoderParams {
    public final String codecName;
    public final int colorFormat;
    public final int width;
    public final int height;

    public EncoderParams(String codecName, int colorFormat, int width, int height) {
        this.codecName = codecName;
        this.colorFormat = colorFormat;
        this.width = width;
        this.height = height;
    }
}
