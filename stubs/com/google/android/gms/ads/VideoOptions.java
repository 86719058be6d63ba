// Stand-in for com.google.android.gms.ads.VideoOptions (Google Mobile Ads SDK): options for ads that never load.
package com.google.android.gms.ads;

public final class VideoOptions {
    public static final class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
