/*
 * GL and resource helpers: one compiles a single shader and returns 0 on failure after logging its
 * info log; the other reads a raw resource as text through the shared AppContext.context.
 */
package app.gl.util;

import android.opengl.GLES30;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class ShaderUtil {

    /**
     * Returns the shader id, or 0 after a failed compile; ImageFilter.onInit treats 0 as failure.
     */
    public static int compileShader(String shaderCode, int shaderType) {
        int[] result = new int[1];
        int shader = GLES30.glCreateShader(shaderType);
        GLES30.glShaderSource(shader, shaderCode);
        GLES30.glCompileShader(shader);
        GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, result, 0);
        if (result[0] == 0) {
            Log.e("Load Shader Failed", "Compilation\n" + GLES30.glGetShaderInfoLog(shader));
            return 0;
        }
        return shader;
    }
    // Read text from raw resource.
    public static String readRawResource(int resourceId) {
        // AppContext.context must be set first. Each line gains a trailing newline, and an
        // IOException returns null.
        InputStream inputStream = AppContext.context.getResources().openRawResource(resourceId);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String nextLine;
        StringBuilder body = new StringBuilder();
        try {
            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine);
                body.append('\n');
            }
        } catch (IOException e) {
            return null;
        }
        return body.toString();
    }
}
