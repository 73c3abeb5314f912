/*
 * Hosts the saved-items screen. It has four pager tabs, each a fragment, a title bar that switches
 * edit mode on and off, and a search box whose keyword goes to every tab. The activity drives its
 * fragments by calling their onActivityResult with request code 0, using the result code as the
 * command and extras where a value is needed. Fragments hand picked items back through the
 * listener methods. The pageType extra decides what happens next: browse opens SendFriendActivity,
 * single-send shows a confirm dialog whose onConfirm sends into chatInfo, and multi-send sends at
 * once to each entry of friendList. Each send callback ends in onSendFinished, which closes the
 * screen once the expected number of callbacks has arrived.
 */
package com.example.chaoyun.module.me.ui;

import app.feature.main.common.widget.listener.FavoriteListListener;
import com.example.chaoyun.util.MediaCache;
import app.base.fragment.BaseDialog;
import app.base.fragment.BaseMvpFragment;
import lib.core.base.ui.adapter.SearchPagerAdapter;
import lib.core.base.ui.adapter.ViewHelper2;

import org.greenrobot.eventbus.EventBus;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.ui.SendFriendActivity;
import com.example.chaoyun.module.im.vo.MessageInfoV2;
import com.example.chaoyun.module.me.dialog.ColletSendFriendDialog;
import com.example.chaoyun.module.me.vo.ImFavoriteVo;
import com.example.chaoyun.module.me.vo.TextFavoriteListVo;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.qcloud.tim.uikit.base.ImEvent;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.vo.ConsultingVo;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;
import com.tencent.qcloud.tim.uikit.modules.vo.ShareFriendVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.winds.widget.component.SolveViewPager;
import me.winds.widget.usage.TitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements FavoriteListListener so fragments can hand back picked items, and the dialog's
 * OnCollectActionListener so the dialog's confirm and cancel actions can call back into this
 * activity.
 */
public class CollectActivity extends WrapperMvpActivity<CommonPresenter> implements FavoriteListListener, ColletSendFriendDialog.OnCollectActionListener {


    /**
     * Values of the pageType extra, compared directly in the show callbacks and in onSendFinished:
     * 0 browses, 1 sends one item into the conversation in chatInfo after a dialog, and 2 sends to
     * each friend in friendList. MODE_SEND_SINGLE and MODE_SEND_MULTI are also reused as the two
     * states of titleMode.
     */
    public static final int MODE_BROWSE = 0;
    public static final int MODE_SEND_SINGLE = 1;
    public static final int MODE_SEND_MULTI = 2;
    @BindView(R.id.tv_title_left)
    public TextView tvTitleLeft;
    @BindView(R.id.iv_title_left)
    public ImageView ivTitleLeft;
    @BindView(R.id.tv_title_right)
    public TextView tvTitleRight;
    @BindView(R.id.ll_edit_s)
    public LinearLayout llEdit;

    /**
     * Index of the tab on screen, kept in step by the pager's onPageSelected and starting at 0
     * like the pager. The delete, ll_zhiding and ll_zhuanfa actions and the delete dialog address
     * fragments.get(currentPage), so it must stay within the size of fragments.
     */
    public int currentPage;
    /**
     * Built once by createFragments in a fixed order: 0 CollectFragment, 1 PromoteFragment, 2
     * PictureVideoFragment, 3 TextFragment. The delete-count casts, the result forwarding in
     * onActivityResult and the permission forwarding all depend on this order.
     */
    public List<BaseMvpFragment> fragments;
    public String[] titles;
    /**
     * Read from the intent in initView and 0 when the extra is absent; see the MODE_ constants for
     * the three values.
     */
    public int pageType;
    /**
     * Target conversation, set only when the screen is launched through createIntentWithChat. Its
     * type decides whether its id is sent as the user id or as the group id.
     */
    public ChatInfo chatInfo;
    /**
     * Recipients for multi-send, set only when launched through createIntentWithFriends. Its size
     * is the number of send callbacks onSendFinished waits for.
     */
    public List<FriendVo> friendList;
    /**
     * Each of these four lists holds the last selection handed back by a fragment. Only element 0
     * is ever sent, and contentType tells onConfirm or sendSelectedItems which list to read.
     */
    public List<ImFavoriteVo.ListDTO> imFavoriteList;
    public List<ConsultingVo> consultingList;
    public List<ShareFriendVo> shareFriendList;
    public List<TextFavoriteListVo.ListDTO> textFavoriteList;
    /**
     * Which list was delivered last: 0 consultingList, 1 shareFriendList, 2 imFavoriteList, 3
     * textFavoriteList. It is set before any send starts, so the later send step takes the
     * matching branch.
     */
    public int contentType;
    public boolean hasPendingEditor;
    /**
     * State of the right title text. MODE_SEND_SINGLE means it switches on edit mode;
     * MODE_SEND_MULTI means the search box is open and the text acts as cancel. It starts in the
     * edit state.
     */
    public int titleMode = MODE_SEND_SINGLE;
    /**
     * Set when the search box opens and checked when leaving edit mode, so the right title text is
     * not overwritten with the edit label while it reads cancel.
     */
    public boolean inSearchMode;
    /**
     * Keyword last submitted from the search box. A non-empty value tells the clear and cancel
     * actions that the tabs received a keyword and now need an empty one broadcast.
     */
    public String keyword;
    /**
     * Number of send callbacks received during a multi-send, reset to 0 in sendSelectedItems and
     * compared with the size of friendList. Failures count too, because both outcomes call
     * onSendFinished.
     */
    public int successCount;
    @BindView(R.id.s_view_pager)
    public SolveViewPager mViewPager;
    @BindView(R.id.mIndicator)
    public MagicIndicator mIndicator;
    @BindView(R.id.ll_search_group_chat)
    public LinearLayout llSearchGroupChat;
    @BindView(R.id.ll_search_group_chat_v2)
    public LinearLayout llSearchGroupChatV2;
    @BindView(R.id.et_input_search_group_chat)
    public EditText etInputSearchGroupChat;
    @BindView(R.id.iv_del_input_search_group_chat)
    public ImageView ivDelInputSearchGroupChat;

    /**
     * Adapter over the fragments list. It is built in init and the pager keeps all of its pages
     * through the offscreen limit.
     */
    public SearchPagerAdapter pagerAdapter;

    /**
     * Carries only the mode, so chatInfo and friendList read back as null in initView.
     */
    public static Intent createIntent(Context context, int pageType) {
        Intent intent = new Intent(context, CollectActivity.class);
        return intent
                .putExtra("pageType", pageType);
    }

    /**
     * Carries the mode plus the target conversation under the key mChatInfo. The conversation send
     * paths in onConfirm dereference chatInfo, so single-send launches need this builder.
     */
    public static Intent createIntentWithChat(Context context, ChatInfo mChatInfo, int pageType) {
        Intent intent = new Intent(context, CollectActivity.class);
        return intent
                .putExtra("mChatInfo", mChatInfo)
                .putExtra("pageType", pageType);
    }

    /**
     * Carries the mode plus the recipients. The list is cast to Serializable, so the caller must
     * pass a serializable implementation such as ArrayList, or the cast throws ClassCastException.
     */
    public static Intent createIntentWithFriends(Context context, List<FriendVo> friendList, int pageType) {
        Intent intent = new Intent(context, CollectActivity.class);
        return intent
                .putExtra("friendList", (Serializable) friendList)
                .putExtra("pageType", pageType);
    }

    @OnClick({R.id.ll_delete, R.id.ll_zhuanfa, R.id.ll_zhiding, R.id.tv_title_left, R.id.tv_title_right,
            R.id.ll_search_group_chat, R.id.iv_del_input_search_group_chat, R.id.et_input_search_group_chat, R.id.iv_title_right})
    public void onViewClicked(View view) {
        // Set only in the ll_delete branch: the selected count of the visible tab, and the hint
        // for that tab that is shown when nothing is selected.
        String tips = "";
        int choseCount = 0;
        switch (view.getId()) {
            case R.id.iv_title_right:
                // Opens the separate search screen with request code 2; its result arrives in
                // onActivityResult below.
                startActivityForResult(SearchCollectionActivity.createIntent(mActivity), 2);
                break;
            case R.id.iv_del_input_search_group_chat:
                // Clears the input. The empty keyword is broadcast to all tabs with result code 2
                // only if a keyword had been submitted, so clearing an unsubmitted box sends
                // nothing.
                etInputSearchGroupChat.setText("");
                if (!TextUtils.isEmpty(keyword)) {
                    keyword = "";
                    for (int i = 0; i < fragments.size(); i++) {
                        fragments.get(i).onActivityResult(0, 2, new Intent().putExtra("keyword", keyword));
                    }
                }
                // Focus is requested again so the focus listener from initSearchBox raises the
                // keyboard for the next entry.
                etInputSearchGroupChat.setFocusable(true);
                etInputSearchGroupChat.setFocusableInTouchMode(true);
                etInputSearchGroupChat.requestFocus();

                break;
            case R.id.et_input_search_group_chat:
                etInputSearchGroupChat.setFocusable(true);
                etInputSearchGroupChat.setFocusableInTouchMode(true);
                etInputSearchGroupChat.requestFocus();
                break;
            case R.id.ll_zhiding:
                // Sent only to the visible tab, with result code 39. The size check keeps an
                // out-of-range currentPage from throwing.
                if (fragments != null && fragments.size() > currentPage) {
                    fragments.get(currentPage).onActivityResult(0, 39, null);
                }
                break;
            case R.id.ll_zhuanfa:
                // Same pattern, sending result code 101 to the visible tab.
                if (fragments != null && fragments.size() > currentPage) {
                    fragments.get(currentPage).onActivityResult(0, 101, null);
                }
                break;
            case R.id.ll_search_group_chat:
                // Opening the search box puts the right title text into its cancel role, swaps the
                // collapsed search row for the input row, and focuses the input, which shows the
                // keyboard.
                titleMode = MODE_SEND_MULTI;
                inSearchMode = true;
                tvTitleRight.setText(getString(R.string.s_cancel));
                tvTitleRight.setVisibility(View.VISIBLE);
                llSearchGroupChat.setVisibility(View.GONE);
                llSearchGroupChatV2.setVisibility(View.VISIBLE);
                etInputSearchGroupChat.setFocusable(true);
                etInputSearchGroupChat.setFocusableInTouchMode(true);
                etInputSearchGroupChat.requestFocus();
                break;
            case R.id.tv_title_left:
                // Leaves edit mode: hides the bottom bar, restores the back icon and the right
                // title text, then sends every tab editor=false with result code 19.
                llEdit.setVisibility(View.GONE);
                ivTitleLeft.setVisibility(View.VISIBLE);
                tvTitleLeft.setVisibility(View.GONE);
                tvTitleRight.setVisibility(View.VISIBLE);
                // While searching, the right text reads cancel, so it is only reset to the edit
                // label outside search mode.
                if (hasPendingEditor) {
                    if (!inSearchMode)
                        tvTitleRight.setText(getString(R.string.s_editor));
                    hasPendingEditor = false;
                }
                inSearchMode = false;
                for (int i = 0; i < fragments.size(); i++) {
                    fragments.get(i).onActivityResult(0, 19, new Intent().putExtra("editor", false));
                }
                break;
            case R.id.tv_title_right:
                // In the edit state this button enters edit mode, the mirror of the left-button
                // branch: the bottom bar and the cancel text appear, and all tabs receive
                // editor=true with result code 19.
                if (titleMode == MODE_SEND_SINGLE) {
                    llEdit.setVisibility(View.VISIBLE);
                    ivTitleLeft.setVisibility(View.GONE);
                    tvTitleLeft.setVisibility(View.VISIBLE);
                    tvTitleRight.setVisibility(View.GONE);
                    for (int i = 0; i < fragments.size(); i++) {
                        fragments.get(i).onActivityResult(0, 19, new Intent().putExtra("editor", true));
                    }
                } else if (titleMode == MODE_SEND_MULTI) {
                    // In the cancel state it closes the search box. The title text returns to the
                    // edit label, hidden when pageType is 1 or the pending flag is set. The input
                    // is cleared and loses focus and focusability, and an active keyword is reset
                    // with an empty broadcast.
                    inSearchMode = true;
                    titleMode = MODE_SEND_SINGLE;
                    if (pageType == 1) {
                        tvTitleRight.setVisibility(View.GONE);
                    }
                    tvTitleRight.setText(getString(R.string.s_editor));
                    if (hasPendingEditor) {
                        tvTitleRight.setVisibility(View.GONE);
                        hasPendingEditor = false;
                    }
                    etInputSearchGroupChat.setText("");
                    llSearchGroupChat.setVisibility(View.VISIBLE);
                    llSearchGroupChatV2.setVisibility(View.GONE);
                    etInputSearchGroupChat.setFocusable(false);
                    etInputSearchGroupChat.setFocusableInTouchMode(false);
                    etInputSearchGroupChat.clearFocus();
                    if (!TextUtils.isEmpty(keyword)) {
                        keyword = "";
                        for (int i = 0; i < fragments.size(); i++) {
                            fragments.get(i).onActivityResult(0, 2, new Intent().putExtra("keyword", keyword));
                        }
                    }

                }

                break;
            case R.id.ll_delete:
                // Reads the selection count of the visible tab; the casts rely on the fixed order
                // from createFragments. For example, on tab 2 with nothing selected,
                // PictureVideoFragment reports 0 and the picture/video hint is shown instead of
                // the dialog. An index outside 0 to 3 leaves the count at 0 and the hint empty.
                switch (currentPage) {
                    case 0:
                        choseCount = ((CollectFragment) fragments.get(currentPage)).getSelectedCount();
                        tips = getString(R.string.s_select_article);
                        break;
                    case 1:
                        choseCount = ((PromoteFragment) fragments.get(currentPage)).getItemCount();
                        tips = getString(R.string.s_select_promotion_link);
                        break;
                    case 2:
                        choseCount = ((PictureVideoFragment) fragments.get(currentPage)).getSelectedCount();
                        tips = getString(R.string.s_selec_picture_video);
                        break;
                    case 3:
                        choseCount = ((TextFragment) fragments.get(currentPage)).getFavoriteCount();
                        tips = getString(R.string.s_select_chat_content);
                        break;
                }
                if (choseCount == 0) {
                    showToast(tips);
                } else {
                    // At least one item is selected, so ask for confirmation; the dialog sends the
                    // actual delete command.
                    showDeleteDialog();
                }
                break;
        }
    }

    @Override
    public void showImFavorites(List<ImFavoriteVo.ListDTO> list) {
        imFavoriteList = list;
        contentType = 2;
        if (pageType == MODE_SEND_SINGLE) {
            sendImFavorite(list.get(0));
        } else if (pageType == MODE_SEND_MULTI) {
            sendSelectedItems();
        } else {
            startActivityForResult(SendFriendActivity.createImFavoriteIntent(mActivity, list, 7, "", ""), 23);
        }
    }

    @Override
    public void showConsultings(List<ConsultingVo> list) {
        // Same three-way split for consulting items. In single-send the dialog only shows the
        // first item's title; the item itself is serialized later in onConfirm.
        contentType = 0;
        consultingList = list;
        if (pageType == MODE_SEND_SINGLE) {
            showSendDialog(list.get(0).title);
        } else if (pageType == MODE_SEND_MULTI) {
            sendSelectedItems();
        } else {
            startActivityForResult(SendFriendActivity.createConsultingIntent(mActivity, list, 5), 23);
        }
    }

    @Override
    public void showShareFriends(List<ShareFriendVo> list) {
        // Share items follow the same split, and contentType 1 selects the share branch in the
        // send step.
        shareFriendList = list;
        contentType = 1;
        if (pageType == MODE_SEND_SINGLE) {
            showSendDialog(list.get(0).title);
        } else if (pageType == MODE_SEND_MULTI) {
            sendSelectedItems();
        } else {
            startActivityForResult(SendFriendActivity.createShareListIntent(mActivity, list, 6, ""), 23);
        }
    }

    @Override
    public void showTextFavorites(List<TextFavoriteListVo.ListDTO> list) {
        // Text favorites follow the same split; the single-send dialog is given the first item's
        // contents as its text.
        textFavoriteList = list;
        contentType = 3;
        if (pageType == MODE_SEND_SINGLE) {
            showTextFavoriteDialog(list.get(0));
        } else if (pageType == MODE_SEND_MULTI) {
            sendSelectedItems();
        } else {
            startActivityForResult(SendFriendActivity.createTextFavoriteIntent(mActivity, list, 10, "", "", ""), 23);
        }
    }

    /**
     * 弹出发送对话框
     *
     * @param title 显示的标题
     */
    private void showSendDialog(String title) {
        // The dialog receives this activity as its listener and chatInfo as the target. The last
        // argument differs per caller: 0 here, 1 for image and video, 2 for text. It is shown as a
        // bottom sheet with BottomDialogTheme, tagged with this class's simple name.
        DialogFragment dialogFragment = ColletSendFriendDialog.newInstanceWithTitle(this, chatInfo, title, 0);
        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        dialogFragment.show(getSupportFragmentManager(), CollectActivity.class.getSimpleName());
    }

    /**
     * 弹出发送收藏图片和视频的对话框
     */
    private void sendImFavorite(ImFavoriteVo.ListDTO item) {
        // Same dialog, built from the whole favorite item rather than from a title.
        DialogFragment dialogFragment = ColletSendFriendDialog.newInstanceWithListDto(this, chatInfo, item, 1);
        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        dialogFragment.show(getSupportFragmentManager(), CollectActivity.class.getSimpleName());
    }

    private void showTextFavoriteDialog(TextFavoriteListVo.ListDTO item) {
        // Passes the text contents where the other callers pass a title.
        DialogFragment dialogFragment = ColletSendFriendDialog.newInstanceWithTitle(this, chatInfo, item.contents, 2);
        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        dialogFragment.show(getSupportFragmentManager(), CollectActivity.class.getSimpleName());
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView mTvTitleCenter, Intent intent) {
        // Extras written by the createIntent builders; any that are absent come back as 0 or null.
        pageType = getIntent().getIntExtra("pageType", 0);
        chatInfo = (ChatInfo) getIntent().getSerializableExtra("mChatInfo");
        friendList = (List<FriendVo>) getIntent().getSerializableExtra("friendList");

        // Tab titles. Their order must match createFragments, and their count sets both the
        // indicator size and the pager's offscreen limit.
        titles = new String[]{getString(R.string.s_article), getString(R.string.s_promote), getString(R.string.s_picture_video), getString(R.string.s_chats)};

        mTvTitleCenter.setTitle(getString(R.string.s_collection));
        // the search entry (iv_title_right, bound from the title bar): SearchCollectionActivity
        mTvTitleCenter.rightImage.setImageResource(R.drawable.ph_layout_image);
        mTvTitleCenter.setViewVisible(R.id.iv_title_right, true);
        // Only browse mode shows the edit label at start; in the send modes the right text keeps
        // whatever the layout gives it.
        if (pageType == 0) {
            tvTitleRight.setVisibility(View.VISIBLE);
            tvTitleRight.setText(getString(R.string.s_editor));
        }
        tvTitleLeft.setText(getString(R.string.s_cancel));

        // Order matters: init creates the fragments list that the click handlers, the search box
        // and the callbacks all use.
        init();
        initIndicator();
        initSearchBox();
    }

    private void init() {
        // createFragments fills the fragments field as a side effect, so the list exists before
        // any click or callback reaches it.
        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), createFragments());
        mViewPager.setAdapter(pagerAdapter);
        // A limit equal to the tab count (4) keeps every tab alive, so no fragment is torn down
        // while swiping between tabs.
        mViewPager.setOffscreenPageLimit(titles.length);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {
                // The only place currentPage changes; taps on tab titles also arrive here through
                // setCurrentItem.
                currentPage = index;
                Log.i("Xyz", "ssssssslllllll==" + index);
            }
        });
    }

    private List<BaseMvpFragment> createFragments() {
        fragments = new ArrayList<>();
        // Each fragment gets the activity as its callback plus the mode, which lets it report
        // picks through the show methods.
        fragments.add(CollectFragment.newInstanceWithCallback(this, pageType));
        fragments.add(PromoteFragment.newInstance(this, pageType));
        fragments.add(PictureVideoFragment.newInstance(this, pageType));
        fragments.add(TextFragment.newInstanceWithListener(this, pageType));
        return fragments;
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(mActivity);
        // Adjust mode spreads the four titles across the full width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // Fixed-width underline in the theme color, with the width scaled from 30 by
                // DimenUtils.
                indicator.setLineWidth(DimenUtils.scaleWidth(30));
                indicator.setColors(Color.parseColor(ColorUtil.getThemeColor()));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView pagerTitleView = new ColorTransitionPagerTitleView(context);
                pagerTitleView.setText(titles[index]);
                pagerTitleView.setPadding(20, 0, 20, 0);
                pagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleWidth(30));
                pagerTitleView.setNormalColor(CollectActivity.this.getResources().getColor(R.color.textLesser));
                pagerTitleView.setSelectedColor(Color.parseColor(ColorUtil.getThemeColor()));
                pagerTitleView.setText(titles[index]);
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title moves the pager. The pager listener then updates
                        // currentPage, and ViewPagerHelper moves the indicator.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return pagerTitleView;
            }
        });
        mIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }

    private void initSearchBox() {
        // The soft keyboard appears whenever the input gains focus, so each requestFocus in the
        // click handler also opens the keyboard.
        etInputSearchGroupChat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etInputSearchGroupChat, 0);
                }
            }
        });
        etInputSearchGroupChat.setHint(getString(R.string.f_search));
        // The keyboard's action key shows the search label and fires the editor-action listener
        // below.
        etInputSearchGroupChat.setImeActionLabel(getString(R.string.f_search), EditorInfo.IME_ACTION_SEARCH);
        etInputSearchGroupChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action submits the current text; an empty string is broadcast to the
                // tabs as it is.
                keyword = etInputSearchGroupChat.getText().toString();

                TextUtils.isEmpty(keyword);
                // 把关键字分发给所有分页
                for (int i = 0; i < fragments.size(); i++) {
                    fragments.get(i).onActivityResult(0, 2, new Intent().putExtra("keyword", keyword));
                }

                // After submitting, focus and focusability are dropped and the keyboard is hidden,
                // so the box stays inert until tapped again. Returning true consumes the action.
                etInputSearchGroupChat.setFocusable(false);
                etInputSearchGroupChat.setFocusableInTouchMode(false);
                etInputSearchGroupChat.clearFocus();
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etInputSearchGroupChat.getWindowToken(), 0);
                return true;
            }
        });
    }

    private void showDeleteDialog() {
        // Delete confirmation shown as a bottom sheet. Only tv_delete sends result code 35 to the
        // visible tab; both buttons dismiss the dialog.
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_delete;
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.tv_cancel:
                                dismiss();
                                break;
                            case R.id.tv_delete:
                                if (fragments != null && fragments.size() > currentPage) {
                                    fragments.get(currentPage).onActivityResult(0, 35, null);
                                }
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_delete, R.id.tv_cancel);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // Full width, content height, anchored to the bottom; a tap outside cancels it.
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }
        }.show();
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_collect;
    }


    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm() {
        // The loading indicator starts here. It stops in onSendFinished when a send callback
        // arrives, or in a download failure callback.
        onLoading();
        // The branch follows contentType, each branch needs its list non-empty, and only element 0
        // is sent. Consulting and share items go out as custom messages holding the item
        // serialized to JSON by Gson.
        if (contentType == 0 && consultingList != null && consultingList.size() != 0) {
            Gson gson = new Gson();
            String content = gson.toJson(consultingList.get(0));
            // For consulting items the conversation send runs only in single-send. A C2C chat
            // passes its id as the user id; any other type passes it as the group id.
            if (pageType == 1) {
                if (chatInfo.getType() == V2TIMConversation.V2TIM_C2C) {
                    sendCustomMessage(chatInfo.getId(), null, content);
                } else {
                    sendCustomMessage(null, chatInfo.getId(), content);
                }
            } else if (pageType == 2) {
                showToast("你大爷");
            }
        } else if (contentType == 1 && shareFriendList != null && shareFriendList.size() != 0) {
            Gson gson = new Gson();
            String content = gson.toJson(shareFriendList.get(0));
            // Share items go to chatInfo without a pageType check, so chatInfo must be set.
            if (chatInfo.getType() == V2TIMConversation.V2TIM_C2C) {
                sendCustomMessage(chatInfo.getId(), null, content);
            } else {
                sendCustomMessage(null, chatInfo.getId(), content);
            }
        } else if (contentType == 2 && imFavoriteList != null && imFavoriteList.size() != 0) {
            ImFavoriteVo.ListDTO dto = imFavoriteList.get(0);
            // Any type other than "video" is handled as an image. Because equals is called on
            // dto.type, the type must be non-null.
            if (dto.type.equals("video")) {
                // 先下载视频，再下载封面图，然后发送视频消息
                MediaCache.getInstance().downloadMp4(dto.url, new MediaCache.DownloadCallback() {
                    @Override
                    public void onDownloadSuccess(String mMd5) {
                        Log.i("abcvideo", "mMd5=" + mMd5);
                        MediaCache.getInstance().downloadImage(dto.cover_image, new MediaCache.DownloadCallback() {
                            @Override
                            public void onDownloadSuccess(String filePath) {
                                Log.i("abcvideo", "成功=");
                                MessageInfoV2 videoInfo = new MessageInfoV2();
                                // The string from the mp4 download becomes the video file
                                // argument, and the cover path becomes the snapshot argument of
                                // createVideoMessage. The type is fixed to mp4 and the duration
                                // comes from the favorite.
                                videoInfo.dataurl = mMd5;
                                videoInfo.datapath = filePath;
                                videoInfo.videoType = "mp4";
                                videoInfo.duration = dto.video_time;
                                if (chatInfo.getType() == V2TIMConversation.V2TIM_C2C) {
                                    sendVideoMessage(chatInfo.getId(), null, videoInfo);
                                } else {
                                    sendVideoMessage(null, chatInfo.getId(), videoInfo);
                                }
                            }

                            @Override
                            public void onDownloading(int progress) {
                                Log.i("abcvideo", "进度=" + progress);

                            }

                            @Override
                            public void onDownloadFailed() {
                                Log.i("abcvideo", "失败=");
                                // The toast goes through runOnUiThread so it runs on the main
                                // thread whatever thread the download reports on. Loading stops
                                // and no message is sent.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(getString(R.string.s_current_video));
                                    }
                                });
                                onStopLoading();
                            }

                        });
                    }

                    @Override
                    public void onDownloading(int progress) {
                        Log.i("abcvideo", "进度=" + progress);

                    }

                    @Override
                    public void onDownloadFailed() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(getString(R.string.s_current_image));
                            }
                        });
                        onStopLoading();

                    }
                });
            } else {
                // Image favorites need one download; the local path is passed to
                // createImageMessage.
                MediaCache.getInstance().downloadImage(dto.url, new MediaCache.DownloadCallback() {
                    @Override
                    public void onDownloadSuccess(String filePath) {
                        Log.i("abcvideo", "成功=");
                        if (chatInfo.getType() == V2TIMConversation.V2TIM_C2C) {
                            sendImageMessage(chatInfo.getId(), null, filePath);
                        } else {
                            sendImageMessage(null, chatInfo.getId(), filePath);
                        }
                    }

                    @Override
                    public void onDownloading(int progress) {
                        Log.i("abcvideo", "进度=" + progress);

                    }

                    @Override
                    public void onDownloadFailed() {
                        Log.i("abcvideo", "失败=");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(getString(R.string.s_current_video));
                            }
                        });
                        onStopLoading();
                    }
                });
            }

        } else if (contentType == 3 && textFavoriteList != null && textFavoriteList.size() != 0) {
            // Text favorites need no download and go out as a plain text message.
            if (chatInfo.getType() == V2TIMConversation.V2TIM_C2C) {
                sendTextMessage(chatInfo.getId(), null, textFavoriteList.get(0).contents);
            } else {
                sendTextMessage(null, chatInfo.getId(), textFavoriteList.get(0).contents);
            }

        }

    }

    @Override
    public void onEmptyResult() {
        // Performs a tap on the left title text, which leaves edit mode and sends every tab
        // editor=false.
        tvTitleLeft.performClick();
    }

    /**
     * 发送自定义消息
     */
    private void sendCustomMessage(String userID, String groupID, String content) {
        // The JSON string becomes the custom payload bytes using the platform default charset,
        // which is UTF-8 on Android.
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(content.getBytes());
        // Sent with default priority, not online-only and with no push info. Success and error
        // both end in onSendFinished with different toast text, so a failed send still counts
        // toward the multi-send total.
        V2TIMManager.getMessageManager().sendMessage(message, userID, groupID,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                        Log.i("abcim", "progress   " + progress);
                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        onSendFinished(getString(R.string.s_send_success_));
                    }


                    @Override
                    public void onError(int code, String desc) {
                        onSendFinished(getString(R.string.s_send_failure));
                    }


                });
    }

    public void sendVideoMessage(String userID, String groupID,
                                 MessageInfoV2 messageInfo) {

        // Builds the message from the two local files; the dataurl value is logged before sending.
        V2TIMMessage message = V2TIMManager.getMessageManager().createVideoMessage(messageInfo.dataurl,
                messageInfo.videoType, messageInfo.duration, messageInfo.datapath);
        Log.i("abcvideo", messageInfo.dataurl);
        // Same callback pattern as sendCustomMessage: either outcome reports to onSendFinished.
        V2TIMManager.getMessageManager().sendMessage(message, userID, groupID, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false,
                null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                        //视频上传进度
                        Log.i("abcpro", "视频上传进度" + progress);
                    }

                    @Override
                    public void onError(int error, String errMsg) {
                        //视频消息发送失败
                        Log.i("abcvideo", errMsg);
                        onSendFinished(getString(R.string.s_send_failure));

                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        //视频消息发送成功
                        Log.i("abcvideo", "视频消息发送成功");
                        onSendFinished(getString(R.string.s_send_success_));
                    }
                });


    }


    /**
     * 单发时直接结束页面；群发时等所有好友的发送回调都返回后再结束
     */
    public void onSendFinished(String content) {
        if (pageType == MODE_SEND_SINGLE) {
            if (!isFinishing()) {
                // Result code 23 is the same code this class treats as "done" in its own
                // onActivityResult.
                setResult(23);
                showToast(content, R.mipmap.chenggon);
                onStopLoading();
                finish();
                // onEmptyResult runs after finish and still resets the edit state of the closing
                // screen.
                onEmptyResult();
            }
            // Posted even when the activity was already finishing. onImEvent below reacts to state
            // 17 by sending result code 102 to the visible tab.
            EventBus.getDefault().post(new ImEvent(17));
        } else if (pageType == MODE_SEND_MULTI) {
            // The pre-increment counts this callback before comparing. With 3 friends, callbacks
            // raise successCount to 1, 2 and 3, and only the third finishes the screen and posts
            // the event. The toast shows the text of that last callback.
            if (++successCount >= friendList.size()) {
                if (!isFinishing()) {
                    setResult(23);
                    showToast(content, R.mipmap.chenggon);
                    onStopLoading();
                    finish();
                    onEmptyResult();
                }
                EventBus.getDefault().post(new ImEvent(17));
            }
        }

    }

    public void sendTextMessage(String userID, String groupID, String content) {
        // Plain text message; both outcomes report to onSendFinished.
        V2TIMMessage message = V2TIMManager.getMessageManager().createTextMessage(content);
        V2TIMManager.getMessageManager().sendMessage(message, userID, groupID, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false,
                null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                        Log.i("abcim", "progress   " + progress);
                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        onSendFinished(getString(R.string.s_send_success_));
                    }

                    @Override
                    public void onError(int code, String desc) {
                        onSendFinished(getString(R.string.s_send_failure));
                    }

                });
    }

    public void sendImageMessage(String userID, String groupID,
                                 String imagePath) {
        // Image message from a local file path; both outcomes report to onSendFinished.
        V2TIMMessage message = V2TIMManager.getMessageManager().createImageMessage(imagePath);
        V2TIMManager.getMessageManager().sendMessage(message, userID, groupID, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false,
                null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                        Log.i("abcim", "progress   " + progress);
                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        onSendFinished(getString(R.string.s_send_success_));
                    }

                    @Override
                    public void onError(int code, String desc) {
                        onSendFinished(getString(R.string.s_send_failure));
                    }

                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 23, the same code onSendFinished sets, resets the edit state through
        // onEmptyResult.
        if (resultCode == 23) {
            onEmptyResult();
        } else if (resultCode == 1) {
            // Result code 1 is passed to the tab at index 1, PromoteFragment, as result code 1.
            if (fragments != null && fragments.size() != 0)
                fragments.get(1).onActivityResult(0, 1, null);

        } else {
            if (fragments != null)
                fragments.size();

        }
    }

    private void sendSelectedItems() {
        // The counter resets so onSendFinished counts this batch from 0. Each loop sends one
        // message per friend to a user id with no group id, and each callback raises the count
        // once.
        successCount = 0;
        if (contentType == 0 && consultingList != null && consultingList.size() != 0) {
            Gson gson = new Gson();
            String content = gson.toJson(consultingList.get(0));
            for (int i = 0; i < friendList.size(); i++) {
                sendCustomMessage(friendList.get(i).identifier, null, content);
            }
        } else if (contentType == 1 && shareFriendList != null && shareFriendList.size() != 0) {
            Gson gson = new Gson();
            String content = gson.toJson(shareFriendList.get(0));
            for (int i = 0; i < friendList.size(); i++) {
                sendCustomMessage(friendList.get(i).identifier, null, content);
            }
        } else if (contentType == 2 && imFavoriteList != null && imFavoriteList.size() != 0) {
            ImFavoriteVo.ListDTO dto = imFavoriteList.get(0);
            // The files are downloaded once, and the same local files are then sent to every
            // friend.
            if (dto.type.equals("video")) {
                MediaCache.getInstance().downloadMp4(dto.url, new MediaCache.DownloadCallback() {
                    @Override
                    public void onDownloadSuccess(String mMd5) {
                        Log.i("abcvideo", "mMd5=" + mMd5);
                        MediaCache.getInstance().downloadImage(dto.cover_image, new MediaCache.DownloadCallback() {
                            @Override
                            public void onDownloadSuccess(String filePath) {
                                Log.i("abcvideo", "成功=");
                                MessageInfoV2 videoInfo = new MessageInfoV2();
                                videoInfo.dataurl = mMd5;
                                videoInfo.datapath = filePath;
                                videoInfo.videoType = "mp4";
                                videoInfo.duration = dto.video_time;
                                for (int i = 0; i < friendList.size(); i++) {
                                    sendVideoMessage(friendList.get(i).identifier, null, videoInfo);
                                }
                            }

                            @Override
                            public void onDownloading(int progress) {
                                Log.i("abcvideo", "进度=" + progress);

                            }

                            @Override
                            public void onDownloadFailed() {
                                Log.i("abcvideo", "失败=");
                            }

                        });
                    }

                    @Override
                    public void onDownloading(int progress) {
                        Log.i("abcvideo", "进度=" + progress);

                    }

                    @Override
                    public void onDownloadFailed() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(getString(R.string.s_current_video));
                            }
                        });
                        onStopLoading();

                    }
                });
            } else {
                MediaCache.getInstance().downloadImage(dto.url, new MediaCache.DownloadCallback() {
                    @Override
                    public void onDownloadSuccess(String filePath) {
                        Log.i("abcvideo", "成功=");
                        for (int i = 0; i < friendList.size(); i++) {
                            sendImageMessage(friendList.get(i).identifier, null, filePath);
                        }
                    }

                    @Override
                    public void onDownloading(int progress) {
                        Log.i("abcvideo", "进度=" + progress);

                    }

                    @Override
                    public void onDownloadFailed() {
                        Log.i("abcvideo", "失败=");
                        showToast(getString(R.string.s_current_image));
                        onStopLoading();
                    }
                });
            }

        } else if (contentType == 3 && textFavoriteList != null && textFavoriteList.size() != 0) {
            // The first item's text is sent to each friend as a separate message.
            for (int i = 0; i < friendList.size(); i++) {
                sendTextMessage(friendList.get(i).identifier, null, textFavoriteList.get(0).contents);
            }
        }
    }

    @Subscribe
    public void onImEvent(ImEvent event) {
        // Reacts only to state 17, which onSendFinished posts, and sends result code 102 to the
        // visible tab if that tab exists.
        if (event.im_State == 17) {
            if (fragments != null && fragments.size() > currentPage) {
                fragments.get(currentPage).onActivityResult(0, 102, null);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go only to the tab at index 2, PictureVideoFragment; the size check
        // guards that index.
        if (fragments != null && fragments.size() >= 3) {
            fragments.get(2).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
