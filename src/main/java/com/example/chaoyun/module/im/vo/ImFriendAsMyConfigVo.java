/*
 * A list of per-user config entries, each holding a user id and the int fields is_simi,
 * xiaohui_mode and jiami_mode.
 */
package com.example.chaoyun.module.im.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/im/get_im_my_as_friends_config_list.html.
 */
public class ImFriendAsMyConfigVo extends BaseVo {

    public List<DataDTO> data;

    public static class DataDTO {

        public String user_id;
        public int is_simi;
        public int xiaohui_mode;
        public int jiami_mode;
    }
}
