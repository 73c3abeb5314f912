// Stand-in for the Baidu mobads SDK: the parameters of an ad request (built with the nested
// AdParamsBuilder, the name the app uses), kept as built; no request is ever sent.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.Map;

public class RequestParameters {

    private final Map<String, String> params;

    private RequestParameters(AdParamsBuilder builder) {
        this.params = new HashMap<>(builder.params);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public static class AdParamsBuilder {

        private final Map<String, String> params = new HashMap<>();

        public AdParamsBuilder setWidth(int width) {
            params.put("w", String.valueOf(width));
            return this;
        }

        public AdParamsBuilder setHeight(int height) {
            params.put("h", String.valueOf(height));
            return this;
        }

        public AdParamsBuilder setAdType(int adType) {
            params.put("adtype", String.valueOf(adType));
            return this;
        }

        public AdParamsBuilder setConfirmPolicy(int policy) {
            params.put("confirm_policy", String.valueOf(policy));
            return this;
        }

        public AdParamsBuilder setFullScreen(int fullScreen) {
            params.put("fullscreen", String.valueOf(fullScreen));
            return this;
        }

        public AdParamsBuilder setTemplateRatio(int ratio) {
            params.put("template_ratio", String.valueOf(ratio));
            return this;
        }

        public AdParamsBuilder addExtra(String key, String value) {
            params.put(key, value);
            return this;
        }

        public AdParamsBuilder put(String key, String value) {
            params.put(key, value);
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
