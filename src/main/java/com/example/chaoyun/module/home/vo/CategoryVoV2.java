/*
 * Category response that reuses CategoryVo.DataBean for cate_list and adds two int switches,
 * cate_news_city_show and cate_news_tuijian_show.
 */
package com.example.chaoyun.module.home.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/news/get_category_list_194.html.
 */
public class CategoryVoV2 extends BaseVo {

    public List<CategoryVo.DataBean> cate_list;
    public int cate_news_city_show;
    public int cate_news_tuijian_show;
}
