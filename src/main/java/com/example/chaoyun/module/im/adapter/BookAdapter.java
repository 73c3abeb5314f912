/*
 * Binds contact rows that sit below one extra top row, so each adapter position is one more than
 * the data index. A contact with isYinsi 1 is shown with the default head image and an asterisk
 * name, but only while privacyMode, set through setPrivacyMode, is 1. Otherwise the face URL and
 * nickname are shown. Section headers appear where the head letter differs from the previous
 * contact, and getPositionByLetter returns adapter positions that already include the top-row
 * offset.
 */
package com.example.chaoyun.module.im.adapter;

import com.example.chaoyun.util.ImageLoader;
import com.example.chaoyun.util.ViewRadiusHelper;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.joooonho.SelectableRoundedImageView;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;
import com.tencent.qcloud.tim.uikit.utils.TextDataV2;

/**
 * Class：通讯录列表
 */
public class BookAdapter extends BaseQuickAdapter<FriendVo, BaseRecyclerHolder> implements LoadMoreModule {
    public int privacyMode;

    public BookAdapter() {
        super(R.layout.item_book);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, FriendVo item) {
        SelectableRoundedImageView ivBookImg = helper.getView(R.id.iv_book_img);
        if(item.isYinsi==1&&privacyMode==1){
            ImageLoader.loadImageWithDefault(getContext(), ivBookImg, "", TextDataV2.getImageHeadUp());
            helper.setText(R.id.tv_book_name, "*");
        }else{
            ImageLoader.load(getContext(), ivBookImg, item.faceUrl);
            helper.setText(R.id.tv_book_name, item.getNickName());
        }
        ViewRadiusHelper.setRadius(ivBookImg, 4);

        // Subtracting one turns the adapter position into a data index because of the top row. For
        // example, adapter position 3 binds data item 2, and its header letter is compared with
        // data item 1.
        int position = helper.getAdapterPosition() - 1;
        TextView tvEg = helper.getView(R.id.tv_eg);

        String name = item.headLetterStr;
        // Data index 0 always shows its header. Later contacts show it only when their non-empty
        // letter differs from the contact before.
        if (position == 0) {
            tvEg.setVisibility(View.VISIBLE);
            tvEg.setText(name);
        } else {
            if (!TextUtils.isEmpty(name)) {
                String eHeaderName = getItem(position - 1).headLetterStr;
                if (!name.equals(eHeaderName)) {
                    tvEg.setVisibility(View.VISIBLE);
                    tvEg.setText(name);
                } else {
                    tvEg.setVisibility(View.GONE);
                }
            } else {
                tvEg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据首字母返回对应条目的位置
     */
    public int getPositionByLetter(char name) {
        if(name == '↑') {//置顶
            return 0;
        }
        // For letter B first found at data index 4 this returns 5. The arrow character returns 0,
        // the top row itself. Returns -1 when no contact has the letter.
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getHeadLetter() == name) {
                return i + 1; // 这里是因为有顶部item的存在，需要 +1
            }
        }

        return -1;
    }

    public void setPrivacyMode(int mode){
        privacyMode=mode;
    }
}
