/*
 * Server reply with the room name, cover, live id and push mode.
 */
package com.example.chaoyun.module.live.vo;

import com.valrabex.wrapper.core.model.BaseVo;

//直播数据
public class ReadyInfoVo extends BaseVo {


    public String cover_image;
    public String live_id;
    public String push_mode;//推流模式
    public String room_name;

}
