/*
 * Response model of a news-ad red packet: sender, brief, hb_type, next_page, the viewer's money
 * and open_list. OpenListDTO is Serializable, so the open_list entries can travel in the Intent
 * extra that ConsultingRedEnvelopeDetailsActivity reads.
 */
package com.example.chaoyun.module.webview.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.io.Serializable;
import java.util.List;

/**
 * The data of api/v180.news/get_adver_redpackage_info.html.
 */
public class ClickRedEnvelopesVo extends BaseVo {

    public String header_image;
    public String nick_name;
    public String brief;
    public int hb_type;
    public String next_page;
    public String money;
    public List<OpenListDTO> open_list;

    public static class OpenListDTO implements Serializable {

        public String header_image;
        public String nick_name;
        public String receive_date;
        public int is_max;
        public String amount;
    }
}
