/*
 * Response model whose data list holds MsgListBean, an entity type from the greendaos package.
 */
package com.example.chaoyun.module.news.vo;

import com.example.chaoyun.module.greendaos.entity.MsgListBean;
import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/message/get_platform_index_list.html.
 */
public class PlatformVo extends BaseVo {

    public List<MsgListBean> data;
}
