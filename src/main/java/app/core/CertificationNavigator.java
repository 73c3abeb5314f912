/*
 * A static facade that the video and live screens call instead of reaching into app classes
 * directly. It builds request headers and params, answers login checks, and opens the login,
 * verification, home, web and favourites screens. It also handles sharing, shows the reward and
 * real-name dialogs, and reads or writes the configs and user cached by the application. It keeps
 * no state of its own: every call goes straight to the application object or to a new helper
 * instance.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import com.bumptech.glide.Glide;
import com.example.chaoyun.LoginActivity;
import com.example.chaoyun.MainActivity;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.module.dialog.RealNameAuthenticationDialog;
import com.example.chaoyun.module.me.ui.PromotionConnectionActivity;
import com.example.chaoyun.module.me.ui.RealActivity;
import com.example.chaoyun.module.me.ui.UserHomeActivity;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.example.chaoyun.util.DimenUtils;
import com.example.chaoyun.util.ShareUtil;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.valrabex.wrapper.vo.UserInfoVo;
import com.valrabex.wrapper.vo.VpRewardVo;

import java.io.Serializable;
import java.util.Map;

import lib.core.base.PageConfig;
import lib.core.base.UserProfile;

/**
 * What the video and live screens share: the headers and params of their requests, the login and
 * real-name checks with the screens they lead to, the reward tip, sharing, and the cached configs
 * and user.
 */
public class CertificationNavigator {

    /** The headers of a request (postData's second argument). */
    public static Map<String, String> getHeaders() {
        // A new header map is built on each call, so callers may modify the map they get.
        return new CategoryRequest().build();
    }

    /** An empty params map for a request (postData's third argument). */
    public static ArrayMap<String, Serializable> newParams() {
        // Each call returns its own new map, so params from one request never leak into another.
        return new ParamsBuilder().build();
    }

    public static boolean isLogin() {
        return WrapperApplication.hasMember();
    }

    /** The login screen, for an action that needs a logged-in user. */
    public static void toLogin(Context context) {
        context.startActivity(LoginActivity.createSimpleIntent(context));
    }

    /** The real-name verification screen, with the user's current auth status. */
    public static void open(Context context, int authStatus) {
        context.startActivity(RealActivity.createAuthStatusIntent(context, authStatus));
    }

    /**
     * The main screen on its home tab, where the videos and live rooms are: the task center sends
     * the user there for a task of the other kind.
     */
    public static void openCertification(Activity activity) {
        // Position 0 selects the home tab.
        activity.startActivity(MainActivity.createIntentWithPosition(activity, 0));
    }

    /** A user's home page. */
    public static void toUserHome(String userId) {
        // It uses the application context, so it needs no activity and can be called from any
        // screen or callback.
        UserHomeActivity.start(WrapperApplication.getAppContext(), userId);
    }

    /** A web page in the app's web view. */
    public static void openWebPage(Context context, String title, String url) {
        WebParameterVo vo = new WebParameterVo();
        vo.title = title;
        vo.loadUrl = url;
        // The third argument is passed through to WebViewActivity unchanged.
        context.startActivity(WebViewActivity.createIntent(context, vo, 3));
    }

    /** The favorite links, to pick one for a post (the pick arrives as a SelectedConnection event). */
    public static void openFavorites(Activity activity) {
        PromotionConnectionActivity.start(activity);
    }

    /**
     * Shares a video page to a third-party platform. The fields are filled by the share sheet:
     * title holds the link, subtitle the title, url the thumbnail, tag the description, pageType
     * the platform (1 WeChat, 2 Moments, 3 QQ, 4 Qzone).
     */
    public static void share(PageConfig config) {
        SHARE_MEDIA media;
        // pageType 1 and any unknown value fall through to the default, WEIXIN.
        switch (config.pageType) {
            case 2:
                media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case 3:
                media = SHARE_MEDIA.QQ;
                break;
            case 4:
                media = SHARE_MEDIA.QZONE;
                break;
            default:
                media = SHARE_MEDIA.WEIXIN;
                break;
        }
        ShareUtil.share(config.activity, config.title, config.subtitle, config.url, config.tag, media);
    }

    /**
     * Offers the video's link, its page on the app's server (as the live rooms' share pages are),
     * with its title to the other apps of the device (the system share sheet).
     */
    public static void shareVideoLink(String vid, String title, String imageUrl) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // The link is plain concatenation, so developBaseUrl must end with "/". For example, vid
        // 42 gives "<base>mobile/video/share.html?vid=42", with the vid inserted without encoding.
        send.putExtra(Intent.EXTRA_TEXT, title + " " + AppConfig.developBaseUrl + "mobile/video/share.html?vid=" + vid);
        Intent chooser = Intent.createChooser(send, title);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from the
        // application context rather than from an activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        WrapperApplication.getAppContext().startActivity(chooser);
    }

    /** The reward earned by a like, reply or share (shown when the answer's show_tip is 1). */
    public static void showRewardTip(FragmentManager manager, VpRewardVo vo) {
        RewardTipDialog.newInstance(vo).show(manager, "RewardTipDialog");
    }

    /** Asks the user to complete the real-name verification, with the given message. */
    public static void showRealNameDialog(FragmentManager manager, String message) {
        DialogFragment dialog = RealNameAuthenticationDialog.newInstance(message);
        // The style must be set before show, because the dialog window is created with it when the
        // fragment first builds its dialog.
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        dialog.show(manager, "RewardDialog");
    }

    public static ConfigsVo getConfigs() {
        return WrapperApplication.getConfigs();
    }

    public static void saveConfigs(ConfigsVo configs) {
        WrapperApplication.setConfigs(configs);
    }

    public static UserInfoVo getUserInfo() {
        return WrapperApplication.getUserInfo();
    }

    /** The logged-in user's nickname and avatar (empty before the user info is loaded). */
    public static UserProfile getUserProfile() {
        UserProfile profile = new UserProfile();
        UserInfoVo userInfo = WrapperApplication.getUserInfo();
        // A missing user info object gives empty strings, but a user info whose fields are null
        // passes those nulls on.
        profile.nickname = userInfo != null ? userInfo.nick_name : "";
        profile.avatarUrl = userInfo != null ? userInfo.header_image : "";
        return profile;
    }

    /** Counts an analytics event with its value. */
    public static void reportEvent(Context context, String event, String value) {
        MobclickAgent.onEvent(context, event, value);
    }

    /**
     * The reward tip: its icon, the reward (brief) and the line under it (small), on a rounded
     * card; it closes by itself after two seconds or on a tap.
     */
    public static class RewardTipDialog extends DialogFragment {

        private static final long SHOW_MILLIS = 2000;

        public static RewardTipDialog newInstance(VpRewardVo vo) {
            RewardTipDialog dialog = new RewardTipDialog();
            Bundle args = new Bundle();
            // The reward is stored in the arguments rather than a field, so it survives the
            // fragment being recreated after a configuration change.
            args.putSerializable("reward", vo);
            dialog.setArguments(args);
            return dialog;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // requireArguments throws if the dialog was created without newInstance.
            VpRewardVo vo = (VpRewardVo) requireArguments().getSerializable("reward");
            Context context = requireContext();
            LinearLayout card = new LinearLayout(context);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setGravity(Gravity.CENTER);
            int padding = DimenUtils.scaleWidth(40);
            card.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            // In #CC000000 the alpha byte is CC (204 of 255), so the card is black at about 80%
            // opacity.
            background.setColor(Color.parseColor("#CC000000"));
            background.setCornerRadius(DimenUtils.scaleWidth(20));
            card.setBackground(background);
            ImageView icon = new ImageView(context);
            int iconSize = DimenUtils.scaleWidth(100);
            card.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
            Glide.with(context).load(vo.icon).into(icon);
            card.addView(text(context, vo.brief, 18));
            card.addView(text(context, vo.small, 13));
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismissAllowingStateLoss avoids the exception a plain dismiss throws once
                    // the activity has saved its state.
                    dismissAllowingStateLoss();
                }
            });
            Dialog dialog = new Dialog(context);
            dialog.setContentView(card);
            // A transparent window background lets only the rounded card show, without the default
            // dialog frame around it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            card.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // By the time this runs, a tap may already have dismissed the dialog or its
                    // host may be gone. Skipping when the fragment is not added avoids dismissing
                    // a detached fragment.
                    if (isAdded()) {
                        dismissAllowingStateLoss();
                    }
                }
            }, SHOW_MILLIS);
            return dialog;
        }

        private static TextView text(Context context, String value, int sizeSp) {
            TextView view = new TextView(context);
            view.setText(value);
            view.setTextColor(Color.WHITE);
            // setTextSize with a bare number uses sp, so the sizes follow the user's font scale.
            view.setTextSize(sizeSp);
            view.setGravity(Gravity.CENTER);
            return view;
        }
    }
}
