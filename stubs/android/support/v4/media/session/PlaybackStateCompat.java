// Stand-in for android.support.v4.media.session.PlaybackStateCompat (support-media-compat, ProGuard-short names): holds the state number.
package android.support.v4.media.session;

public class PlaybackStateCompat {
    /** The state: 0 none, 2 paused, 3 playing. */
    public final int a;

    PlaybackStateCompat(int state) {
        this.a = state;
    }

    /** The builder. */
    public static class a_2 {
        /** The actions mask. */
        public long a;

        private int state;

        public a_2() {
        }

        /** setState. */
        public a_2 a(int state) {
            this.state = state;
            return this;
        }

        /** build. */
        public PlaybackStateCompat a() {
            return new PlaybackStateCompat(state);
        }
    }
}
