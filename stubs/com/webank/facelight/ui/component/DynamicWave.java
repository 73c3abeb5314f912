// Stand-in for the WeBank face SDK's upload wave view (not served): a bar that grows from its initial
// to its end height while the upload runs; a task handed to it runs on the main thread after the given
// delay. Members keep the obfuscated names the app calls.
package com.webank.facelight.ui.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class DynamicWave extends View {

    /** A task to run after the wave. */
    public interface OooO0OO {
        void a();
    }

    private float initHeight;
    private float endHeight;

    public DynamicWave(Context context) {
        super(context);
        setBackgroundColor(Color.argb(0x99, 0x40, 0x9e, 0xff));
    }

    public void setInitHeight(float initHeight) {
        this.initHeight = initHeight;
    }

    public void setEndHeight(float endHeight) {
        this.endHeight = endHeight;
    }

    /** Grows the bar over the given time to the part of the end height. */
    public void OooO0O0(int durationMillis, float part) {
        ValueAnimator animator = ValueAnimator.ofFloat(initHeight, initHeight + (endHeight - initHeight) * part);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = (int) (float) animation.getAnimatedValue();
                setLayoutParams(params);
            }
        });
        animator.start();
    }

    public void OooO0OO(int delayMillis, final OooO0OO task) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                task.a();
            }
        }, delayMillis);
    }
}
