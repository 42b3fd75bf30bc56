package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

/**
 * Stand-in for Google Mobile Ads (no usable version of the SDK is served; an ad service is not rebuilt).
 * A load delivers a blank ad on the main thread; showing it is shown, reports one paid event of
 * zero micros, grants its reward and is dismissed.
 */
public class RewardedAd {
    private final String mAdUnitId;
    private final ResponseInfo mResponseInfo = new ResponseInfo(RewardedAd.class.getName());
    private FullScreenContentCallback mFullScreenContentCallback;
    private OnPaidEventListener mOnPaidEventListener;

    private RewardedAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        // Never fails; Google's SDK can call onAdFailedToLoad.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new RewardedAd(adUnitId)));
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

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (mFullScreenContentCallback != null) mFullScreenContentCallback.onAdShowedFullScreenContent();
        if (mOnPaidEventListener != null) mOnPaidEventListener.onPaidEvent(new AdValue(0, "USD", 0));
        // Always granted here; with Google's SDK a user who skips earns nothing.
        rewardListener.onUserEarnedReward(new RewardItem() { });
        if (mFullScreenContentCallback != null) mFullScreenContentCallback.onAdDismissedFullScreenContent();
    }
}
