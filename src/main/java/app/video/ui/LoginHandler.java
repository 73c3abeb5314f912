/*
 * Presenter whose login method clears the signed-in state and sends the user to the login screen.
 * It drops the member, posts a LoginSuccessEvent with false, blanks the stored IM signature, logs
 * out of the IM service and opens LoginActivity. showRealDialog shows a RealNameDialog built with
 * this presenter and the given message; the other overrides do nothing.
 */
package app.video.ui;

import app.base.fragment.DataPresenter;

import com.example.chaoyun.util.CacheStore;

import ui.page.core.ContextHolder;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.example.chaoyun.LoginActivity;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.videoplayer.event.LoginSuccessEvent;
import com.tencent.imsdk.v2.V2TIMCallback;

public class LoginHandler extends DataPresenter {

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void login() {
        WrapperApplication.setMember(null);
        EventBus.getDefault().post(new LoginSuccessEvent(false));
        CacheStore.put("im_user_sig", "");
        // Logout is asynchronous; the login screen opens below without waiting for its result.
        WrapperApplication.getV2TIMManager().logout(new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                Log.i("appim", "退出失败, " + code + desc);
            }

            @Override
            public void onSuccess() {
                Log.i("appim", "退出成功, ");
                // The stored conversation time is cleared only when logout succeeds.
                WrapperApplication.getDefaultMmkv().encode("conversation_last_time", "");
            }
        });
        // The view may be a Context or a Fragment; any other view is cast to ContextHolder.
        Context context = getView() instanceof Context ? (Context) getView() : (getView() instanceof Fragment ? ((Fragment) getView()).getContext() : ((ContextHolder) getView()).getContext());
        context.startActivity(LoginActivity.createSimpleIntent(context));
    }

    @Override
    public void loginOut() {

    }

    @Override
    public void bindingPhone() {

    }


    @Override
    public void showRealDialog(String phone) {
        // Resolves the context the same way as login. A view that is not a Context, Fragment or
        // ContextHolder fails the cast, and a Fragment view must be attached.
        Context context = getView() instanceof Context ? (Context) getView() : (getView() instanceof Fragment ? ((Fragment) getView()).getContext() : ((ContextHolder) getView()).getContext());
        RealNameDialog phoneDialog = new RealNameDialog(this,context, phone);
        phoneDialog.show();
    }

    @Override
    public void setClientType() {

    }

    @Override
    public void setShielding() {

    }
}
