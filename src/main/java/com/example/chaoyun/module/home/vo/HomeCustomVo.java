/*
 * Parses the custom home template. page_config holds an ordered list of components, each with a
 * type string and a ContentDTO. The ContentDTO carries layout numbers (margins, paddings,
 * background, height, image spacing) and the component's data. ContentDTO also serves as an
 * adapter item through getItemType, and the whole ContentDTO object graph is Serializable.
 */
package com.example.chaoyun.module.home.vo;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

/**
 * The data of api/v197.common/get_home_template.html: the components of the custom home, in order.
 */
public class HomeCustomVo extends BaseVo {

    public PageConfigDTO page_config;

    public static class PageConfigDTO {

        public List<PageComponentDTO> page_component;

        public static class PageComponentDTO {

            /**
             * The component: platform, video, display_window, split_line, consulting, live or
             * classification.
             */
            public String type;
            public ContentDTO content;

            /**
             * Serializable reaches through dataset and cate_list only because DatasetDTO and
             * CateListDTO implement it too. Adding a field of a non-serializable type here would
             * make serializing a ContentDTO throw NotSerializableException.
             */
            public static class ContentDTO implements Serializable, MultiItemEntity {

                public int margin_top;
                public int margin_bottom;
                public int padding_top;
                public int padding_bottom;
                public int bg_type;
                public String bg_color;
                public String bg_img;
                /**
                 * One DatasetDTO shape serves every component type, so fields a component does not
                 * send stay at their Java defaults, null or 0.
                 */
                public List<DatasetDTO> dataset;
                public int height_type;
                public int height;
                public int img_space;
                public int show_tab;
                public int cate_video_follow_show;
                public List<CateListDTO> cate_list;
                public int cate_news_city_show;
                public int cate_news_tuijian_show;
                public int category_id;
                /**
                 * A String, unlike the int settings around it.
                 */
                public String show_num;
                /**
                 * The component's style, 1 to 7; it is the adapter's view type.
                 */
                public int css_type;

                @Override
                public int getItemType() {
                    return css_type;
                }

                public static class DatasetDTO implements Serializable {

                    public String platform_num;
                    public String platform_name;
                    public String web_url;
                    public String platform_picture;
                    public int platform_is_cps;
                    public String cover_image;
                    public int live_status;
                    public String room_name;
                    public String header_image;
                    public String nick_name;
                    public String pic;
                    public String title;
                    public String color;
                    public int live_id;
                    public String web_logo;
                    public String web_name;
                    public String description;
                }

                /**
                 * A category tab of a component: cate_name with its category_id.
                 */
                public static class CateListDTO implements Serializable {

                    public String cate_name;
                    public int category_id;
                }
            }
        }
    }
}
