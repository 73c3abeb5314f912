/*
 * Hosts the contacts page: an activity with no title bar that adds one ImFragment to its container
 * at creation and forwards contacts permission results to it. loadData and showContentView are
 * empty, so the activity itself loads nothing.
 */
package com.example.chaoyun.module.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;

import me.winds.widget.usage.TitleView;

public class ImActivity extends WrapperMvpActivity<CommonPresenter> {
    public ImFragment imFragment;
    @Override
    public int getViewLayout() {
        return R.layout.activity_im;
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        // The fragment is kept in imFragment so permission results can reach it.
        // commitAllowingStateLoss lets the add go through even after the activity's state has been
        // saved.
        imFragment = ImFragment.newInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fl_im,imFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, ImActivity.class);
        return intent;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 通讯录权限请求码
        if (requestCode == 17){
            // Only code 17 is passed on, the code the fragment uses when it asks for contacts
            // access.
            imFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
