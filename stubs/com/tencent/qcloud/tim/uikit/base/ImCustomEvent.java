/*
 * Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): a tap on a red
 * envelope or transfer message, posted on EventBus by the message holders: the message's method,
 * red envelope sid or transfer tid, wallet (qianbao_id), transfer family (type 0 small change,
 * 1 chain, 2 chain v196) and whether the user sent it.
 */
package com.tencent.qcloud.tim.uikit.base;

public class ImCustomEvent {
    public String method;
    public String sid;
    public String tid;
    public String qianbao_id;
    public int type;
    public boolean isMySend;

    public ImCustomEvent(String method) {
        this.method = method;
    }

    public ImCustomEvent(String method, String sid) {
        this.method = method;
        this.sid = sid;
    }

    public ImCustomEvent(String method, String sid, String qianbao_id) {
        this.method = method;
        this.sid = sid;
        this.qianbao_id = qianbao_id;
    }

    public ImCustomEvent(String method, int type, String tid, boolean isMySend) {
        this.method = method;
        this.type = type;
        this.tid = tid;
        this.isMySend = isMySend;
    }

    public ImCustomEvent(String method, int type, String tid, String qianbao_id, boolean isMySend) {
        this.method = method;
        this.type = type;
        this.tid = tid;
        this.qianbao_id = qianbao_id;
        this.isMySend = isMySend;
    }
}
