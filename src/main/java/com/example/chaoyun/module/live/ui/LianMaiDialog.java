/*
 * Runs the bottom-sheet dialog in which a live anchor sets up co-hosting with another anchor. The
 * anchor can search live users by App number, accept incoming requests, send an invite, cancel it,
 * or end a session, and the dialog switches between a request panel, a search panel and a partner
 * panel. Three MMKV keys hold the shared state: the status, the partner's user JSON and the
 * request list JSON. The fields pkAction and currentUser are also shared. A click sets pkAction
 * and currentUser and then posts them; on success, showContentView runs applyPkState, which turns
 * pkAction into a panel change, saves it and notifies the listener. EventBus events from the other
 * side change the same panels through onLianMaiEvent.
 */
package com.example.chaoyun.module.live.ui;

import app.base.fragment.BaseMvpDialogFragment;
import com.example.chaoyun.util.ImageLoader;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.net.request.ApiResult;
import app.model.LianMaiWrapper;

import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.vo.LianMaiVo;
import com.example.chaoyun.module.live.adapter.LianMaiAdapter;
import com.example.chaoyun.module.live.adapter.LianMaiYaoQinAdapter;
import com.example.chaoyun.module.live.vo.SearchLiveListVo;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Its presenter sends every request; answers come back through showContentView or onError and are
 * told apart by URL.
 */
public class LianMaiDialog extends BaseMvpDialogFragment<CommonPresenter> {
    /**
     * These values pick the opening panel through the "type" argument and are also the numbers
     * stored under LIANMAI_STATUS_KEY.
     */
    public static final int TYPE_INVITE = 0;
    public static final int TYPE_WAITING = 1;
    public static final int TYPE_CONNECTED = 2;
    /**
     * Set from the "type" argument and reset to TYPE_INVITE after a cancel or close; only
     * searchLivingUser reads it, and it searches only in TYPE_INVITE.
     */
    public int mode;
    /**
     * Set in initData from WrapperApplication.getDefaultMmkv(), the same call used for the direct
     * store writes in this class.
     */
    public MMKV kv;
    /**
     * Holds one of the TYPE_ values; LOCAL_LIANMAI_USER_KEY holds the partner as Gson JSON, and
     * LIANMAI_USER_ID_KEY holds the incoming request list as a JSON array.
     */
    public static final String LIANMAI_STATUS_KEY = "live_lianmai_status";
    public static final String LOCAL_LIANMAI_USER_KEY = "live_lianmai_user_id_ben_di";
    public static final String LIANMAI_USER_ID_KEY = "live_lianmai_user_id";
    /**
     * Each action string is sent as pk_method in postCustomerMsg and is matched against the method
     * of incoming events.
     */
    public static final String CANCEL_PK_ACTION = "live_cancel_pk";//取消邀请
    public static final String START_PK_ACTION = "live_start_pk";//连麦开始
    public static final String CLOSE_PK_ACTION = "live_close_pk";//连麦关闭
    public static final String REFUSE_PK_ACTION = "live_refuse_pk";//拒绝邀请
    public static final String SEND_PK_ACTION = "live_send_pk";//连麦请求
    public static final String PLAY_START_PK_ACTION = "live_play_start_pk";//连麦开始_播放
    public static final String PLAY_CLOSE_PK_ACTION = "live_play_close_pk";//连麦关闭_播放
    public String searchAppNumber;
    public String liveId;
    /**
     * Holds the action of the current or most recent request. postCustomerMsg sends it,
     * applyPkState branches on it, and the partner button reads it to choose between cancel and
     * close.
     */
    public String pkAction;
    /**
     * The partner the dialog is working with, taken either from a search result or from a request
     * entry's send_* fields.
     */
    public SearchLiveListVo.UserListDTO currentUser;
    /**
     * Parsed from LIANMAI_USER_ID_KEY; it can be null when nothing usable is stored, which is why
     * every count uses a null check.
     */
    public List<LianMaiVo> lianMaiList;


    public int customerMsgPending;
    /**
     * applyPkState's connected branch reads lianMaiList at this index once the accept request
     * succeeds.
     */
    public int selectedPosition;//选中的索引

    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.mRecyclerView_yao_qin)
    public RecyclerView mRecyclerView_yao_qin;
    @BindView(R.id.search_lian_mai)
    public LinearLayout search_lian_mai;
    @BindView(R.id.search_yao_qin)
    public LinearLayout search_yao_qin;
    @BindView(R.id.et_input_search)
    public EditText etInputSearch;
    @BindView(R.id.iv_del_input_search)
    public ImageView ivDelInputSearch;
    @BindView(R.id.ll_lianmai_user)
    public LinearLayout ll_lianmai_user;
    @BindView(R.id.tv_lm_caner)
    public TextView tv_lm_caner;
    @BindView(R.id.iv_lm_img)
    public ImageView iv_lm_img;
    @BindView(R.id.tv_lm_name)
    public TextView tv_lm_name;
    @BindView(R.id.tv_sheng_qing)
    public TextView tv_sheng_qing;

    /**
     * May be null, so every call is guarded. In the shown code every call passes an empty userId.
     */
    public PkStateListener listener;

    public interface PkStateListener {
        void onPkStateChanged(String userId, int pkState);
    }

    /**
     * mode picks which panel initData shows first; liveId is sent later with the live-state post.
     */
    public static LianMaiDialog newInstance(PkStateListener listener, int mode, String liveId) {
        LianMaiDialog dialog = new LianMaiDialog();
        Bundle args = new Bundle();
        args.putInt("type", mode);
        args.putString("live_id", liveId);
        // The listener is kept only on this instance and not in the Bundle. A dialog rebuilt from
        // its arguments alone therefore has no listener, and onPkStateChanged calls are skipped
        // while it is null.
        dialog.listener = listener; // 保存监听器
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * lianMaiAdapter shows search results as UserListDTO rows; yaoQinAdapter shows incoming
     * requests as LianMaiVo rows.
     */
    public LianMaiAdapter lianMaiAdapter;
    public LianMaiYaoQinAdapter yaoQinAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_lian_mai;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        kv = WrapperApplication.getDefaultMmkv();
        // Reads the values that newInstance put into the arguments Bundle.
        mode = getArguments().getInt("type");
        liveId = getArguments().getString("live_id");
        // Both partner modes rebuild currentUser from the JSON stored under
        // LOCAL_LIANMAI_USER_KEY, which the click handlers and applyPkState write. TYPE_INVITE
        // leaves pkAction unset until a row is clicked.
        switch (mode) {
            case TYPE_WAITING://等待接通
                search_yao_qin.setVisibility(View.GONE);
                search_lian_mai.setVisibility(View.GONE);
                ll_lianmai_user.setVisibility(View.VISIBLE);
                currentUser = new Gson().fromJson(WrapperApplication.getDefaultMmkv().decodeString(LOCAL_LIANMAI_USER_KEY, ""), SearchLiveListVo.UserListDTO.class);
                ImageLoader.load(getContext(), iv_lm_img, currentUser.header_image);
                tv_lm_name.setText(Html.fromHtml(String.format("<font color='#333333'>等待“</font><font color='%1$s'>%2$s</font><font color='#333333'>”接通连麦</font>", ColorUtil.getThemeColor(), currentUser.nick_name)));
                tv_lm_caner.setText("取消邀请");
                // With SEND_PK_ACTION set, pressing the partner button sends CANCEL_PK_ACTION.
                pkAction = SEND_PK_ACTION;
                break;
            case TYPE_CONNECTED://连麦成功
                search_yao_qin.setVisibility(View.GONE);
                search_lian_mai.setVisibility(View.GONE);
                ll_lianmai_user.setVisibility(View.VISIBLE);
                currentUser = new Gson().fromJson(WrapperApplication.getDefaultMmkv().decodeString(LOCAL_LIANMAI_USER_KEY, ""), SearchLiveListVo.UserListDTO.class);
                ImageLoader.load(getContext(), iv_lm_img, currentUser.header_image);
                tv_lm_name.setText(Html.fromHtml(String.format("<font color='#333333'>与“</font><font color='%1$s'>%2$s</font><font color='#333333'>”连麦中</font>", ColorUtil.getThemeColor(), currentUser.nick_name)));
                tv_lm_caner.setText("结束连麦");
                // With START_PK_ACTION set, pressing the partner button sends CLOSE_PK_ACTION.
                pkAction = START_PK_ACTION;

                break;
            case TYPE_INVITE://邀请中
                search_yao_qin.setVisibility(View.VISIBLE);
                search_lian_mai.setVisibility(View.GONE);
                ll_lianmai_user.setVisibility(View.GONE);
                break;
        }
        setupSearchListeners();
        yaoQinAdapter = new LianMaiYaoQinAdapter();
        mRecyclerView_yao_qin.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView_yao_qin.setAdapter(yaoQinAdapter);
        yaoQinAdapter.setEmptyView(createEmptyView(mRecyclerView_yao_qin, R.mipmap.zanwulianmai, "暂无主播申请连麦"));
        // Child clicks reach the listener below only for view ids registered here.
        yaoQinAdapter.addChildClickViewIds(R.id.tv_lm_index);
        yaoQinAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.tv_lm_index) {
                    showToast(getContext(), "接通");
                    //选中接通
                    pkAction = START_PK_ACTION;
                    // Copies the request's send_* fields into the same DTO type that search
                    // results use, so the rest of the code handles both sources alike.
                    SearchLiveListVo.UserListDTO userListDTO = new SearchLiveListVo.UserListDTO();
                    userListDTO.user_id = yaoQinAdapter.getItem(position).send_user_id;
                    userListDTO.app_number = yaoQinAdapter.getItem(position).send_app_number;
                    userListDTO.nick_name = yaoQinAdapter.getItem(position).send_nick_name;
                    userListDTO.header_image = yaoQinAdapter.getItem(position).send_header_image;
                    currentUser = userListDTO;
                    // Saved so that a dialog opened later in TYPE_CONNECTED can rebuild the
                    // partner.
                    kv.encode(LOCAL_LIANMAI_USER_KEY, new Gson().toJson(currentUser));
                    selectedPosition = position;
                    // Posts with pkAction START_PK_ACTION; on success applyPkState shows the
                    // connected panel.
                    postCustomerMsg(yaoQinAdapter.getItem(position).send_user_id);
                }
            }
        });
        lianMaiList = JSON.parseArray(kv.decodeString(LIANMAI_USER_ID_KEY, ""), LianMaiVo.class);
        // A stored list with three entries gives a count of 3, and a null parse result gives 0.
        tv_sheng_qing.setText(String.format("主播申请(%1$s)", lianMaiList != null ? lianMaiList.size() : 0));
        yaoQinAdapter.setNewInstance(lianMaiList);
        lianMaiAdapter = new LianMaiAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(lianMaiAdapter);
        lianMaiAdapter.addChildClickViewIds(R.id.tv_lm_index);
        lianMaiAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.tv_lm_index) {
                    // The waiting status is written before the invite request is answered.
                    // applyPkState writes the same value again on success.
                    WrapperApplication.getDefaultMmkv().encode(LIANMAI_STATUS_KEY, TYPE_WAITING);
                    currentUser = lianMaiAdapter.getItem(position);
                    // This must be set before postCustomerMsg, which sends it, and before the
                    // response arrives, because applyPkState branches on it.
                    pkAction = SEND_PK_ACTION;
                    kv.encode(LOCAL_LIANMAI_USER_KEY, new Gson().toJson(currentUser));
                    postCustomerMsg(currentUser.user_id);
                }
            }
        });
    }

    private void setupSearchListeners() {
        etInputSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard is shown only when the field gains focus, and the field can be
                // focused only after a tap makes it focusable again.
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etInputSearch, 0);
                }
            }
        });
        etInputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                String search_alms = s.toString();
                // The clear icon is shown only while the field holds text.
                if (!TextUtils.isEmpty(search_alms)) {
                    ivDelInputSearch.setVisibility(View.VISIBLE);
                } else {
                    ivDelInputSearch.setVisibility(View.GONE);
                }
            }
        });
        etInputSearch.setImeActionLabel(getString(R.string.f_search), EditorInfo.IME_ACTION_SEARCH);
        etInputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs for any editor action, because actionId is not checked, and searches with
                // the field's current text.
                searchAppNumber = etInputSearch.getText().toString();
                searchLivingUser();
                // The "no results" empty view is set before the answer arrives, so an empty result
                // list already shows it.
                lianMaiAdapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.default_page, "暂无更多搜索结果~"));
                // Making the field unfocusable stops it from regaining focus on its own; tapping
                // it in onViewClicked makes it focusable again.
                etInputSearch.setFocusable(false);
                etInputSearch.setFocusableInTouchMode(false);
                etInputSearch.clearFocus();
                // 隐藏输入法键盘
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(etInputSearch.getWindowToken(), 0);
                return true;
            }
        });
    }

    private void searchLivingUser() {
        // Only TYPE_INVITE searches; in the partner modes this does nothing.
        switch (mode) {
            case TYPE_INVITE:
                if (TextUtils.isEmpty(searchAppNumber)) {
                    showToast(getContext(), "请输入搜索的App号");
                    return;
                }
                presenter.postData("api/v197.live/search_living_user.html", new CategoryRequest().build(),
                        new ParamsBuilder()
                                .put("app_number", searchAppNumber)
                                .build(), SearchLiveListVo.class);
                break;

        }
    }

    /**
     * pk_method takes pkAction as it is at call time, so callers assign pkAction first.
     */
    private void postCustomerMsg(String userId) {
        presenter.postData("api/v197.live/zb_pk_customer_msg.html", new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("t_user_id", userId)
                        .put("pk_method", pkAction)
                        .build(), BaseVo.class);

    }
    /**
     * state is 1 only for START_PK_ACTION. Its only caller is applyPkState's close branch, right
     * after pkAction becomes CLOSE_PK_ACTION, so it sends 0 there.
     */
    private void postPkLiveState(String appNumber){
        presenter.postData("api/v197.live/set_zb_pk_live_state.html", new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("live_id", liveId)
                        .put("t_app_number", appNumber)
                        .put("state",pkAction.equals(START_PK_ACTION)?1:0)
                        .build(), BaseVo.class);
    }
    private void showSearchResult(SearchLiveListVo rsp) {
        // A null or empty user_list clears the old results and shows the empty view, instead of
        // leaving the previous search on screen.
        if (rsp.user_list == null || rsp.user_list.size() == 0) {
            lianMaiAdapter.setNewInstance(null);
            lianMaiAdapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.default_page, "暂无更多搜索结果~"));
            return;
        }
        lianMaiAdapter.setNewInstance(rsp.user_list);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Routing uses contains on the URL; responses to other URLs, such as the live-state post,
        // are ignored here.
        if (url.contains("api/v197.live/search_living_user.html")) {
            showSearchResult((SearchLiveListVo) vo);
        } else if (url.contains("api/v197.live/zb_pk_customer_msg.html")) {
            applyPkState();
        }
    }

    /**
     * Runs after the customer-message request succeeds. It maps pkAction to a local state and then
     * updates the panels, the stored keys and the listener for that state.
     */
    public void applyPkState() {
        customerMsgPending = 1;
        int currentState;
        // The case numbers reuse the TYPE_ constants: SEND gives 0, CANCEL 1, START 2 and CLOSE 3.
        // REFUSE and any other value give -1, which matches no branch, so nothing changes.
        switch (pkAction) {
            case START_PK_ACTION:
                currentState = TYPE_CONNECTED;
                break;
            case CANCEL_PK_ACTION:
                currentState = TYPE_WAITING;
                break;
            case SEND_PK_ACTION:
                currentState = TYPE_INVITE;
                break;
            case CLOSE_PK_ACTION:
                // 连麦关闭
                currentState = 3;
                break;
            default:
                // 默认状态
                currentState = -1;
                break;
        }
        // 根据状态更新UI
        switch (currentState) {
            // Invite sent: shows the waiting panel for currentUser, saves status TYPE_WAITING and
            // the partner JSON, and reports TYPE_WAITING.
            case TYPE_INVITE:
                ImageLoader.load(getContext(), iv_lm_img, currentUser.header_image);
                search_lian_mai.setVisibility(View.GONE);
                search_yao_qin.setVisibility(View.GONE);
                ll_lianmai_user.setVisibility(View.VISIBLE);
                tv_lm_name.setText(Html.fromHtml(String.format("<font color='#333333'>等待“</font><font color='%1$s'>%2$s</font><font color='#333333'>”接通连麦</font>", ColorUtil.getThemeColor(), currentUser.nick_name)));
                String json = new Gson().toJson(currentUser);
                WrapperApplication.getDefaultMmkv().encode(LIANMAI_STATUS_KEY, TYPE_WAITING);
                WrapperApplication.getDefaultMmkv().encode(LOCAL_LIANMAI_USER_KEY, json);
                if (listener != null) listener.onPkStateChanged("", TYPE_WAITING);
                tv_lm_caner.setText("取消邀请");
                break;
            // Invite cancelled: goes back to the search panel, saves status TYPE_INVITE, empties
            // the partner key and reports TYPE_INVITE.
            case TYPE_WAITING:
                search_lian_mai.setVisibility(View.VISIBLE);
                ll_lianmai_user.setVisibility(View.GONE);
                WrapperApplication.getDefaultMmkv().encode(LIANMAI_STATUS_KEY, TYPE_INVITE);
                WrapperApplication.getDefaultMmkv().encode(LOCAL_LIANMAI_USER_KEY, "");
                if (listener != null) listener.onPkStateChanged("", TYPE_INVITE);
                mode = TYPE_INVITE;
                break;
            // Request accepted: currentUser is rebuilt from the request entry at selectedPosition,
            // not from the DTO built at click time.
            case TYPE_CONNECTED:
                search_yao_qin.setVisibility(View.GONE);
                search_lian_mai.setVisibility(View.GONE);
                ll_lianmai_user.setVisibility(View.VISIBLE);
                LianMaiVo vo = lianMaiList.get(selectedPosition);
                SearchLiveListVo.UserListDTO userListDTO = new SearchLiveListVo.UserListDTO();
                currentUser = userListDTO;
                userListDTO.user_id = vo.send_user_id;
                userListDTO.app_number = vo.send_app_number;
                userListDTO.nick_name = vo.send_nick_name;
                userListDTO.header_image = vo.send_header_image;
                ImageLoader.load(getContext(), iv_lm_img, vo.send_header_image);
                tv_lm_name.setText(Html.fromHtml(String.format("<font color='#333333'>与“</font><font color='%1$s'>%2$s</font><font color='#333333'>”连麦中</font>", ColorUtil.getThemeColor(), vo.send_nick_name)));
                tv_lm_caner.setText("结束连麦");
                // Setting START_PK_ACTION here makes the partner button send CLOSE_PK_ACTION next.
                pkAction = START_PK_ACTION;
                kv.encode(LIANMAI_STATUS_KEY, TYPE_CONNECTED);
                kv.encode(LOCAL_LIANMAI_USER_KEY, new Gson().toJson(currentUser));
                if (listener != null) listener.onPkStateChanged("", TYPE_CONNECTED);
                break;
            // Session closed: the partner's request is removed from the list and the status goes
            // back to TYPE_INVITE.
            case 3:
                search_yao_qin.setVisibility(View.VISIBLE);
                search_lian_mai.setVisibility(View.GONE);
                ll_lianmai_user.setVisibility(View.GONE);
                // The list is read again from storage, because events may have changed it since
                // the dialog opened.
                lianMaiList = JSON.parseArray(kv.decodeString(LIANMAI_USER_ID_KEY, ""), LianMaiVo.class);
                if (lianMaiList != null) {
                    for (int i = 0; i < lianMaiList.size(); i++) {
                        // Only the first entry whose send_user_id matches currentUser is removed;
                        // breaking right after remove keeps the shifted indices from being
                        // visited.
                        if (lianMaiList.get(i).send_user_id.equals(currentUser.user_id)) {
                            lianMaiList.remove(i);
                            break;
                        }
                    }
                    tv_sheng_qing.setText(String.format("主播申请(%1$s)", lianMaiList != null ? lianMaiList.size() : 0));
                    yaoQinAdapter.setNewInstance(lianMaiList);
                    String lianMaiJson = new Gson().toJson(lianMaiList);
                    kv.encode(LIANMAI_USER_ID_KEY, lianMaiJson);
                }
                kv.encode(LIANMAI_STATUS_KEY, TYPE_INVITE);
                kv.encode(LOCAL_LIANMAI_USER_KEY, "");
                mode = TYPE_INVITE;
                // The listener gets -1 for a close, a value none of the TYPE_ constants use.
                if (listener != null) listener.onPkStateChanged("", -1);
                // pkAction must be CLOSE_PK_ACTION before postPkLiveState so that the live-state
                // post sends state 0.
                pkAction = CLOSE_PK_ACTION;
                postPkLiveState(currentUser.app_number);
                break;
        }
    }

    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        // This check needs an exact URL match, unlike the contains check in showContentView;
        // errors from other requests get only the base handling.
        if (result.getUrl().equals("api/v197.live/zb_pk_customer_msg.html")) {
            customerMsgPending = 1;
            showToast(getContext(), result.getMessage());
        }
    }

    @Subscribe
    public void onLianMaiEvent(LianMaiWrapper event) {
        int pkState;

        switch (event.vo.method) {
            case START_PK_ACTION:
                pkState = 2;
                break;
            case CLOSE_PK_ACTION:
                pkState = 4;
                break;
            case REFUSE_PK_ACTION:
                pkState = 3;
                break;
            case CANCEL_PK_ACTION:
                pkState = 1;
                break;
            case SEND_PK_ACTION:
                pkState = 0;
                break;
            default:
                // 处理其他情况
                return;
        }

        switch (pkState) {
            // A new or cancelled invite only reloads the stored request list and its count; the
            // panels stay as they are.
            case 0:
            case 1:
                // 刷新主播申请列表
                lianMaiList = JSON.parseArray(kv.decodeString(LIANMAI_USER_ID_KEY, ""), LianMaiVo.class);
                tv_sheng_qing.setText(String.format("主播申请(%1$s)", lianMaiList != null ? lianMaiList.size() : 0));
                yaoQinAdapter.setNewInstance(lianMaiList);
                break;
            // Accepted by the other side: the partner is reloaded from LOCAL_LIANMAI_USER_KEY, the
            // connected panel is shown, and pkAction becomes START so the button ends the session
            // next.
            case 2:
                search_yao_qin.setVisibility(View.GONE);
                search_lian_mai.setVisibility(View.GONE);
                ll_lianmai_user.setVisibility(View.VISIBLE);
                currentUser = new Gson().fromJson(WrapperApplication.getDefaultMmkv().decodeString(LOCAL_LIANMAI_USER_KEY, ""), SearchLiveListVo.UserListDTO.class);
                ImageLoader.load(getContext(), iv_lm_img, currentUser.header_image);
                tv_lm_name.setText(Html.fromHtml(String.format("<font color='#333333'>与“</font><font color='%1$s'>%2$s</font><font color='#333333'>”连麦中</font>", ColorUtil.getThemeColor(), currentUser.nick_name)));
                tv_lm_caner.setText("结束连麦");
                pkAction = START_PK_ACTION;
                break;
            // Refused: the panels switch from the partner view back to search, and no stored state
            // is changed.
            case 3:
                search_lian_mai.setVisibility(View.VISIBLE);
                ll_lianmai_user.setVisibility(View.GONE);
                break;
            // Closed by the other side: the partner's request is removed from the list as in
            // applyPkState, but the status keys are not cleared, the listener is not told, and no
            // live-state post is sent.
            case 4:
                search_yao_qin.setVisibility(View.VISIBLE);
                search_lian_mai.setVisibility(View.GONE);
                ll_lianmai_user.setVisibility(View.GONE);
                lianMaiList = JSON.parseArray(kv.decodeString(LIANMAI_USER_ID_KEY, ""), LianMaiVo.class);
                if (lianMaiList != null) {
                    for (int i = 0; i < lianMaiList.size(); i++) {
                        if (lianMaiList.get(i).send_user_id.equals(currentUser.user_id)) {
                            lianMaiList.remove(i);
                            break;
                        }
                    }
                    tv_sheng_qing.setText(String.format("主播申请(%1$s)", lianMaiList != null ? lianMaiList.size() : 0));
                    yaoQinAdapter.setNewInstance(lianMaiList);
                    // 更新本地存储
                    String lianMaiJson = new Gson().toJson(lianMaiList);
                    kv.encode(LIANMAI_USER_ID_KEY, lianMaiJson);
                }
                mode = TYPE_INVITE;
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //获得dialog
        Dialog dialog = getDialog();
        //设置宽度为屏宽、靠近屏幕底部
        Window window = dialog.getWindow();
        // The window fills the screen width, uses a height scaled by DimenUtils from 800, and sits
        // at the bottom of the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.scaleWidth(800));
        window.setGravity(Gravity.BOTTOM);
    }

    @OnClick({R.id.et_input_search, R.id.iv_del_input_search, R.id.ll_search_yao_qian, R.id.tv_cancel, R.id.tv_lm_caner, R.id.iv_lm_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.et_input_search: {
                etInputSearch.setFocusable(true);
                etInputSearch.setFocusableInTouchMode(true);
                etInputSearch.requestFocus();
            }
            break;
            case R.id.iv_del_input_search: {
                etInputSearch.setText("");
            }
            break;
            // These two cases swap between the search panel and the request panel without sending
            // anything.
            case R.id.ll_search_yao_qian:
                search_lian_mai.setVisibility(View.VISIBLE);
                search_yao_qin.setVisibility(View.GONE);
                break;
            case R.id.tv_cancel:
                search_lian_mai.setVisibility(View.GONE);
                search_yao_qin.setVisibility(View.VISIBLE);
                break;
            // Tapping the partner image closes the dialog first and then reports state 0 to the
            // listener.
            case R.id.iv_lm_img:
                showToast(getContext(), "连麦成功");
                dismiss();
                if (listener != null) listener.onPkStateChanged("", 0);
                break;
            case R.id.tv_lm_caner: {
                // While connected the button closes the session, and while waiting it cancels the
                // invite. The server's answer then reaches applyPkState, which runs the matching
                // branch.
                switch (pkAction) {
                    case START_PK_ACTION:
                        showToast(getContext(), "结束连麦");
                        pkAction = CLOSE_PK_ACTION;
                        postCustomerMsg(currentUser.user_id);
                        break;
                    case SEND_PK_ACTION:
                        showToast(getContext(), "取消邀请");
                        pkAction = CANCEL_PK_ACTION;
                        postCustomerMsg(currentUser.user_id);
                        break;
                }
                // The search panel is shown at once, before the request is answered and whatever
                // pkAction held.
                search_lian_mai.setVisibility(View.VISIBLE);
                ll_lianmai_user.setVisibility(View.GONE);
            }
            break;
        }
    }

}
