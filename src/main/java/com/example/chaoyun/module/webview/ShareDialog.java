/*
 * Offers share and page actions as a bottom-anchored dialog with a 5-column grid. The factories
 * put the requested action ids and page info into arguments, and initView reads them back. It
 * builds one ShareVo per entry of R.array.s_share, pairing each index with mWebIds and mIconRes,
 * then keeps the requested ids in their given order, or every option when none are given. For CPS
 * items it drops the last kept option. For members, loadData asks the server whether the URL is a
 * favorite, and showContentView passes the answer to the adapter. A tap sends the chosen ShareVo
 * to a listener and dismisses the dialog.
 */
package com.example.chaoyun.module.webview;

import app.base.fragment.BaseMvpDialogFragment;
import app.media.cache.ResourceUtils;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import org.greenrobot.eventbus.EventBus;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.webview.vo.FavoritesVo;
import com.example.chaoyun.module.webview.adapter.ShareAdapter;
import com.example.chaoyun.module.webview.vo.ShareVo;
import com.example.chaoyun.videoplayer.event.GeneralEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends BaseMvpDialogFragment<CommonPresenter> {

    public List<String> mShareList;

    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;

    /**
     * Parallel to mWebIds and to R.array.s_share: initView reads all three by the same index, so
     * each array needs at least as many entries as the string array.
     */
    public Integer[] mIconRes = {R.mipmap.friend, R.mipmap.share_icon_wechat,
            R.mipmap.share_icon_circle_of_friends,
            R.mipmap.share_icon_qq, R.mipmap.share_icon_qqkongjian,
            R.drawable.vp_selector_img_give_collection,
            R.mipmap.share_icon_link,
            R.mipmap.share_icon_exchange_rate,
            R.mipmap.share_icon_warning,
            R.mipmap.share_icon_prompt};

    /**
     * Ids matched against the shareList argument and carried in each ShareVo as webId.
     */
    public String[] mWebIds = {"sendFriend", "weixin", "weixin_pyq", "qq",
            "qzone", "favorite", "copy_link", "refresh", "complaint",
            "about_platform"};

    public String mUrl;
    public String mPlatformNum;
    /**是否收藏**/
    public boolean mIsCollection;


    /**是否是cps商品 1-是 0-否**/
    public int mIsCps;

    public interface OnShareSelectListener {
        void onShareSelected(ShareVo vo);
    }

    public ShareAdapter mAdapter;
    /**
     * Kept only in this field, not in the arguments, so after the fragment is recreated it is null
     * and the item-click handler falls back to the parent fragment or activity.
     */
    public OnShareSelectListener mListener;

    public static ShareDialog newInstance(OnShareSelectListener listener, List<String> list, boolean isCollection, String url, String platformNum, int isCps) {
        ShareDialog dialog = new ShareDialog();
        dialog.mListener = listener;
        Bundle args = new Bundle();
        // The cast requires a Serializable List such as ArrayList; any other implementation throws
        // ClassCastException here.
        args.putSerializable("shareList", (Serializable) list);
        args.putBoolean("isCollection", isCollection);
        args.putString("url", url);
        args.putString("platform_num", platformNum);
        args.putInt("is_cps",isCps);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * 不含 url、平台编号和 cps 标记
     */
    public static ShareDialog newInstanceSimple(OnShareSelectListener listener, List<String> list, boolean isCollection) {
        // With these keys absent, initView gets null for url and platform_num and 0 for is_cps, so
        // no option is trimmed and the favorite check sends null values.
        ShareDialog dialog = new ShareDialog();
        dialog.mListener = listener;
        Bundle args = new Bundle();
        args.putSerializable("shareList", (Serializable) list);
        args.putBoolean("isCollection", isCollection);
        dialog.setArguments(args);
        return dialog;
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // Only members are checked; the reply comes back through showContentView, matched by this
        // URL.
        if (WrapperApplication.hasMember()) {

            presenter.postData("api/outer_favorite/check_favorite_url.html", new CategoryRequest().build(), new ParamsBuilder()
                    .put("platform_num",mPlatformNum)
                    .put("url", mUrl)
                    .build(), FavoritesVo.class);
        }


    }

    @OnClick(R.id.tv_cancel)
    public void onViewClicked() {
        dismiss();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mShareList = ( List<String>) getArguments().getSerializable("shareList");
        mIsCollection = getArguments().getBoolean("isCollection");
        mUrl = getArguments().getString("url");
        mPlatformNum = getArguments().getString("platform_num");
        mIsCps = getArguments().getInt("is_cps");
        mAdapter = new ShareAdapter();
        GridLayoutManager manager = new GridLayoutManager(getContext(), 5);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);

        List<ShareVo> select = new ArrayList<>();
        List<ShareVo> list = new ArrayList<>();
        String[] vo_strings = ResourceUtils.getStringArray(R.array.s_share);
        // Bounded by the string array's length, so e.g. 10 labels build options 0 to 9 with the id
        // and icon at the same index.
        for (int i = 0; i < vo_strings.length; ++i) {
            list.add(new ShareVo(mWebIds[i], i, mIconRes[i], vo_strings[i]));
        }
        // For each requested id in order, the first option with that webId is appended; unknown
        // ids are skipped and an id given twice appears twice, e.g. ["qq","weixin"] yields QQ then
        // WeChat.
        if (mShareList != null && mShareList.size() != 0) {
            for (int j = 0; j < mShareList.size(); j++) {
                for (int i = 0; i < list.size(); i++) {
                    if (mShareList.get(j).equals(list.get(i).webId)) {
                        select.add(list.get(i));
                        break;
                    }
                }
            }
        } else {
            select.addAll(list);
        }

        // cps 商品去掉最后一项
        if (mIsCps == 1) {
            if (select.size() >= 1) {
                select.remove(select.size()-1);
            }
        }

        mAdapter.setNewInstance(select);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Resolved once and cached; a parent fragment implementing the interface wins over
                // the activity, and with neither the tap only dismisses.
                if (mListener == null) {
                    if (getParentFragment() instanceof OnShareSelectListener) {
                        mListener = (OnShareSelectListener) getParentFragment();
                    } else if (getActivity() instanceof OnShareSelectListener) {
                        mListener = (OnShareSelectListener) getActivity();
                    }
                }
                if (mListener != null) {
                    mListener.onShareSelected(mAdapter.getItem(position));
                }
                dismiss();
            }
        });

    }



    @Override
    public void showContentView(String url,BaseVo vo) {
        if (url.contains("api/outer_favorite/check_favorite_url.html")) {
            FavoritesVo vo1 = (FavoritesVo) vo;
            // Only 1 marks the URL as a favorite; any other value clears it.
            if (vo1.is_favorite == 1) {
                mAdapter.setFavorite(true);
            } else {
                mAdapter.setFavorite(false);
            }

            // Posted after every favorite-check reply, whatever its result.
            EventBus.getDefault().post(new GeneralEvent(1));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done after super so the dialog and its window exist; the dialog spans the full width,
        // wraps its height and sits at the bottom.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }
}
