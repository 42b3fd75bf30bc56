package org.cocos2dx.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the cocos2d-x engine's helper (cocos2d-x's Java library is not served): the call the
 * app makes, on the engine's activity.
 */
public class Cocos2dxHelper {
    static Activity sActivity;

    /**
     * Opens the URL with an ACTION_VIEW intent; false when no app takes it.
     */
    public static boolean openURL(String url) {
        try {
            sActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
