// Stand-in for android.support.v4.media.session.MediaControllerCompat (support-media-compat, ProGuard-short names): transport controls call the session's current callback synchronously, in process.
package android.support.v4.media.session;

import android.content.Context;
import android.os.RemoteException;

public class MediaControllerCompat {
    private final TransportControls controls;

    public MediaControllerCompat(Context context, MediaSessionCompat.Token token) throws RemoteException {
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
            session.getCallback().a();
        }

        /** pause. */
        public void b() {
            session.getCallback().b();
        }

        /** fastForward. */
        public void c() {
            session.getCallback().e();
        }

        /** skipToNext. */
        public void d() {
            session.getCallback().c();
        }

        /** rewind. */
        public void e() {
            session.getCallback().f();
        }

        /** skipToPrevious. */
        public void f() {
            session.getCallback().d();
        }

        public void seekTo(long position) {
            session.getCallback().a(position);
        }
    }
}
