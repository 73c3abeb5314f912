/*
 * News list response: list holds NewsListBean entities, returned with max_news_id and
 * has_more_data in the same answer. Ad holds one ad from any of several SDK types
 * (NativeUnifiedADData, NativeExpressAD with its listener, ExpressResponse, KsFeedAd) along with
 * its is_ad and isShowAd flags. NewsHelp pairs an int id with an untyped value.
 */
package com.example.chaoyun.module.home.vo;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.example.chaoyun.module.greendaos.entity.NewsListBean;
import com.kwad.sdk.api.KsFeedAd;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/news/get_nws_list.html, api/news/get_nws_search_list.html.
 */
public class NewsVo extends BaseVo {

    public List<NewsListBean> list;
    public String max_news_id;
    public int has_more_data;

    public static class Ad {

        public NativeUnifiedADData ad;
        public int is_ad;
        public NativeExpressAD zjNativeExpressAd;
        public NativeExpressAD.NativeExpressADListener zjNativeExpressAdListener;
        public boolean isShowAd;
        public ExpressResponse bdAd;
        public KsFeedAd ksAd;
    }

    public static class NewsHelp {

        public int id;
        /**
         * Declared as Object, so a reader must cast it to whatever type was stored.
         */
        public Object value;
    }
}
