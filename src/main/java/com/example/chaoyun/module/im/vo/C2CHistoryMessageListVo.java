/*
 * Holds a list of entries, each pairing a user id with a numeric create_time.
 */
package com.example.chaoyun.module.im.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/im/get_clear_send_msg_list.html.
 */
public class C2CHistoryMessageListVo extends BaseVo {

    public List<DataDTO> data;

    public static class DataDTO {

        public String user_id;
        public long create_time;
    }
}
