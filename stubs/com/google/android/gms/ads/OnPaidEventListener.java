package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (no usable version of the SDK is served; an ad service is not rebuilt).
 */
public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
