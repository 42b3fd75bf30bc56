/*
 * Reports one paid event of a rewarded ad as an Airbridge "airbridge.adImpression" event and then
 * hands the raw micros and currency code to AppActivity.callbackAdPaidRewarded. The ad unit id and
 * adapter name come from the RewardedAd passed in, not from the activity's current
 * mRewardedVideoAd.
 */
package org.cocos2dx.cpp;

import co.ab180.airbridge.Airbridge;
import co.ab180.airbridge.event.Event;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.HashMap;

class RewardedPaidEventReport
implements Runnable {
    final RewardedLoadCallback callback;
    final AdValue adValue;
    /**
     * The rewarded ad captured in onAdLoaded.
     */
    final RewardedAd rewardedAd;

    RewardedPaidEventReport(final RewardedLoadCallback callback, final AdValue adValue, final RewardedAd rewardedAd) {
        this.callback = callback;
        this.adValue = adValue;
        this.rewardedAd = rewardedAd;
    }

    @Override
    public void run() {
        long valueMicros = this.adValue.getValueMicros();
        String currencyCode = this.adValue.getCurrencyCode();
        int precisionType = this.adValue.getPrecisionType();
        String adUnitId = this.rewardedAd.getAdUnitId();
        String adapterClassName = this.rewardedAd.getResponseInfo().getMediationAdapterClassName();
        Event event = new Event("airbridge.adImpression");
        HashMap<String, Object> admobAttributes = new HashMap<String, Object>();
        admobAttributes.put("value_micros", valueMicros);
        admobAttributes.put("currency_code", currencyCode);
        admobAttributes.put("precision", precisionType);
        admobAttributes.put("ad_unit_id", adUnitId);
        admobAttributes.put("ad_network_adapter", adapterClassName);
        // The AdMob fields sit under adPartners keyed "admob", and currency is repeated at the top
        // level of the semantic attributes.
        HashMap<String, HashMap<String, Object>> adPartners = new HashMap<String, HashMap<String, Object>>();
        adPartners.put("admob", admobAttributes);
        HashMap<String, Object> semanticAttributes = new HashMap<String, Object>();
        semanticAttributes.put("adPartners", adPartners);
        semanticAttributes.put("currency", currencyCode);
        event.setAction(adUnitId);
        event.setLabel(adapterClassName);
        // Converts micros to currency units: 3,000,000 micros gives 3.0.
        event.setValue(valueMicros / 1000000.0);
        event.setSemanticAttributes(semanticAttributes);
        try {
            Airbridge.trackEvent(event);
        }
        catch (Exception e) {
            // tracking failures are ignored
        }
        // Runs even if trackEvent threw; the int cast keeps micros unchanged only up to
        // 2,147,483,647.
        AppActivity.callbackAdPaidRewarded((int)this.adValue.getValueMicros(), this.adValue.getCurrencyCode());
    }
}
