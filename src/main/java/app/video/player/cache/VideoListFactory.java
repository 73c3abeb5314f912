/*
 * Builds a fixed list of five MainVideoBean items that share one avatar resource and one
 * description text, and all but the fourth share one media link.
 */
package app.video.player.cache;

import com.example.chaoyun.videoplayer.bean.MainVideoBean;
import com.supernf.pz.R;

import java.util.ArrayList;

public class VideoListFactory {

    /**
     * A new list is built on each call, so callers may change it without affecting later calls.
     */
    public static ArrayList<MainVideoBean> createVideoList() {
        ArrayList<MainVideoBean> dataList = new ArrayList<>();
        MainVideoBean bean1 = new MainVideoBean(R.mipmap.avatar1, "https://media.example/upload/tmp/159486828286748.mp4", "", "在即将正式发布的 Android P 版本中，谷歌彻底取消了对Apache HTTPClient的支持, 谷歌就推荐在Android2.3版本以上使用HttpURLConnection", "");
        MainVideoBean bean2 = new MainVideoBean(R.mipmap.avatar1, "https://media.example/upload/tmp/159486828286748.mp4", "", "在即将正式发布的 Android P 版本中，谷歌彻底取消了对Apache HTTPClient的支持, 谷歌就推荐在Android2.3版本以上使用HttpURLConnection", "");
        MainVideoBean bean3 = new MainVideoBean(R.mipmap.avatar1, "https://media.example/upload/tmp/159486828286748.mp4", "", "在即将正式发布的 Android P 版本中，谷歌彻底取消了对Apache HTTPClient的支持, 谷歌就推荐在Android2.3版本以上使用HttpURLConnection", "");
        // The fourth item differs from the rest only in its second argument.
        MainVideoBean bean4 = new MainVideoBean(R.mipmap.avatar1, "", "", "在即将正式发布的 Android P 版本中，谷歌彻底取消了对Apache HTTPClient的支持, 谷歌就推荐在Android2.3版本以上使用HttpURLConnection", "");
        MainVideoBean bean5 = new MainVideoBean(R.mipmap.avatar1, "https://media.example/upload/tmp/159486828286748.mp4", "", "在即将正式发布的 Android P 版本中，谷歌彻底取消了对Apache HTTPClient的支持, 谷歌就推荐在Android2.3版本以上使用HttpURLConnection", "");
        // Items are added in creation order, so list index i holds bean i+1.
        dataList.add(bean1);
        dataList.add(bean2);
        dataList.add(bean3);
        dataList.add(bean4);
        dataList.add(bean5);
        return dataList;
    }
}
