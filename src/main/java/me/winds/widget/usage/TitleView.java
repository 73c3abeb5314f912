/*
 * Builds a fixed-height white bar entirely in code: five child views laid out by RelativeLayout
 * rules, with their ids taken from the widget's R. The constructor creates the children and hides
 * the optional ones. setTitle, setViewVisible and setViewText then change them through those ids.
 * createText gives every text the same centering and color, and onMeasure forces the height.
 */
package me.winds.widget.usage;

import com.example.chaoyun.util.DimenUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.winds.widget.R;

/**
 * The title bar the base activity puts above a screen's content: a back arrow (iv_title_left) and
 * a text (tv_title_left) on the left, the title (tv_title_center) in the middle, a text
 * (tv_title_right) and an icon (iv_title_right) on the right. Only the back arrow and the title
 * show at first. The back arrow acts as the back key of the activity it sits in; screens bind the
 * other views by these ids.
 */
public class TitleView extends RelativeLayout {

    /**
     * Public, so callers may also reach the children directly instead of going through
     * findViewById.
     */
    public ImageView leftImage;
    public TextView leftText;
    public TextView titleText;
    public TextView rightText;
    public ImageView rightImage;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        // One horizontal padding shared by all four side views, so that their touch areas stay the
        // same width.
        int padding = DimenUtils.scaleWidth(12);

        leftImage = new ImageView(context);
        leftImage.setId(R.id.iv_title_left);
        leftImage.setImageResource(R.drawable.frame_ic_title_back);
        leftImage.setScaleType(ImageView.ScaleType.CENTER);
        leftImage.setPadding(padding, 0, padding, 0);
        LayoutParams leftImageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftImageParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftImage, leftImageParams);
        leftImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when the view was inflated with a context that is not itself an
                // Activity.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });

        leftText = createText(context, R.id.tv_title_left, 15);
        leftText.setPadding(padding, 0, padding, 0);
        leftText.setVisibility(GONE);
        LayoutParams leftTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Sits right after the back arrow; with the arrow GONE, RelativeLayout treats the missing
        // anchor as the parent's left edge.
        leftTextParams.addRule(RIGHT_OF, R.id.iv_title_left);
        addView(leftText, leftTextParams);

        titleText = createText(context, R.id.tv_title_center, 17);
        titleText.setSingleLine(true);
        titleText.setEllipsize(android.text.TextUtils.TruncateAt.END);
        // Together with single-line mode and END ellipsizing, a title wider than this limit is cut
        // off with an ellipsis.
        titleText.setMaxWidth(DimenUtils.scaleWidth(400));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Centered in the whole bar rather than between the side views, so the title does not move
        // when those views appear.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleText, titleParams);

        rightImage = new ImageView(context);
        rightImage.setId(R.id.iv_title_right);
        rightImage.setScaleType(ImageView.ScaleType.CENTER);
        rightImage.setPadding(padding, 0, padding, 0);
        rightImage.setVisibility(GONE);
        LayoutParams rightImageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightImageParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightImage, rightImageParams);

        rightText = createText(context, R.id.tv_title_right, 15);
        rightText.setPadding(padding, 0, padding, 0);
        rightText.setVisibility(GONE);
        LayoutParams rightTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightTextParams.addRule(LEFT_OF, R.id.iv_title_right);
        // at the right end while the icon is gone
        rightTextParams.alignWithParent = true;
        addView(rightText, rightTextParams);
    }

    /**
     * The one place where text color and centering are set; only the id and the size in sp differ
     * between the three texts.
     */
    private static TextView createText(Context context, int id, int textSizeSp) {
        TextView text = new TextView(context);
        text.setId(id);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.parseColor("#333333"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        return text;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A fixed bar height whatever the parent offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(DimenUtils.scaleWidth(48), MeasureSpec.EXACTLY));
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Shows (VISIBLE) or hides (GONE) one of the bar's views, by its id.
     */
    public void setViewVisible(int id, boolean visible) {
        // The id must belong to a view inside this bar; otherwise findViewById returns null and
        // the call throws.
        findViewById(id).setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Sets the text of one of the bar's text views (tv_title_left, tv_title_center,
     * tv_title_right) and shows it.
     */
    public void setViewText(int id, String text) {
        // Passing an ImageView id here fails on the cast to TextView, and an unknown id fails on
        // the null result.
        TextView view = findViewById(id);
        view.setText(text);
        view.setVisibility(VISIBLE);
    }
}
