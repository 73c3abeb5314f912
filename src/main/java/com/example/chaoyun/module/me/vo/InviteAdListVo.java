/*
 * Holds invite banners as picture and url pairs, plus the invitation code, the invited count as a
 * string, and qrcode_url.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/invite/get_invite_ad_list.html.
 */
public class InviteAdListVo extends BaseVo {

    public List<AdlistBean> adlist;
    public String invitation_code;
    public String invited_count;
    public String qrcode_url;

    public static class AdlistBean {

        public String picture;
        public String url;
    }
}
