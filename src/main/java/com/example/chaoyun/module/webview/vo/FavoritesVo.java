/*
 * Response model shared by two favourite endpoints, carrying an is_favorite int that stays 0 when
 * unset.
 */
package com.example.chaoyun.module.webview.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/outer_favorite/add_one.html, api/outer_favorite/check_favorite_url.html.
 */
public class FavoritesVo extends BaseVo {

    public int is_favorite;
}
