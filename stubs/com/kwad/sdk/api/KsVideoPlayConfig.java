// Stand-in for the Kuaishou (Kwad) ad SDK: how a full-screen ad video plays, kept as built.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {

    private final boolean videoSoundEnable;
    private final boolean showLandscape;

    private KsVideoPlayConfig(Builder builder) {
        this.videoSoundEnable = builder.videoSoundEnable;
        this.showLandscape = builder.showLandscape;
    }

    public static class Builder {

        private boolean videoSoundEnable = true;
        private boolean showLandscape;

        public Builder videoSoundEnable(boolean enable) {
            this.videoSoundEnable = enable;
            return this;
        }

        public Builder showLandscape(boolean landscape) {
            this.showLandscape = landscape;
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig(this);
        }
    }
}
