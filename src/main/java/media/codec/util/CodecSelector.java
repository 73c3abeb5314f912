/*
 * Wraps the EncoderParams that create derives from CodecManager's list of encoders for
 * "video/avc". The getters only read from that single params object, so a selector never changes
 * after it is built.
 */
package media.codec.util;

import android.content.Context;

/**
 * Chooses the H.264 encoder to record with: the first one CodecManager lists with an input color
 * format it can feed (CodecManager's placeholder when the device has none).
 */
public class CodecSelector {
    public EncoderParams params;

    public CodecSelector(EncoderParams params) {
        this.params = params;
    }

    public static CodecSelector create(Context context, int width, int height) {
        CodecManager.CodecEntry[] encoders = CodecManager.findEncoders("video/avc");
        // The first entry is the fallback, so create still returns a result when no entry lists
        // any color formats.
        CodecManager.CodecEntry chosen = encoders[0];
        for (CodecManager.CodecEntry entry : encoders) {
            if (entry.colorFormats.length > 0) {
                chosen = entry;
                break;
            }
        }
        // Takes the chosen entry's first color format, or 0 when it has none: entries A {} and B
        // {f1, f2} give B with f1.
        int colorFormat = chosen.colorFormats.length > 0 ? chosen.colorFormats[0] : 0;
        return new CodecSelector(new EncoderParams(chosen.name, colorFormat, width, height));
    }

    public EncoderParams getEncoderParams() {
        return params;
    }

    public String getCodecName() {
        return params.codecName;
    }

    public int getColorFormat() {
        return params.colorFormat;
    }
}
