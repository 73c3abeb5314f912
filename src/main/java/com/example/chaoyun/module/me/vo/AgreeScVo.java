/*
 * Holds a like total, the viewer's is_agreed value and the list of likers, each reduced to user_id
 * and nick_name.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/social_circle/post_agree_social_circle.html.
 */
public class AgreeScVo extends BaseVo {

    public int agree_count;
    public int is_agreed;
    public List<AgreeListDTO> agree_list;

    public static class AgreeListDTO {

        public String user_id;
        public String nick_name;
    }
}
