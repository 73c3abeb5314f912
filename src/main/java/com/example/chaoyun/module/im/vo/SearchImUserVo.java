/*
 * Only the user_id that the search found.
 */
package com.example.chaoyun.module.im.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/im/search_im_user.html.
 */
public class SearchImUserVo extends BaseVo {

    public String user_id;
}
