/*
 * Carries a single int flag, is_favorite, and no other data.
 */
package com.example.chaoyun.videoplayer.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/video/favorite_video.html.
 */
public class FavoriteVo extends BaseVo {

    public int is_favorite;
}
