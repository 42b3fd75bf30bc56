/*
 * Handles the result of an AdMob interstitial load by storing the ad on the activity, setting the
 * shared static flags mInterstitialReady, mInterstitialFailed and mInterstitialLoading, and then
 * calling the matching AppActivity callback. Both paths clear the loading flag and leave exactly
 * one of ready or failed true.
 */
package org.cocos2dx.cpp;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class InterstitialLoadCallback
extends InterstitialAdLoadCallback {
    final AppActivity appActivity;

    InterstitialLoadCallback(final AppActivity appActivity) {
        this.appActivity = appActivity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Clears any interstitial kept from an earlier load.
        this.appActivity.mAdmobInterstitialView = null;
        AppActivity.mInterstitialReady = false;
        AppActivity.mInterstitialFailed = true;
        AppActivity.mInterstitialLoading = false;
        AppActivity.callbackInterstitialFailedToLoad();
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        this.appActivity.mAdmobInterstitialView = interstitialAd;
        AppActivity.mInterstitialReady = true;
        AppActivity.mInterstitialFailed = false;
        AppActivity.mInterstitialLoading = false;
        // The paid listener is posted to the UI thread, so the report in InterstitialPaidEventReport
        // always runs there.
        this.appActivity.mAdmobInterstitialView.setOnPaidEventListener(adValue -> AppActivity.mAppActivity.runOnUiThread(new InterstitialPaidEventReport(this,
                adValue, interstitialAd)));
        // Called last, so the ad, the flags and the paid listener are all in place when it runs.
        AppActivity.callbackInterstitialLoaded();
    }
}
