/*
 * Collects and submits a complaint about a target, taken from the intent's extras. createIntent
 * builds the intent from a web page's parameters, and start launches the screen for a live room.
 * initView reads the extras into fields, keeps the submit button disabled until the text is not
 * blank, and updates a count. The submit click posts type, target fields and trimmed text through
 * the presenter. showContentView reacts to the complaint response with a toast and closes the
 * screen.
 */
package com.example.chaoyun.module.me.ui;

import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;

import me.winds.widget.usage.TitleView;

/**
 * A complaint about what the user is looking at: a news page (type 1), another web page (2) or a
 * live room (4). The text is sent with the type and the target's id, title and image.
 */
public class ComplaintsActivity extends WrapperMvpActivity<CommonPresenter> {

    @BindView(R.id.et_input_feed_back)
    public EditText etInputFeedBack;
    @BindView(R.id.tv_input_number)
    public TextView tvInputNumber;
    @BindView(R.id.tv_save)
    public TextView tvSave;

    /**
     * Filled in by initView from the "type" extra, which defaults to 2 when it is missing.
     */
    public int type;
    public String targetId;
    public String targetTitle;
    public String targetImage;

    /** A complaint about a web page: type 1 for news, 2 for any other page. */
    public static Intent createIntent(Context context, WebParameterVo webParameter, int type) {
        // The caller starts the intent itself, so no new-task flag is set here.
        Intent intent = new Intent(context, ComplaintsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("target_id", webParameter.id);
        intent.putExtra("title", webParameter.title);
        intent.putExtra("image", webParameter.imgUrl);
        return intent;
    }

    /** A complaint about a live room (type 4); the context need not be an activity. */
    public static void start(Context context, int type, String liveId, String roomName, String coverImage) {
        Intent intent = new Intent(context, ComplaintsActivity.class);
        // NEW_TASK lets this start from a non-activity context, such as an application or service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("target_id", liveId);
        intent.putExtra("title", roomName);
        intent.putExtra("image", coverImage);
        context.startActivity(intent);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        // Without the extra the type is 2, the generic web page type.
        type = intent.getIntExtra("type", 2);
        // These are null when the intent lacks the extras.
        targetId = intent.getStringExtra("target_id");
        targetTitle = intent.getStringExtra("title");
        targetImage = intent.getStringExtra("image");
        titleView.setTitle(getString(R.string.s_complaints));
        etInputFeedBack.setHint(getString(R.string.s_complaints_feedback));
        // The button starts disabled because the field is empty when the screen opens.
        tvSave.setEnabled(false);
        etInputFeedBack.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Enabling is judged on trimmed text, so input made only of spaces keeps the
                // button disabled.
                tvSave.setEnabled(!TextUtils.isEmpty(editable.toString().trim()));
                // The count uses the untrimmed length. For example, "ab " shows "3/200".
                tvInputNumber.setText(String.format("%1$s/200", editable.length()));
            }
        });
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
    }

    @OnClick(R.id.tv_save)
    public void onViewClicked() {
        // type and the trimmed text always go through put. The three target fields, which may be
        // null, go through putOptional.
        presenter.postData("api/common/complaint.html", new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("type", type)
                        .putOptional("target_id", targetId)
                        .putOptional("title", targetTitle)
                        .putOptional("image", targetImage)
                        .put("content", etInputFeedBack.getText().toString().trim())
                        .build(), BaseVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Only the complaint URL is acted on here. Any other response reaching this screen is
        // ignored.
        if (url.contains("api/common/complaint.html")) {
            showToast(getString(R.string.s_submitted_successfully));
            // The screen closes right after the success toast.
            finish();
        }
    }
}
