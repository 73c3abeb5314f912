/*
 * Confirmation dialog whose title, message and button labels are set with chained setters before
 * it is shown. onCreate reads those fields to fill the layout, so they must be set before the
 * dialog is first created. A button whose label is null stays hidden. A click on either button
 * reports confirm or cancel to the ConfirmListener and then dismisses the dialog, and touches
 * outside the dialog do not close it.
 */
package ocr.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ocr.config.DeviceUtils;

import com.webank.mbank.ocr.R;

public class OcrConfirmDialog extends Dialog implements View.OnClickListener {
    public String title;
    public String message;
    public String noButtonText;
    public String yesButtonText;
    public ConfirmListener listener;

    public OcrConfirmDialog(Context context) {
        super(context);
    }

    public OcrConfirmDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public OcrConfirmDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public OcrConfirmDialog setYesButtonText(String content) {
        this.yesButtonText = content;
        return this;
    }

    public OcrConfirmDialog setNoButtonText(String content) {
        this.noButtonText = content;
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both branches call the listener directly, so setListener must be called before any
        // click; dismiss runs whichever view was clicked.
        if (id == R.id.wbocr_button_yes) {
            listener.onConfirm();
        } else if (id == R.id.wbocr_button_no) {
            listener.onCancel();
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wb_cloud_ocr_dialog_layout);
        // resize container size
        LinearLayout myRootView = findViewById(R.id.wbocr_root_view);
        FrameLayout.LayoutParams rootLp = (FrameLayout.LayoutParams) myRootView.getLayoutParams();

        // If the window has no window manager or display, setup stops here, and the texts, click
        // handlers and button visibility are never set.
        if (getWindow().getWindowManager() == null || getWindow().getWindowManager().getDefaultDisplay() == null) {
            return;
        }
        // screen width minus a 30dp margin on each side
        rootLp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth() - DeviceUtils.dipToPx(getContext(), 30.0F) * 2;
        myRootView.setLayoutParams(rootLp);

        TextView titleTv = findViewById(R.id.wbocr_dialog_title);
        titleTv.setText(title);

        TextView tipTv = findViewById(R.id.wbocr_dialog_tip);
        tipTv.setText(message);

        TextView okBtn = findViewById(R.id.wbocr_button_yes);
        okBtn.setText(yesButtonText);

        // Both label widths are measured with the yes button's paint, and a null label counts as
        // zero width.
        TextPaint tp = okBtn.getPaint();
        float okTextWidth = 0;
        if (yesButtonText != null) {
            okTextWidth = tp.measureText(yesButtonText);
        }

        TextView cancelBtn = findViewById(R.id.wbocr_button_no);
        cancelBtn.setText(noButtonText);
        float cancelTextWidth = 0;
        if (noButtonText != null) {
            cancelTextWidth = tp.measureText(noButtonText);
        }

        int tmpGapWidth = DeviceUtils.dipToPx(getContext(), 30.0F);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) okBtn.getLayoutParams();
        okBtn.setLayoutParams(lp);
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) cancelBtn.getLayoutParams();
        cancelBtn.setLayoutParams(lp2);

        // bind click listener
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);

        // hide button if needed
        okBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        if (yesButtonText != null) {
            okBtn.setVisibility(View.VISIBLE);
        }
        if (noButtonText != null) {
            cancelBtn.setVisibility(View.VISIBLE);
        }

        // not close when touch outside
        setCanceledOnTouchOutside(false);
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

}
