/*
 * Builds a pull-to-refresh header: a centered horizontal row holding a frame, where an arrow image
 * sits over a hidden frame-animated loading image, followed by a gray status label. The
 * IPullRefreshView callbacks switch between these parts. Pull-down and pull-up flip the arrow
 * between 0 and -180 degrees, refreshing hides the arrow and plays the loading frames, and finish
 * stops them. Both rotations are created once, and each callback compares them by identity with
 * the arrow's current animation so a flip already shown is not replayed.
 */
package me.winds.widget.cluster.refresh;

import com.example.chaoyun.util.DimenUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.winds.widget.R;

public class DeafultRefreshView extends LinearLayout implements IPullRefreshView {
    /**
     * Milliseconds for the up flip, and for the down flip once onPullUp sets it.
     */
    public static final int ANIMATION_DURATION = 150;
    public static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    public ImageView arrowImage;
    public ImageView loadingImage;
    public TextView statusText;
    public AnimationDrawable loadingAnimation;

    public Animation rotateUpAnimation;
    public Animation rotateDownAnimation;

    public DeafultRefreshView(Context context) {
        this(context, null);
    }

    public DeafultRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);

        FrameLayout frameLayout = new FrameLayout(context);

        LayoutParams layoutParams = new LayoutParams(
                DimenUtils.scaleWidth(34.0F),
                DimenUtils.scaleWidth(34.0F));
        arrowImage = new ImageView(context);
        arrowImage.setImageResource(R.drawable.ic_refresh_arrow);
        FrameLayout.LayoutParams arrowParams = new FrameLayout.LayoutParams(
                DimenUtils.scaleWidth(28.0F),
                DimenUtils.scaleWidth(28.0F));
        arrowParams.gravity = Gravity.CENTER;
        frameLayout.addView(arrowImage, arrowParams);

        loadingImage = new ImageView(context);
        FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(
                DimenUtils.scaleWidth(34.0F),
                DimenUtils.scaleWidth(34.0F));
        loadingParams.gravity = Gravity.CENTER;
        frameLayout.addView(loadingImage, loadingParams);

        // The cast requires this drawable resource to be an AnimationDrawable, otherwise
        // construction throws ClassCastException.
        loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.ic_refresh_loading);
        loadingImage.setImageDrawable(loadingAnimation);

        // Stays hidden until onRefreshing, so only the arrow shows in the shared 34-unit box.
        loadingImage.setVisibility(INVISIBLE);
        addView(frameLayout, layoutParams);

        statusText = new TextView(context);
        LayoutParams textParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = DimenUtils.scaleWidth(8.0F);
        statusText.setTextSize(12);
        statusText.setTextColor(Color.parseColor("#777777"));
        addView(statusText, textParams);

        initAnimations();
    }

    private void initAnimations() {
        rotateUpAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(DECELERATE_INTERPOLATOR);
        rotateUpAnimation.setDuration(ANIMATION_DURATION);
        // Fill-after keeps the arrow at -180 degrees after the 150 ms run, so its flipped state
        // lasts between callbacks.
        rotateUpAnimation.setFillAfter(true);

        rotateDownAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(DECELERATE_INTERPOLATOR);
        // onPullUp sets the duration to ANIMATION_DURATION before each start.
        rotateDownAnimation.setDuration(0);
        rotateDownAnimation.setFillAfter(true);
    }

    /**
     * Pull distance is ignored, and the view changes only on state callbacks.
     */
    @Override
    public void onPull(float scrollTopY, float scrollHeadY) {

    }

    @Override
    public void onPullUp() {
        arrowImage.setVisibility(View.VISIBLE);
        // Flips back only from no animation or the up rotation. For example, onPullDown leaves
        // rotateUpAnimation, so the next onPullUp starts rotateDownAnimation, and a second
        // onPullUp sees rotateDownAnimation and does nothing.
        if (arrowImage.getAnimation() == null || arrowImage.getAnimation() == rotateUpAnimation) {
            rotateDownAnimation.setDuration(ANIMATION_DURATION);
            arrowImage.startAnimation(rotateDownAnimation);
        }
        loadingImage.setVisibility(INVISIBLE);
        statusText.setText(R.string.pulling);
    }

    @Override
    public void onReset() {
        arrowImage.setVisibility(View.VISIBLE);
        // The arrow's filled rotation is left as it was, so it keeps whatever angle the last flip
        // gave it.
        loadingImage.clearAnimation();
        loadingImage.setVisibility(INVISIBLE);
        statusText.setText(R.string.pulling);
    }

    @Override
    public void onRefreshing() {
        // Clearing drops the filled rotation, so getAnimation returns null and the next pull
        // callback always starts a flip from a fresh state.
        arrowImage.clearAnimation();
        arrowImage.setVisibility(INVISIBLE);
        loadingImage.setVisibility(VISIBLE);
        loadingAnimation.start();
        statusText.setText(R.string.pulling_refreshing);
    }

    @Override
    public void onRefreshFinish() {
        arrowImage.setImageResource(R.drawable.ic_refresh_arrow);
        arrowImage.setVisibility(View.VISIBLE);
        // Stops the frame cycling started in onRefreshing before the loading image is hidden
        // again.
        loadingAnimation.stop();
        loadingImage.setVisibility(INVISIBLE);
        statusText.setText(R.string.pulling_refreshfinish);
    }

    @Override
    public void onPullDown() {
        arrowImage.setVisibility(View.VISIBLE);
        // Mirrors onPullUp: flips up only from no animation or the down rotation, so repeated
        // onPullDown calls leave the arrow still.
        if (arrowImage.getAnimation() == null || arrowImage.getAnimation() == rotateDownAnimation) {
            arrowImage.startAnimation(rotateUpAnimation);
        }
        loadingImage.setVisibility(INVISIBLE);
        statusText.setText(R.string.pulling_refresh);
    }

}
