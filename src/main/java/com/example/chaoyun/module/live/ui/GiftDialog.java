/*
 * Shows a bottom-anchored gift picker. loadData asks the presenter for the gift list. When
 * showContentView gets a response for that URL, it stores the GiftVo and runs setupData, which
 * keeps at most eight gifts, marks the first as selected, shows the balance and builds a one-page
 * pager with its indicator. The pager and indicator can only be built after giftVo arrives,
 * because the page and the balance text both read from it. User actions go out through the
 * GiftListener passed to newInstance, and the single GiftFragment page gets the same listener for
 * gift sends. A real-name dialog opens when top-up needs authentication or when a request error
 * carries code 30007.
 */
package com.example.chaoyun.module.live.ui;

import app.net.request.ApiResult;
import app.base.fragment.BaseMvpDialogFragment;
import app.base.fragment.BaseMvpFragment;
import lib.core.base.ui.adapter.SearchPagerAdapter;
import app.video.ui.LoginHandler;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.UserInfoVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.module.dialog.RealNameAuthenticationDialog;
import com.example.chaoyun.module.live.vo.GiftVo;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.component.SolveViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * <h3>礼物弹窗</h3>
 */
public class GiftDialog extends BaseMvpDialogFragment<LoginHandler> {
    /**
     * Holds the last gift-list response. It stays null until showContentView handles one, which is
     * why updateBalance checks it before reading price_unit.
     */
    private GiftVo giftVo;
    /**
     * Filled from WrapperApplication the first time top-up needs the auth status; later clicks
     * reuse the same object.
     */
    private UserInfoVo userInfo;

    @BindView(R.id.mIndicator)
    MagicIndicator mIndicator;
    @BindView(R.id.tv_balance)
    TextView tvBalance;   //余额
    @BindView(R.id.s_view_pager)
    SolveViewPager mViewPager;
    private SearchPagerAdapter pagerAdapter;
    private List<BaseMvpFragment> fragments;
    private CommonNavigator navigator;
    /**
     * One entry per pager page, so its length sets both the indicator's item count and the pager's
     * offscreen limit.
     */
    private String[] titles;
    /**
     * Kept as a plain field, not in the arguments Bundle, so only the instance built by
     * newInstance has it.
     */
    private GiftListener listener;
    /**
     * Holds the first eight entries of giftVo.gift_list at most, and is handed to the single
     * GiftFragment page.
     */
    private List<GiftVo.GiftListDTO> giftList;

    /**
     * The arguments Bundle stays empty; the listener is the only input.
     */
    public static GiftDialog newInstance(GiftListener listener){
        GiftDialog giftDialog = new GiftDialog();
        giftDialog.listener = listener;
        giftDialog.setArguments(new Bundle());
        return giftDialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_gift;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    /**
     * Runs from showContentView once giftVo is set, and runs again on every later gift-list
     * response, building a new adapter and navigator each time.
     */
    private void setupData()  {
        String[] names = new String[]{"0"};
        giftList = new ArrayList<>();
        // The two checks split on size, and exactly one runs. With 12 gifts, subList(0, 8) copies
        // entries 0 to 7; with 5 gifts, all five are copied.
        if (giftVo.gift_list.size() > 8) {
            giftList.addAll(giftVo.gift_list.subList(0, 8));
        }
        if (giftVo.gift_list.size() <= 8) {
            giftList.addAll(giftVo.gift_list);
        }
        // Preselects the first gift so a send has a highlighted item. The check is skipped on an
        // empty list so get(0) is never called on it.
        if (!giftList.isEmpty()) {
            giftList.get(0).isSel = true;
        }
        // Balance and unit fill the two placeholders of s_balance_of, the same format
        // updateBalance uses.
        tvBalance.setText(String.format(getString(R.string.s_balance_of), giftVo.balance_gift, giftVo.price_unit));
        // A single tab labelled "0", which gives the pager exactly one page.
        titles = names;
        // Gives the pager its adapter before the indicator is bound to it.
        init();
        initIndicator();
    }

    private void init() {

        pagerAdapter = new SearchPagerAdapter(getChildFragmentManager(), createFragments());
        mViewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, here 1, so every page is kept alive.
        mViewPager.setOffscreenPageLimit(titles.length);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // Only the network request starts here; the views are filled later, when showContentView
        // receives the response.
        requestGiftList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = this.getDialog();
        Window window = dialog.getWindow();
        // Leaves the screen behind undimmed, and makes the dialog full width, a scaled 684 high
        // and anchored to the bottom.
        window.setDimAmount(0);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.scaleHeight(684));
        window.setGravity(Gravity.BOTTOM);
        // A back press or outside touch cancels the dialog, and the listener gets onDismiss(0),
        // the same call the close button makes.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(0);
                }
            }
        });
    }


    /**
     * Also stores the list in fragments. The single page shares the dialog's listener and gets the
     * unit, the auth flag and the trimmed list through its arguments.
     */
    private List<BaseMvpFragment> createFragments() {
        fragments = new ArrayList<>();
        fragments.add(GiftFragment.newInstance(listener, giftVo.price_unit, giftVo.must_user_auth, giftList));
        return fragments;
    }

    private void initIndicator() {
        navigator = new CommonNavigator(getContext());
        //自适应
        navigator.setAdjustMode(true);
        navigator.setAdapter(createNavigatorAdapter());
        mIndicator.setNavigator(navigator);
        // Links the indicator and the pager so that swiping pages moves the indicator line and the
        // title highlight.
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }

    /**
     * The adapter reads titles each time it is asked, so titles must be set before the navigator
     * requests its count.
     */
    private CommonNavigatorAdapter createNavigatorAdapter() {
        CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set next, not at the width of the
                // title.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineWidth(DimenUtils.scaleWidth(30));
                linePagerIndicator.setColors(Color.parseColor(ColorUtil.getThemeColor()));
                return linePagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(titles[index]);
                colorTransitionPagerTitleView.setPadding(20, 0, 20, 0);
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleHeight(30));
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.textMinor));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor(ColorUtil.getThemeColor()));
                colorTransitionPagerTitleView.setText(titles[index]);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager to the index that getTitleView was given
                        // for that title.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }
        };
        return adapter;
    }

    /**
     * One handler serves close, change details and top-up, told apart by view id.
     */
    @OnClick({R.id.iv_close,R.id.ll_change_details,R.id.tv_top_up})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.iv_close:
                dismiss();
                listener.onDismiss(0);
                break;
            case R.id.tv_top_up://点击充值
                //如果控制开关必须存在
                int systemAuth = WrapperApplication.getConfigs().system_auth_must;
                // With the switch at 1, top-up needs auth_status 1; otherwise the real-name dialog
                // opens instead of notifying the listener. Any other switch value goes straight to
                // onTopUp.
                if (systemAuth == 1) {
                    if (userInfo == null) {
                        userInfo = WrapperApplication.getUserInfo();
                    }
                    if (userInfo.auth_status == 1) {
                        listener.onTopUp();
                    } else {
                        showRealNameDialog();
                    }
                } else {
                    listener.onTopUp();
                }
                break;
            case R.id.ll_change_details:
                // Opens the change-details screen with request code 22, then notifies and
                // dismisses, the reverse of the order the close case uses.
                startActivityForResult(LiveChangeDetailActivity.createIntent(getActivity()), 22);
                listener.onDismiss(0);
                dismiss();
                break;
        }

    }


    @Override
    public void showContentView(String url, BaseVo vo) {
        // Responses for any other URL are ignored, so only the gift-list response fills the
        // dialog.
        if (url.contains("api/live/get_gift_list.html")) {
            giftVo = (GiftVo) vo;
            setupData();
        }
    }

    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        // Every result goes to super first; code 30007 also opens the real-name dialog.
        if (result != null) {
            if (result.getCode() == 30007) {
                showRealNameDialog();
            }
        }
    }

    public void updateBalance(String balance) {
        // Before the list has loaded, the unit falls back to an empty string.
        tvBalance.setText(String.format(getString(R.string.s_balance_of), balance, giftVo != null ? giftVo.price_unit : ""));
    }

    /**
     * Implemented by the host. The dialog calls onDismiss and onTopUp, and the GiftFragment page
     * calls onGiftSelected.
     */
    public interface  GiftListener{
        //选择礼物
        void onGiftSelected(GiftVo.GiftListDTO dataBean);

        //切换tab
        void onTabChanged(int index);

        //点击空白
        void onDismiss(int index);

        //刷新金币
        void onRefreshCoins();

        //充值
        void onTopUp();

        //充值协议
        void onAgreementClicked(String url);
    }

    //刷新整个列表
    public void requestGiftList() {
        // Does nothing when no presenter is attached. It posts to the same URL that
        // showContentView matches, so a success arrives there as a GiftVo.
        if (presenter != null) {
            presenter.postData("api/live/get_gift_list.html", new CategoryRequest().build(), new ParamsBuilder().build(), GiftVo.class);
        }
    }

    /**
     * 显示实名认证
     */
    public void showRealNameDialog() {
        // Shown on the parent fragment manager under the tag "RewardDialog", with no title and the
        // bottom-dialog theme.
        DialogFragment dialog = RealNameAuthenticationDialog.newInstance(getString(R.string.s_for_prepaid_phone));
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        dialog.show(getFragmentManager(), "RewardDialog");
    }

}
