/*
 * Holds the extra keys for handing a list of MainVideoBean items and a starting index to a player,
 * plus a static startPlayer entry point.
 */
package app.video.player.cache;

import android.app.Activity;
import android.view.View;

import com.example.chaoyun.videoplayer.bean.MainVideoBean;

import java.util.ArrayList;

public class PlayerIntents {
    public static final String EXTRA_DATA_LIST = "intent_data_list";

    public static final String EXTRA_PLAY_POSITION = "intent_play_position";

    public static void startPlayer(Activity activity, ArrayList<MainVideoBean> dataList, int playPosition, View transView) {

    }
}
