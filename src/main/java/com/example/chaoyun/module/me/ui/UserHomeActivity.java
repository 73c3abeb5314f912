/*
 * Shows a user's home page: the target user id comes from the launching intent, a request for that
 * user's index info is posted through the presenter, and the response, delivered to
 * showContentView, decides which of two fragments is added to the fl_fragment container. The
 * own-page fragment is used when the response marks the user as the viewer, the other-user
 * fragment otherwise. Activity results are passed on to whichever fragment was created. start() is
 * the entry point and stores the id under the same "userId" extra that initView reads.
 */
package com.example.chaoyun.module.me.ui;

import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import com.gyf.immersionbar.ImmersionBar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.vo.UserIndexVo;
import com.example.chaoyun.videoplayer.event.GeneralEvent;

import me.winds.widget.usage.TitleView;

import org.greenrobot.eventbus.Subscribe;

public class UserHomeActivity extends WrapperStatusActivity<CommonPresenter> {

    @BindView(R.id.status_bar_views)
    public View statusBarView;

    public String userId;
    public MeHomePageFragment meHomeFragment;
    public OthersHomePageFragment othersHomeFragment;

    @Override
    public void initView(Bundle savedInstanceState, TitleView mTitle, Intent mIntent) {
        super.initView(savedInstanceState, mTitle, mIntent);
        // Read once here and later sent as index_user_id; it is null if the launching intent has
        // no "userId" extra.
        userId = getIntent().getStringExtra("userId");
        // isUseTitle returns false, so there is no title bar; the status_bar_views placeholder
        // takes the status bar area, and dark icons are used on it.
        ImmersionBar.with(this).statusBarView(statusBarView).statusBarDarkFont(true).init();
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_user_home;
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent mIntent) {
        // Loads without a loading dialog. The fragment is added only after this response arrives.
        requestUserIndex(false);
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }

    @OnClick({R.id.iv_return})
    public void onViewClicked() {
        finish();
    }

    /**
     * Get user details
     */
    private void requestUserIndex(boolean show) {
        // show decides whether the presenter shows its loading dialog; the only caller passes
        // false.
        presenter.setNeedDialog(show);
        CategoryRequest categoryRequest = new CategoryRequest();
        presenter.postData("api/v180.user/get_user_index_info.html",
                categoryRequest.build(),
                new ParamsBuilder()
                        .put("index_user_id", userId)
                        .build(),
                UserIndexVo.class);
    }


    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Every response the presenter delivers reaches this method, so the url selects the index
        // request. The cast holds because that request was posted with UserIndexVo.class.
        if (url.contains("api/v180.user/get_user_index_info.html")) {
            showUserIndex((UserIndexVo) vo);
        }
    }

    /**
     * Show user details
     */
    private void showUserIndex(UserIndexVo data) {
        // Only is_self == 1 selects the own-page fragment; 0 or any other value shows the
        // other-user page.
        if (data.is_self == 1) {
            meHomeFragment = MeHomePageFragment.newInstance(data);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_fragment, meHomeFragment);
            // The response is asynchronous and can arrive after the activity state is saved.
            // commitAllowingStateLoss avoids the exception a plain commit throws then, but the add
            // may be lost on restore.
            transaction.commitAllowingStateLoss();
        } else {
            othersHomeFragment = OthersHomePageFragment.newInstance(data);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_fragment, othersHomeFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // At most one of the two fields is set, so the result goes to that fragment. If it comes
        // before the index response, neither fragment exists and only the activity handles it.
        if (meHomeFragment != null) {
            meHomeFragment.onActivityResult(requestCode, resultCode, data);
        } else if (othersHomeFragment != null) {
            othersHomeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe
    public void onGeneralEvent(GeneralEvent message) {
        int generalStatus = message.general_status;
    }


    public static void start(Context from, String userId) {
        Intent intent = new Intent();
        intent.setClass(from, UserHomeActivity.class);
        // NEW_TASK lets from be a non-Activity Context, such as an application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("userId", userId);
        from.startActivity(intent);
    }

}
