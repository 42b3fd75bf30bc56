/*
 * Sets up the Airbridge SDK once per app process, in onCreate, with automatic start of tracking
 * turned off.
 */
package org.cocos2dx.cpp;

import androidx.multidex.MultiDexApplication;

import co.ab180.airbridge.Airbridge;
import co.ab180.airbridge.AirbridgeConfig;

public class AppApplication
extends MultiDexApplication {
    private static final String AIRBRIDGE_APPNAME = "YOUR_AIRBRIDGE_APP_NAME";
    private static final String AIRBRIDGE_SDK_TOKEN = "YOUR_AIRBRIDGE_SDK_TOKEN";
    private static final String DEF_APPSFLYER_DEV_ID = "YOUR_APPSFLYER_DEV_KEY";

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so Airbridge is ready before the ad
        // reports call trackEvent.
        Airbridge.init(this, new AirbridgeConfig.Builder(AIRBRIDGE_APPNAME, AIRBRIDGE_SDK_TOKEN).setAutoStartTrackingEnabled(false).build());
    }
}
