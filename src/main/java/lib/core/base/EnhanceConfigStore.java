/*
 * Keeps one static EnhanceConfigVo alongside fixed key names and a download directory. getConfig
 * and setConfig read and write that shared field with no locking, so the config stays null until
 * setConfig runs.
 */
package lib.core.base;

import com.valrabex.wrapper.vo.EnhanceConfigVo;

public class EnhanceConfigStore {

    public static final String TIME_INTERVAL_KEY = "time_interval";
    public static final String CLEAR_START_TIME_LIST_KEY = "clear_start_time_list";
    public static final String CLEAR_START_TIME_KEY = "clear_start_time";
    public static final String CONVERSATION_LAST_TIME_KEY = "conversation_last_time";
    public static final String DEFAULT_DOWNLOAD_DIR = "/Download/VideoPlayerDemo";
    public static final boolean ENABLED = true;
    public static EnhanceConfigVo config;
    public static EnhanceConfigVo getConfig() {
        return config;
    }
    public static void setConfig(EnhanceConfigVo config) {
        EnhanceConfigStore.config = config;
    }
    /**
     * 下载存储路径
     */
    public static String downloadDir = DEFAULT_DOWNLOAD_DIR;
}
