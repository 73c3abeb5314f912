/*
 * Runs an image through a fragment shader read from a raw resource, using the base pass-through
 * vertex shader, and sets its two extra uniforms. After the base class links the program, onInit
 * caches the uniform locations. Size changes and level changes queue uploads that the base class
 * applies at the next onDraw.
 */
package app.beauty.filter;

import app.beauty.filter.base.ImageFilter;
import app.beauty.filter.base.Uniform2fvTask;
import app.gl.util.ShaderUtil;

import android.opengl.GLES30;

import com.webank.facebeauty.R;

public class BeautyFilter extends ImageFilter {
    public int paramsLocation;
    public int singleStepOffsetLocation;
    public BeautyFilter() {
        super(NO_FILTER_VERTEX_SHADER, ShaderUtil.readRawResource(R.raw.beauty));
    }
    @Override
    public void onInit() {
        super.onInit();
        singleStepOffsetLocation = GLES30.glGetUniformLocation(getProgram(),"singleStepOffset");
        paramsLocation = GLES30.glGetUniformLocation(getProgram(), "params");
    }


    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        // Offset of two pixels in texture coordinates; for example, a 720x1280 output gives about
        // 0.00278 and 0.00156.
        runOnDraw(new Uniform2fvTask(this, singleStepOffsetLocation, new float[]{2.0f / width, 2.0f / height}));
    }
    @Override
    public void onInitialized() {
        super.onInitialized();
        // This runs right after onInit, so paramsLocation is already valid when setFloat captures
        // it; level 5 queues 0.33.
        setBeautyLevel(5);
    }

    // Maps level 1-5 to the shader's params uniform; other levels are ignored.
    public void setBeautyLevel(int level) {
        switch (level) {
            case 1:
                setFloat(paramsLocation, 1.0f);
                break;
            case 2:
                setFloat(paramsLocation, 0.8f);
                break;
            case 3:
                setFloat(paramsLocation, 0.6f);
                break;
            case 4:
                setFloat(paramsLocation, 0.4f);
                break;
            case 5:
                setFloat(paramsLocation, 0.33f);
                break;
        }
    }

}
