/*
 * Implements the app's responses to the account and app-state hooks it overrides from
 * DataPresenter: logging in again, logging out, being blocked, the app being disabled, real-name
 * verification and a version update. Each method first resolves a Context from getView(), which
 * may be a Context, a Fragment or a ContextHolder. It then starts an activity or shows a
 * BaseDialog that cannot be cancelled. login and setShielding also clear the stored member and the
 * IM user signature and log out of the Tencent IM SDK. The IM logout result arrives later through
 * a callback.
 */
package com.example.chaoyun.basic;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import app.base.fragment.DataPresenter;
import app.media.cache.ResourceUtils;
import com.example.chaoyun.util.CacheStore;

import ui.page.core.ContextHolder;

import org.greenrobot.eventbus.EventBus;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.LoginActivity;
import com.example.chaoyun.MainActivity;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.module.me.ui.RealActivity;
import com.example.chaoyun.videoplayer.event.LoginSuccessEvent;
import com.tencent.imsdk.v2.V2TIMCallback;

import com.example.chaoyun.util.DimenUtils;

public class CommonPresenter  extends DataPresenter {

    /**
     * These empty overrides mean this presenter does nothing for phone binding or client type.
     */
    @Override
    public void bindingPhone() {
    }

    @Override
    public void setClientType() {
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void login() {
        // The member is cleared, and LoginSuccessEvent(false) is posted to subscribers, before the
        // IM logout and navigation below.
        WrapperApplication.setMember(null);
        EventBus.getDefault().post(new LoginSuccessEvent(false));

        // IM logout is asynchronous, so the login page below opens without waiting for it.
        // conversation_last_time is reset only in onSuccess; a failed logout is only logged.
        CacheStore.put("im_user_sig","");
        WrapperApplication.getV2TIMManager().logout(new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim", "退出失败, " + code + desc);
            }

            @Override
            public void onSuccess() {
                Log.i("zhbim", "退出成功, ");
                WrapperApplication.getDefaultMmkv().encode("conversation_last_time","");
            }
        });


        //启动登陆页面
        Context context;
        // getView() must be a Context, a Fragment or a ContextHolder. Any other type fails the
        // ContextHolder cast with ClassCastException. A Fragment that is not attached returns a
        // null context, which then fails at startActivity.
        if (getView() instanceof Context) {
            context = (Context) getView();
        } else {
            context = getView() instanceof Fragment ? ((Fragment) getView()).getContext() : ((ContextHolder) getView()).getContext();
        }

        context.startActivity(LoginActivity.createSimpleIntent(context));


    }

    @Override
    public void loginOut() {
        Context context;
        if (getView() instanceof Context) {
            context = (Context) getView();
        } else {
            context = getView() instanceof Fragment ? ((Fragment) getView()).getContext() : ((ContextHolder) getView()).getContext();
        }

        WrapperApplication.setMember(null);
        // LoginActivity is started last, so it is the activity placed above MainActivity.
        context.startActivity(MainActivity.createMainIntent(context));
        context.startActivity(LoginActivity.createLoginIntent(context));
    }

    @Override
    public void setShielding() {
        // This repeats the cleanup in login but posts no LoginSuccessEvent. It shows the shielding
        // dialog instead of opening the login page.
        WrapperApplication.setMember(null);

        CacheStore.put("im_user_sig","");
        WrapperApplication.getV2TIMManager().logout(new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim", "退出失败, " + code + desc);
            }

            @Override
            public void onSuccess() {
                Log.i("zhbim", "退出成功, ");
                WrapperApplication.getDefaultMmkv().encode("conversation_last_time","");
            }
        });


        // The dialog is shown right away, without waiting for the IM logout callback.
        showShieldingDialog();
    }

    @Override
    public void showAppDisable() {
        showAppDisableDialog();
    }

    @Override
    public void showRealDialog(final String msg){
        Context context;
        if (getView() instanceof Context) {
            context = (Context) getView();
        } else {
            context = getView() instanceof Fragment ? ((Fragment) getView()).getContext() : ((ContextHolder) getView()).getContext();
        }
        // The anonymous BaseDialog supplies its layout, window parameters and view binding through
        // these overrides, and show() then displays it.
        new BaseDialog(context) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_real_name_authentication;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // With both of these set, the dialog closes only through its own buttons, not
                // through a back press or a tap outside.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                // Width 620 and height 290 go through DimenUtils.scaleWidth and
                // DimenUtils.scaleHeight, so the dialog is centred and has a fixed size.
                setDialogParams(dialog, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(290), Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper2 helper) {
                TextView mTvCompleteRealName = helper.getView(R.id.tv_complete_real_name);
                // msg replaces the layout's prompt only when it is non-empty. A null or empty msg
                // keeps the text from the layout.
                if (!TextUtils.isEmpty(msg)){
                    mTvCompleteRealName.setText(msg);
                }

                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.tv_cancel:
                                dismiss();
                                break;
                            case R.id.tv_go_to_certification:
                                // This opens RealActivity with status 0 and closes the dialog. The
                                // cancel button only closes the dialog.
                                context.startActivity(RealActivity.createAuthStatusIntent(context,0));
                                dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                }, R.id.tv_cancel, R.id.tv_go_to_certification);
            }
        }.show();

    }


    private void showShieldingDialog() {
        Context context;
        if (getView() instanceof Context) {
            context = (Context) getView();
        } else {
            context = getView() instanceof Fragment ? ((Fragment) getView()).getContext() : ((ContextHolder) getView()).getContext();
        }
        new BaseDialog(context) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_shielding;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                // Only the width is scaled. WRAP_CONTENT lets the height follow the content,
                // unlike the fixed scaled height of the real-name dialog.
                setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Acknowledging sends the user to the main screen. The dialog cannot be
                        // cancelled, so this button is its only way out.
                        if (view.getId() == R.id.tv_i_know) {
                            context.startActivity(MainActivity.createMainIntent(context));
                            dismiss();
                        }
                    }
                }, R.id.tv_i_know);
            }
        }.show();
    }

    private void showAppDisableDialog() {
        Context context;
        if (getView() instanceof Context) {
            context = (Context) getView();
        } else {
            context = getView() instanceof Fragment ? ((Fragment) getView()).getContext() : ((ContextHolder) getView()).getContext();
        }
        new BaseDialog(context) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_app_disable;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getId() == R.id.tv_i_know) {
                            // Acknowledging asks ActivityManager to restart this app's own package
                            // and then dismisses the dialog.
                            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                            activityManager.restartPackage(context.getPackageName());
                            dismiss();
                        }
                    }
                }, R.id.tv_i_know);
            }
        }.show();
    }


    @Override
    public void showVersionUpdateV2() {
        // Configs are read once, when the dialog is built, so the URL opened on confirm is the one
        // present at that moment.
        final ConfigsVo configs = WrapperApplication.getConfigs();

        Context mContext;
        if (getView() instanceof Context) {
            mContext = (Context) getView();
        } else {
            mContext = getView() instanceof Fragment ? ((Fragment) getView()).getContext() : ((ContextHolder) getView()).getContext();
        }
        new BaseDialog(mContext) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_version_update;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper2 helper) {

                TextView mTvUpTitle = helper.getView(R.id.tv_up_title);
                mTvUpTitle.setText(context.getString(R.string.s_prompt));

                TextView mTvUpText = helper.getView(R.id.tv_up_text);
                mTvUpText.setText(context.getString(R.string.s_latest_version_news));

                TextView mTvCancel = helper.getView(R.id.tv_cancel);
                mTvCancel.setTextColor(ResourceUtils.getColor(R.color.textLesser));
                // Cancel is hidden, which leaves confirm as the only visible action. Its listener
                // is still registered below, but the handler acts only on tv_confirm.
                mTvCancel.setVisibility(View.GONE);

                TextView mTvConfirm = helper.getView(R.id.tv_confirm);
                mTvConfirm.setText(context.getString(R.string.s_i_know));
                mTvConfirm.setBackground(null);

                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirm opens the download URL in whatever app handles ACTION_VIEW and
                        // does not dismiss the dialog. The dialog cannot be cancelled, so it is
                        // still on screen when the user returns.
                        if (view.getId() == R.id.tv_confirm) {
                            Uri uri = Uri.parse(configs.android_app_download_url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);
                        }
                    }
                }, R.id.tv_cancel, R.id.tv_confirm);
            }
        }.show();
    }

}
