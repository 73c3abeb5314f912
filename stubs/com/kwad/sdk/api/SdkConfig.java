// Stand-in for the Kuaishou (Kwad) ad SDK's init settings: the app id and app name it is
// started with, kept as built.
package com.kwad.sdk.api;

public class SdkConfig {

    public final String appId;
    public final String appName;

    private SdkConfig(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
    }

    public static class Builder {

        private String appId;
        private String appName;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
