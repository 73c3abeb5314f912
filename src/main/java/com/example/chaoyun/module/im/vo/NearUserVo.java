/*
 * Nearby users, each with an id, nickname, picture, int gender and level_val, and distance kept as
 * a string.
 */
package com.example.chaoyun.module.im.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/location/get_near_user.
 */
public class NearUserVo extends BaseVo {

    public List<ListBean> list;

    public static class ListBean {

        public String user_id;
        public String nick_name;
        public int gender;
        public String header_image;
        public String distance;
        public int level_val;
    }
}
