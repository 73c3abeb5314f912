// Stand-in for the Umeng share SDK: the share / sign-in platforms the app names.
package com.umeng.socialize.bean;

/**
 * Only four platforms here; Umeng's enum has many more, such as SINA.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE
}
