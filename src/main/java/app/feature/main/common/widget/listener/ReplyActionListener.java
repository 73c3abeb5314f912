/*
 * Callbacks for reply lists: binding reply text at a position, clicks with parent and child
 * positions, and selected image URLs.
 */
package app.feature.main.common.widget.listener;

import android.widget.TextView;

import com.example.chaoyun.module.me.vo.ReplyScVo;

import java.util.List;

public interface ReplyActionListener {
    void setReplyText(TextView textView, String text, int position);

    void onReplyClick(int parentPosition, int childPosition, ReplyScVo.ReplyListDTO reply);

    void onImagesSelected(int button, List<String> urls);
}
