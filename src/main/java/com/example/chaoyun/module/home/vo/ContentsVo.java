/*
 * Plain holder of a text content and its image strings.
 */
package com.example.chaoyun.module.home.vo;

import java.util.List;

public class ContentsVo {

    public String content;
    public List<String> images;
}
