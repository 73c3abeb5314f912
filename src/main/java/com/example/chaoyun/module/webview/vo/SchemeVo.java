/*
 * Response model listing outer apps, each DataBean pairing an app_name with its android_scheme
 * string; data stays null when unset.
 */
package com.example.chaoyun.module.webview.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/v161.platform/get_outer_app_scheme.html.
 */
public class SchemeVo extends BaseVo {

    public List<DataBean> data;

    public static class DataBean {

        public String android_scheme;
        public String app_name;
    }
}
