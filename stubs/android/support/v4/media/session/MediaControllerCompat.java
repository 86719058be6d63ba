// Stand-in for android.support.v4.media.session.MediaControllerCompat (support-media-compat): transport controls call the session's current callback synchronously, in process.
package android.support.v4.media.session;

import android.content.Context;
import android.os.RemoteException;

public class MediaControllerCompat {
    private final TransportControls controls;

    public MediaControllerCompat(Context context, MediaSessionCompat.Token token) throws RemoteException {
        // The context is not used; the session comes straight from the token, where the library
        // reaches it through the token's binder.
        this.controls = new TransportControls(token.session);
    }

    public TransportControls getTransportControls() {
        return controls;
    }

    public static final class TransportControls {
        private final MediaSessionCompat session;

        TransportControls(MediaSessionCompat session) {
            this.session = session;
        }

        public void play() {
            session.getCallback().onPlay();
        }

        public void pause() {
            session.getCallback().onPause();
        }

        public void fastForward() {
            session.getCallback().onFastForward();
        }

        public void skipToNext() {
            session.getCallback().onSkipToNext();
        }

        public void rewind() {
            session.getCallback().onRewind();
        }

        public void skipToPrevious() {
            session.getCallback().onSkipToPrevious();
        }

        public void seekTo(long position) {
            session.getCallback().onSeekTo(position);
        }
    }
}
