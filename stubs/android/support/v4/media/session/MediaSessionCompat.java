// Stand-in for android.support.v4.media.session.MediaSessionCompat (support-media-compat): an in-process session that records its callback and playback state.
package android.support.v4.media.session;

import android.content.ComponentName;
import android.content.Context;

public class MediaSessionCompat {
    public static final int FLAG_HANDLES_MEDIA_BUTTONS = 1;
    public static final int FLAG_HANDLES_TRANSPORT_CONTROLS = 2;

    private final Token token = new Token(this);
    private volatile Callback callback = new Callback() {
    };
    private volatile PlaybackStateCompat state;

    public MediaSessionCompat(Context context, String tag, ComponentName mediaButtonReceiver) {
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** The session is always active here. */
    public void setActive(boolean active) {
    }

    /** No flags matter here. */
    public void setFlags(int flags) {
    }

    public void setPlaybackState(PlaybackStateCompat state) {
        this.state = state;
    }

    public Token getSessionToken() {
        return token;
    }

    /** Releases the session: commands reach nothing. */
    public void release() {
        callback = new Callback() {
        };
    }

    Callback getCallback() {
        return callback;
    }

    PlaybackStateCompat getPlaybackState() {
        return state;
    }

    public static final class Token {
        final MediaSessionCompat session;

        Token(MediaSessionCompat session) {
            this.session = session;
        }
    }

    /** The session callback; the app overrides these. */
    public abstract static class Callback {
        public void onPlay() {
        }

        public void onPause() {
        }

        public void onSkipToNext() {
        }

        public void onSkipToPrevious() {
        }

        public void onFastForward() {
        }

        public void onRewind() {
        }

        public void onSeekTo(long position) {
        }
    }
}
