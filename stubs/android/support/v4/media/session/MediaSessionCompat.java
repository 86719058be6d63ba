// Stand-in for android.support.v4.media.session.MediaSessionCompat (support-media-compat, ProGuard-short names): an in-process session that records its callback and playback state.
package android.support.v4.media.session;

import android.content.ComponentName;
import android.content.Context;

public class MediaSessionCompat {
    /** The app releases the session through {@code mediaSession.a.c()}. */
    public final Impl a = new Impl();

    private final Token token = new Token(this);
    private volatile a_2 callback = new a_2() {
    };
    private volatile PlaybackStateCompat state;

    public MediaSessionCompat(Context context, String tag, ComponentName mediaButtonReceiver) {
    }

    /** Sets the callback (setCallback). */
    public void a(a_2 callback) {
        this.callback = callback;
    }

    /** setActive(true): the session is always active here. */
    public void a() {
    }

    /** setFlags(...): no flags matter here. */
    public void b() {
    }

    /** setPlaybackState. */
    public void a(PlaybackStateCompat state) {
        this.state = state;
    }

    /** getSessionToken. */
    public Token c() {
        return token;
    }

    a_2 getCallback() {
        return callback;
    }

    PlaybackStateCompat getState() {
        return state;
    }

    public final class Impl {
        /** Releases the session: commands reach nothing. */
        public void c() {
            callback = new a_2() {
            };
        }
    }

    public static final class Token {
        final MediaSessionCompat session;

        Token(MediaSessionCompat session) {
            this.session = session;
        }
    }

    /** The session callback; the app overrides these. */
    public abstract static class a_2 {
        /** onPlay. */
        public void a() {
        }

        /** onPause. */
        public void b() {
        }

        /** onSkipToNext. */
        public void c() {
        }

        /** onSkipToPrevious. */
        public void d() {
        }

        /** onFastForward. */
        public void e() {
        }

        /** onRewind. */
        public void f() {
        }

        /** onSeekTo. */
        public void a(long position) {
        }
    }
}
