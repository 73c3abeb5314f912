// Stand-in for the Kuaishou (Kwad) ad SDK: how a feed ad video plays, kept as built.
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {

    private final boolean videoSoundEnable;

    private KsAdVideoPlayConfig(Builder builder) {
        this.videoSoundEnable = builder.videoSoundEnable;
    }

    public static class Builder {

        private boolean videoSoundEnable;

        public Builder videoSoundEnable(boolean enable) {
            this.videoSoundEnable = enable;
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig(this);
        }
    }
}
