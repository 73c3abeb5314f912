/*
 * Holds relative API endpoint paths as string constants, grouped by video lists, user actions,
 * video interaction, live rooms and other settings. No path has a host or a leading slash, so
 * callers must join each one to a base address.
 */
package app.video.ui;

/**
 * API接口地址常量类
 */
public class ApiUrls {
    // 视频相关
    public static final String USER_VIDEO_LIST_URL = "api/user/get_user_video_list.html";
    public static final String VIDEO_COMMENT_LIST_URL = "api/video/get_video_comment_list.html";
    public static final String RECOMMEND_LIST_URL = "api/video/get_recommend_video_list.html";
    public static final String ATTENTION_LIST_URL = "api/video/get_attention_video_list.html";
    public static final String CITY_VIDEO_LIST_URL = "api/video/get_city_video_list.html";
    public static final String CATEGORY_VIDEO_LIST_URL = "api/video/get_category_video_list.html";
    public static final String USER_SUBMIT_LIST_URL = "api/video/get_user_submit_video_play_list.html";
    public static final String VIDEO_LIKE_LIST_URL = "api/video/get_user_like_video_play_list.html";

    // 用户相关
    public static final String ATTENTION_USER_URL = "api/user/attention_user.html";

    // 视频互动相关
    public static final String FAVORITE_VIDEO_URL = "api/video/favorite_video.html";
    /**
     * From here on, the interaction paths carry a version segment after "api/" while
     * favorite_video above does not, so a path cannot be inferred from its group.
     */
    public static final String AGREE_VIDEO_URL = "api/v160.video/agree_video.html";
    public static final String COMMENT_VIDEO_URL = "api/v160.video/comment_video.html";
    public static final String SHARE_VIDEO_URL = "api/v160.video/share_video.html";
    public static final String GET_REWARD_URL = "api/v160.video/get_reward.html";
    public static final String POST_SEE_REWARD_URL = "api/v160.video/post_see_reward.html";

    // 直播相关
    public static final String REPLY_LIVE_URL = "api/v160.live/reply_live.html";
    public static final String SHARE_LIVE_ROOM_URL = "api/v160.live/share_live_room.html";
    public static final String POST_SEE_REWARD_LIVE_URL = "api/v160.live/post_see_reward.html";

    // 其他
    public static final String SUBMIT_VIDEO_URL = "api/v181.video/submit_video.html";
    public static final String PROVINCE_CITY_LIST_URL = "api/common/get_province_city_list.html";
    public static final String CATEGORY_LIST_URL = "api/video/get_category_list.html";
    public static final String POST_CONFIG_URL = "api/video/get_post_config.html";
}
