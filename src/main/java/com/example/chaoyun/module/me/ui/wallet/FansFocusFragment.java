/*
 * Shows a paged list of users for one user id, fetched from the attention list endpoint through
 * the shared presenter, with the type given to newInstance sent as "mode". The first load and
 * pull-to-refresh reset the cursor nextAid to 0 and replace the list. Load-more sends the aid of
 * the last item received and appends the reply. Tapping an avatar opens that user's home page, and
 * either follow button posts an attention toggle, patches the tapped row from the reply and posts
 * a UserEvent. Handled UserEvents reload the first page, except the next one after a tap, which
 * skipNextRefresh swallows.
 */
package com.example.chaoyun.module.me.ui.wallet;

import lib.core.base.ui.adapter.ViewHelper2;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import app.base.fragment.BaseDialog;
import app.base.fragment.BaseListFragment;

import org.greenrobot.eventbus.EventBus;

import com.example.chaoyun.util.DimenUtils;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.adapter.FansFocusAdapter;
import com.example.chaoyun.module.me.ui.UserHomeActivity;
import com.example.chaoyun.module.me.vo.FocusUserVo;
import com.example.chaoyun.module.me.vo.UserListVo;
import com.example.chaoyun.videoplayer.event.UserEvent;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;

import org.greenrobot.eventbus.Subscribe;

/**
 * 粉丝或关注
 */

public class FansFocusFragment extends BaseListFragment<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    /**
     * Values for the type argument, sent unchanged as the mode parameter of every list request.
     */
    public static final int TYPE_FANS = 1;
    public static final int TYPE_FOCUS = 2;
    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;

    /**
     * Read from the arguments in initView2.
     */
    private  int type;
    /**
     * Adapter index of the row whose follow button was tapped last; updateAttentionState patches
     * this row when the reply arrives.
     */
    private  int position;
    /**
     * Set on a follow tap so the UserEvent that follows causes no reload; onMemberEvent clears it
     * on every event, so it covers exactly one event.
     */
    private boolean skipNextRefresh;
    /**
     * Paging cursor: 0 means first page, which replaces the list; any other value is the aid of
     * the last item received, sent as next_aid to fetch the following page.
     */
    private  int nextAid;
    /**
     * 1 when the last reply reported more pages; onLoadMore ends paging on any other value.
     */
    private  int hasMoreData;
    private  String userId;
    private FansFocusAdapter adapter;

    /**
     * Swaps all footers for a single empty one and turns load-more off.
     */
    private void resetFooter() {
        adapter.removeAllFooterView();
        adapter.addFooterView(createFooterView(mRecyclerView, ""));
        adapter.getLoadMoreModule().setEnableLoadMore(false);
    }

    /**
     * Shows a loading dialog; the reply comes back through showContentView, which applies it to
     * the row at position.
     */
    private void postAttention(String userId) {
        presenter.setNeedDialog(true);
        presenter.postData("api/user/attention_user.html", new CategoryRequest().build(), new ParamsBuilder().put("f_user_id",userId).build(), FocusUserVo.class);
    }


    /**
     * Copies the server's attention flag into the row at position and redraws every row, so
     * position must still point to the tapped row when the reply lands.
     */
    private void updateAttentionState(FocusUserVo vo) {
        UserListVo.ListBean item = adapter.getItem(position);
        item.is_attention = vo.is_attention_user;
        adapter.notifyDataSetChanged();
    }


    /**
     * Sends index_user_id, the next_aid cursor and mode; nothing is sent while the presenter is
     * still null.
     */
    private void requestFocusList(boolean needDialog) {
        if (presenter != null) {
            presenter.setNeedDialog(needDialog);
            presenter.postData("api/user/get_my_attention_user_list.html", new CategoryRequest().build(),
                    new ParamsBuilder().put("index_user_id",userId).put("next_aid",nextAid).put("mode",type).build(), UserListVo.class);
        }
    }


    /**
     * The type and id travel as fragment arguments and are read back in initView2.
     */
    public static FansFocusFragment newInstance(int type,String id) {
        FansFocusFragment focusFragment = new FansFocusFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("user_id", id);
        focusFragment.setArguments(bundle);
        return focusFragment;
    }


    /**
     * With nextAid 0 the reply replaces the list and re-enables load-more; otherwise it is
     * appended and the load-more spinner stops. When has_more_data is 1 the cursor advances, e.g.
     * items with aids 40, 38, 35 make the next request send next_aid=35.
     */
    private void onListLoaded(UserListVo info) {
            hasMoreData = info.has_more_data;
            if (nextAid == 0) {
                mNestedRefreshLayout.finishRefresh();
                // The placeholder is attached before the empty list is set, so an empty first page
                // shows it.
                if (info.list.size() == 0) {
                    adapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.default_page,getString(R.string.s_temporarily_data)));
                }
                adapter.setNewInstance(info.list);
                adapter.getLoadMoreModule().setEnableLoadMore(true);
            } else {
                adapter.addData(info.list);
                adapter.getLoadMoreModule().loadMoreComplete();
            }
            if (hasMoreData == 1) {
                if (info.list != null && info.list.size() >= 1) {
                    nextAid = info.list.get(info.list.size()-1).aid;
                }
            }
    }

    /**
     * Builds a one-off dialog from the dialog_failure layout; both buttons only dismiss it.
     */
    private void showFailureDialog(int type) {
        BaseDialog dialog = new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_failure;
            }

            @Override
            public void help(ViewHelper2 helper) {
                TextView tvPromptTitle = helper.getView(R.id.tv_prompt_title);
                TextView tvPromptName = helper.getView(R.id.tv_prompt_name);
                TextView tvForgetPasswords = helper.getView(R.id.tv_forget_passwords);
                TextView tvDetermine = helper.getView(R.id.tv_determine);
                tvPromptTitle.setText(FansFocusFragment.this.getString(R.string.s_video_has_been));
                tvPromptName.setText(FansFocusFragment.this.getString(R.string.s_backstage_administrators));
                tvForgetPasswords.setText(FansFocusFragment.this.getString(R.string.s_vp_del));
                tvPromptTitle.setText(FansFocusFragment.this.getString(R.string.s_audit_rejected));
                tvPromptName.setText(FansFocusFragment.this.getString(R.string.s_political_speech));
                tvForgetPasswords.setText(FansFocusFragment.this.getString(R.string.s_delete));
                tvDetermine.setText(FansFocusFragment.this.getString(R.string.s_resubmit));
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_forget_passwords:
                                dismiss();
                                break;
                            case R.id.tv_determine:
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_forget_passwords, R.id.tv_determine);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                // Width is 620 units scaled by DimenUtils, height wraps the content, and the
                // dialog sits centred.
                setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }
        };
        dialog.show();
    }



    @Override
    public boolean isLoadMore() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_refresh;
    }

    @Override
    public void initView2(Bundle arguments) {
        super.initView2(arguments);
        // Arguments come from newInstance; type and user id stay fixed for the fragment's life.
        this.type = getArguments().getInt("type");
        this.userId = getArguments().getString("user_id");
        adapter = new FansFocusAdapter();
        mNestedRefreshLayout.setOnRefreshListener(this);
        // Load-more callbacks come from the adapter's module, while pull-to-refresh comes from the
        // refresh layout; both end up in requestFocusList.
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);
        // Only these three child views raise onItemChildClick.
        adapter.addChildClickViewIds(R.id.iv_ff_user_head, R.id.tv_add_buddy, R.id.tv_have_been_added);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_ff_user_head:
                        UserHomeActivity.start(mActivity, FansFocusFragment.this.adapter.getItem(position).user_id);
                        break;
                    case R.id.tv_add_buddy:
                        // Both follow buttons do the same thing; the server reply decides the new
                        // state. The flag is set before posting so the resulting UserEvent is
                        // skipped.
                        skipNextRefresh = true;
                        FansFocusFragment.this.position = position;
                        postAttention(FansFocusFragment.this.adapter.getItem(position).user_id);
                        break;
                    case R.id.tv_have_been_added:
                        skipNextRefresh = true;
                        FansFocusFragment.this.position = position;
                        postAttention(FansFocusFragment.this.adapter.getItem(position).user_id);
                        break;
                }

            }
        });
    }


    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Replies are routed by a substring match on the request url.
        if (url.contains("api/user/get_my_attention_user_list.html")) {
            onListLoaded((UserListVo) vo);
        }
        if (url.contains("api/user/attention_user.html")) {
            updateAttentionState((FocusUserVo) vo);
            // Tells other UserEvent handlers that an attention changed; this fragment's own
            // handler skips it because of skipNextRefresh.
            EventBus.getDefault().post(new UserEvent(1));
        }
    }

    @Override
    public void loadData(Bundle arguments) {
        // The first load reuses the refresh path, starting from nextAid 0.
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        // Another page is requested only when the last reply reported more; otherwise the module
        // shows its end state.
        if (hasMoreData == 1)
            requestFocusList(false);
        else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    @Subscribe
    public void onMemberEvent(UserEvent event) {
        // An event not caused by a tap here reloads from the first page.
        if (!skipNextRefresh) {
            nextAid = 0;
            requestFocusList(false);
        }
        skipNextRefresh = false;
    }

    @Override
    public void onRefresh() {
        // Load-more stays off until the first page arrives, when onListLoaded turns it back on, so
        // no page request runs against a cursor that is being reset.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        nextAid = 0;
        requestFocusList(false);
    }

}
