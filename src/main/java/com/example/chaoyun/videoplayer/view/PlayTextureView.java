/*
 * Hosts a TextureView that fills this FrameLayout and keeps the SurfaceTexture it renders to in a
 * field. A caller can fetch that texture with getSurfaceTexture and later hand it back through
 * replaceSurface to a newly built inner view. Surface callbacks from the inner view are relayed to
 * the optional SurfaceListenerAdapter. Once setVideoSize supplies the video's dimensions, a matrix
 * applied after layout scales the picture to cover the whole view, keeping its aspect ratio and
 * cropping whatever spills over.
 */
package com.example.chaoyun.videoplayer.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PlayTextureView extends FrameLayout {
    public int videoWidth;
    public int videoHeight;
    public TextureView textureView;
    /**
     * Read on every callback rather than captured, so setSurfaceTextureListener takes effect even
     * after the inner view exists; when null, callbacks are dropped and the destroyed callback
     * returns false.
     */
    public SurfaceListenerAdapter surfaceListener;
    public SurfaceTexture surfaceTexture;


    public PlayTextureView(@NonNull Context context) {
        super(context);
        initView();
    }

    public PlayTextureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayTextureView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setupTextureView(null);
    }

    /**
     * With null a fresh SurfaceTexture is created, otherwise the given one is reused, so the same
     * texture can outlive a swap of the inner view.
     */
    private void setupTextureView(SurfaceTexture surfaceTexture) {
        textureView = new TextureView(getContext());
        textureView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (surfaceTexture == null) {
            this.surfaceTexture = createSurfaceTexture();
        } else {
            this.surfaceTexture = surfaceTexture;
        }

        textureView.setSurfaceTexture(this.surfaceTexture);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (surfaceListener != null)
                    surfaceListener.onSurfaceTextureAvailable(surface, width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (surfaceListener != null) {
                    return surfaceListener.onSurfaceTextureDestroyed(surface);
                }
                // False tells TextureView not to release the SurfaceTexture, so it stays usable
                // through the surfaceTexture field.
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                if (surfaceListener != null)
                    surfaceListener.onSurfaceTextureSizeChanged(surface, width, height);
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                if (surfaceListener != null)
                    surfaceListener.onSurfaceTextureUpdated(surface);
            }
        });
        // Index 0 puts the video beneath any other children of this layout.
        addView(textureView, 0);
    }


    /**
     * TextureView stretches content to the view's size, so preScale undoes that stretch back to
     * videoW×videoH, preTranslate centres it, and postScale by the larger fit factor enlarges it
     * about the view centre until both axes are covered. Example: view 1080×1920, video 1920×1080:
     * scale_w 0.5625, scale_h 1.78, scale 1.78; the frame becomes 1920×1080 at offset (-420, 420),
     * then grows to about 3413×1920, filling the height with the sides cropped.
     */
    private void configureTransform(float playerWidth, float playerHeight, float videoW, float videoH) {
        Matrix matrix = new Matrix();
        float scale_w = playerWidth / videoW;
        float scale_h = playerHeight / videoH;
        float scale = Math.max(scale_w, scale_h);
        matrix.preTranslate((playerWidth - videoW) / 2, (playerHeight - videoH) / 2);

        float scale_x = videoW / playerWidth;  // 调整比例
        float scale_y = videoH / playerHeight;  // 调整比例
        matrix.preScale(scale_x, scale_y);

        matrix.postScale(scale, scale, playerWidth / 2, playerHeight / 2);
        textureView.setTransform(matrix);



        textureView.postInvalidate();
    }

    public void resetSurface(){
        replaceSurface(null);
    }

    /**
     * Wraps a newly generated GL texture name in a SurfaceTexture, then detaches it so it is left
     * unattached to any GL context.
     */
    public SurfaceTexture createSurfaceTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        SurfaceTexture surfaceTexture = new SurfaceTexture(textures[0]);
        surfaceTexture.detachFromGLContext();
        return surfaceTexture;
    }

    public void replaceSurface(SurfaceTexture surfaceTexture) {
        removeView(textureView);
        setupTextureView(surfaceTexture);
    }

    public void setVideoSize(int w, int h) {
        videoWidth = w;
        videoHeight = h;

        // Posting defers the transform until pending layout has run and getWidth and getHeight
        // hold real values; the fields are read when the runnable runs, so the latest size set
        // before then wins.
        textureView.post(new Runnable() {
            @Override
            public void run() {
                if (videoWidth != 0 && videoHeight != 0)
                configureTransform(textureView.getWidth(), textureView.getHeight(), videoWidth, videoHeight);
            }
        });
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture == null ? null : surfaceTexture;
    }

    public void setSurfaceTextureListener(SurfaceListenerAdapter l) {
        surfaceListener = l;
    }

    public static abstract class SurfaceListenerAdapter implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            return false;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }
}
