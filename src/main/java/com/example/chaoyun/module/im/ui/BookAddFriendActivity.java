/*
 * Shows the user's phone number from AccountCache. Tapping upload records the choice and moves on
 * to BookFriendActivity.
 */
package com.example.chaoyun.module.im.ui;

import app.media.cache.AccountCache;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;

import me.winds.widget.usage.TitleView;

public class BookAddFriendActivity extends WrapperMvpActivity<CommonPresenter> {

    @BindView(R.id.tv_this_phone)
    public TextView tvThisPhone;

    public static Intent newIntent(Context context) {
        return new Intent(context, BookAddFriendActivity.class);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_book_add_friend;

    }


    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {


    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView topbar, Intent intent) {
        topbar.setTitle(getString(R.string.s_bind_phone));
        tvThisPhone.setText(String.format(getString(R.string.s_your_phone), AccountCache.getPhone()));

    }

    @OnClick({R.id.tv_upload})
    public void onViewClicked() {
        // The "is_upload_book" flag is stored as true in the app's default MMKV store before
        // leaving.
        WrapperApplication.getDefaultMmkv().encode("is_upload_book", true);
        startActivity(BookFriendActivity.createIntent(mActivity));
        // Finishing means that going back from the friend list does not return to this screen.
        finish();

    }


    @Override
    public void showContentView(String url, BaseVo vo) {

    }


}
