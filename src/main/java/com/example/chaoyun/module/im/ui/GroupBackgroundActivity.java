/*
 * Lets the user pick one of six bundled chat backgrounds for a group and stores the choice on the
 * device under a per-group MMKV key. The grid is filled straight from BACKGROUNDS, so a cell's
 * position equals the stored index. applyBackground reads the same key through picked() to paint a
 * chat view. Nothing goes to the server, so the presenter callbacks stay empty.
 */
package com.example.chaoyun.module.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.adapter.GroupBackgroundAdapter;
import com.example.chaoyun.module.im.vo.GroupBgVo;

import me.winds.widget.usage.TitleView;

/**
 * The chat background of a group: a tap picks one, kept on the device for the group, and goes back
 * with result 56 (ChatGroupDetailsActivity passes it on to the chat, which shows it).
 */
public class GroupBackgroundActivity extends WrapperMvpActivity<CommonPresenter> {

    /** The backgrounds to pick from; the index of the picked one is kept. */
    static final int[] BACKGROUNDS = {R.drawable.im_chat_bg_1, R.drawable.im_chat_bg_2, R.drawable.im_chat_bg_3,
            R.drawable.im_chat_bg_4, R.drawable.im_chat_bg_5, R.drawable.im_chat_bg_6};
    /**
     * Prefix of the MMKV key with the group id appended, so each group keeps its own pick; for
     * example, group g1 uses chat_bg_g1.
     */
    static final String KEY = "chat_bg_";

    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    public GroupBackgroundAdapter adapter;
    public String groupId;

    public static Intent getIntent(Context context, String groupId) {
        return new Intent(context, GroupBackgroundActivity.class).putExtra("groupId", groupId);
    }

    /** Shows the group's picked background behind its chat (the first one when none was picked). */
    public static void applyBackground(View chat, String groupId) {
        chat.setBackgroundResource(BACKGROUNDS[picked(groupId)]);
    }

    /**
     * Reads the stored index, with 0 when none is stored, and falls back to 0 for any value
     * outside BACKGROUNDS. A stored 9 or -1 yields the first background, so applyBackground never
     * indexes out of range.
     */
    private static int picked(String groupId) {
        int index = WrapperApplication.getDefaultMmkv().decodeInt(KEY + groupId, 0);
        return index >= 0 && index < BACKGROUNDS.length ? index : 0;
    }

    @Override
    public int getViewLayout() {
        return R.layout.common_refresh;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.s_chat_background));
        groupId = getIntent().getStringExtra("groupId");
        adapter = new GroupBackgroundAdapter();
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        mRecyclerView.setAdapter(adapter);
        // Cells are added in array order, which lets a tapped position be stored and later used
        // directly as a BACKGROUNDS index.
        for (int background : BACKGROUNDS) {
            GroupBgVo vo = new GroupBgVo();
            vo.imgUrl = background;
            adapter.addData(vo);
        }
        // Marks the saved pick once the cells exist; a group that was never picked shows cell 0.
        adapter.setSelectedPosition(picked(groupId));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                adapter.setSelectedPosition(position);
                // Stored before finishing, so a caller handling result 56 reads the new index.
                // Tapping the third cell stores 2, and applyBackground then uses im_chat_bg_3.
                WrapperApplication.getDefaultMmkv().encode(KEY + groupId, position);
                setResult(56);
                finish();
            }
        });
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
    }
}
