/*
 * A queued task that initializes its filter if needed, then uploads one vec2 uniform from the
 * stored array at the stored location during that filter's onDraw.
 */
package app.beauty.filter.base;

import android.opengl.GLES30;

import java.nio.FloatBuffer;

public final class Uniform2fvTask implements Runnable {
    public final ImageFilter filter;
    public final int location;
    public final float[] values;

    public Uniform2fvTask(ImageFilter filter, int location, float[] values) {
        this.filter = filter;
        this.location = location;
        this.values = values;
    }

    @Override
    public final void run() {
        this.filter.initialize();
        GLES30.glUniform2fv(this.location, 1, FloatBuffer.wrap(this.values));
    }
}
