/*
 * Plain data holders for a paged list response: a more-data flag, a list of ad entries and a list
 * of post entries. Each post entry (ListDTO) carries author, text, media, like and reply data. Ad
 * holds an ad object from one of several ad SDKs plus a show flag, and NewsHelp pairs an int id
 * with any value. None of the classes has behavior; callers read and write the public fields
 * directly.
 */
package com.example.chaoyun.module.me.vo;

import com.baidu.mobads.sdk.api.ExpressResponse;

import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.module.home.vo.NewsVo;
import com.kwad.sdk.api.KsFeedAd;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.io.Serializable;
import java.util.List;

public class GlobalListVo extends BaseVo implements Serializable {

    public int has_more_data;
    /**
     * Uses the Ad type from NewsVo, not the nested Ad class declared below.
     */
    public List<NewsVo.Ad> adList;
    public List<ListDTO> list;

    public static class ListDTO extends BaseVo implements Serializable {

        public int agree_count;

        public boolean isDownload;
        public boolean isDownloadTrue;
        public boolean isShowLong;
        public String reply_count;
        public int scid;
        /**
         * Like and reply entries reuse the item types of AgreeScVo and ReplyScVo, so those classes
         * define their fields.
         */
        public List<AgreeScVo.AgreeListDTO> agree_list ;
        public String detail_video_image;
        public String header_image;
        public int show_operation_btn;
        public int is_agreed;
        public int type;
        public int video_image_rotate;
        public int detail_height;
        public int is_ad;
        public String user_id;
        public String create_time;
        public String detail_video_url;
        public int detail_width;
        public String nick_name;
        public List<ReplyScVo.ReplyListDTO> reply_list;
        public String detail_text;
        public List<String> detail_pictures;
    }

        /**
         * Nested in GlobalListVo like ListDTO, but unlike ListDTO it does not extend BaseVo; each
         * ad SDK has its own field.
         */
        public static class Ad implements Serializable {

            public int is_ad;
            public NativeUnifiedADData ad;
            public NativeExpressAD zjNativeExpressAd;
            public NativeExpressAD.NativeExpressADListener zjNativeExpressAdListener;
            public KsFeedAd ksAd;
            public ExpressResponse bdAd;
            public boolean isShowAd;

        }
        public static class NewsHelp {
            public int id;
            public Object value;
        }

    }
