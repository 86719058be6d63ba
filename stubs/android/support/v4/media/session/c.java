// Stand-in for android.support.v4.media.session.MediaButtonReceiver (support-media-compat, ProGuard-short name c): hands a media-button intent's key to the session's callback.
package android.support.v4.media.session;

import android.content.Intent;
import android.view.KeyEvent;

public final class c {
    private c() {
    }

    /** handleIntent. */
    public static KeyEvent a(MediaSessionCompat session, Intent intent) {
        if (intent == null || !Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return null;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null) {
            return null;
        }
        MediaSessionCompat.a_2 callback = session.getCallback();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    callback.a();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    callback.b();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    PlaybackStateCompat state = session.getState();
                    if (state != null && state.a == 3) {
                        callback.b();
                    } else {
                        callback.a();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    callback.c();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    callback.d();
                    break;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    callback.e();
                    break;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    callback.f();
                    break;
                default:
                    break;
            }
        }
        return event;
    }
}
