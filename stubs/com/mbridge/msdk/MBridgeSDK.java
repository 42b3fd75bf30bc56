package com.mbridge.msdk;

import android.content.Context;

/**
 * Stand-in for Mintegral's SDK (not served; an ad network is not rebuilt): it keeps the consent
 * status it is given.
 */
public class MBridgeSDK {
    private int mConsentStatus;

    public void setConsentStatus(Context context, int status) {
        mConsentStatus = status;
    }
}
