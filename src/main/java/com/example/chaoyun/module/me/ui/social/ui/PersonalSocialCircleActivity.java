/*
 * Shows one user's social circle: a header with the name and avatar passed in the launching
 * intent, and a SocialCircleFragment hosted in fl_psc. initView reads the extras written by
 * newIntent, fills the header and adds the fragment only on a fresh start. A popup menu is built
 * on first use and reused. Its delete callback opens a confirmation dialog, then closes the popup.
 * The static helpers let anonymous listeners reach the activity's popup, dialog and toast.
 */
package com.example.chaoyun.module.me.ui.social.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import com.example.chaoyun.util.ImageLoader;
import shared.client.base.ui.circle.widget.popup.menu.MenuPopup;
import com.example.chaoyun.util.DimenUtils;
import com.gyf.immersionbar.ImmersionBar;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.joooonho.SelectableRoundedImageView;

import me.winds.widget.usage.TitleView;

/**
 * 个人的社交圈
 */
public class PersonalSocialCircleActivity extends WrapperMvpActivity<CommonPresenter> {
    @BindView(R.id.iv_notice_head)
    public SelectableRoundedImageView iv_notice_head;
    @BindView(R.id.tv_p_user_name)
    public TextView tv_p_user_name;

    /**
     * Filled in initView from the extras that newIntent writes; userId, isYinSi and
     * socialCircleName are passed on to the fragment.
     */
    public String userId;
    public String userName;
    public String faceUrl;
    /**
     * Stays 0 when the launching intent carries no "isYinSi" extra, because initView reads it with
     * a default of 0.
     */
    public int isYinSi;
    public String socialCircleName;
    /**
     * Null until showPopupMenu first runs; after that the same instance is shown again, with its
     * listeners set only once.
     */
    public MenuPopup popupMenu;

    /**
     * The extra keys here must match the keys initView reads exactly, or those fields come back
     * null (or 0 for isYinSi).
     */
    public static Intent newIntent(Context context, String userId, String name,
                                   String faceurl, int isYinSi, String social_circle_name) {
        return new Intent(context, PersonalSocialCircleActivity.class)
                .putExtra("user_id", userId)
                .putExtra("name", name)
                .putExtra("faceUrl", faceurl)
                .putExtra("isYinSi", isYinSi)
                .putExtra("social_circle_name", social_circle_name);
    }

    @OnClick(R.id.iv_p_title_left)
    public void onViewClicked(View view) {
        // Only the back arrow is bound, so the switch has a single case, and that case closes the
        // screen.
        switch (view.getId()) {
            case R.id.iv_p_title_left:
                finish();
                break;
        }
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent getIntent) {
        userId = getIntent.getStringExtra("user_id");
        userName = getIntent.getStringExtra("name");
        faceUrl = getIntent.getStringExtra("faceUrl");
        isYinSi = getIntent.getIntExtra("isYinSi", 0);
        socialCircleName = getIntent.getStringExtra("social_circle_name");
        ImmersionBar.with(this).statusBarDarkFont(false).init();

        // The header is refilled on every creation, including after recreation, before the early
        // return below.
        tv_p_user_name.setText(userName);
        ImageLoader.load(mActivity, iv_notice_head, faceUrl);

        // After recreation the FragmentManager restores the fragment added earlier, so adding it
        // again would stack a second copy in fl_psc.
        if (savedInstanceState != null) {
            return;
        }
        // The final argument 3 is passed through unchanged; the fragment decides what it means.
        SocialCircleFragment socialCircleFragment = SocialCircleFragment.newInstance(userId, isYinSi, socialCircleName, 3);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fl_psc, socialCircleFragment);
        // commitAllowingStateLoss lets the add go ahead even if the activity state has already
        // been saved, instead of throwing.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Static accessors used from the popup's anonymous listener; each one just forwards to the
     * given activity.
     */
    public static MenuPopup getPopupMenu(PersonalSocialCircleActivity activity) {
        return activity.popupMenu;
    }

    public static void triggerDeleteDialog(PersonalSocialCircleActivity activity) {
        activity.showDeleteDialog();
    }

    public static void showToastFor(PersonalSocialCircleActivity activity, String string) {
        activity.showToast(string);
    }

    private void showPopupMenu(View view) {
        if (popupMenu == null) {
            // Built once per activity. Later calls skip this block and only show the existing
            // popup anchored to the given view.
            popupMenu = new MenuPopup(mActivity, 0);
            popupMenu.setDeleteListener(new MenuPopup.OnDeleteListener() {
                @Override
                public void onDelete() {
                    // The dialog opens first, and then the popup is dismissed, so the popup does
                    // not stay on screen over the dialog.
                    triggerDeleteDialog(PersonalSocialCircleActivity.this);
                    getPopupMenu(PersonalSocialCircleActivity.this).dismiss();
                }
            });
            popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        popupMenu.show(view);
    }

    /**
     * The dialog is DimenUtils.scaleWidth(620) wide; -2 is WRAP_CONTENT for the height. Both buttons
     * close it, and only tv_forget_passwords shows the s_delected toast first.
     */
    private void showDeleteDialog() {
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_failure;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // A tap outside the dialog also closes it, as a third way out besides the two
                // buttons.
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper2 viewHelper) {
                viewHelper.setText(R.id.tv_prompt_title, PersonalSocialCircleActivity.this.getString(R.string.s_ok_del));
                viewHelper.setText(R.id.tv_prompt_name, PersonalSocialCircleActivity.this.getString(R.string.s_being_deleted));
                // One listener serves both buttons and tells them apart by view id. Its cases
                // match the two ids registered after it.
                viewHelper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_determine:
                                dismiss();
                                break;
                            case R.id.tv_forget_passwords:
                                showToastFor(PersonalSocialCircleActivity.this,
                                        PersonalSocialCircleActivity.this.getString(R.string.s_delected));
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_forget_passwords, R.id.tv_determine);
            }
        }.show();
    }

    /**
     * No framework title bar is used; the layout's own back arrow (iv_p_title_left) handles
     * closing.
     */
    @Override
    public boolean isUseTitle() {
        return false;
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_personal;
    }

    /**
     * The activity loads nothing itself. Its content area comes from the fragment added in
     * initView.
     */
    @Override
    public void loadData(Bundle savedInstanceState, Intent getIntent) {
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
    }
}
