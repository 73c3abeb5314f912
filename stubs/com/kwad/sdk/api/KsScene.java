// Stand-in for the Kuaishou (Kwad) ad SDK: the description of an ad request, kept as built.
package com.kwad.sdk.api;

public class KsScene {

    private final long posId;
    private final int adNum;
    private final boolean needShowMiniWindow;
    private final String backUrl;
    private final int screenOrientation;

    private KsScene(Builder builder) {
        this.posId = builder.posId;
        this.adNum = builder.adNum;
        this.needShowMiniWindow = builder.needShowMiniWindow;
        this.backUrl = builder.backUrl;
        this.screenOrientation = builder.screenOrientation;
    }

    public static class Builder {

        private final long posId;
        private int adNum = 1;
        private boolean needShowMiniWindow;
        private String backUrl;
        private int screenOrientation;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        public Builder needShowMiniWindow(boolean needShowMiniWindow) {
            this.needShowMiniWindow = needShowMiniWindow;
            return this;
        }

        public Builder setBackUrl(String backUrl) {
            this.backUrl = backUrl;
            return this;
        }

        public Builder screenOrientation(int screenOrientation) {
            this.screenOrientation = screenOrientation;
            return this;
        }

        public KsScene build() {
            return new KsScene(this);
        }
    }
}
