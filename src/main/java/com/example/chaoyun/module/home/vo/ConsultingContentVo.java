/*
 * Plain holder of a text content with two image lists: ImgList entries, each a url with an isAdd
 * flag, and picked LocalMedia items.
 */
package com.example.chaoyun.module.home.vo;

import com.luck.picture.lib.entity.LocalMedia;
import java.util.List;

public class ConsultingContentVo {

    public String content;
    public List<ImgList> images;
    public List<LocalMedia> list;

    public static class ImgList {

        public String url;
        public boolean isAdd;
    }
}
