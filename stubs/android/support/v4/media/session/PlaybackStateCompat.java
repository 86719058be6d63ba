// Stand-in for android.support.v4.media.session.PlaybackStateCompat (support-media-compat): holds the state number.
package android.support.v4.media.session;

public class PlaybackStateCompat {
    public static final int STATE_NONE = 0;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_PLAYING = 3;

    private final int state;

    PlaybackStateCompat(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public static class Builder {
        private int state;

        public Builder() {
        }

        /** The app gives the state alone. */
        public Builder setState(int state) {
            this.state = state;
            return this;
        }

        /** Nothing reads the actions here. */
        public Builder setActions(long actions) {
            return this;
        }

        public PlaybackStateCompat build() {
            return new PlaybackStateCompat(state);
        }
    }
}
