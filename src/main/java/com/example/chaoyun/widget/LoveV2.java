/*
 * Layout that answers double taps with a floating heart. Each touch event is timed against the
 * previous one, and a gap under 400 ms adds a heart ImageView near the touch point. A combined
 * scale, rotation, rise and fade AnimatorSet runs on that heart, which is removed when the set
 * ends. When WrapperApplication.hasImSig() is false, no heart is made and a long toast asks the
 * user to log in instead. The static helpers build linear ObjectAnimators with a duration and a
 * start delay.
 */
package com.example.chaoyun.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;

import java.util.Random;

public class LoveV2 extends RelativeLayout {

    public Context context;
    /**
     * Time in ms of the latest touch event; lastTapTime holds the one before it and starts at 0.
     */
    public long currentTapTime;
    public long lastTapTime;
    public boolean isDoubleTap;

    public float[] angles = new float[]{
            -35.0f, -25.0f, 0.0f, 25.0f, 35.0f
    };

    public  LoveV2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public  LoveV2(Context context) {
        super(context);
        initContext(context);
    }

    public  LoveV2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (WrapperApplication.hasImSig() && WrapperApplication.hasImSig()) {
            currentTapTime = System.currentTimeMillis();

            isDoubleTap = false;
            // Every event that reaches here, of any action, updates lastTapTime, so the gap is
            // measured between consecutive touch events: events at 1000 ms and 1300 ms give 300,
            // which counts as a double tap.
            long diff = currentTapTime - lastTapTime;

            if (diff < 400) {
                isDoubleTap = true;
            }

            lastTapTime = currentTapTime;
            if (isDoubleTap) {

                final ImageView heart = new ImageView(context);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(200, 200);
                // The heart is 200×200 px, offset up and left of the touch: a touch at (500, 800)
                // gives a left margin of 350 and a top margin of 500.
                params.leftMargin = (int) event.getX() - 150;
                params.topMargin = (int) event.getY() - 300;
                heart.setImageDrawable(getResources().getDrawable(R.mipmap.vertical_icon_like));
                heart.setLayoutParams(params);

                addView(heart);

                // Timeline: in the first 100 ms the heart shrinks from 2× to 0.9× and fades in,
                // and it tilts at once because the rotation lasts 0 ms. From 150 to 200 ms it
                // settles to 1×. From 400 ms it rises 600 px over 800 ms, fades out by 700 ms and
                // grows to 3× by 1100 ms, so the set ends at 1200 ms.
                AnimatorSet set = new AnimatorSet();
                AnimatorSet.Builder builder = set.play(propertyAnimator(heart, "scaleX", 2f, 0.9f, 100, 0)).with(propertyAnimator(heart, "scaleY", 2f, 0.9f, 100, 0));
                // nextInt(4) returns 0 to 3, so the tilt is -35, -25, 0 or 25 degrees.
                builder.with(rotationAnimator(heart, 0, 0, angles[new Random().nextInt(4)]));
                builder.with(alphaAnimator(heart, 0, 1, 100, 0));
                builder.with(propertyAnimator(heart, "scaleX", 0.9f, 1f, 50, 150));
                builder.with(propertyAnimator(heart, "scaleY", 0.9f, 1f, 50, 150));
                builder.with(translationYAnimator(heart, 0, -600, 800, 400));
                builder.with(alphaAnimator(heart, 1, 0, 300, 400));
                builder.with(propertyAnimator(heart, "scaleX", 1, 3, 700, 400));
                builder.with(propertyAnimator(heart, "scaleY", 1, 3, 700, 400));


                set.start();
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        removeViewInLayout(heart);
                    }
                });

            }
            return super.onTouchEvent(event);
        }
        com.example.chaoyun.util.ToastUtils.showToast(context, "登录后即可点赞", Toast.LENGTH_LONG);
        return super.onTouchEvent(event);
    }

    public static ObjectAnimator alphaAnimator(View target, float start, float end, long during, long delay) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", start, end);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.setStartDelay(delay);
        alpha.setDuration(during);
        return alpha;
    }

    public static ObjectAnimator propertyAnimator(View target, String type, float start, float end, long during, long delay) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, type, start, end);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.setStartDelay(delay);
        alpha.setDuration(during);
        return alpha;
    }

    public static ObjectAnimator translationYAnimator(View target, float start, float end, long during, long delay) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "translationY", start, end);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.setStartDelay(delay);
        alpha.setDuration(during);
        return alpha;
    }

    public static  ObjectAnimator translationXAnimator(View target, float start, float end, long during, long delay) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "translationX", start, end);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.setStartDelay(delay);
        alpha.setDuration(during);
        return alpha;
    }

    /**
     * Given a single value, the animator runs from the view's current rotation to that value; the
     * anonymous interpolator returns its input unchanged, which makes it linear.
     */
    public static ObjectAnimator rotationAnimator(View target, long during, long delay, float... values) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "rotation", values);
        alpha.setDuration(during);
        alpha.setStartDelay(delay);
        alpha.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return input;
            }
        });
        return alpha;
    }
}
