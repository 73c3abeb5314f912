/*
 * Shows a paged list of social circle posts (the global feed, friends' posts or one user's posts)
 * with liking, commenting, replying, deleting, text copying, image preview and saving, and video
 * playback. Every server reply returns through showContentView, which picks a handler by request
 * URL and updates the adapter in place. Row taps record selectedPosition, which the later reply,
 * delete, refetch and video code reads. Storage permission requests use code 33 to save an image
 * and 40 to play a video. The package's dialog classes reach private behaviour only through the
 * static entry points.
 */
package com.example.chaoyun.module.me.ui.social.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import app.base.fragment.BaseListFragment;
import app.permission.PermissionRequester;
import com.example.chaoyun.util.MediaCache;
import app.media.cache.ResourceUtils;
import app.core.AppConfig;
import app.model.LabeledItem;
import app.feature.main.common.widget.listener.ReplyActionListener;
import app.feature.main.common.widget.callback.OnSelectListener;
import shared.client.base.ui.circle.widget.popup.menu.CopyPopup;
import shared.client.base.ui.circle.widget.popup.menu.MenuPopup;
import app.greendao.helper.DatabaseUtils;
import app.ui.gallery.ImagePagerAdapter;
import app.net.request.CategoryRequest;
import shared.client.base.util.CryptoUtils;
import app.net.request.ParamsBuilder;
import app.permission.PermissionUtils;
import app.keyboard.KeyboardVisibilityObserver;
import com.example.chaoyun.util.DimenUtils;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.greendaos.entity.FriendBean;
import com.example.chaoyun.module.im.ui.AddFriendActivity;
import com.example.chaoyun.module.me.ui.social.adapter.SocialCircleAdapterV3Ad;
import com.example.chaoyun.module.me.vo.AgreeScVo;
import com.example.chaoyun.module.me.vo.DisableVo;
import com.example.chaoyun.module.me.vo.GlobalListVo;
import com.example.chaoyun.module.me.vo.ReplyScVo;
import com.example.chaoyun.videoplayer.activity.VideoViewActivityV2;
import com.tencent.imsdk.v2.V2TIMFriendCheckResult;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.TUIKit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;
import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.Subscribe;

public class SocialCircleFragment extends BaseListFragment<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, OnLoadMoreListener, ReplyActionListener, PermissionUtils.PermissionCallback, OnSelectListener {

    /**
     * Paging cursor: 0 asks for the first page; otherwise it is the scid of the last post
     * received. handleListResult treats 0 as a refresh and any other value as an append.
     */
    public int nextScid = 0;
    /**
     * Copied from the last list response's has_more_data. onLoadMore fetches another page only
     * when this is 1.
     */
    public int hasMoreData = 0;
    public String userId;
    /**
     * One of TYPE_GLOBAL, TYPE_FRIENDS or TYPE_SINGLE_USER, read from the "type" argument. Any
     * other value makes loadData send no list request.
     */
    public int listType;
    /**
     * 1 for a comment on the post itself, set by the comment tap; 2 for a reply to replyTarget,
     * set by onReplyClick. With 2, replyRequest adds the target's user_id and rid.
     */
    public int replyMode;
    public ReplyScVo.ReplyListDTO replyTarget;

    public static final int TYPE_GLOBAL = 1;
    public static final int TYPE_FRIENDS = 2;
    public static final int TYPE_SINGLE_USER = 3;

    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;

    public SocialCircleAdapterV3Ad adapter;
    public BaseDialog commentDialog;
    /**
     * commentLayout and commentInput are assigned by CommentInputDialog.help each time a reply
     * dialog is built, so both stay null until the first one opens. commentDialog is set by
     * showReplyDialog.
     */
    public LinearLayout commentLayout;
    public EditText commentInput;
    /**
     * Every reply, delete, single-post and video response acts on the row at this index when
     * it arrives, not on the row that started the request.
     */
    public int selectedPosition;           // 评论作用的列表位置

    public int disableState;               // 0未被禁用,1被禁用

    /**
     * Stays -1 until checkFriend answers for the single-user list, then becomes 0 or 1. Later
     * pages reuse the cached value; a failed check leaves it at -1, so the next load asks again.
     */
    public int isFriend = -1;

    /**
     * Created on first use in showMenuPopup and reused afterwards, along with its listeners.
     */
    public MenuPopup menuPopup;

    /**
     * Static, so one all-files-access prompt is shared by every instance; showManageStorageDialog
     * cancels the previous prompt before building another.
     */
    public static AlertDialog manageStorageDialog;  //所有文件管理 弹窗
    public int isPrivate;
    /**
     * Holds the storage-denial flag and time that applyPermission and onRequestPermissionsResult
     * use to throttle permission prompts.
     */
    public MMKV kvStore;           //表存储
    public CopyPopup copyPopup;
    /**
     * Inserted into both slots of the disabled-notice format string in showDisabledDialog.
     */
    public String circleName;

    /**
     * The "isYinSi" argument ends up in isPrivate. "user_id" is needed for TYPE_SINGLE_USER, whose
     * request sends the id encrypted.
     */
    public static SocialCircleFragment newInstance(String id, int isYinsi, String socialCircleName, int type) {
        SocialCircleFragment fragment = new SocialCircleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", id);
        bundle.putInt("isYinSi", isYinsi);
        bundle.putInt("type", type);
        bundle.putString("social_circle_name", socialCircleName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Leaves out user_id and isYinSi, so initView2 reads userId as null and isPrivate as 0. This
     * fits the global and friends lists, neither of which sends a user id.
     */
    public static SocialCircleFragment newInstanceByType(String socialCircleName, int type) {
        SocialCircleFragment fragment = new SocialCircleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("social_circle_name", socialCircleName);
        fragment.setArguments(bundle);
        return fragment;
    }

    // Entry points for the dialog classes of this package
    public static SupportActivity getHostActivity(SocialCircleFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * The int is the post's scid from CommentInputDialog, used as the reply target by
     * setSearchListener.
     */
    public static void setSearchAction(SocialCircleFragment fragment, int scid) {
        fragment.setSearchListener(scid);
    }

    /**
     * Only sends the delete request; showContentView removes the row at selectedPosition when the
     * reply arrives.
     */
    public static void deleteCircle(SocialCircleFragment fragment, int scid) {
        fragment.deleteCircleRequest(scid);
    }

    /**
     * Dispatches on a substring of the request URL, so each branch casts vo to the class passed in
     * the matching postData call. The disable-state and three list branches return early; the rest
     * form one if-else chain.
     */
    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Only records the flag. It is checked when the user taps like or comment.
        if (url.contains("api/social_circle/get_disable_social_circle_state.html")) {
            DisableVo disableVo = (DisableVo) vo;
            disableState = disableVo.disable_state;
            return;
        }
        if (url.contains("api/v182.social_circle/get_global_list.html")) {
            handleListResult((GlobalListVo) vo);
            return;
        }

        //好友列表
        if (url.contains("api/v182.social_circle/get_friends_list.html")) {
            handleListResult((GlobalListVo) vo);
            return;
        }

        //个人的数据
        if (url.contains("api/social_circle/get_user_single_list.html")) {
            handleListResult((GlobalListVo) vo);
            return;
        }

        // The row is found by the scid saved in agreeCircleRequest rather than by
        // selectedPosition, so a like still lands on its post if rows have shifted. If that post
        // is no longer listed, the reply is dropped.
        if (url.contains("api/social_circle/post_agree_social_circle.html")) {
            AgreeScVo agreeScVo = (AgreeScVo) vo;
            int agreePosition = findPositionByScid(agreeScid);
            if (agreePosition < 0) {
                return;
            }
            GlobalListVo.NewsHelp newsHelp = adapter.getItem(agreePosition);
            // Rows whose id is not 0 or whose value is not a ListDTO are not posts and are left
            // untouched.
            if (newsHelp.id == 0 && newsHelp.value instanceof GlobalListVo.ListDTO) {
                GlobalListVo.ListDTO itemBean = (GlobalListVo.ListDTO) newsHelp.value;
                itemBean.agree_count = agreeScVo.agree_count;
                itemBean.is_agreed = agreeScVo.is_agreed;
                // Like data is replaced wholesale with the server's list, not merged.
                itemBean.agree_list.clear();
                itemBean.agree_list.addAll(agreeScVo.agree_list);
                adapter.notifyItemChanged(agreePosition);
            }
        } else if (url.contains("api/social_circle/post_reply_social_circle.html")) {
            // The reply count and reply list of the row at selectedPosition are replaced with the
            // server's copy; that index was set by the comment tap or by onReplyClick.
            ReplyScVo replyScVo = (ReplyScVo) vo;
            GlobalListVo.NewsHelp newsHelp = adapter.getItem(selectedPosition);
            if (newsHelp.id == 0 && newsHelp.value instanceof GlobalListVo.ListDTO) {
                GlobalListVo.ListDTO itemBean = (GlobalListVo.ListDTO) newsHelp.value;
                itemBean.reply_count = replyScVo.reply_count;
                itemBean.reply_list.clear();
                itemBean.reply_list.addAll(replyScVo.reply_list);
                adapter.notifyItemChanged(selectedPosition);
                adapter.release();
            }
        } else if (url.contains("api/social_circle/del_social_circle.html")) {
            // The row removed is selectedPosition, set when the row's menu icon was tapped before
            // the delete was confirmed.
            showToast(getString(R.string.s_delete_success));
            adapter.remove(selectedPosition);
        } else if (url.contains("api/social_circle/get_social_circle_one.html")) {
            // Result of loadSingleCircle, started by onNoticeEvent. Like and reply data are copied
            // into the row that the event chose.
            GlobalListVo.ListDTO listBean = (GlobalListVo.ListDTO) vo;
            GlobalListVo.NewsHelp newsHelp = adapter.getItem(selectedPosition);
            if (newsHelp.id == 0 && newsHelp.value instanceof GlobalListVo.ListDTO) {
                GlobalListVo.ListDTO itemBean = (GlobalListVo.ListDTO) newsHelp.value;
                itemBean.agree_count = listBean.agree_count;
                itemBean.is_agreed = listBean.is_agreed;
                itemBean.agree_list.clear();
                itemBean.agree_list.addAll(listBean.agree_list);
                itemBean.reply_count = listBean.reply_count;
                itemBean.reply_list.clear();
                itemBean.reply_list.addAll(listBean.reply_list);
                adapter.notifyItemChanged(selectedPosition);
            }
        }
    }

    /**
     * Example: on refresh (nextScid 0), a page with scids 90, 85, 80 replaces the list and sets
     * nextScid to 80. The next load then sends next_scid=80 and appends. An empty page leaves
     * nextScid unchanged and, on refresh, shows the empty view.
     */
    private void handleListResult(GlobalListVo globalListVo) {
        hasMoreData = globalListVo.has_more_data;
        if (nextScid == 0) {
            mNestedRefreshLayout.finishRefresh();
            if (globalListVo.list.size() == 0) {
                adapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_temporarily_data)));
            }
            adapter.refreshItems(globalListVo);
            // Load-more was turned off in onRefresh and comes back on only after the first page
            // has been applied.
            adapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            adapter.appendItems(globalListVo);
            adapter.getLoadMoreModule().loadMoreComplete();
        }
        if (globalListVo.list.size() > 0) {
            nextScid = globalListVo.list.get(globalListVo.list.size() - 1).scid;
        }
    }

    /**
     * The row is not removed here; showContentView removes it when the delete reply comes back.
     */
    private void deleteCircleRequest(int scid) {
        presenter.postData("api/social_circle/del_social_circle.html", new CategoryRequest().build(),
                new ParamsBuilder().put("scid", scid).build(), BaseVo.class);
    }

    /**
     * Only the latest like's scid is kept, and each like reply is applied to the row holding that
     * scid.
     */
    private int agreeScid;

    /**
     * Linear scan over the adapter data. Returns the first post row whose scid matches, or -1 when
     * none does.
     */
    private int findPositionByScid(int scid) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            GlobalListVo.NewsHelp h = adapter.getItem(i);
            if (h.id == 0 && h.value instanceof GlobalListVo.ListDTO && ((GlobalListVo.ListDTO) h.value).scid == scid) {
                return i;
            }
        }
        return -1;
    }

    private void agreeCircleRequest(int scid) {
        agreeScid = scid;
        presenter.postData("api/social_circle/post_agree_social_circle.html", new CategoryRequest().build(),
                new ParamsBuilder().put("scid", scid).build(), AgreeScVo.class);
    }

    /**
     * scid picks the post. With replyMode 2, the reply also carries replyTarget's user_id and rid,
     * so replyTarget must be set first, as onReplyClick does.
     */
    private void replyRequest(int scid, String content) {
        ParamsBuilder pb = new ParamsBuilder();
        pb.put("scid", scid);
        pb.put("contents", content);
        if (replyMode == 2) {
            pb.put("reply_user_id", replyTarget.user_id);
            pb.put("rid", replyTarget.rid);
        }
        presenter.postData("api/social_circle/post_reply_social_circle.html", new CategoryRequest().build(), pb.build(), ReplyScVo.class);
    }

    /**
     * Sends the list request for the current listType with next_scid set to nextScid, and does
     * nothing until presenter exists. isLoadingData controls the presenter's loading dialog.
     */
    private void loadData(boolean isLoadingData) {
        if (presenter == null) {
            return;
        }
        presenter.setNeedDialog(isLoadingData);
        if (listType == TYPE_GLOBAL) {
            presenter.postData("api/v182.social_circle/get_global_list.html", new CategoryRequest().build(),
                    new ParamsBuilder().put("next_scid", nextScid).build(), GlobalListVo.class);
        } else if (listType == TYPE_FRIENDS) {

            // Friends' posts need the IM friend ids first, so the list request is sent from the
            // success callback.
            V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
                @Override
                public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                    Log.i("scim", "getFriendList onSuccess onSuccess");
                    // Joins ids with commas: friends a, b and c give "a,b,c", and no friends gives
                    // an empty string. The result is encrypted with CryptoUtils before being sent
                    // as fids.
                    StringBuffer sb = null;
                    for (V2TIMFriendInfo v2TIMFriendInfo : v2TIMFriendInfos) {
                        if (sb == null) {
                            sb = new StringBuffer();
                            sb.append(v2TIMFriendInfo.getUserID());
                        } else {
                            sb.append(",");
                            sb.append(v2TIMFriendInfo.getUserID());
                        }
                    }
                    String uids = sb == null ? "" : sb.toString();
                    uids = CryptoUtils.encrypt(CryptoUtils.getKey(CryptoUtils.SEED), uids);

                    presenter.postData("api/v182.social_circle/get_friends_list.html", new CategoryRequest().build(),
                            new ParamsBuilder().put("next_scid", nextScid).put("fids", uids).build(), GlobalListVo.class);
                }

                // On failure, only a log line is written and no list request goes out.
                @Override
                public void onError(int code, String desc) {
                    Log.i("scim", "getFriendList setSelfInfo err code = " + code + ", desc = " + desc);
                }
            });
        } else if (listType == TYPE_SINGLE_USER) {
            // Friendship with the listed user is checked once; later pages send the cached
            // isFriend.
            if (isFriend == -1) {
                V2TIMManager.getFriendshipManager().checkFriend(Collections.singletonList(userId), 2, new V2TIMValueCallback<List<V2TIMFriendCheckResult>>() {
                    @Override
                    public void onSuccess(List<V2TIMFriendCheckResult> v2TIMFriendCheckResults) {
                        // Starts at 0 and becomes 1 only when the first check result has type 3.
                        isFriend = 0;

                        if (v2TIMFriendCheckResults != null && v2TIMFriendCheckResults.size() != 0) {
                            int result = v2TIMFriendCheckResults.get(0).getResultType();

                            if (result == 3) {
                                isFriend = 1;
                            }
                        }
                        // The list request is posted through runOnUiThread from the check
                        // callback.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final String userIdStr = CryptoUtils.encrypt(CryptoUtils.getKey(CryptoUtils.SEED), userId);
                                presenter.postData("api/social_circle/get_user_single_list.html", new CategoryRequest().build(),
                                        new ParamsBuilder().put("next_scid", nextScid).put("user_id", userIdStr).put("is_friend", isFriend).build(), GlobalListVo.class);
                            }
                        });
                    }

                    // A failed check sends no list request and leaves isFriend at -1.
                    @Override
                    public void onError(int code, String desc) {

                    }
                });
            } else {
                final String userIdStr = CryptoUtils.encrypt(CryptoUtils.getKey(CryptoUtils.SEED), userId);
                presenter.postData("api/social_circle/get_user_single_list.html", new CategoryRequest().build(),
                        new ParamsBuilder().put("next_scid", nextScid).put("user_id", userIdStr).put("is_friend", isFriend).build(), GlobalListVo.class);

            }
        }
    }

    /**
     * Runs from loadData(Bundle) without a loading dialog. The answer sets disableState in
     * showContentView.
     */
    private void loadDisableState() {
        presenter.setNeedDialog(false);
        presenter.postData("api/social_circle/get_disable_social_circle_state.html", new CategoryRequest().build(),
                new ParamsBuilder().withDefaults().build(), DisableVo.class);
    }

    /**
     * Turns load-more off so no page request can run while nextScid is 0, which handleListResult
     * would read as a refresh. The first page's result turns it back on.
     */
    @Override
    public void onRefresh() {
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        nextScid = 0;
        hasMoreData = 0;
        loadData(false);
    }

    /**
     * Called by the adapter's load-more module at the end of the list. Any hasMoreData other than
     * 1 marks the list as finished instead of loading.
     */
    @Override
    public void onLoadMore() {
        if (hasMoreData == 1) {
            loadData(false);
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_social_circle;
    }

    /**
     * Reads the arguments, builds the adapter with the friends stored in DatabaseUtils, and wires
     * refresh, load-more, row clicks, text long-press and the keyboard watcher. The list itself is
     * first loaded by onLazyInitView.
     */
    @Override
    public void initView2(Bundle savedInstanceState) {
        super.initView2(savedInstanceState);
        kvStore = WrapperApplication.getDefaultMmkv();
        userId = getArguments().getString("user_id");
        listType = getArguments().getInt("type");
        isPrivate = getArguments().getInt("isYinSi");
        circleName = getArguments().getString("social_circle_name");
        List<FriendBean> friendBeans = DatabaseUtils.getFriends();
        adapter = new SocialCircleAdapterV3Ad(getActivity(), this, friendBeans);
        mNestedRefreshLayout.setOnRefreshListener(this);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);

        // Only these child views reach the click listener below.
        adapter.addChildClickViewIds(R.id.iv_sc_head, R.id.iv_sc_video, R.id.ll_dianzan_number, R.id.ll_commentsss, R.id.iv_menu_pop);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Stored before any other step so the later server replies, menu delete and
                // permission callbacks act on this row.
                selectedPosition = position;
                GlobalListVo.NewsHelp newsHelp = SocialCircleFragment.this.adapter.getItem(selectedPosition);
                if (newsHelp.id != 0 || !(newsHelp.value instanceof GlobalListVo.ListDTO)) {
                    return;
                }
                GlobalListVo.ListDTO listBean = (GlobalListVo.ListDTO) newsHelp.value;
                switch (view.getId()) {
                    case R.id.ll_dianzan_number:
                        // While disableState is 1, like and comment show the disabled notice
                        // instead of sending anything.
                        if (disableState == 1) {
                            showDisabledDialog();
                            return;
                        }
                        agreeCircleRequest(listBean.scid);
                        break;
                    case R.id.ll_commentsss:
                        if (disableState == 1) {
                            showDisabledDialog();
                            return;
                        }
                        // A comment on the post itself; showReplyDialog receives the post's scid
                        // as its target.
                        replyMode = 1;
                        showReplyDialog(SocialCircleFragment.this.getString(R.string.s_person_who), listBean.scid);
                        break;
                    case R.id.iv_menu_pop:
                        showMenuPopup(view);
                        break;
                    case R.id.iv_sc_video:
                        // Playback waits for permission code 40. The grant path calls playVideo,
                        // which reads selectedPosition.
                        PermissionUtils.checkPermissions(mActivity.getPackageManager(), 40,
                                SocialCircleFragment.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        break;
                    case R.id.iv_sc_head:
                        GlobalListVo.ListDTO itemBean = (GlobalListVo.ListDTO) newsHelp.value;

                        List<String> strings = new ArrayList<>();
                        strings.add(itemBean.user_id);
                        // Checks friendship with the poster, then opens AddFriendActivity with
                        // type 2 when the check returns nothing or a result type of 3 or 1, and
                        // type 0 otherwise. The empty-result and type-0 intents are built with the
                        // application context, the other with the activity. A failed check opens
                        // nothing.
                        V2TIMManager.getFriendshipManager().checkFriend(strings, 2, new V2TIMValueCallback<List<V2TIMFriendCheckResult>>() {
                            @Override
                            public void onSuccess(List<V2TIMFriendCheckResult> v2TIMFriendCheckResults) {

                                if (v2TIMFriendCheckResults == null || v2TIMFriendCheckResults.size() == 0) {
                                    startActivity(AddFriendActivity.createIntentForType(WrapperApplication.getAppContext(), 2, itemBean.user_id));

                                } else {
                                    final V2TIMFriendCheckResult check = v2TIMFriendCheckResults.get(0);

                                    if (check.getResultType() == 3
                                            || check.getResultType() == 1) {
                                        startActivity(AddFriendActivity.createIntentForType(mActivity, 2, itemBean.user_id));
                                    } else {
                                        startActivity(AddFriendActivity.createIntentForType(WrapperApplication.getAppContext(), 0, itemBean.user_id));
                                    }
                                }
                            }

                            @Override
                            public void onError(int code, String desc) {

                            }
                        });
                        break;
                }
            }
        });
        // Long-pressing a post's text highlights it and offers to copy detail_text. The highlight
        // is cleared when the text is copied or the popup is dismissed, and returning true
        // consumes the long press.
        adapter.addChildLongClickViewIds(R.id.tv_sc_tet);
        adapter.setOnItemChildLongClickListener(new OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.tv_sc_tet) {
                    TextView contextue = (TextView) view;
                    contextue.setBackgroundColor(ResourceUtils.getColor(R.color.colorDividersv2));
                    showCopyPopup(contextue, ((GlobalListVo.ListDTO) SocialCircleFragment.this.adapter.getItem(position).value).detail_text, 0);
                }
                return true;
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (recyclerView == null || recyclerView.getChildCount() <= 0) {
                    return;
                }
                try {
                    View firstView = recyclerView.getChildAt(0);
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) firstView.getLayoutParams();
                    int first_position = layoutParams.getViewAdapterPosition();
                } catch (Exception e) {
                }
            }
        });
        // When the soft keyboard closes, the comment dialog is dismissed and commentLayout hidden.
        // RestoreVisibilityRunnable shows the layout again after a new dialog opens the keyboard.
        KeyboardVisibilityObserver keyboardVisibilityObserver = new KeyboardVisibilityObserver(mNestedRefreshLayout);
        keyboardVisibilityObserver.addListener(new KeyboardVisibilityObserver.KeyboardVisibilityListener() {
            @Override
            public void onSoftKeyboardClosed() {
                if (commentDialog != null) {
                    commentDialog.dismiss();
                }
                if (commentLayout != null) {
                    commentLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

            }
        });
    }

    /**
     * Reply to a comment inside a post: replyMode 2 and replyTarget make replyRequest address
     * bean's author. innerPosition becomes selectedPosition, so the reply result updates that row.
     * Replying to one's own comment only shows a toast, though replyMode and replyTarget are still
     * set.
     */
    @Override
    public void onReplyClick(int scid, int innerPosition, ReplyScVo.ReplyListDTO bean) {
        replyMode = 2;
        selectedPosition = innerPosition;
        replyTarget = bean;
        if (bean.user_id.equals(WrapperApplication.getV2TIMManager().getLoginUser())) {
            showToast(getString(R.string.s_reply_yourself));
        } else {
            // The hint is the reply label followed by the nickname and a full-width colon.
            String display = String.format("%1$s%2$s：", SocialCircleFragment.this.getString(R.string.s_reply), bean.nick_name);
            showReplyDialog(display, scid);
        }
    }

    /**
     * Opens the full-screen image pager at the tapped index.
     */
    @Override
    public void onImagesSelected(int position, List<String> urls) {
        showImagePreview(position, urls);
    }

    /**
     * Framework data hook that only fetches the disable state; the list is loaded by
     * onLazyInitView through onRefresh.
     */
    @Override
    public void loadData(Bundle bundle) {
        loadDisableState();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle bundle) {
        super.onLazyInitView(bundle);
        onRefresh();
    }

    /**
     * Result code 1 with a non-empty list puts only its first post at the top; for example, three
     * posts give subList(0, 1). No data or an empty list reloads from scratch, and result code 35
     * reloads as well.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            if (data != null) {
                List<GlobalListVo.ListDTO> list_sc = (List<GlobalListVo.ListDTO>) data.getSerializableExtra("list");
                if (list_sc == null || list_sc.size() == 0) {
                    onRefresh();
                } else {
                    if (adapter != null) {
                        int count = list_sc.size() > 1 ? 1 : list_sc.size();
                        adapter.insertItems(0, list_sc.subList(0, count));
                    }
                }
            } else {
                onRefresh();
            }
        } else if (resultCode == 35) {
            onRefresh();
        }
    }

    /**
     * onDestroy and onResume forward the lifecycle to the adapter's ad handling.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.destroyAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.resumeAd();
    }

    /**
     * position carries the post's scid. Any editor action sends the reply: the text is read, the
     * field made unfocusable and the keyboard hidden, then replyRequest runs.
     * CommentDialogCancelListener later makes the field focusable again.
     */
    private void setSearchListener(int position) {
        // Labels the keyboard's action key with the search string and the IME_ACTION_SEARCH id.
        commentInput.setImeActionLabel(getString(R.string.f_search), EditorInfo.IME_ACTION_SEARCH);
        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String text = commentInput.getText().toString();
                commentInput.setFocusable(false);
                commentInput.setFocusableInTouchMode(false);
                commentInput.clearFocus();
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                replyRequest(position, text);
                return true;
            }
        });
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * EventBus event whose count field holds an scid. It is ignored on the single-user list.
     * Otherwise the first post row with that scid becomes selectedPosition and is refetched
     * without a loading dialog; with no match, no request is sent.
     */
    @Subscribe
    public void onNoticeEvent(LabeledItem goodsCategory) {
        Log.i("scyou", "messge1");
        if (listType == TYPE_SINGLE_USER) {
            return;
        }

        if (adapter == null || adapter.getData() == null) {
            return;
        }
        for (int i = 0; i < adapter.getData().size(); i++) {
            GlobalListVo.NewsHelp newsHelp = adapter.getItem(i);
            if (newsHelp.id == 0 && newsHelp.value instanceof GlobalListVo.ListDTO) {
                GlobalListVo.ListDTO itemBean = (GlobalListVo.ListDTO) newsHelp.value;
                if (itemBean.scid == goodsCategory.count) {
                    selectedPosition = i;
                    loadSingleCircle(false, goodsCategory.count);
                    break;
                }
            }
        }
    }

    /**
     * position here is the post's scid. The dialog is kept in commentDialog so the keyboard-closed
     * listener can dismiss it.
     */
    private void showReplyDialog(String editTextContent, int position) {
        commentDialog = new CommentInputDialog(this, mActivity, editTextContent, position);
        commentDialog.show();
    }

    //播放视频的类
    static class VideoPlayRunnable implements Runnable {
        private final VideoDownloadCallback callback;
        private final String path;

        VideoPlayRunnable(VideoDownloadCallback callback, String path) {
            this.callback = callback;
            this.path = path;
        }

        /**
         * Runs on the main thread after a download completes. It clears the downloading mark at
         * whatever row selectedPosition points to when it runs, then starts the player with the
         * downloaded path. FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
         * an application context.
         */
        @Override
        public void run() {
            callback.fragment.adapter.setDownloading(callback.fragment.selectedPosition, false);
            Log.i("scvideo", "mMd5=" + path);
            callback.intent.putExtra("camera_video_path", path);
            callback.intent.putExtra("video_yuanshi", callback.dto.detail_video_url);
            callback.intent.putExtra("video_width", callback.dto.detail_width);
            callback.intent.putExtra("video_height", callback.dto.detail_height);
            callback.intent.putExtra("type", 1);
            callback.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            TUIKit.getAppContext().startActivity(callback.intent);
        }
    }

    /**
     * Download callback for playVideo. It holds the intent, which already carries the cover image,
     * and the post, which supplies the size and source URL. Success hands the local path to
     * VideoPlayRunnable on the UI thread; failure and progress only log.
     */
    private static class VideoDownloadCallback implements MediaCache.DownloadCallback {
        private final SocialCircleFragment fragment;
        private final Intent intent;
        private final GlobalListVo.ListDTO dto;

        VideoDownloadCallback(SocialCircleFragment fragment, Intent intent, GlobalListVo.ListDTO dto) {
            this.fragment = fragment;
            this.intent = intent;
            this.dto = dto;
        }

        @Override
        public void onDownloadFailed() {
            Log.i("scvideo", "下载失败=");
        }

        @Override
        public void onDownloadSuccess(String mMd5) {
            Log.i("scvideo", "成功=" + mMd5);

            // 确保在主线程中执行
            fragment.mActivity.runOnUiThread(new VideoPlayRunnable(this, mMd5));
        }

        @Override
        public void onDownloading(int progress) {
            Log.i("scvideo", "进度=" + progress);
        }
    }

    private void downloadVideo(int position) { //下载视频
        Log.i("scitem", position + "");

        GlobalListVo.NewsHelp newsHelp = adapter.getItem(selectedPosition);
        if (newsHelp.id != 0 || !(newsHelp.value instanceof GlobalListVo.ListDTO)) {
            return;
        }
        GlobalListVo.ListDTO itemBean = (GlobalListVo.ListDTO) newsHelp.value;
        if (itemBean.type == 2) {
            MediaCache.getInstance().downloadMp4(itemBean.detail_video_url, new MediaCache.DownloadCallback() {
                @Override
                public void onDownloadFailed() {
                    Log.i("scvideo", "下载失败=");
                }

                @Override
                public void onDownloadSuccess(String mMd5) {
                    Log.i("scvideo", "mMd5=" + mMd5);
                    adapter.setDownloading(position, false);
                }

                @Override
                public void onDownloading(int progress) {
                    if (progress == 0) {
                        adapter.setDownloading(position, true);
                    }
                    Log.i("scvideo", "进度=" + progress);
                }
            });
        }
    }

    //复制弹窗
    private void showCopyPopup(final TextView view, final String text, int id) {

        // Copying puts the text on the clipboard, using the text itself as the clip label, then
        // shows a toast and clears the highlight added by the long press.
        copyPopup = new CopyPopup(mActivity, 0);
        copyPopup.setCopyListener(new CopyPopup.CopyListener() {
            @Override
            public void copy() {
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText(text, text));
                Log.i("scbbb", text + "22");
                showToast(getString(R.string.s_ycopy));
                copyPopup.dismiss();
                copyPopup = null;
                view.setBackgroundColor(Color.TRANSPARENT);

            }
        });
        copyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                copyPopup.dismiss();
                copyPopup = null;
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        copyPopup.show(view, 0);
    }

    /**
     * Shows the disabled notice with circleName filled into both slots of the format string. The
     * back key and outside touches are blocked, so only tv_i_know closes it.
     */
    private void showDisabledDialog() {
        BaseDialog baseDialog = new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 holder) {
                TextView disableTitle = holder.getView(R.id.tv_disable_title);
                disableTitle.setText(String.format(SocialCircleFragment.this.getString(R.string.s_sjqjy), circleName, circleName));
                disableTitle.setTextColor(SocialCircleFragment.this.getContext().getColor(R.color.textMain));
                holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.tv_i_know) {
                            dismiss();
                        }
                    }
                }, R.id.tv_i_know);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_app_disable;
            }
        };
        baseDialog.show();
    }

    /**
     * The popup and its delete listener are built once. The listener reads selectedPosition at tap
     * time, which the menu icon click has set, and opens the delete confirmation for that post's
     * scid.
     */
    private void showMenuPopup(View view) {
        if (menuPopup == null) {
            menuPopup = new MenuPopup(mActivity, 0);
            menuPopup.setDeleteListener(new MenuPopup.OnDeleteListener() {
                @Override
                public void onDelete() {
                    GlobalListVo.NewsHelp newsHelp = adapter.getItem(selectedPosition);
                    if (newsHelp.id != 0 || !(newsHelp.value instanceof GlobalListVo.ListDTO)) {
                        return;
                    }
                    GlobalListVo.ListDTO listBean = (GlobalListVo.ListDTO) newsHelp.value;
                    showDeleteDialog(listBean.scid);
                    menuPopup.dismiss();
                }
            });
            menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    SocialCircleFragment.this.menuPopup.dismiss();
                }
            });
        }
        menuPopup.show(view);
    }

    //删除弹窗
    private void showDeleteDialog(int scid) {
        // The scid is passed as the dialog's position argument, and DeleteClickListener sends it
        // on to deleteCircle.
        DeleteConfirmDialog deleteConfirmDialog = new DeleteConfirmDialog(this, mActivity, scid);
        deleteConfirmDialog.show();
    }

    /**
     * Static like manageStorageDialog; showStorageDialog cancels the previous dialog first.
     */
    public static AlertDialog storageDialog;

    /**
     * With app_verify 0, the system prompt is always shown. Otherwise, if a denial is recorded and
     * less than AppConfig.logRetentionMillis has passed since it, only a toast appears. Once that
     * time has passed, or when no denial is recorded, the prompt is shown again.
     * onRequestPermissionsResult writes the record.
     */
    @Override
    public void applyPermission(String[] permissions, int requestCode) {
        if (WrapperApplication.getConfigs().app_verify == 0) {
            PermissionRequester permissionRequester = new PermissionRequester();
            permissionRequester.requestPermissions(SocialCircleFragment.this, permissions, requestCode);
        } else {
            final boolean isLog = kvStore.decodeBool("WRITE_EXTERNAL_STORAGE_STR", false);
            final long strLogTime = kvStore.decodeLong("WRITE_EXTERNAL_STORAGE_STR_TIME", 0L);
            if (isLog) {
                long endTime = System.currentTimeMillis();
                if (endTime - strLogTime > AppConfig.logRetentionMillis) {
                    PermissionRequester permissionRequester = new PermissionRequester();
                    permissionRequester.requestPermissions(SocialCircleFragment.this, permissions, requestCode);
                } else {
                    showToast(getString(R.string.s_store_permissions));
                }
            } else {
                PermissionRequester permissionRequester = new PermissionRequester();
                permissionRequester.requestPermissions(SocialCircleFragment.this, permissions, requestCode);
            }
        }
    }

    // 缓存待保存的图片URL
    public String pendingImageUrl;

    /**
     * Runs when the permission for a code is already held: 33 saves pendingImageUrl, which
     * SaveImageClickListener set just before the check, when it is non-empty; 40 plays the
     * selected video.
     */
    @Override
    public void havePermission(int requestCode) {
        switch (requestCode) {
            case 33:
                if (!TextUtils.isEmpty(pendingImageUrl)) {
                    downloadAndPlay(pendingImageUrl);
                }
                break;
            case 40:
                playVideo();
                break;
        }
    }

    /**
     * A result counts as granted when no entry is PERMISSION_DENIED, so an empty grantResults also
     * counts. A grant runs the same action as havePermission, and an empty pendingImageUrl makes
     * downloadAndPlay return at once.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean allGranted = true;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            switch (requestCode) {
                case 33:
                    downloadAndPlay(pendingImageUrl);
                    break;
                case 40:
                    playVideo();
                    break;
            }
            return;
        }
        // On denial, app_verify 0 always shows the settings dialog. Otherwise the dialog appears
        // only if the recorded denial time is older than AppConfig.logRetentionMillis; with none
        // recorded the stored time reads as 0, so it appears. Else a toast is shown. The flag and
        // the current time are then stored for applyPermission, and code 40 uses its own message.
        switch (requestCode) {
            case 33:
                if (WrapperApplication.getConfigs().app_verify == 0) {
                    showStorageDialog(getString(R.string.s_disabled_storage));
                } else {
                    if (System.currentTimeMillis() - kvStore.decodeLong("WRITE_EXTERNAL_STORAGE_STR_TIME", 0L) > AppConfig.logRetentionMillis) {
                        showStorageDialog(getString(R.string.s_disabled_storage));
                    } else {
                        showToast(getString(R.string.s_store_permissions));
                    }
                    kvStore.encode("WRITE_EXTERNAL_STORAGE_STR", true);
                    kvStore.encode("WRITE_EXTERNAL_STORAGE_STR_TIME", System.currentTimeMillis());
                }
                break;
            case 40:
                if (WrapperApplication.getConfigs().app_verify == 0) {
                    showStorageDialog(getString(R.string.s_disabled_storage_ads));
                } else {
                    if (System.currentTimeMillis() - kvStore.decodeLong("WRITE_EXTERNAL_STORAGE_STR_TIME", 0L) > AppConfig.logRetentionMillis) {
                        showStorageDialog(getString(R.string.s_disabled_storage_ads));
                    } else {
                        showToast(getString(R.string.s_store_permissions));
                    }
                    kvStore.encode("WRITE_EXTERNAL_STORAGE_STR", true);
                    kvStore.encode("WRITE_EXTERNAL_STORAGE_STR_TIME", System.currentTimeMillis());
                }
                break;
        }
    }

    private void playVideo() {
        // On Android 11 (API 30) and later, playback requires all-files access. Without it, the
        // settings prompt is shown and nothing plays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Log.i("scsys", "没有MANAGE_EXTERNAL_STORAGE权限");
                showManageStorageDialog("请授权所有文件的管理权限,否则无法观看视频!");
                return;
            } else {
                Log.i("scsys", "有MANAGE_EXTERNAL_STORAGE权限");
            }
        }
        if (adapter.getData().size() == 0) {
            return;
        }
        GlobalListVo.NewsHelp newsHelp = adapter.getItem(selectedPosition);
        if (newsHelp.id != 0 || !(newsHelp.value instanceof GlobalListVo.ListDTO)) {
            return;
        }
        GlobalListVo.ListDTO itemBean = (GlobalListVo.ListDTO) newsHelp.value;
        Intent intent = new Intent(mActivity, VideoViewActivityV2.class);
        intent.putExtra("camera_image_path", itemBean.detail_video_image);
        // A cached local copy starts the player at once. Otherwise the row is marked as
        // downloading, and VideoDownloadCallback starts the player when the download finishes.
        String url = MediaCache.getCachedVideo(itemBean.detail_video_url);

        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("camera_video_path", url);
            intent.putExtra("video_yuanshi", itemBean.detail_video_url);
            intent.putExtra("video_width", itemBean.detail_width);
            intent.putExtra("video_height", itemBean.detail_height);
            intent.putExtra("type", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            TUIKit.getAppContext().startActivity(intent);
        } else {
            adapter.setDownloading(selectedPosition, true);
            MediaCache.getInstance().downloadMp4(itemBean.detail_video_url, new VideoDownloadCallback(this, intent, itemBean));
        }
    }

    /**
     * Runs on a new thread. URLs starting with "http", which includes https, go through
     * fromUrl; anything else is treated as local. The picture is saved to the gallery.
     */
    private void downloadAndPlay(String url) {
        if (TextUtils.isEmpty(url)) return;

        // 使用新线程处理耗时操作
        new Thread() {
            @Override
            public void run() {
                if (url.startsWith("http")) {
                    MediaCache.saveToGallery(MediaCache.fromUrl(url));
                } else {
                    MediaCache.saveToGallery(MediaCache.fromPath(url));
                }
            }
        }.start();
    }

    /**
     * Replaces any open all-files prompt. Settings opens the all-files-access page for this
     * package, and either button cancels the dialog.
     */
    private void showManageStorageDialog(String printer) {
        if (manageStorageDialog != null) {
            manageStorageDialog.cancel();
        }
        manageStorageDialog = new AlertDialog.Builder(mActivity).setMessage(printer)
                .setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // request mANAGE_EXTERNAL_STORAGE
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                        startActivity(intent);
                        manageStorageDialog.cancel();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        manageStorageDialog.cancel();
                    }
                }).create();
        manageStorageDialog.show();
    }

    /**
     * Follows the same pattern as showManageStorageDialog, but Settings opens this app's details
     * page, where storage permission can be granted.
     */
    private void showStorageDialog(String printer) {
        if (storageDialog != null) {
            storageDialog.cancel();
        }
        storageDialog = new AlertDialog.Builder(getActivity()).setMessage(printer)
                .setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Uri packageURI = Uri.parse("package:" + SocialCircleFragment.this.getActivity().getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intent);
                        storageDialog.cancel();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        storageDialog.cancel();
                    }
                }).create();
        storageDialog.show();
    }

    /**
     * Full-screen pager over urlUrls with one indicator dot per image. createDot highlights dot 0,
     * and onPageSelected repaints every dot on each page change. This fragment, whose onSelected
     * opens the save sheet, is handed to the pager adapter.
     */
    private void showImagePreview(int position, List<String> urlUrls) {
        List<ImageView> imageViews = new ArrayList<>();
        BaseDialog dialog = new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 holder) {
                ViewPager viewPager = holder.getView(R.id.view_pager);
                LinearLayout linearLayou = holder.getView(R.id.ll_page_bto);

                viewPager.setAdapter(new ImagePagerAdapter(SocialCircleFragment.this.mActivity, urlUrls, SocialCircleFragment.this));
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        for (int i = 0; i < imageViews.size(); i++) {
                            if (i == position) {
                                imageViews.get(position).setImageResource(R.drawable.circle_therr);
                            } else {
                                imageViews.get(i).setImageResource(R.drawable.shape_bedge_grey);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                for (int i = 0; i < urlUrls.size(); i++) {
                    ImageView imageView = createDot(i);
                    imageViews.add(imageView);
                    linearLayou.addView(imageView);
                }
                viewPager.setCurrentItem(position);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                window.setBackgroundDrawableResource(R.color.textSuper);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.view_page;
            }
        };
        dialog.show();
    }

    //保存图片弹窗
    private void showSaveImageDialog(String imagePath) {
        SaveImageDialog deleteConfirmDialog = new SaveImageDialog(this, mActivity, imagePath);
        deleteConfirmDialog.show();
    }

    /**
     * Opens the save-image sheet for the chosen image path.
     */
    @Override
    public void onSelected(String imagePath) {
        showSaveImageDialog(imagePath);
    }

    //复制弹窗
    @Override
    public void setReplyText(TextView view, String text, int a) {
        // Reply text goes through the same copy popup as post text.
        showCopyPopup(view, text, a);
    }

    /**
     * Dot 0 starts filled and every other dot grey; DimenUtils.adapt is applied after the fixed
     * size and margin are set.
     */
    private ImageView createDot(int which) {
        ImageView imageView = new ImageView(mActivity);
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(10, 10);
        dotParams.rightMargin = 12;
        imageView.setLayoutParams(dotParams);
        imageView.setImageResource(which == 0 ? R.drawable.circle_therr : R.drawable.shape_bedge_grey);
        DimenUtils.adapt(imageView);
        return imageView;
    }

    /**
     * Refetches one post by scid, sending the "last_time" string stored in MMKV as date_time.
     * showContentView merges the result into the row at selectedPosition.
     */
    private void loadSingleCircle(boolean needDialog, int scid) {
        if (presenter == null) {
            return;
        }
        presenter.setNeedDialog(needDialog);
        presenter.postData("api/social_circle/get_social_circle_one.html", new CategoryRequest().build(),
                new ParamsBuilder().put("scid", scid).put("date_time", WrapperApplication.getDefaultMmkv().decodeString("last_time")).build(), GlobalListVo.ListDTO.class);
    }

}
