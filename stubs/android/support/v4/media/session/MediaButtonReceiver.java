// Stand-in for android.support.v4.media.session.MediaButtonReceiver (support-media-compat): hands a media-button intent's key to the session's callback.
package android.support.v4.media.session;

import android.content.Intent;
import android.view.KeyEvent;

public final class MediaButtonReceiver {
    private MediaButtonReceiver() {
    }

    public static KeyEvent handleIntent(MediaSessionCompat session, Intent intent) {
        if (intent == null || !Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return null;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null) {
            return null;
        }
        MediaSessionCompat.Callback callback = session.getCallback();
        // Calls the callback at once on key-down, with no check of the actions set on the playback
        // state, unlike the library, whose default onMediaButtonEvent skips keys whose actions are
        // not enabled.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    callback.onPlay();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    callback.onPause();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    PlaybackStateCompat state = session.getPlaybackState();
                    if (state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING) {
                        callback.onPause();
                    } else {
                        callback.onPlay();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    callback.onSkipToNext();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    callback.onSkipToPrevious();
                    break;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    callback.onFastForward();
                    break;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    callback.onRewind();
                    break;
                default:
                    break;
            }
        }
        return event;
    }
}
