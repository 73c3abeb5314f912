/*
 * Base for GL image filters: it holds a vertex and fragment shader source pair, links them into a
 * program, and draws a textured four-vertex strip with it. initialize calls onInit then
 * onInitialized while initialized is false; onInit compiles, links, caches locations and sets the
 * flag. Any thread can queue GL work, such as uniform writes, with runOnDraw, and onDraw drains it
 * after binding the program. destroy clears the flag, deletes the program and then calls
 * onDestroy.
 */
package app.beauty.filter.base;

import app.gl.util.ShaderUtil;

import android.content.Context;
import android.opengl.GLES30;

import java.io.InputStream;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Scanner;

public class ImageFilter {

    /**
     * Accessed under its own lock in runOnDraw and onDraw, so other threads can enqueue while the
     * GL thread drains.
     */
    public final LinkedList<Runnable> runOnDrawQueue = new LinkedList<>();
    public static final String NO_FILTER_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform sampler2D inputImageTexture;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";
    public static final String NO_FILTER_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";
    public final String vertexShader;
    public final String fragmentShader;
    public int program;
    public int positionLocation;
    public int inputImageTextureLocation;
    public int textureCoordLocation;
    /**
     * Set by onInit and cleared by destroy; initialize skips setup while it is true.
     */
    public boolean initialized;

    /**
     * Reads a whole asset as text; any exception is printed and the initial empty result is
     * returned.
     */
    public static String loadAssetText(String fileName, Context context) {
        String result = "";
        try {
            InputStream ins = context.getAssets().open(fileName);
            result = readTextStream(ins);
            ins.close();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }

    public static String readTextStream(InputStream inputStream) {
        // The \A delimiter matches only at the start of input, so the single token is the whole
        // stream; an empty stream returns an empty string.
        Scanner s = new Scanner(inputStream).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    public int outputWidth;
    public int outputHeight;

    public int getProgram() {
        return program;
    }

    public ImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public ImageFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public void initialize() {
        if (!initialized) {
            onInit();
            // onInitialized runs after the locations exist, so subclasses can queue uniform writes
            // that use them.
            onInitialized();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    // Compiles and links the shader program (0 on failure), then looks up attribute and uniform locations.
    public void onInit() {
        int[] linkStatus = new int[1];
        int vertexShaderId = ShaderUtil.compileShader(vertexShader, GLES30.GL_VERTEX_SHADER);
        int linkedProgram = 0;
        if (vertexShaderId != 0) {
            int fragmentShaderId = ShaderUtil.compileShader(fragmentShader, GLES30.GL_FRAGMENT_SHADER);
            if (fragmentShaderId != 0) {
                int programId = GLES30.glCreateProgram();
                GLES30.glAttachShader(programId, vertexShaderId);
                GLES30.glAttachShader(programId, fragmentShaderId);
                GLES30.glLinkProgram(programId);
                GLES30.glGetProgramiv(programId, GLES30.GL_LINK_STATUS, linkStatus, 0);
                // If compile or link fails, linkedProgram stays 0, so program becomes 0 and
                // initialized is still set below.
                if (linkStatus[0] > 0) {
                    GLES30.glDeleteShader(vertexShaderId);
                    GLES30.glDeleteShader(fragmentShaderId);
                    linkedProgram = programId;
                }
            }
        }
        program = linkedProgram;
        positionLocation = GLES30.glGetAttribLocation(program, "position");
        inputImageTextureLocation = GLES30.glGetUniformLocation(program, "inputImageTexture");
        textureCoordLocation = GLES30.glGetAttribLocation(program, "inputTextureCoordinate");
        initialized = true;
    }

    public void onInitialized() {

    }

    public void onOutputSizeChanged(final int width, final int height) {
        this.outputWidth = width;
        this.outputHeight = height;
    }

    public void onDraw(final int textureId, FloatBuffer cubeBuffer,
                       FloatBuffer textureBuffer) {
        // The program is bound before the queue drains, so queued glUniform calls apply to this
        // filter's program. Queued tasks run even when the filter is not initialized, and the
        // tasks shown call initialize first.
        GLES30.glUseProgram(program);
        synchronized (runOnDrawQueue) {
            while (!runOnDrawQueue.isEmpty()) {
                runOnDrawQueue.removeFirst().run();
            }
        }
        if (!initialized) {
            return;
        }
        cubeBuffer.position(0);
        GLES30.glVertexAttribPointer(positionLocation, 2, GLES30.GL_FLOAT, false, 0, cubeBuffer);
        GLES30.glEnableVertexAttribArray(positionLocation);
        textureBuffer.position(0);
        GLES30.glVertexAttribPointer(textureCoordLocation, 2, GLES30.GL_FLOAT, false, 0,
                textureBuffer);
        GLES30.glEnableVertexAttribArray(textureCoordLocation);
        // A textureId of -1 draws without binding any texture to unit 0.
        if (textureId != -1) {
            GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
            GLES30.glUniform1i(inputImageTextureLocation, 0);
        }
        // Draws four vertices, each read as two floats of position and two of texture coordinate.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
        GLES30.glDisableVertexAttribArray(positionLocation);
        GLES30.glDisableVertexAttribArray(textureCoordLocation);
        // Attributes and the texture are unbound after the draw, so the next draw does not inherit
        // them.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
    }

    public final void destroy() {
        initialized = false;
        GLES30.glDeleteProgram(program);
        onDestroy();
    }

    public void onDestroy() {
    }

    /**
     * location and floatValue are captured now, but they reach GL only at the next onDraw, on the
     * GL thread.
     */
    public final void setFloat(final int location, final float floatValue) {
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                initialize();
                GLES30.glUniform1f(location, floatValue);
            }
        });
    }

    public final void runOnDraw(final Runnable runnable) {
        synchronized (runOnDrawQueue) {
            runOnDrawQueue.addLast(runnable);
        }
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getPositionLocation() {
        return positionLocation;
    }

    public int getInputImageTextureLocation() {
        return inputImageTextureLocation;
    }

    public int getTextureCoordLocation() {
        return textureCoordLocation;
    }
}
