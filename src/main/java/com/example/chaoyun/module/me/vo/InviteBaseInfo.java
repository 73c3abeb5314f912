/*
 * Holds invite details under one data object: the code and counts as strings, the share text and
 * image, and a nested parent user with header_image and nick_name.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/invite/get_invite_base_info.html.
 */
public class InviteBaseInfo extends BaseVo {

    public DataBean data;

    public static class DataBean {

        public String invitation_code;
        public String invited_count;
        public String invite_max_count;
        /**
         * The show_ fields are ints, compared as numbers.
         */
        public int show_parent_user;
        /**
         * A reference field, so it stays null when it is never set.
         */
        public ParentUserBean parent_user;
        public String share_title;
        public String share_image;
        public String share_url;
        public String share_description;
        public int show_invited_count;
        public int show_invite_max_count;

        public static class ParentUserBean {

            public String header_image;
            public String nick_name;
        }
    }
}
