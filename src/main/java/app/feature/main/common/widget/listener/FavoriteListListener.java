/*
 * Receives favorites results through one method per item type, each taking a list of that type.
 * onEmptyResult takes no data, so it cannot say which type came back empty.
 */
package app.feature.main.common.widget.listener;

import com.example.chaoyun.module.me.vo.ImFavoriteVo;
import com.example.chaoyun.module.me.vo.TextFavoriteListVo;
import com.tencent.qcloud.tim.uikit.modules.vo.ConsultingVo;
import com.tencent.qcloud.tim.uikit.modules.vo.ShareFriendVo;

import java.util.List;

public interface FavoriteListListener {
    void showImFavorites(List<ImFavoriteVo.ListDTO> dataList);

    void onEmptyResult();

    void showConsultings(List<ConsultingVo> dataList);

    void showShareFriends(List<ShareFriendVo> dataList);

    void showTextFavorites(List<TextFavoriteListVo.ListDTO> dataList);
}
