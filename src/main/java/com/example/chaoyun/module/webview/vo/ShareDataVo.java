/*
 * Plain share payload: an image given as a URL or a drawable id, plus the link, title and describe
 * text.
 */
package com.example.chaoyun.module.webview.vo;

public class ShareDataVo {

    public String imgUrl;
    public int drawable_imgUrl;
    public String url;
    public String title;
    public String describe;
}
