package com.example.chaoyun.module.webview.ui;

import app.core.base.permission.PermissionHelper;
import app.core.base.util.PermissionUtils;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.webview.ShareDialog;
import com.just.agentweb.AgentWeb;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;

/**
 * This activity is itself the share, permission and Tencent location callback, so it can be
 * registered directly as any of these listeners.
 */
public class WebViewActivity extends WrapperMvpActivity<CommonPresenter>
        implements ShareDialog.OnShareSelectListener, PermissionHelper.PermissionCallback, PermissionUtils.PermissionResultListener, TencentLocationListener, LocationSource {

    /**
     * 加载是否完成
     */
    public boolean loadFinished = false;

    /**
     * JS交互工具
     */
    public class JsBridge {
        /**
         * JsBridge is a non-static inner class, so it can only be created through an existing
         * WebViewActivity instance.
         */
        public WebViewActivity activity;
        public AgentWeb agentWeb;

    }

}
