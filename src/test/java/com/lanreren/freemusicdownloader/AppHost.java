/*
 * Drives the app under Robolectric the way the device would. launch builds an activity, and settle
 * repeatedly idles the main looper, then starts any service the app asked for, then any activity,
 * putting intents aimed outside the app into outside. startService creates each service once by
 * class name, calls onStartCommand and hands its binder to each bound connection not yet served,
 * the only way a binding connects once the constructor has run. advance, choose and waitFor wrap
 * settle for delays, popup menus and background threads; texts reads what the top activity shows.
 */
package com.lanreren.freemusicdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lanreren.freemusicdownloader.MYActivity.Activity_MusicPlayer;

import com.lanreren.freemusicdownloader.Myserive.My_MusicPlaerSice;
import com.lanreren.freemusicdownloader.Myserive.PlayerState;
import com.lanreren.freemusicdownloader.config.AppConfig;
import com.lanreren.freemusicdownloader.models.SongItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Does the host's part under Robolectric, as the device would: builds each activity and service
 * that the app starts, binds the service's connections once it is created, and runs the main
 * looper. Intents for other apps are kept in {@link #outside}.
 */
final class AppHost {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity built, in start order, finished ones included; top skips those finishing.
     */
    final List<Activity> activities = new ArrayList<Activity>();
    /**
     * Keyed by class name, so a second start of the same service reuses its instance.
     */
    final Map<String, Service> services = new HashMap<String, Service>();
    final List<Intent> outside = new ArrayList<Intent>();
    /**
     * Connections already given a binder, so each is connected only once.
     */
    private final List<ServiceConnection> connected = new ArrayList<ServiceConnection>();

    AppHost() {
        // As in a new process, the app's static state starts anew.
        PlayerState.playlist = new ArrayList<SongItem>();
        PlayerState.currentIndex = 0;
        PlayerState.currentSong = null;
        PlayerState.progressHandler = null;
        PlayerState.repeat = PlayerState.shuffle = false;
        PlayerState.paused = true;
        AppConfig.playFlag = AppConfig.favoritesChanged = AppConfig.notificationSetting = 0;
        Activity_MusicPlayer.downloadPending = 0;
        try {
            // The player's favoriteManager is a private static, so reflection clears it; otherwise
            // one test's manager would carry into the next.
            Field player = Activity_MusicPlayer.class.getDeclaredField("favoriteManager");
            player.setAccessible(true);
            player.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Binding is the host's part here: it connects once the started service exists.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, My_MusicPlaerSice.class));
    }

    <T extends Activity> T launch(Class<T> type) {
        return type.cast(start(new Intent(app, type)));
    }

    Activity top() {
        // Walks back from the newest activity, returning null when every one is finishing.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    /** Lets time pass on the main looper, then settles. */
    void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Runs the main looper and starts what the app asked for, until nothing is left. */
    void settle() {
        while (true) {
            // Each pass idles first, so work posted by the previous start runs before the queues
            // are read again.
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedService();
            // Services go before activities, so a screen's service is created and its connection
            // served before the next screen is built.
            if (intent != null) {
                startService(intent);
                continue;
            }
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                return;
            }
            ComponentName component = intent.getComponent();
            // Implicit intents such as a chooser or a settings screen have no component and land
            // in outside, as do components of other packages.
            if (component != null && component.getPackageName().equals(app.getPackageName())) {
                start(intent);
            } else {
                outside.add(intent);
            }
        }
    }

    /** Clicks the button and chooses the item of the popup menu it shows. */
    void choose(View button, int item) {
        button.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The shadow's listener is called directly with the menu item, as a tap on the shown popup
        // would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        settle();
    }

    /** Settles until the condition holds, giving background threads (AsyncTask, Volley) time. */
    void waitFor(Callable<Boolean> condition) throws Exception {
        // A wall-clock deadline of 10000 ms, polled every 20 ms after each settle.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            settle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /** The texts shown on the top activity's screen, action bar included. */
    List<String> texts() {
        List<String> texts = new ArrayList<String>();
        collect(top().getWindow().getDecorView(), texts);
        return texts;
    }

    private Activity start(Intent intent) {
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start and resume and makes the window visible; settling
            // afterwards handles whatever that lifecycle started, which may lead back here.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            activities.add(activity);
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void startService(Intent intent) {
        try {
            String name = intent.getComponent().getClassName();
            Service service = services.get(name);
            if (service == null) {
                // Only create runs here; onStartCommand is called below on every start, new
                // instance or not.
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent)
                        .create().get();
                services.put(name, service);
            }
            // Flags 0 and start id 1 on each call.
            service.onStartCommand(intent, 0, 1);
            // Any connection bound so far is given this service's binder, with the intent's
            // component as its name.
            for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
                if (!connected.contains(connection)) {
                    connected.add(connection);
                    connection.onServiceConnected(intent.getComponent(), service.onBind(intent));
                }
            }
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false under a hidden ancestor, so a hidden subtree is skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out; the rest come in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
