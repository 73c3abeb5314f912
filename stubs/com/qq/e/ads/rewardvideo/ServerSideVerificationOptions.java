// Stand-in for the GDT (Tencent ads) SDK: server-side reward verification data, kept as set.
package com.qq.e.ads.rewardvideo;

public class ServerSideVerificationOptions {

    private final String customData;
    private final String userId;

    private ServerSideVerificationOptions(Builder builder) {
        this.customData = builder.customData;
        this.userId = builder.userId;
    }

    public static class Builder {

        private String customData;
        private String userId;

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions(this);
        }
    }
}
