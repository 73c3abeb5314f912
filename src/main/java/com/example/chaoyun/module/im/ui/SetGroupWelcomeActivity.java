/*
 * Lets a group owner turn a group welcome message on or off, edit its text and post the result to
 * the server. The group ID and the current welcome info arrive as intent extras. isOpen mirrors
 * the toggle, and welcomeContent mirrors the edit field through a text watcher. Tapping the toggle
 * flips isOpen, slides the knob image and shows or hides the editor; switching off also clears the
 * text and submits at once. The confirm button submits the current text, a successful response
 * updates the cached info and the activity result, and leaving with unsaved text asks for
 * confirmation first.
 */
package com.example.chaoyun.module.im.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.net.request.SignBuilder;

import com.example.chaoyun.util.DimenUtils;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.vo.GroupWelComInfoVo;

import me.winds.widget.autolayout.AutoConstraintLayout;
import me.winds.widget.usage.TitleView;

public class SetGroupWelcomeActivity extends WrapperMvpActivity<CommonPresenter> {
    @BindView(R.id.al_graphic)
    public AutoConstraintLayout alGraphic;
    @BindView(R.id.iv_graphic)
    public ImageView ivGraphic;
    @BindView(R.id.et_input_welcome)
    public EditText et_input_welcome;
    @BindView(R.id.tv_input_welcome_number)
    public TextView tv_input_welcome_number;
    @BindView(R.id.rl_welcome)
    public RelativeLayout rl_welcome;
    @BindView(R.id.ll_example)
    public LinearLayout ll_example;
    @BindView(R.id.tv_okk)
    public TextView tv_okk;

    public boolean isOpen; //是否开启欢迎语
    public int containerWidth; // 容器宽度
    public int ivWidth; // ivGraphic 宽度
    /**
     * Distance the knob slides between the off position (0) and the on position; it is recomputed
     * on every animation from the measured widths.
     */
    public int slideOffset;
    public String groupId;

    public String welcomeContent = ""; //欢迎语内容
    /**
     * Holds the state shown on entry and, after each successful save, the saved state;
     * onBackPressedSupport compares the edit field against its welcome_info.
     */
    public GroupWelComInfoVo groupWelcomeInfo;
    public int welcomeState; //欢迎语开关状态

    /**
     * The extra keys used here must match the ones read in initView; the info object travels as a
     * Serializable extra.
     */
    public static Intent buildIntent(Context context, String gorupId, GroupWelComInfoVo groupWelcomeInfo) {
        return new Intent(context, SetGroupWelcomeActivity.class).putExtra("groupID", gorupId)
                .putExtra("groupWelComInfoVo", groupWelcomeInfo);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_set_group_welcome;
    }

    /**
     * 是否显示欢迎语示例
     */
    private void updateExampleVisibility() {
        // The editor, the example block and the confirm button are shown only while the toggle is
        // on; when it is off they are GONE, so they take no layout space.
        if (isOpen) {
            rl_welcome.setVisibility(View.VISIBLE);
            ll_example.setVisibility(View.VISIBLE);
            tv_okk.setVisibility(View.VISIBLE);
        } else {
            rl_welcome.setVisibility(View.GONE);
            ll_example.setVisibility(View.GONE);
            tv_okk.setVisibility(View.GONE);
        }
    }


    private void animateGraphic() {

        // The knob travels the container width minus its own width minus a scaled margin. For
        // example, with a 300 px container, a 100 px knob and a margin that scales to 7 px, it
        // moves 193 px. containerWidth and ivWidth are filled only once the runnables posted in
        // measureViews have run.
        slideOffset = containerWidth - ivWidth - DimenUtils.scaleWidth(7);
        // 位移动画
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(ivGraphic, "translationX", isOpen ? 0 : slideOffset, isOpen ? slideOffset : 0);
        // Turning on animates from 0 to slideOffset, and turning off animates from slideOffset
        // back to 0, each over 200 ms.
        translationAnimator.setDuration(200);
        translationAnimator.start();

        // The container receives the same open state as the knob.
        alGraphic.setOpen(isOpen);
    }

    private void measureViews() {

        // Widths are read in posted runnables because a view's width is known only after layout;
        // reading them directly during initView would give 0.
        alGraphic.post(new Runnable() {
            @Override
            public void run() {
                containerWidth = alGraphic.getWidth(); // 获取容器宽度
            }
        });

        ivGraphic.post(new Runnable() {
            @Override
            public void run() {
                ivWidth = ivGraphic.getWidth(); // 获取ivGraphic宽度
            }
        });
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent bundle) {
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView tvTopbar, Intent bundle) {
        tvTopbar.setTitle(getString(R.string.s_qzl));
        //获取群聊ID
        groupId = getIntent().getStringExtra("groupID");
        //获取欢迎语信息
        groupWelcomeInfo = (GroupWelComInfoVo) getIntent().getSerializableExtra("groupWelComInfoVo");
        // The toggle starts on only when the stored state is exactly 1; any other value counts as
        // off.
        isOpen = groupWelcomeInfo.state == 1;
        // Measurement is posted first and the initial animation runs 200 ms later, so the knob
        // slides to its starting position after the widths have been read.
        measureViews();
        // 在初始化时执行一次延迟的动画效果
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateGraphic();
            }
        }, 200);
        updateExampleVisibility();
        et_input_welcome.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();

                welcomeContent = content;
                // Only non-empty text updates the counter, shown as length over 100 (12 characters
                // give 12/100). welcomeContent is updated on every change, including a change to
                // empty.
                if (!TextUtils.isEmpty(content)) {
                    tv_input_welcome_number.setText(String.format("%1$s/100", content.length()));
                }
            }
        });
        // The stored text is set after the watcher is attached, so the watcher fires and seeds
        // welcomeContent and the counter from it.
        et_input_welcome.setText(groupWelcomeInfo.welcome_info);
    }

    @Override
    public void onBackPressedSupport() {
        // Any difference between the edited text and the last saved text, including a clear made
        // by the toggle, brings up the discard prompt instead of closing.
        if (!welcomeContent.equals(groupWelcomeInfo.welcome_info)){
            showDiscardDialog();
        }else {
            super.onBackPressedSupport();
        }
    }

    @OnClick({R.id.al_graphic, R.id.iv_graphic, R.id.tv_okk})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_graphic:
            case R.id.al_graphic:
                // 切换状态
                isOpen = !isOpen;
                // The knob animation, the visibility change and the submission on switch-off all
                // use the already flipped isOpen.
                animateGraphic();
                updateExampleVisibility();
                // Switching off clears the field, which empties welcomeContent through the
                // watcher, and submits state 0 right away. Switching on submits nothing until the
                // confirm button is pressed.
                if (!isOpen){
                    et_input_welcome.setText("");
                    submitWelcome();
                }
                break;
            case R.id.tv_okk:
                submitWelcome();
                break;
        }
    }

    /**
     * 显示放弃编辑弹窗
     */
    private void showDiscardDialog() {
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_prompt_v5;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // The prompt cannot be closed by tapping outside or by the back key, so the user
                // must pick one of its two buttons.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), RelativeLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setText(R.id.tv_prompt_title, "放弃编辑?");
                helper.setText(R.id.tv_prompt_content, "您尚未保存欢迎语，是否确定退出？");
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the confirm button finishes the activity; both buttons dismiss the
                        // dialog.
                        switch (v.getId()) {
                            case R.id.tv_determine:
                                SetGroupWelcomeActivity.this.finish();
                                break;
                        }
                        dismiss();
                    }
                };
                helper.setOnClickListener(onClickListener, R.id.tv_cancel, R.id.tv_determine);
            }

        }.show();

    }

    /**
     * 提交欢迎语
     */
    private void submitWelcome() {
        // Empty text is rejected only while the toggle is on, so switching off may send empty
        // contents.
        if (TextUtils.isEmpty(welcomeContent)&&isOpen) {
            showToast(getString(R.string.s_et_wel_yu_s));
            return;
        }

        // The server receives state as 1 for on and 0 for off.
        welcomeState = isOpen ? 1 : 0;
        //群聊id，状态，内容，签名
        String mParams = new SignBuilder()
                .put("group_id", groupId)
                .put("state", welcomeState)
                .put("contents", welcomeContent)
                .sign();

        // The signature sent in rand_str is computed over the same three values that are sent
        // alongside it.
        presenter.postData("api/im/set_welcome_info.html", new CategoryRequest().build(), new ParamsBuilder()
                .put("group_id", groupId)
                .put("state", welcomeState)
                .put("contents", welcomeContent)
                .put("rand_str", mParams)
                .build(), BaseVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        if (url.contains("api/im/set_welcome_info.html")) {
            //接口调用成功，返回状态和内容
            groupWelcomeInfo.state = isOpen ? 1 : 0;
            // Copying the saved text into the cached info means onBackPressedSupport sees no
            // unsaved change afterwards.
            groupWelcomeInfo.welcome_info = welcomeContent;
            // Result code 2 carries the saved state (1 or 0) and the saved text back to the
            // caller; the activity stays open.
            setResult(2, new Intent().putExtra("state", groupWelcomeInfo.state).putExtra("contents", welcomeContent));
            showToast(getString(R.string.s_set_success));
        }
    }
}
