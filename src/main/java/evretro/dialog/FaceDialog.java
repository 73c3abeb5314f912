/*
 * A confirm/cancel dialog whose title, tip and button labels are set through chained setters and
 * read only in onCreate. The setters must therefore be called before the dialog is first shown.
 * onCreate sizes the content to the screen width minus side margins and shows each button only
 * when its label is non-null. A click on either button goes to the ButtonCallback and then
 * dismisses the dialog.
 */
package evretro.dialog;

import app.face.sdk.util.CommonUtils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.webank.facelight.R;

@SuppressWarnings("ALL")
public class FaceDialog extends Dialog implements View.OnClickListener {

    public String titleText;
    public String tipText;
    public String noText;
    public String yesText;

    /**
     * Must be set before a button is clicked, because onClick calls it without a null check.
     */
    public ButtonCallback listener;

    public FaceDialog(Context context) {
        super(context);
    }

    /**
     * Returns this for chaining. The text has no effect once onCreate has run.
     */
    public FaceDialog setTitleText(String text) {
        titleText = text;
        return this;
    }

    public void setListener(
            ButtonCallback listener) {
        this.listener = listener;
    }

    public FaceDialog setTipText(String text) {
        tipText = text;
        return this;
    }

    public FaceDialog setYesText(String text) {
        yesText = text;
        return this;
    }

    public FaceDialog setNoText(String text) {
        noText = text;
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wbcf_button_yes) {
            listener.onConfirm();
        } else if (id == R.id.wbcf_button_no) {
            listener.onCancel();
        }
        // Runs after either callback, so confirming and cancelling both close the dialog.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //屏幕窗口模式
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置布局
        setContentView(R.layout.wbcf_dialog_layout);
        LinearLayout dialogContent = findViewById(R.id.wbcf_root_view);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        FrameLayout.LayoutParams rootViewParams = (FrameLayout.LayoutParams) dialogContent.getLayoutParams();
        // Leaves a 48dp margin on each side. For example, if dp2px(48) is 144 on a 1080px-wide
        // screen, the width is 1080 − 288 = 792.
        rootViewParams.width = display.getWidth() - CommonUtils.dp2px(getContext(), 48) * 2;
        dialogContent.setLayoutParams(rootViewParams);

        TextView dialogTitle = findViewById(R.id.wbcf_dialog_title);
        dialogTitle.setText(titleText);

        TextView dialogTip = findViewById(R.id.wbcf_dialog_tip);
        dialogTip.setText(tipText);

        TextView dialogYesButton = findViewById(R.id.wbcf_button_yes);
        dialogYesButton.setText(yesText);
        // Both labels are measured with the yes button's paint.
        TextPaint paint = dialogYesButton.getPaint();
        int dialogYesButtonWidth = 0;
        if (yesText != null) {
            dialogYesButtonWidth = (int) paint.measureText(yesText);
        }

        TextView dialogNoButton = findViewById(R.id.wbcf_button_no);
        dialogNoButton.setText(noText);
        int dialogNoButtonWidth = 0;
        if (noText != null) {
            dialogNoButtonWidth = (int) paint.measureText(noText);
        }

        int maxWidth = CommonUtils.dp2px(getContext(), 30);
        int max = Math.max(dialogYesButtonWidth, dialogNoButtonWidth);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dialogYesButton.getLayoutParams();
        dialogYesButton.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParamsNo = (LinearLayout.LayoutParams) dialogNoButton.getLayoutParams();
        dialogNoButton.setLayoutParams(layoutParamsNo);

        dialogNoButton.setOnClickListener(this);
        dialogYesButton.setOnClickListener(this);
        // Both buttons are hidden first, so a null label keeps its button GONE and out of the
        // layout.
        dialogYesButton.setVisibility(View.GONE);
        dialogNoButton.setVisibility(View.GONE);
        if (yesText != null) {
            dialogYesButton.setVisibility(View.VISIBLE);
        }
        if (noText != null) {
            dialogNoButton.setVisibility(View.VISIBLE);
        }
        setCanceledOnTouchOutside(false);
    }

    /**
     * Receives the yes click as onConfirm and the no click as onCancel. The dialog dismisses
     * itself afterwards.
     */
    public interface ButtonCallback {
        /**
         * 用于dialog按钮监听
         */
        void onConfirm();

        void onCancel();
    }
}
