/*
 * Spawns a fresh ImageView heart on each call, drives it with its own ValueAnimator along a cubic
 * Bézier curve from the bottom centre to the top edge, and removes it when the animation ends.
 * Hearts are independent: they share only the colour table, the Random and the heart size, so many
 * can fly at once without any bookkeeping.
 */
package com.example.chaoyun.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.chaoyun.R;

import java.util.Random;

/**
 * The live room's like area: each like sends a coloured heart from the bottom centre up along a
 * random curve, fading out, and removes it at the top.
 */
public class ChristmasView extends RelativeLayout {

    /**
     * Tints for the hearts; one is picked at random per heart and applied as a colour filter on
     * the same icon.
     */
    private static final int[] COLORS = {
            Color.parseColor("#FF4D6A"), Color.parseColor("#FFB400"), Color.parseColor("#3FC1FF"),
            Color.parseColor("#7ED957"), Color.parseColor("#B67BFF")
    };

    private final Random random = new Random();
    /**
     * 36dp in pixels, fixed at construction; e.g. 108px at density 3.
     */
    private final int heartSize;

    public ChristmasView(Context context) {
        this(context, null);
    }

    public ChristmasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        heartSize = (int) (36 * density);
        // Added in code without layout params it fills its container, at least 300dp high.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setMinimumHeight((int) (300 * density));
        setClipChildren(false);
    }

    /**
     * Sends one heart up. Hearts of quick likes run at the same time, each on its own curve.
     */
    public void playLikeAnimation() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.mipmap.vertical_icon_like);
        heart.setColorFilter(COLORS[random.nextInt(COLORS.length)]);
        LayoutParams params = new LayoutParams(heartSize, heartSize);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(heart, params);

        // Size is read on every call; before the first layout both are 0, and the Math.max(1, …)
        // bounds keep Random.nextInt from getting a zero or negative bound.
        int width = getWidth();
        int height = getHeight();
        // A cubic curve from the bottom centre to a random point at the top; the two control
        // points swing it left or right.
        final PointF start = new PointF((width - heartSize) / 2f, height - heartSize);
        // With width 1080 and heartSize 108, start.x is 486 and end.x falls in 0..971, so at the
        // top the heart's right edge stays inside the view.
        final PointF end = new PointF(random.nextInt(Math.max(1, width - heartSize)), 0);
        // Control x values range over the full width, so mid-flight the heart can swing wider than
        // the end point's range; c1 sits three quarters down and c2 one quarter down.
        final PointF c1 = new PointF(random.nextInt(Math.max(1, width)), height * 3 / 4f);
        final PointF c2 = new PointF(random.nextInt(Math.max(1, width)), height / 4f);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2500);
        // The decelerating t rises fast then slowly, so the heart shoots up and slows near the
        // top, and the scale-in ends well before a tenth of the 2500 ms.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float u = 1 - t;
                // Bernstein form of the cubic: t=0 gives start and t=1 gives end; at t=0.5 each
                // coordinate is start/8 + 3·c1/8 + 3·c2/8 + end/8.
                float x = u * u * u * start.x + 3 * u * u * t * c1.x + 3 * u * t * t * c2.x + t * t * t * end.x;
                float y = u * u * u * start.y + 3 * u * u * t * c1.y + 3 * u * t * t * c2.y + t * t * t * end.y;
                // The heart sits at start through its layout params, so the curve moves it by
                // translation; it grows in over the first tenth and fades out on the way up.
                heart.setTranslationX(x - start.x);
                heart.setTranslationY(y - start.y);
                // e.g. t=0.05 gives 0.7; from t=0.1 on the min holds it at 1.
                float scale = Math.min(1f, 0.4f + t * 6);
                heart.setScaleX(scale);
                heart.setScaleY(scale);
                heart.setAlpha(1 - t);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Without this the layout would keep every finished, fully transparent heart; each
                // listener holds only its own heart.
                removeView(heart);
            }
        });
        animator.start();
    }
}
