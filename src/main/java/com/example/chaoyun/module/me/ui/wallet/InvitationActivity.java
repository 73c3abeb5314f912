/*
 * Shows the invitation screen: a header with the user's invitation code, invite counts, the
 * inviting user and copy, poster and share actions, above a paged list of invited users. loadData
 * and onRefresh post two requests, and their responses come back through showContentView, which
 * routes them by URL. Base info fills the header and the share data. Inviter-list responses are
 * first checked against the IM friend list, fetched once and cached in friendList, so inviters who
 * are already friends get marked before the page is bound. Paging keeps a next_id cursor taken
 * from the last item received, and a page counter that decides whether a response replaces the
 * list or is appended to it.
 */
package com.example.chaoyun.module.me.ui.wallet;

import lib.core.base.ui.adapter.ViewHelper2;
import lib.core.base.ui.adapter.DialogHelper;
import com.example.chaoyun.util.ImageLoader;
import com.example.chaoyun.util.ClipboardUtils;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import com.example.chaoyun.util.ShareUtil;
import com.example.chaoyun.util.HeadLetterUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.ui.AddFriendActivity;
import com.example.chaoyun.module.me.adapter.InvitationAdapter;
import com.example.chaoyun.module.me.vo.InviteBaseInfo;
import com.example.chaoyun.module.me.vo.InviterListVo;
import com.example.chaoyun.module.webview.ShareDialog;
import com.example.chaoyun.module.webview.vo.ShareDataVo;
import com.example.chaoyun.module.webview.vo.ShareVo;
import com.joooonho.SelectableRoundedImageView;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.ImEvent;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.winds.widget.autolayout.BaseTextView;
import me.winds.widget.cluster.refresh.NestedRefreshLayout;
import me.winds.widget.usage.TitleView;

import org.greenrobot.eventbus.Subscribe;

public class InvitationActivity extends WrapperStatusActivity<CommonPresenter> implements ShareDialog.OnShareSelectListener, ShareUtil.OnShareResultListener, NestedRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.tv_invite_number)
    public BaseTextView tvInviteNumber;
    @BindView(R.id.tv_number_invitees_remaining)
    public BaseTextView tvNumberInviteesRemaining;
    @BindView(R.id.ll_invitation_ren)
    public LinearLayout ll_invitation_ren;
    @BindView(R.id.view_line)
    public View view_line;
    @BindView(R.id.ll_invite_number)
    public LinearLayout ll_invite_number;
    @BindView(R.id.ll_number_invitees_remaining)
    public LinearLayout ll_number_invitees_remaining;
    @BindView(R.id.tv_invitation_code)
    public TextView tvInvitationCode;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;

    /**
     * Id of the share item last picked in the dialog; 1 and 2 are the only ids that trigger a
     * share.
     */
    public int selectedShareId;
    /**
     * Rebuilt by every bindBaseInfo call and read by onShareSelected, so it is null until the
     * first base-info response arrives.
     */
    public ShareDataVo shareData;
    /**
     * These three header views are assigned inside createHeaderView's helper callback, so they are
     * null before initView builds the header.
     */
    public LinearLayout llSuperior;
    public SelectableRoundedImageView ivSuperior;
    public TextView tvSuperiorName;
    /**
     * 1 means the next list response replaces the adapter data; any higher value makes it append.
     * The page number is never sent to the server.
     */
    public int page = 1;
    /**
     * Cursor sent as next_id; 0 asks for the first page, and after each non-empty response it
     * becomes the id of the last item.
     */
    public int nextId = 0;
    /**
     * True while the last response was a full page, that is, its size equalled page_size.
     */
    public boolean hasMore = true;
    public InvitationAdapter adapter;
    /**
     * Cached IM friends; an empty list means not loaded yet, which makes the next inviter-list
     * response fetch them.
     */
    public List<FriendVo> friendList = new ArrayList<>();

    public static Intent createIntent(Context context) {
        return new Intent(context, InvitationActivity.class);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_invitation;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView mTitleView, Intent intent) {
        super.initView(savedInstanceState, mTitleView, intent);
        mTitleView.setTitle(getString(R.string.s_invitation));
        mTitleView.setViewText(R.id.tv_title_right, getString(R.string.s_rules));
        mNestedRefreshLayout.setOnRefreshListener(this);

        adapter = new InvitationAdapter();
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        adapter.removeAllHeaderView();
        adapter.addHeaderView(createHeaderView());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);

        // Opens AddFriendActivity for the tapped inviter's user_id, passing type 2 when the
        // inviter was marked as a friend and 0 otherwise.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (InvitationActivity.this.adapter.getItem(position).isAddFriend) {
                    startActivity(AddFriendActivity.createIntentForType(InvitationActivity.this.mActivity, 2, InvitationActivity.this.adapter.getItem(position).user_id));
                } else {
                    startActivity(AddFriendActivity.createIntentForType(InvitationActivity.this.mActivity, 0, InvitationActivity.this.adapter.getItem(position).user_id));
                }
            }
        });
    }

    /**
     * Inflates the header through getHelperView, keeps references to the superior-user views, and
     * registers one click listener on the three action views that dispatches on the view id.
     */
    private View createHeaderView() {
        return getHelperView(mRecyclerView, R.layout.view_invitation_head, new DialogHelper() {
            @Override
            public void help(ViewHelper2 helper) {
                ivSuperior = helper.getView(R.id.iv_superior);
                tvSuperiorName = helper.getView(R.id.tv_superior_name);
                llSuperior = helper.getView(R.id.ll_superior);
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.ll_copy_invite_code:
                                // Copies whatever code is currently displayed, which is empty text
                                // until bindBaseInfo has run.
                                ClipboardUtils.copy(tvInvitationCode.getText().toString());
                                break;
                            case R.id.ll_invite_poster:
                                startActivity(InvitationPosterActivityV2.createIntent(InvitationActivity.this.mActivity));
                                break;
                            case R.id.ll_share_with_friends:
                                showShareDialog();
                                break;

                        }
                    }
                }, R.id.ll_copy_invite_code, R.id.ll_invite_poster, R.id.ll_share_with_friends);
            }
        });
    }

    /**
     * Placeholder with no bindings; bindInviterList adds it as a footer when the first page comes
     * back empty.
     */
    private View createEmptyView() {
        return getHelperView(mRecyclerView, R.layout.view_invitation_error, new DialogHelper() {
            @Override
            public void help(ViewHelper2 helper) {

            }
        });
    }

    /**
     * The flag only controls whether the presenter shows a loading dialog; the URL string is what
     * showContentView matches on.
     */
    private void requestBaseInfo(boolean init) {
        presenter.setNeedDialog(init);
        presenter.postData("api/invite/get_invite_base_info.html", new CategoryRequest().build(), null, InviteBaseInfo.class);
    }

    /**
     * Fills the header and share data from one response. The superior row is first shown or hidden
     * by show_parent_user, then hidden again if the parent user is absent or lacks an image or
     * nickname.
     */
    private void bindBaseInfo(InviteBaseInfo inviteBaseInfo) {
        shareData = new ShareDataVo();
        InviteBaseInfo.DataBean data = inviteBaseInfo.data;
        tvInvitationCode.setText(data.invitation_code);
        tvInviteNumber.setText(data.invited_count);
        tvNumberInviteesRemaining.setText(data.invite_max_count);
        if (llSuperior != null) {
            llSuperior.setVisibility(data.show_parent_user == 0 ? View.GONE : View.VISIBLE);
        }
        InviteBaseInfo.DataBean.ParentUserBean user = inviteBaseInfo.data.parent_user;
        if (user == null || TextUtils.isEmpty(user.header_image) || TextUtils.isEmpty(user.nick_name)) {
            llSuperior.setVisibility(View.GONE);
        } else {
            ImageLoader.load(mActivity, ivSuperior, user.header_image);
            tvSuperiorName.setText(user.nick_name);
        }
        shareData.title = data.share_title;
        shareData.imgUrl = data.share_image;
        shareData.url = data.share_url;
        shareData.describe = data.share_description;
        shareData.drawable_imgUrl = R.mipmap.share_icon_link2;
        // Both flags 0 hides the whole counts row and its divider; otherwise each count hides on
        // its own, e.g. show_invited_count 0 and show_invite_max_count 1 keeps the row but hides
        // only the invited count.
        if (data.show_invited_count == 0 && data.show_invite_max_count == 0){
            ll_invitation_ren.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
        } else {
            ll_invite_number.setVisibility(data.show_invited_count == 0 ? View.GONE : View.VISIBLE);
            ll_number_invitees_remaining.setVisibility(data.show_invite_max_count == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Only next_id is sent, so the current nextId alone decides which slice the server returns.
     */
    private void requestInviterList(boolean dialog) {
        presenter.setNeedDialog(dialog);
        presenter.postData("api/invite/get_inviter_list.html", new CategoryRequest().build(), new ParamsBuilder().put("next_id", nextId)
                .build(), InviterListVo.class);
    }

    /**
     * Footers are removed first so an empty view from an earlier page does not stay after a
     * refresh or append. Page 1 ends the refresh, replaces the data and re-enables load-more,
     * which onRefresh and onImEvent turn off; later pages append and complete the load-more state.
     */
    private void bindInviterList(InviterListVo inviterList) {
        adapter.removeAllFooterView();
        if (page == 1) {
            mNestedRefreshLayout.finishRefresh();
            if (inviterList.list.size() == 0) {
                adapter.addFooterView(createEmptyView());
            }
            adapter.setNewInstance(inviterList.list);
            adapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            adapter.addData(inviterList.list);
            adapter.getLoadMoreModule().loadMoreComplete();
        }
        // E.g. page_size 20 with 20 items gives hasMore true; 7 items gives false, so the next
        // onLoadMore calls loadMoreEnd instead of requesting.
        hasMore = inviterList.page_size == inviterList.list.size();
        // An empty response keeps the previous cursor.
        if(inviterList.list != null &&inviterList.list.size() != 0){
            nextId = inviterList.list.get(inviterList.list.size() - 1).id;
        }
    }

    /**
     * Initial load fires both requests without a loading dialog; responses may arrive in either
     * order.
     */
    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        requestBaseInfo(false);
        requestInviterList(false);
    }
    @Subscribe
    public void onImEvent(ImEvent event){
        if(event.im_State == 14){
            friendList.clear();
            adapter.getLoadMoreModule().setEnableLoadMore(false);
            page = 1;
            nextId = 0;
            requestInviterList(true);
        }
    }

    /**
     * Fetches the IM friend list asynchronously only while the cache is empty, converts each
     * profile to a FriendVo, sorts the list, then marks and binds the inviters.
     */
    public void loadFriendListThenShow(InviterListVo inviterListVo) {
        if (friendList.size() == 0) {
            friendList = new ArrayList<>();
            //获取好友列表
            V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
                @Override
                public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                    Log.i("zhbim", "getFriendList onSuccess onSuccess");
                    for (V2TIMFriendInfo v2Info : v2TIMFriendInfos) {
                        V2TIMUserFullInfo userInfo = v2Info.getUserProfile();
                        FriendVo friendVo = new FriendVo();
                        friendVo.identifier = userInfo.getUserID();
                        friendVo.nickName = userInfo.getNickName();
                        friendVo.faceUrl = userInfo.getFaceUrl();
                        friendVo.gender = userInfo.getGender();
                        friendVo.selfSignature = userInfo.getSelfSignature();
                        Map<String, byte[]> customInfo = userInfo.getCustomInfo();
                        // Custom profile fields arrive as bytes and are decoded with the platform
                        // default charset; a missing key becomes an empty string.
                        friendVo.appNo = customInfo.get("appNo") != null ? new String(customInfo.get("appNo")) : "";
                        friendVo.Location = customInfo.get("Location") != null ? new String(customInfo.get("Location")) : "";
                        friendVo.headLetter = HeadLetterUtils.getHeadLetter(friendVo.nickName);
                        friendVo.headLetterStr = String.valueOf(friendVo.headLetter);
                        friendList.add(friendVo);
                    }
                    // Sorting uses FriendVo's own natural ordering, which it must implement for
                    // Collections.sort.
                    Collections.sort(friendList);
                    checkFriendsAndShow(inviterListVo, friendList);
                }

                @Override
                public void onError(int code, String desc) {
                    Log.i("zhbim", "getFriendList setSelfInfo err code = " + code + ", desc = " + desc);
                    // On failure the page is still bound, without friend marks, and friendList
                    // stays empty, so the next list response tries the fetch again.
                    bindInviterList(inviterListVo);
                }
            });
        }
    }

    // Marks inviters who are already in the friend list before showing them
    private void checkFriendsAndShow(InviterListVo inviterListVo, List<FriendVo> friendList) {
        // Compares every inviter's user_id with every friend identifier; a match sets isAddFriend
        // to true, and nothing here sets it back to false.
        for (int i = 0; i < inviterListVo.list.size(); i++) {
            for (int j = 0; j < friendList.size(); j++) {
                if (inviterListVo.list.get(i).user_id.equals(friendList.get(j).identifier)) {
                    inviterListVo.list.get(i).isAddFriend = true;
                }
            }
        }
        bindInviterList(inviterListVo);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        if (url.contains("api/invite/get_invite_base_info.html")) {
            bindBaseInfo((InviteBaseInfo) vo);
        } else if (url.contains("api/invite/get_inviter_list.html")) {
            if (friendList.size() == 0) {
                loadFriendListThenShow((InviterListVo) vo);
            } else {
                checkFriendsAndShow((InviterListVo) vo, friendList);
            }
        }
    }

    @Override
    public void onRefresh() {
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        nextId = 0;
        requestBaseInfo(false);
        requestInviterList(false);
    }

    public void onNestedScrollChanged(int scrollY) {

    }

    @Override
    public void onLoadMore() {
        if (hasMore) {
            page++;
            requestInviterList(true);
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }


    /**
     * Offers two items, "weixin" and "weixin_pyq", and registers this activity for share results
     * before the dialog is shown.
     */
    private void showShareDialog() {
        List<String> items = new ArrayList<>();
        items.add("weixin");
        items.add("weixin_pyq");
        ShareUtil.register(this);
        DialogFragment dialog = ShareDialog.newInstanceSimple(this, items, false);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        dialog.show(getSupportFragmentManager(), "ShareDialog");
    }

    @Override
    public void onShareSelected(ShareVo item) {
        selectedShareId = item.id;
        switch (selectedShareId) {
            case 1:
                ShareUtil.share(mActivity, shareData, SHARE_MEDIA.WEIXIN);
                break;
            case 2:
                ShareUtil.share(mActivity, shareData, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
        }
    }

    /**
     * The title bar's right-hand text, set to the rules label in initView, opens
     * GeneralAgreementActivity.
     */
    @OnClick(R.id.tv_title_right)
 public void onViewClicked() {
        startActivity(GeneralAgreementActivity.createIntent(mActivity));
    }

}
