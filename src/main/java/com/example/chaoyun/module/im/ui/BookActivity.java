/*
 * Lets the user pick one or more IM friends from a searchable, letter-indexed list and sends them
 * a payload delivered through the Intent. A static factory packs the payload and `sendType` into
 * the Intent, and `initView` reads them back into fields. `loadData` fetches friends from the IM
 * SDK into `allFriends`, and the search watcher copies matches into `filteredFriends` for the
 * adapter. Tapping a row in normal mode, or the selected-number button in multi-select mode,
 * stores `selectedFriends`, resets `sentCount` and opens a `SendFriendDialog`. Its `onConfirm`
 * sends one message per item per friend, and each send callback goes through `onSendCompleted`,
 * which finishes once every expected callback has arrived. Picking a group instead hands the
 * payload to `PickGroupActivity` and closes when that screen returns result 23.
 */
package com.example.chaoyun.module.im.ui;

import com.example.chaoyun.util.HeadLetterUtils;
import com.example.chaoyun.util.MediaCache;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.adapter.BookAdapterV2;
import com.example.chaoyun.module.im.vo.MessageInfoV2;
import com.example.chaoyun.module.me.vo.ImFavoriteVo;
import com.example.chaoyun.module.me.vo.TextFavoriteListVo;
import com.example.chaoyun.widget.HintSideBar;
import com.example.chaoyun.widget.SideBar;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.ImEvent;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.chat.base.OfflineMessageBean;
import com.tencent.qcloud.tim.uikit.modules.chat.base.OfflineMessageContainerBean;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.modules.vo.ConsultingVo;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;
import com.tencent.qcloud.tim.uikit.modules.vo.ShareFriendVo;
import com.tencent.qcloud.tim.uikit.modules.vo.VideoListVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.winds.widget.usage.TitleView;

/**
 * Receives sidebar letter events to jump through the list, and `SendFriendDialog` confirm or
 * cancel events that start or abandon a send.
 */
public class BookActivity extends WrapperMvpActivity<CommonPresenter> implements SideBar.OnLetterChangedListener,  SendFriendDialog.Listener{
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.hintSideBar)
    HintSideBar hintSideBar;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.ll_multi_select)
    LinearLayout llMultiSelect;
    @BindView(R.id.iv_all_selected)
    ImageView ivAllSelected;

    /**
     * Holds the rows and their checked state; both selection modes and the letter lookup go
     * through it.
     */
    private BookAdapterV2 adapter;
    private LinearLayoutManager layoutManager;
    private String path;
    private List<ConsultingVo> consultingVoList;//咨询信息
    private List<ShareFriendVo> shareFriendVoList;//分享列表
    private List<ImFavoriteVo.ListDTO> favoriteList;//收藏列表
    private List<TextFavoriteListVo.ListDTO> textFavoriteList;//文字收藏列表

    private VideoListVo.ListBean mainVideoBean;//小视频

    /**
     * `MODE_NORMAL` means a tap sends to that one friend, while `MODE_MULTI_SELECT` means a tap
     * toggles a checkbox.
     */
    private static final int MODE_NORMAL = 0;
    private static final int MODE_MULTI_SELECT = 1;

    /**
     * Switched by the title-right button and forced back to normal by any edit of the search text.
     */
    private int multiSelectState = MODE_NORMAL;
    /**
     * Filled by `loadFriendList` and sorted in place; entries are appended and never cleared.
     */
    private List<FriendVo> allFriends = new ArrayList<>();//好友列表 缓存
    /**
     * Rebuilt on each search edit and handed to the adapter, so the adapter then shows this list,
     * not the cache.
     */
    private List<FriendVo> filteredFriends = new ArrayList<>(); //好友列表 显示使用
    /**
     * Replaced with a new list from the adapter each time a send starts; its size is one factor of
     * the completion target.
     */
    private List<FriendVo> selectedFriends = new ArrayList<>();

    /**
     * Chooses which payload field is used, which dialog opens and how messages are built; it is 1
     * when the extra is absent.
     */
    private int sendType; //发送类型
    private ShareFriendVo shareFriendVo;//分享给好友信息
    /**
     * Set only for type 8, taken from `ChatFragment.forwardMessages` when `initView` runs.
     */
    private List<MessageInfo> messageInfoList;//转发消息信息
    private String searchKeyword;                     // 当前搜索关键词
    /**
     * Counts send callbacks, failures included, and is reset to 0 just before each dialog opens.
     */
    private int sentCount; //群发完成数量
    /**
     * Carries only the type; for forwarding (8) the messages are read from
     * `ChatFragment.forwardMessages`, not from the Intent.
     */
    public static Intent newIntent(Context context, int sendType) {
        return new Intent(context, BookActivity.class).putExtra("sendType", sendType);
    }

    public static Intent newShareIntent(Context context, ShareFriendVo vo, int sendType) {
        // `FLAG_ACTIVITY_NEW_TASK` allows starting from a context that is not an activity;
        // `initView` reads the value object back as `shareFriendVo`, used by type 1.
        return new Intent(context, BookActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("shareDataVo", vo).putExtra("sendType", sendType);
    }

    /**
     * 咨询信息 分享
     */
    public static Intent newConsultingIntent(Context context, List<ConsultingVo> consultingVoList, int sendType) {
        // The cast needs the runtime list to implement `Serializable`, otherwise it throws
        // `ClassCastException`; `initView` reads the list back under the same key.
        return new Intent(context, BookActivity.class).putExtra("consultingVoList", (Serializable) consultingVoList).putExtra("sendType", sendType);
    }

    /**
     * 分享给好友信息列表
     */
    public static Intent newShareFriendIntent(Context context, List<ShareFriendVo> friendVoList, int sendType, String from) {
        // Stored under `shareFriendVoList`, which `initView` reads for type 6.
        return new Intent(context, BookActivity.class).putExtra("shareFriendVoList", (Serializable) friendVoList).putExtra("sendType", sendType);
    }

    public static Intent newVideoIntent(Context context, VideoListVo.ListBean bean, int sendType) {
        // A single video bean under `mainVideoBean`, used by type 9.
        return new Intent(context, BookActivity.class).putExtra("mainVideoBean", bean).putExtra("sendType", sendType);
    }


    public static Intent newFavoriteIntent(Context context, List<ImFavoriteVo.ListDTO> messageList, int sendType, String from, String eventType) {
        // The key "ListDTO" must match the read in `initView`; the list feeds type 7.
        return new Intent(context, BookActivity.class).putExtra("ListDTO", (Serializable) messageList).putExtra("sendType", sendType);
    }

    /**
     * 文字收藏
     *
     * @param context          上下文
     * @param textFavoriteList 文字收藏列表
     * @param sendType         发送类型
     */
    public static Intent newTextFavoriteIntent(Context context, List<TextFavoriteListVo.ListDTO> textFavoriteList, int sendType, String data, String from, String eventType) {
        // Stored under `textFavoriteList` and used by type 10, where each entry's contents is sent
        // as plain text.
        return new Intent(context, BookActivity.class).putExtra("textFavoriteList", (Serializable) textFavoriteList).putExtra("sendType", sendType);
    }

    /**
     * Called at the end of `initView`, after the adapter exists, because the text watcher writes
     * to it.
     */
    private void initSearchListeners() {
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus is regained only after the `et_search` click re-enables focusability,
                // which the editor action removes; the keyboard is then shown.
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etSearch, 0);
                }

            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit leaves multi-select and clears the select-all icon before the visible
                // list is replaced.
                if (multiSelectState == MODE_MULTI_SELECT) {
                    tvTitleRight.setText(getString(R.string.s_multi_select));
                    multiSelectState = MODE_NORMAL;
                    //恢复初始状态
                    adapter.setSelectMode(false);
                    llMultiSelect.setVisibility(View.GONE);
                    ivAllSelected.setSelected(false);
                }

                // Kept in a field and used again below as the highlight text.
                searchKeyword = etSearch.getText().toString();

                // When no friends are loaded yet, or there are none, the list is left as it was.
                if (allFriends.size() == 0) return;
                filteredFriends.clear();
                if (TextUtils.isEmpty(searchKeyword)) {
                    filteredFriends.addAll(allFriends);
                } else {
                    for (int i = 0; i < allFriends.size(); i++) {
                        FriendVo friendVo = allFriends.get(i);
                        // `contains` is a case-sensitive substring match; for example "an" matches
                        // "Zhang" but not "ANNA".
                        if (friendVo.nickName.contains(searchKeyword)) {
                            filteredFriends.add(friendVo);
                        }
                    }
                }


                // With at least one match the multi-select button is shown, the keyword is
                // highlighted in the theme colour, and the matches are sorted and displayed; with
                // none the button is hidden and the empty view is shown.
                if (filteredFriends.size() != 0) {
                    tvTitleRight.setVisibility(View.VISIBLE);
                    adapter.setHighlight(searchKeyword, WrapperApplication.getConfigs().app_theme_color);
                    // Sorted in place using `FriendVo`'s own ordering, so rows appear in that
                    // order whatever order the filter found them in.
                    Collections.sort(filteredFriends);
                    adapter.setNewInstance(filteredFriends);
                    adapter.notifyDataSetChanged();
                } else {
                    tvTitleRight.setVisibility(View.GONE);
                    adapter.setNewInstance(null);
                    adapter.setEmptyView(getEmptyView(mRecyclerView, R.mipmap.tianjiahaoyou, getString(R.string.s_add_some_friends)));
                }
            }
        });
        etSearch.setHint(getString(R.string.f_search));
        // 设置软键盘搜索按钮
        etSearch.setImeActionLabel(getString(R.string.f_search), EditorInfo.IME_ACTION_SEARCH);
        // The keyboard search action removes focus and focusability and hides the keyboard;
        // returning true consumes the action. Tapping the field again through the `et_search`
        // click restores focus.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                etSearch.setFocusable(false);
                etSearch.setFocusableInTouchMode(false);
                etSearch.clearFocus();
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                return true;
            }
        });
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_book;
    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleview, Intent intent) {

        // The right-hand title button starts out showing the multi-select label, in normal mode.
        titleview.setTitle(getString(R.string.s_choose_friend));
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText(getString(R.string.s_multi_select));


        path = getIntent().getStringExtra("path");
        shareFriendVo = (ShareFriendVo) getIntent().getSerializableExtra("shareDataVo");
        // The default 1 selects the single share-object flow when no type is given.
        sendType = getIntent().getIntExtra("sendType", 1);

        // These are unchecked casts; a missing extra yields null, and only the field matching
        // `sendType` is read later.
        consultingVoList = (List<ConsultingVo>) getIntent().getSerializableExtra("consultingVoList");
        shareFriendVoList = (List<ShareFriendVo>) getIntent().getSerializableExtra("shareFriendVoList");

        favoriteList = (List<ImFavoriteVo.ListDTO>) getIntent().getSerializableExtra("ListDTO");
        mainVideoBean = (VideoListVo.ListBean) getIntent().getSerializableExtra("mainVideoBean");
        textFavoriteList = (List<TextFavoriteListVo.ListDTO>) getIntent().getSerializableExtra("textFavoriteList");
        if (sendType == 8) {
            // The static list is read once here, so later changes to it after creation are not
            // seen by this screen.
            messageInfoList = ChatFragment.forwardMessages;
        }
        hintSideBar.setOnChooseLetterChangedListener(this);
        adapter = new BookAdapterV2();
        layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // In multi-select a tap toggles that row, and the select-all icon takes the value
                // returned by `toggleSelection`.
                if (multiSelectState == MODE_MULTI_SELECT) {
                    //多选模式
                    boolean selected = BookActivity.this.adapter.toggleSelection(position);
                    ivAllSelected.setSelected(selected);
                } else {
                    //单选模式
                    selectedFriends = BookActivity.this.adapter.getSelectedItems(position);
                    // The counter is reset and loading shown before the dialog; loading ends in
                    // `onCancel`, on completion, or on a favorite download failure.
                    sentCount = 0;
                    onLoading();
                    switch (sendType) {
                        case 5:
                            //咨询 分享列表
                            openTitleDialog(consultingVoList.get(0).title);
                            break;
                        case 6:
                            //发送场景：分享给im好友 单选模式
                            openTitleDialog(shareFriendVoList.get(0).title);
                            break;
                        case 8:
                            //发送场景： 转发消息
                            openTitleDialog(String.format(getString(R.string.s_total_messages), messageInfoList.size()));
                            break;
                        case 7:
                            openFavoriteSendDialog(favoriteList);
                            break;
                        case 9:
                            openVideoSendDialog(mainVideoBean);
                            break;
                        case 10:
                            openTextFavoriteSendDialog(textFavoriteList, "");
                            break;
                        case 1:
                            showShareDialog();
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        initSearchListeners();


    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        loadFriendList();
    }

    @Override
    public void onLetterChanged(String letter) {
        // Only the first character is used; the adapter returns -1 when no friend falls under that
        // letter.
        int position = adapter.getPositionByLetter(letter.charAt(0));
        if (position == -1) {
            return;
        }
        // An offset of 0 places the row at the top of the list, not merely somewhere on screen.
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void onLetterReleased() {

    }

    @OnClick({R.id.ll_pick_group, R.id.tv_title_right, R.id.et_search, R.id.iv_all_selected, R.id.tv_selected_number})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            // Group picking hands the same payload and type to `PickGroupActivity` with request
            // code 23; `onActivityResult` closes this screen when 23 comes back.
            case R.id.ll_pick_group:
                switch (sendType) {
                    case 5:
                        //咨询信息 列表跳转
                        startActivityForResult(PickGroupActivity.createConsultingIntent(mActivity, consultingVoList, 5), 23);
                        break;
                    case 1:
                        //分享给好友信息跳转
                        startActivityForResult(PickGroupActivity.createShareIntent(mActivity, shareFriendVo, 1), 23);
                        break;
                    case 8:
                        //发送场景： 转发消息
                        startActivityForResult(PickGroupActivity.createIntent(mActivity, 8), 23);
                        break;
                    case 6:
                        startActivityForResult(PickGroupActivity.createShareFriendIntent(mActivity, shareFriendVoList, 6, ""), 23);
                        break;
                    case 7:
                        //收藏跳转 选择群组
                        startActivityForResult(PickGroupActivity.createImFavoriteIntent(mActivity, favoriteList, 7, "", ""), 23);
                        break;
                    case 9:
                        //小视频分享
                        startActivityForResult(PickGroupActivity.createVideoIntent(WrapperApplication.getAppContext(), mainVideoBean, 9), 23);
                        break;
                    case 10:
                        //文字收藏群发
                        startActivityForResult(PickGroupActivity.createTextFavoriteIntent(mActivity, textFavoriteList, 10, "", "", ""), 23);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.tv_title_right:
                //点击多选
                if (multiSelectState == MODE_NORMAL) {
                    multiSelectState = MODE_MULTI_SELECT;
                    tvTitleRight.setText(getString(R.string.s_cancel));
                    adapter.setSelectMode(true);
                    //发送按钮
                    llMultiSelect.setVisibility(View.VISIBLE);
                    ivAllSelected.setSelected(false);

                } else {
                    tvTitleRight.setText(getString(R.string.s_multi_select));
                    multiSelectState = MODE_NORMAL;
                    adapter.setSelectMode(false);
                    llMultiSelect.setVisibility(View.GONE);
                }
                break;

            case R.id.et_search:
                // Re-enables the focusability that the keyboard search action removed, so the
                // focus listener can show the keyboard again.
                etSearch.setFocusable(true);
                etSearch.setFocusableInTouchMode(true);
                etSearch.requestFocus();
                break;
            case R.id.iv_all_selected:
                // The adapter receives the inverse of the current icon state first, then the icon
                // flips, so both end up agreeing.
                adapter.selectAll(!ivAllSelected.isSelected());

                ivAllSelected.setSelected(!ivAllSelected.isSelected());
                break;
            case R.id.tv_selected_number:
                onLoading();
                // -1 asks the adapter for every checked friend, not a single row.
                selectedFriends = adapter.getSelectedItems(-1);
                sentCount = 0;
                switch (sendType) {
                    case 5:
                        //咨询信息 列表跳转 分享列表
                        openTitleDialog(consultingVoList.get(0).title);
                        break;
                    case 8:
                        openTitleDialog(String.format(getString(R.string.s_total_messages), messageInfoList.size()));
                        break;
                    case 6:
                        //分享分享给好友 列表
                        openTitleDialog(shareFriendVoList.get(0).title);
                        break;
                    case 7:
                        openFavoriteSendDialog(favoriteList);
                        break;
                    case 9:
                        openVideoSendDialog(mainVideoBean);
                        break;
                    case 10:
                        //文字收藏群发
                        openTextFavoriteSendDialog(textFavoriteList, "");
                        break;
                    case 1:
                        showShareDialog();
                        break;
                    default:
                        break;
                }

                break;
        }


    }

    /**
     * Used by type 1; the title comes from the single `shareFriendVo` read in `initView`.
     */
    private void showShareDialog() {
        // 分享给好友
        DialogFragment dialog = SendFriendDialog.newFriendTitleTypeInstance(this, selectedFriends, shareFriendVo.title, 1);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        dialog.show(getSupportFragmentManager(), "HomeFragment");
    }

    private void openTitleDialog(String title) {
        // `selectedFriends` is passed so the dialog can show the recipients; confirm or cancel
        // comes back through the listener methods.
        DialogFragment dialog = SendFriendDialog.newFriendTitleTypeInstance(this, selectedFriends, title, 1);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        dialog.show(getSupportFragmentManager(), "HomeFragment");
    }

    /**
     * Handles types 1, 5, 6 and 9: each item becomes one custom message whose body is the item's
     * Gson JSON. Per friend that is 1, list size, list size and 1 messages, matching
     * `itemsPerFriend`.
     */
    public void sendToFriend(FriendVo vo) {
        String identifier = vo.identifier;
        // Other types send nothing here, because `onConfirm` routes 7, 8 and 10 to their own
        // loops.
        switch (sendType) {
            case 1:
                //给好友发送自定义消息 分享给好友
                sendCustomMessage(identifier, null, new Gson().toJson(shareFriendVo));
                break;
            case 5:
                //给好友发送自定义消息 咨询信息列表
                for (int i = 0; i < consultingVoList.size(); i++) {
                    // For example, 3 consulting items sent to 2 friends make 6 separate sends and
                    // so 6 callbacks.
                    sendCustomMessage(identifier, null, new Gson().toJson(consultingVoList.get(i)));
                }
                break;
            case 6:
                //给好友发送自定义消息 分享给好友 列表
                for (int i = 0; i < shareFriendVoList.size(); i++) {
                    sendCustomMessage(identifier, null, new Gson().toJson(shareFriendVoList.get(i)));
                }
                break;
            case 9:
                sendCustomMessage(identifier, null, new Gson().toJson(mainVideoBean));
                break;
        }

    }

    /**
     * Every send callback, success or failure, lands here. The toast text is taken from whichever
     * callback completes the batch, so it reports only that last send.
     */
    public void onSendCompleted(String msg) {
        sentCount++;
        // Uses == rather than >=, so the finish branch runs at most once per batch; callbacks that
        // arrive after it only increment the counter. Example: 2 selected friends finish on the
        // sixth callback when each friend gets 3 items.
        if (sentCount == selectedFriends.size() * itemsPerFriend()) {
            // Result 23 is the same code `onActivityResult` treats as done, so a caller sees the
            // same result whether a friend or a group was chosen.
            setResult(23);
            showToast(msg, R.mipmap.chenggon);
            onStopLoading();
            EventBus.getDefault().post(new ImEvent(17));
            finish();
        }


    }


    /**
     * Gives the number of callbacks each selected friend produces; it must match the number of
     * sends `onConfirm` starts per friend. Types 1 and 9 send one message per friend, the default
     * of 1.
     */
    private int itemsPerFriend() {
        switch (sendType) {
            case 5:
                return consultingVoList.size();
            case 6:
                return shareFriendVoList.size();
            case 7:
                // Each favorite yields one image or video message per friend, but only after its
                // downloads succeed.
                return favoriteList.size();
            case 8:
                return messageInfoList.size();
            case 10:
                return textFavoriteList.size();
            default:
                return 1;
        }
    }

    /**
     * Serializes the text into bytes with the platform default charset, creates a custom message,
     * and sends it one-to-one because `groupId` is passed as null. Priority is 0, delivery is not
     * limited to online users, and no offline push info is attached.
     */
    private void sendCustomMessage(String userId, String groupId, String msg) {

        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(msg.getBytes());

        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, userId, groupId, 0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
                // Progress is only logged; it does not count toward completion.
                Log.i("appim", "progress   " + progress);
            }

            @Override
            public void onError(int code, String desc) {
                //消息发送失败
                onSendCompleted(getString(R.string.s_send_failure));
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                //消息发送成功
                onSendCompleted(getString(R.string.s_send_success_));
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any request code closes this screen when the result is 23, and the same result is passed
        // up to this screen's caller.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 23) {
            //BookActivity 进入 PickGroupActivity 选择群组完毕 有结果返回
            setResult(23);
            finish();
        }
    }

    /**
     * Builds offline push info whose extension holds the Gson JSON of a container with the
     * message's extra content, sender, a fixed nickname and the configured face URL. It then sends
     * the already-built IM message to one friend.
     */
    private void sendForwardMessage(FriendVo friendVo, MessageInfo messageInfo){

        String userID = friendVo.identifier;

        OfflineMessageContainerBean containerBean = new OfflineMessageContainerBean();
        OfflineMessageBean entity = new OfflineMessageBean();
        entity.content = messageInfo.getExtra().toString();
        entity.sender = messageInfo.getFromUser();
        entity.nickname = "哈哈";
        entity.faceUrl = TUIKitConfigs.getConfigs().getGeneralConfig().getUserFaceUrl();
        containerBean.entity = entity;
        V2TIMOfflinePushInfo offlinePushInfo = new V2TIMOfflinePushInfo();
        Gson gson = new Gson();
        // The extension is raw bytes of that JSON, encoded with the platform default charset.
        offlinePushInfo.setExt(gson.toJson(containerBean).getBytes()); //离线推送扩展信息

        offlinePushInfo.setAndroidOPPOChannelID("tuikit");


        //消息发送，并注册消息发送回调
        V2TIMMessage v2TIMMessage = messageInfo.getTimMessage();

        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, userID, null, 0, false, offlinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                Log.i("appim", "转发成功");
                onSendCompleted(getString(R.string.s_send_success_));
            }

            @Override
            public void onError(int code, String desc) {
                // Counted before logging so a failed forward still advances the batch.
                onSendCompleted(getString(R.string.s_send_failure));
                Log.i("appim", "转发失败" + code + "=desc=" + desc);
            }
        });
    }


    /**
     * Sends one plain text message; type 10 calls it once per stored text per friend.
     */
    public void sendTextMessage(FriendVo friendVo, String content) {
        String userID = friendVo.identifier;

        //创建消息
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createTextMessage(content);
        //消息发送，并注册消息发送回调
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, userID, null, 0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
                Log.i("appim", "progress   " + progress);
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                onSendCompleted(getString(R.string.s_send_success_));
            }

            @Override
            public void onError(int code, String desc) {
                onSendCompleted(getString(R.string.s_send_failure));
            }
        });
    }

    private void openFavoriteSendDialog(List<ImFavoriteVo.ListDTO> messageList) {
        // The dialog previews only the first favorite, so this needs a non-empty list; `sendType`
        // is passed so the dialog can tell this flow apart.
        DialogFragment dialog = SendFriendDialog.newFriendFavoriteInstance(this, selectedFriends, messageList.get(0), 1, sendType);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        dialog.show(getSupportFragmentManager(), "SendFriendActivity");
    }


    private void openVideoSendDialog(VideoListVo.ListBean listBean) {
        // 小视频分享
        DialogFragment dialog = SendFriendDialog.newFriendVideoInstance(this, selectedFriends, listBean, 1, sendType);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        dialog.show(getSupportFragmentManager(), "SendFriendActivity");

    }

    private void openTextFavoriteSendDialog(List<TextFavoriteListVo.ListDTO> messageList, String imageUrl) {
        // 点击确定   文字收藏
        DialogFragment dialog = SendFriendDialog.newFriendTitleInstance(this, selectedFriends, messageList.get(0).contents, 1, sendType);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        dialog.show(getSupportFragmentManager(), "SendFriendActivity");
    }

    @Override
    public void onConfirm() {

        if (sendType == 8) {
            for (int i = 0; i < messageInfoList.size(); i++) {
                MessageInfo messageInfo = messageInfoList.get(i);
                // Each source message is rebuilt as a forward copy and marked as sent by self and
                // already read before it is sent.
                messageInfo = MessageInfoUtil.buildForwardMessage(messageInfo.getTimMessage());
                messageInfo.setSelf(true);
                messageInfo.setRead(true);
                for (int j = 0; j < selectedFriends.size(); j++) {
                    FriendVo friendVo = selectedFriends.get(j);
                    sendForwardMessage(friendVo, messageInfo);
                }
            }
        } else if (sendType == 7) {
            for (int i = 0; i < favoriteList.size(); i++) {
                // Each favorite is downloaded first. A video needs the mp4 and then its cover
                // image; anything else has its url fetched as an image. All downloads start at
                // once, and each item sends as soon as its own downloads succeed.
                if (favoriteList.get(i).type.equals("video")) {
                    int position = i;
                    MediaCache.getInstance().downloadMp4(favoriteList.get(i).url, new MediaCache.DownloadCallback() {
                        @Override
                        public void onDownloadFailed() {
                            // A toast appears only when this was the only favorite, but loading
                            // stops on any failed item, even while other items may still be
                            // sending.
                            if (favoriteList.size() == 1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Skips the toast when the activity is already closing,
                                        // since the callback can arrive late.
                                        if (isFinishing()) return;
                                        showToast(getString(R.string.s_please_select_again));
                                    }
                                });
                            }
                            onStopLoading();
                        }

                        @Override
                        public void onDownloadSuccess(String md5) {
                            Log.i("appvideo", "mMd5=" + md5);
                            // The outer callback is captured so that a failed cover download takes
                            // the same failure path as a failed mp4 download.
                            MediaCache.DownloadCallback videoCallback = this;
                            MediaCache.getInstance().downloadImage(favoriteList.get(position).cover_image, new MediaCache.DownloadCallback() {
                                @Override
                                public void onDownloadFailed() {
                                    Log.i("appvideo", "失败=");
                                    // A missing cover ends the item as a failed mp4 download does.
                                    videoCallback.onDownloadFailed();
                                }

                                @Override
                                public void onDownloadSuccess(String path) {
                                    Log.i("appvideo", "成功=");
                                    for (int j = 0; j < selectedFriends.size(); j++) {
                                        MessageInfoV2 messageInfoV2 = new MessageInfoV2();
                                        // The string returned by the mp4 download goes in
                                        // `dataurl`, which becomes the first argument of
                                        // `createVideoMessage`; the cover's local path goes in
                                        // `datapath`, the last argument.
                                        messageInfoV2.dataurl = md5;
                                        messageInfoV2.datapath = path;
                                        messageInfoV2.videoType = "mp4";
                                        messageInfoV2.duration = favoriteList.get(position).video_time;
                                        sendVideoMessage(selectedFriends.get(j), messageInfoV2);

                                    }
                                }

                                @Override
                                public void onDownloading(int progress) {
                                    Log.i("appvideo", "进度=" + progress);
                                }
                            });
                        }

                        @Override
                        public void onDownloading(int progress) {
                            Log.i("appvideo", "进度=" + progress);
                        }
                    });

                } else {
                    // Non-video favorites are treated as images: the url is downloaded, then the
                    // local file is sent to every selected friend.
                    MediaCache.getInstance().downloadImage(favoriteList.get(i).url, new MediaCache.DownloadCallback() {
                        @Override
                        public void onDownloadFailed() {

                            Log.i("appvideo", "失败=");
                            if (favoriteList.size() == 1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(getString(R.string.s_please_re_select));
                                    }
                                });
                            }
                            onStopLoading();
                        }

                        @Override
                        public void onDownloadSuccess(String path) {
                            Log.i("appvideo", "成功=");
                            for (int j = 0; j < selectedFriends.size(); j++) {
                                sendImageMessage(selectedFriends.get(j), path);
                            }
                        }

                        @Override
                        public void onDownloading(int progress) {
                            Log.i("appvideo", "进度=" + progress);
                        }
                    });
                }

            }
        } else if (sendType == 10) {
            for (int i = 0; i < textFavoriteList.size(); i++) {
                String content = textFavoriteList.get(i).contents;
                for (int j = 0; j < selectedFriends.size(); j++) {
                    FriendVo friendVo = selectedFriends.get(j);
                    sendTextMessage(friendVo, content);
                }
            }
        } else {
            // Types 1, 5, 6 and 9 go through `sendToFriend`, which decides how many messages each
            // friend gets.
            for (int j = 0; j < selectedFriends.size(); j++) {
                FriendVo friendVo = selectedFriends.get(j);
                sendToFriend(friendVo);

            }
        }
    }

    @Override
    public void onCancel() {

        onStopLoading();
    }


    /**
     * Sends a local image file to one friend; on failure it shows its own toast and still counts
     * the callback.
     */
    public void sendImageMessage(FriendVo friendVo, String imagePath) {
        String userID = friendVo.identifier;

        //创建消息
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createImageMessage(imagePath);

        //消息发送，并注册消息发送回调
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, userID, null, 0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
                Log.i("appim", "progress   " + progress);
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                onSendCompleted(getString(R.string.s_send_success_));
            }

            @Override
            public void onError(int code, String desc) {
                showToast(getString(R.string.s_send_failure));
                onSendCompleted(getString(R.string.s_send_failure));
            }
        });

    }


    /**
     * Builds a video message from the fields set in `onConfirm` and sends it to one friend;
     * success and failure both advance the batch.
     */
    public void sendVideoMessage(FriendVo friendVo, MessageInfoV2 messageInfoV2) {

        String userID = friendVo.identifier;

        //创建消息
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createVideoMessage(messageInfoV2.dataurl, messageInfoV2.videoType, messageInfoV2.duration, messageInfoV2.datapath);
        Log.i("appvideo", messageInfoV2.dataurl);
        //消息发送，并注册消息发送回调
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, userID, null, 0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {


                // Upload progress is only logged.
                Log.i("apppro", "视频上传进度" + progress);
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                Log.i("appvideo", "视频消息发送成功");

                onSendCompleted(getString(R.string.s_send_success_));

            }

            @Override
            public void onError(int code, String desc) {
                Log.i("appvideo", desc);
                onSendCompleted(getString(R.string.s_send_failure));

            }
        });
    }

    /**
     * Fetches the friend list from the IM SDK, converts each entry to a `FriendVo` with its head
     * letter, and shows the sorted result. On error it only logs, so the list stays empty and no
     * empty view is set.
     */
    public void loadFriendList(){
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {


            @Override
            public void onError(int code, String desc) {
                Log.i("appim","getFriendList setSelfInfo err code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(List<V2TIMFriendInfo> friendInfoList) {
                Log.i("appim","getFriendList onSuccess onSuccess");
                for (V2TIMFriendInfo friendInfo:friendInfoList){
                    V2TIMUserFullInfo userInfo = friendInfo.getUserProfile();
                    FriendVo friendVo = new FriendVo();
                    friendVo.identifier = friendInfo.getUserID();
                    friendVo.nickName = userInfo.getNickName();
                    friendVo.faceUrl = userInfo.getFaceUrl();
                    friendVo.gender = userInfo.getGender();
                    friendVo.selfSignature = userInfo.getSelfSignature();
                    Map<String, byte[]> customMap = userInfo.getCustomInfo();

                    // Custom profile values arrive as bytes and are decoded with the default
                    // charset; a missing key becomes "".
                    friendVo.appNo = customMap.get("appNo")==null?"":new String(customMap.get("appNo"));
                    friendVo.Location = customMap.get("Location")==null?"":new String(customMap.get("Location"));

                    // The head letter is computed from the nickname and stored both as a char and
                    // as a String, for grouping and for the letter lookup.
                    friendVo.headLetterStr = String.valueOf(friendVo.headLetter = HeadLetterUtils.getHeadLetter(friendVo.nickName));
                    allFriends.add(friendVo);
                }


                // With no friends the empty view is shown. Otherwise the cache is sorted in place
                // and given to the adapter directly, until a search replaces it with
                // `filteredFriends`.
                if (allFriends.size() == 0) {
                    adapter.setNewInstance(null);
                    adapter.setEmptyView(getEmptyView(mRecyclerView, R.mipmap.tianjiahaoyou, getString(R.string.s_add_some_friends)));
                } else {
                    Collections.sort(allFriends);
                    adapter.setNewInstance(allFriends);
                    adapter.notifyDataSetChanged();

                }

            }
        });
    }
}
