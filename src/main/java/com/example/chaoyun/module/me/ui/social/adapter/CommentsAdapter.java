/*
 * Renders each reply of a post as one styled line: a grey name tag followed by dark-grey text,
 * with nicknames replaced by the ones in the friends list. convert chooses between a plain comment
 * and a reply to another user, and formatUserName builds the name, bracketed ip and full-width
 * colon tag used in both cases.
 */
package com.example.chaoyun.module.me.ui.social.adapter;

import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.greendaos.entity.FriendBean;
import com.example.chaoyun.module.me.vo.ReplyScVo;

import java.util.List;

/**
 * 评论适配器
 */
public class CommentsAdapter extends BaseQuickAdapter<ReplyScVo.ReplyListDTO, BaseRecyclerHolder> implements LoadMoreModule {
   public List<FriendBean> friends;
    public CommentsAdapter(List<FriendBean> friends) {
        super(R.layout.item_comments);
        this.friends = friends;
    }

    @Override
    public void convert(@NonNull BaseRecyclerHolder holder, ReplyScVo.ReplyListDTO item) {

        String nickName;
        // With no reply target the row's own author is named; otherwise the tag names the reply
        // target after the s_reply text, and item.nick_name is prepended outside the HTML.
        if (TextUtils.isEmpty(item.reply_user_id) && TextUtils.isEmpty(item.reply_nick_name)) {
            nickName = formatUserName(item.user_id, item.nick_name, item.ip_addr);
            String content = String.format("<font color='#626262'>%1$s</font><font color='#333333'>%2$s</font>", nickName, item.contents);
            holder.setText(R.id.tv_com_txt, Html.fromHtml(content));
        } else {
            nickName = getContext().getString(R.string.s_reply) + formatUserName(item.reply_user_id, item.reply_nick_name, item.ip_addr);
            String content = String.format("<font color='#626262'>%1$s</font><font color='#333333'>%2$s</font>", nickName, item.contents);
            holder.setText(R.id.tv_com_txt, item.nick_name + Html.fromHtml(content));
        }
        // Stores the tag's character count on the item; in the plain case that is the length of
        // name, bracketed ip and colon.
        item.xDeviation = nickName.length();
    }

    public String formatUserName(String user_id,String nickName,String ipAddr){

        if (null != friends && friends.size() != 0){
            for (int i =0;i<friends.size();i++){
                // There is no break, so if several friends share the identifier the last one's
                // nickName wins.
                if (friends.get(i).identifier.equals(user_id)){
                    nickName = friends.get(i).nickName;
                }
            }
        }

        return String.format("%1$s[%2$s]：", nickName, ipAddr);
    }
}
