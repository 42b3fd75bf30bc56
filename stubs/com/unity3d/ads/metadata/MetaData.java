package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Unity Ads' MetaData (not served; an ad network is not rebuilt): it keeps what is
 * committed, such as the user's consent.
 */
public class MetaData {
    private static final Map<String, Object> sCommitted = new HashMap<>();
    private final Map<String, Object> mEntries = new HashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        mEntries.put(key, value);
    }

    public void commit() {
        synchronized (sCommitted) {
            sCommitted.putAll(mEntries);
        }
    }
}
