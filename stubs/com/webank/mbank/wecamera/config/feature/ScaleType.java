// Stand-in for the WeBank camera library's (wecamera) preview scale type, which is not served.
package com.webank.mbank.wecamera.config.feature;

public enum ScaleType {
    CROP_CENTER
}
