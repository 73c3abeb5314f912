/*
 * A confirmation screen with no setup logic of its own: it shows a fixed layout, and tapping the
 * back-to-mine control returns result code 1 to the caller and closes the screen.
 */
package com.example.chaoyun.module.me.ui.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperActivity;
import com.example.chaoyun.R;

import me.winds.widget.usage.TitleView;

public class OpenSuccessActivity extends WrapperActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, OpenSuccessActivity.class);
    }


    @Override
    public int getViewLayout() {
        return R.layout.layout_open_success;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent bundle) {

    }

    @OnClick(R.id.tv_back_mine)
    public void onViewClicked() {
        // Code 1 reaches a caller that started this screen for a result through onActivityResult;
        // nothing else is put into the result.
        setResult(1);
        finish();
    }
}
