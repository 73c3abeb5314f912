/*
 * The fields of a scanned QR code. It is Serializable so QrGroupScanningCodeActivity can receive
 * it as an Intent extra, and that activity sends group_id, f_user_id, timestamp and rndstr to
 * join.
 */
package com.example.chaoyun.module.im.vo;

import java.io.Serializable;

public class QrVo implements Serializable {

    public String type;
    public String app_label;
    public String chat_id;
    public String qianbao_id;
    public String f_user_id;
    public String group_id;
    public long timestamp;
    public String rndstr;
    public String qianbao_name;
    public String user_id;
}
