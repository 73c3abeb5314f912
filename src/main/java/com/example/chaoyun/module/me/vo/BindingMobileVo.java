/*
 * Plain mutable state with no logic. Only type is set by the constructor, so both positions start
 * at 0 and both codes at null until a picker fills them.
 */
package com.example.chaoyun.module.me.vo;

/**
 * State of the phone forms: which phone the area-code picker serves (type) and, for the user's
 * and the inviter's phone, the picked wheel position and country code (without "+").
 */
public class BindingMobileVo {

    public int type;
    public int userPhoneWheelViewSelectedPosition;
    public String userPhoneSelectedCountryCode;
    public int inviterPhoneWheelViewSelectedPosition;
    public String inviterPhoneSelectedCountryCode;

    public BindingMobileVo(int type) {
        this.type = type;
    }
}
