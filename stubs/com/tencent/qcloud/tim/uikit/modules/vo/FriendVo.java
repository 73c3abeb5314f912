/* The app's own value object inside its customised TUIKit module (com.tencent.qcloud.tim.uikit.modules.vo): a friend or group member in the app's lists; sorts by head letter, '#' last. */
package com.tencent.qcloud.tim.uikit.modules.vo;

import java.io.Serializable;

public class FriendVo implements Comparable<FriendVo>, Serializable {
    public String identifier;
    public String nickName;
    public String noteName;
    public String remark;
    public String faceUrl;
    public String selfSignature;
    public String appNo;
    public String Location;
    public int gender;
    public char headLetter;
    public String headLetterStr;
    public boolean isSelected;
    public boolean isNoCanSelected;
    /** 1 when the user keeps the profile private (the IM profile level). */
    public int isYinsi;
    public int is_simi;
    public int jiami_mode;
    public int xiaohui_mode;
    public int is_attention;
    public int show_btn;
    /** Group members: role (200/300/400) and join time. */
    public int role;
    public long JoinTime;

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public char getHeadLetter() {
        return headLetter;
    }

    @Override
    public int compareTo(FriendVo vo) {
        if (getHeadLetter() == '#') {
            return vo.getHeadLetter() == '#' ? 0 : 1;
        }
        if (vo.getHeadLetter() == '#') {
            return -1;
        }
        return Character.compare(getHeadLetter(), vo.getHeadLetter());
    }
}
