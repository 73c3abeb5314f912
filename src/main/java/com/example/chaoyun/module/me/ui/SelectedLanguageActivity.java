/*
 * Lets the user pick one of three fixed languages and restarts into the next screen with that
 * language. initView builds the list, marks the row whose index was saved in MMKV, and sends each
 * tap to applyLanguage. applyLanguage applies the locale, saves the index and then opens login or
 * main. The type extra set by newIntent decides which of the two screens is opened.
 */
package com.example.chaoyun.module.me.ui;

import app.media.cache.GpsChecker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.LoginActivity;
import com.example.chaoyun.MainActivity;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.adapter.LanguageAdapter;
import com.example.chaoyun.module.me.vo.LanguageVo;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.TitleView;

public class SelectedLanguageActivity extends WrapperMvpActivity<CommonPresenter> {
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;

    public static final int TYPE_FROM_LOGIN = 0;
    public static final int TYPE_FROM_SETTINGS = 1;
    /**
     * The saved value is an index into the three-item list, not a language code, so reordering the
     * list would change what a stored index selects.
     */
    public static final String KEY_SELECTED_POSITION = "IS_SELECTED_POSITION";

    public LanguageAdapter languageAdapter;
    /**
     * Static and only assigned in initView, so applyLanguage depends on initView having run first.
     */
    public static MMKV kvStore;
    public int type;

    /**
     * The extra key "type" must match the key initView reads, or the screen falls back to the
     * login flow.
     */
    public static Intent newIntent(Context context, int type) {
        return new Intent(context, SelectedLanguageActivity.class).putExtra("type", type);
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView toolbar, Intent intent) {
        toolbar.setTitle(getString(R.string.s_language_settings));
        // A launch without the extra defaults to TYPE_FROM_LOGIN, so after a choice it goes to the
        // login screen.
        type = getIntent().getIntExtra("type", TYPE_FROM_LOGIN);
        kvStore = WrapperApplication.getDefaultMmkv();

        languageAdapter = new LanguageAdapter();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(languageAdapter);
        // List order fixes the positions passed on: the first entry is 0, the second is 1 and
        // English is 2.
        List<LanguageVo> list = new ArrayList<>();
        list.add(new LanguageVo("简体中文", false));
        list.add(new LanguageVo("繁軆中文", false));
        list.add(new LanguageVo("English", false));
        languageAdapter.setNewInstance(list);

        // When nothing has been saved yet, the default 0 marks the first entry as selected.
        int selectedPosition = kvStore.decodeInt(KEY_SELECTED_POSITION, 0);
        languageAdapter.setSelectedPosition(selectedPosition);
        languageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                applyLanguage(position);
            }
        });
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_selected_language;
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    /**
     * The locale is applied before the index is saved and the next screen is started, so the new
     * screen starts with it. For example, tapping English from settings passes 2 to applyLocale,
     * stores 2 and opens the main intent. This screen does not finish itself here.
     */
    private void applyLanguage(int pos) {
        GpsChecker.applyLocale(mActivity, pos);
        kvStore.encode(KEY_SELECTED_POSITION, pos);
        if (type == TYPE_FROM_LOGIN) {
            startActivity(LoginActivity.createOpenMainIntent(mActivity, true));
        } else {
            startActivity(MainActivity.createMainIntent(mActivity));
        }
    }
}
