/*
 * Hosts a search screen whose results are shown by a CollectFragment in the fl_map container.
 * initView styles the status bar and wires the search box listeners, then a quarter second later
 * simulates a tap on the box. Through onViewClicked that tap makes the box focusable and requests
 * focus, and the focus listener then opens the keyboard. The keyboard action runs performSearch,
 * which creates the fragment on the first non-empty query and hands later keywords to it through
 * its onActivityResult. The click handler swaps between the type picker and the result list by
 * toggling visibility.
 */
package com.example.chaoyun.module.me.ui;

import com.gyf.immersionbar.ImmersionBar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;

import me.winds.widget.usage.TitleView;

public class SearchCollectionActivity extends WrapperMvpActivity<CommonPresenter> {

    @BindView(R.id.iv_title_lefts)
    public ImageView ivTitleLeft;
    @BindView(R.id.et_input_search)
    public EditText etInputSearch;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.tv_search_details)
    public TextView tvSearchDetails;
    @BindView(R.id.ll_search_type)
    public LinearLayout llSearchType;
    @BindView(R.id.fl_map)
    public FrameLayout flMap;
    @BindView(R.id.status_bar_view)
    public View statusBarView;

    /**
     * Holds the box's text as of the last search; performSearch sets it.
     */
    public String keyword;
    /**
     * Null until the first search finds or adds the fragment. Both performSearch and
     * onActivityResult call into it.
     */
    public CollectFragment collectFragment;

    public static Intent createIntent(Context context) {
        return new Intent(context, SearchCollectionActivity.class);
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }


    @Override
    public void initView(Bundle savedInstanceState, TitleView view, Intent intent) {
        // Sizes statusBarView to the status bar and turns dark status bar font off.
        ImmersionBar.with(this).statusBarView(statusBarView).statusBarDarkFont(false).init();

        setupListeners();

        // The click is posted 250 ms later instead of running here. performClick then reaches the
        // et_input_search case of onViewClicked, which makes the box focusable and requests focus,
        // and the focus listener opens the keyboard.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                etInputSearch.performClick();
            }
        }, 250L);
    }


    @Override

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that reaches this activity goes to the fragment as request 0, result 1 and no
        // data, whatever codes arrived. performSearch sends new keywords as result 2 with a
        // keyword extra, so the two kinds of call differ by result code.
        collectFragment.onActivityResult(0, 1, null);
    }

    private void setupListeners() {
        //搜索关键
        etInputSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Acts only when the box gains focus; losing focus leaves the keyboard alone.
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getHostActivity(SearchCollectionActivity.this).getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etInputSearch, 0);
                }
            }
        });

        // Labels the keyboard's action key with the search string under the IME_ACTION_SEARCH id.
        etInputSearch.setImeActionLabel(getString(R.string.f_search), EditorInfo.IME_ACTION_SEARCH);
        etInputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs for any editor action id, not only search, and returning true consumes the
                // event.
                invokeSearch(SearchCollectionActivity.this);
                InputMethodManager imm = (InputMethodManager) getInputActivity(SearchCollectionActivity.this).getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etInputSearch.getWindowToken(), 0);
                // With focusability off, the box cannot regain focus and bring the keyboard back
                // by itself. A tap still reaches onViewClicked, which turns focusability on again.
                etInputSearch.setFocusable(false);
                etInputSearch.setFocusableInTouchMode(false);
                etInputSearch.clearFocus();
                return true;
            }
        });
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_search;
    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    @OnClick({R.id.et_input_search, R.id.tv_newss, R.id.tv_article, R.id.tv_cancel, R.id.iv_title_lefts})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The back arrow hides the result list, shows the type picker again and restores the
            // general hint.
            case R.id.iv_title_lefts:
                ivTitleLeft.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                tvSearchDetails.setVisibility(View.VISIBLE);
                llSearchType.setVisibility(View.VISIBLE);
                etInputSearch.setHint(getString(R.string.s_enter_search));
                break;
            // News and articles set the same visibility, hiding the picker and showing the list.
            // Only the hint differs.
            case R.id.tv_newss:
                ivTitleLeft.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.VISIBLE);
                tvSearchDetails.setVisibility(View.GONE);
                llSearchType.setVisibility(View.GONE);
                etInputSearch.setHint(getString(R.string.s_search_newss));
                break;
            case R.id.tv_article:
                ivTitleLeft.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.VISIBLE);
                tvSearchDetails.setVisibility(View.GONE);
                llSearchType.setVisibility(View.GONE);
                etInputSearch.setHint(getString(R.string.s_search_article));
                break;
            // Restores focusability, which the editor listener turns off after each search, so the
            // focus listener can reopen the keyboard.
            case R.id.et_input_search:
                etInputSearch.setFocusable(true);
                etInputSearch.setFocusableInTouchMode(true);
                etInputSearch.requestFocus();
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    private void performSearch() {

        keyword = etInputSearch.getText().toString();

        // Empty input is refused only while fl_map is hidden. Once results are showing, an empty
        // keyword still goes to the fragment.
        if (TextUtils.isEmpty(keyword) && flMap.getVisibility() == View.GONE) {
            showToast(getString(R.string.s_enter_search));
        } else {
            // Looks for a fragment already placed in fl_map. If one exists, the container is
            // shown, so the else branch below reuses it.
            if (collectFragment == null) {
                collectFragment = (CollectFragment) getSupportFragmentManager().findFragmentById(R.id.fl_map);
                if (collectFragment != null) {
                    flMap.setVisibility(View.VISIBLE);
                }
            }
            // With no fragment at all, a first search for "tea" adds
            // CollectFragment.newInstance("tea", 0) to fl_map. commitAllowingStateLoss lets the
            // add go through even after state has been saved.
            if (flMap.getVisibility() == View.GONE && collectFragment == null) {
                flMap.setVisibility(View.VISIBLE);
                collectFragment = CollectFragment.newInstance(keyword, 0);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.fl_map, collectFragment);
                transaction.commitAllowingStateLoss();
            } else {
                // Later searches reuse the fragment, passing the new keyword through
                // onActivityResult with result code 2 and a "keyword" extra.
                collectFragment.onActivityResult(0, 2, new Intent().putExtra("keyword", keyword));
            }
        }
    }

    /**
     * Static entry point used by the editor listener; it calls performSearch on the given
     * instance.
     */
    public static void invokeSearch(SearchCollectionActivity searchCollectionActivity) {
        searchCollectionActivity.performSearch();
    }

    /**
     * Both this and getInputActivity return the base class's mActivity field, used here to reach
     * the input method service.
     */
    public static Activity getHostActivity(SearchCollectionActivity $this) {
        return $this.mActivity;
    }

    public static Activity getInputActivity(SearchCollectionActivity $this) {
        return $this.mActivity;
    }
}
