package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

/**
 * Stand-in for Google Mobile Ads (no usable version of the SDK is served; an ad service is not rebuilt).
 * A load delivers a blank ad on the main thread; showing it is shown, reports one paid event of
 * zero micros, and is dismissed.
 */
public class InterstitialAd {
    private final String mAdUnitId;
    private final ResponseInfo mResponseInfo = new ResponseInfo(InterstitialAd.class.getName());
    private FullScreenContentCallback mFullScreenContentCallback;
    private OnPaidEventListener mOnPaidEventListener;

    private InterstitialAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        // Never fails; Google's SDK can call onAdFailedToLoad.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd(adUnitId)));
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mFullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        mOnPaidEventListener = listener;
    }

    /**
     * Dismissed at once; Google's SDK waits for the user to close it.
     */
    public void show(Activity activity) {
        if (mFullScreenContentCallback != null) mFullScreenContentCallback.onAdShowedFullScreenContent();
        if (mOnPaidEventListener != null) mOnPaidEventListener.onPaidEvent(new AdValue(0, "USD", 0));
        if (mFullScreenContentCallback != null) mFullScreenContentCallback.onAdDismissedFullScreenContent();
    }
}
