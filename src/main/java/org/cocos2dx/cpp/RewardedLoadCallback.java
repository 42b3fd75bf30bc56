/*
 * Mirrors the result of an AdMob rewarded-ad load into AppActivity, storing the ad and the static
 * flags mRewardedVideoReady, mRewardedVideoFailed and mRewardedVideoLoading before the matching
 * native callback. On success it attaches a paid listener that runs RewardedPaidEventReport on the
 * UI thread.
 */
package org.cocos2dx.cpp;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

class RewardedLoadCallback
extends RewardedAdLoadCallback {
    final AppActivity appActivity;

    RewardedLoadCallback(final AppActivity appActivity) {
        this.appActivity = appActivity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Clears any rewarded ad kept from an earlier load.
        this.appActivity.mRewardedVideoAd = null;
        AppActivity.mRewardedVideoReady = false;
        // As on the interstitial path, a failed load marks mRewardedVideoFailed true.
        AppActivity.mRewardedVideoFailed = true;
        AppActivity.mRewardedVideoLoading = false;
        AppActivity.callbackRewardVideoFailedToLoad();
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        this.appActivity.mRewardedVideoAd = rewardedAd;
        AppActivity.mRewardedVideoReady = true;
        AppActivity.mRewardedVideoFailed = false;
        AppActivity.mRewardedVideoLoading = false;
        // The lambda captures rewardedAd, so each report names the ad that earned the revenue, not
        // whatever mRewardedVideoAd holds later.
        this.appActivity.mRewardedVideoAd.setOnPaidEventListener(adValue -> AppActivity.mAppActivity.runOnUiThread(new RewardedPaidEventReport(this,
                adValue, rewardedAd)));
        AppActivity.callbackRewardVideoLoaded();
    }
}
