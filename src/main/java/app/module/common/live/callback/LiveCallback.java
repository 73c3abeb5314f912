package app.module.common.live.callback;

import androidx.collection.ArrayMap;

import com.example.chaoyun.module.live.vo.PlayInfoListVo;

import java.io.Serializable;
import java.util.List;

/**
 * What the live viewer screens (LookLiveActivity, V2, V3) hear from the panels they open: the
 * more-live drawer (MoreLiveFragment) and the share sheet (LiveShareDialog).
 */
public interface LiveCallback {

    /** The drawer loaded a page of rooms: its paging state and all rooms it holds. */
    void onPlayListLoaded(String maxRid, int page, int hasMoreData, List<PlayInfoListVo.ListDTO> list);

    /** A room of the drawer was picked, by its position in the list. */
    void onItemSelected(int position);

    /** The share sheet shared the room; the params are for reporting the share. */
    void postShareData(ArrayMap<String, Serializable> params);
}
