/*
 * Wraps the reply's data array; each element is a platform row, because msgType keeps its default
 * 0.
 */
package com.example.chaoyun.module.greendaos.entity;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/message/get_new_message_record.html.
 */
public class MessageVo extends BaseVo {

    public List<MessageDataBean> data;
}
