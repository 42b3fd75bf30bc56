package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for Google Mobile Ads (no usable version of the SDK is served; an ad service is not rebuilt).
 */
public interface RewardItem {
}
