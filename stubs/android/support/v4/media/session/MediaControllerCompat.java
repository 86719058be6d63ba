// Stand-in for android.support.v4.media.session.MediaControllerCompat (support-media-compat, ProGuard-short names): transport controls call the session's current callback synchronously, in process.
package android.support.v4.media.session;

import android.content.Context;
import android.os.RemoteException;

public class MediaControllerCompat {
    private final TransportControls controls;

    public MediaControllerCompat(Context context, MediaSessionCompat.Token token) throws RemoteException {
        if (token == null) {
            throw new IllegalArgumentException("sessionToken must not be null");
        }
        this.controls = new TransportControls(token.session);
    }

    /** getTransportControls. */
    public TransportControls a() {
        return controls;
    }

    public TransportControls getPlayer() {
        return controls;
    }

    public static final class TransportControls {
        private final MediaSessionCompat session;

        TransportControls(MediaSessionCompat session) {
            this.session = session;
        }

        /** play. */
        public void a() {
            MediaSessionCompat.a_2 callback = session.getCallback();
            if (callback != null) {
                callback.a();
            }
        }

        /** pause. */
        public void b() {
            MediaSessionCompat.a_2 callback = session.getCallback();
            if (callback != null) {
                callback.b();
            }
        }

        /** fastForward. */
        public void c() {
            MediaSessionCompat.a_2 callback = session.getCallback();
            if (callback != null) {
                callback.e();
            }
        }

        /** skipToNext. */
        public void d() {
            MediaSessionCompat.a_2 callback = session.getCallback();
            if (callback != null) {
                callback.c();
            }
        }

        /** rewind. */
        public void e() {
            MediaSessionCompat.a_2 callback = session.getCallback();
            if (callback != null) {
                callback.f();
            }
        }

        /** skipToPrevious. */
        public void f() {
            MediaSessionCompat.a_2 callback = session.getCallback();
            if (callback != null) {
                callback.d();
            }
        }

        public void seekTo(long position) {
            MediaSessionCompat.a_2 callback = session.getCallback();
            if (callback != null) {
                callback.a(position);
            }
        }
    }
}
