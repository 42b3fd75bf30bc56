package co.ab180.airbridge;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import co.ab180.airbridge.event.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Airbridge attribution SDK (not served; its server is not rebuilt).
 * It keeps the device aliases and the tracking state, queues each event once tracking has started
 * (there is no server to send them to), and logs each alias and tracked event under the tag
 * "Airbridge", so that a run can see them.
 */
public final class Airbridge {
    private static final String TAG = "Airbridge";
    private static final Map<String, String> sDeviceAliases = new HashMap<>();
    private static final List<Event> sEvents = new ArrayList<>();
    private static boolean sTracking;

    public static synchronized void init(Application application, AirbridgeConfig config) {
        sDeviceAliases.clear();
        sEvents.clear();
        sTracking = config.mAutoStartTrackingEnabled;
        Log.i(TAG, "init " + config.mAppName);
    }

    public static synchronized void setDeviceAlias(String key, String value) {
        sDeviceAliases.put(key, value);
        Log.i(TAG, "device alias " + key + "=" + value);
    }

    public static synchronized void startTracking() {
        sTracking = true;
        Log.i(TAG, "tracking started");
    }

    /**
     * Here events are only queued and logged, while the Airbridge SDK sends them to its server.
     */
    public static synchronized void trackEvent(Event event) {
        if (!sTracking) return;
        sEvents.add(event);
        Log.i(TAG, "event " + event);
    }

    /**
     * The deep link is the intent's data, or null; onComplete follows.
     */
    public static void getDeeplink(Intent intent, AirbridgeCallback<Uri> callback) {
        callback.onSuccess(intent.getData());
        callback.onComplete();
    }
}
