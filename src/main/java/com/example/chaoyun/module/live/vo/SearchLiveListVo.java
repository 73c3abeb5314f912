package com.example.chaoyun.module.live.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/v197.live/search_living_user.html.
 */
public class SearchLiveListVo extends BaseVo {

    public List<UserListDTO> user_list;

    public static class UserListDTO {

        public String header_image;
        public String nick_name;
        public String user_id;
        public String app_number;
    }
}
