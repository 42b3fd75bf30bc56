package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Small working replacement for Firebase Remote Config (not served). Defaults come from a
 * defaultsMap XML resource. The server is a JSON file of keys and values, named by the system
 * property "remoteconfig.server"; when none is set the server has no values. A fetch keeps the
 * server's values until activate makes them active. One instance per FirebaseApp.
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig sInstance;

    private final FirebaseApp mApp;
    private final Map<String, String> mDefaults = new HashMap<>();
    private Map<String, String> mActive = new HashMap<>();
    private Map<String, String> mFetched;
    /**
     * Zero until settings are given; Firebase defaults to 12 hours.
     */
    private long mMinimumFetchIntervalMillis;
    private long mLastFetchMillis = -1;

    private FirebaseRemoteConfig(FirebaseApp app) {
        mApp = app;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (sInstance == null || sInstance.mApp != app) sInstance = new FirebaseRemoteConfig(app);
        return sInstance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        mMinimumFetchIntervalMillis = settings.mMinimumFetchIntervalInSeconds * 1000;
        return Tasks.forResult(null);
    }

    /**
     * Reads a defaultsMap resource: entries of a key and a value.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = mApp.getApplicationContext().getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) tag = parser.getName();
                else if (event == XmlPullParser.END_TAG) tag = null;
                else if (event == XmlPullParser.TEXT && "key".equals(tag)) key = parser.getText();
                else if (event == XmlPullParser.TEXT && "value".equals(tag)) mDefaults.put(key, parser.getText());
            }
            return Tasks.forResult(null);
        } catch (XmlPullParserException | IOException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Gets the server's values. Within the minimum fetch interval of the last fetch, the values
     * fetched then are kept and the server is not asked again.
     */
    public Task<Void> fetch() {
        long now = SystemClock.elapsedRealtime();
        if (mLastFetchMillis >= 0 && now - mLastFetchMillis < mMinimumFetchIntervalMillis) return Tasks.forResult(null);

        String server = System.getProperty("remoteconfig.server");
        Map<String, String> values = new HashMap<>();
        try {
            if (server != null) {
                JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(server)), StandardCharsets.UTF_8));
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    values.put(key, json.getString(key));
                }
            }
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
        mFetched = values;
        mLastFetchMillis = now;
        return Tasks.forResult(null);
    }

    /**
     * Makes the fetched values active; the result tells whether that changed the active values.
     */
    public Task<Boolean> activate() {
        // Compares values; Firebase returns true for any newly fetched values, even equal ones.
        boolean changed = mFetched != null && !mFetched.equals(mActive);
        if (mFetched != null) {
            mActive = mFetched;
            mFetched = null;
        }
        return Tasks.forResult(changed);
    }

    public Task<Boolean> fetchAndActivate() {
        Task<Void> fetch = fetch();
        // Tasks here are complete on return, unlike Firebase's, so the fetch result is read at
        // once.
        return fetch.isSuccessful() ? activate() : Tasks.forException(fetch.getException());
    }

    /**
     * The active value, else the default, else 0; a value that is no whole number reads as 0.
     */
    public long getLong(String key) {
        String value = mActive.containsKey(key) ? mActive.get(key) : mDefaults.get(key);
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
