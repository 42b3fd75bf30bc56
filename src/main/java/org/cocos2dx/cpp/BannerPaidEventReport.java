/*
 * Turns one paid event from the activity's AdMob banner into an Airbridge "airbridge.adImpression"
 * event, then forwards the raw micros and currency code to AppActivity.callbackAdPaidBanner. The
 * banner's ad unit id and response info are read from mAdmobBannerView when run executes, not when
 * the report is built, so they describe whatever banner the activity holds at that moment.
 */
package org.cocos2dx.cpp;

import co.ab180.airbridge.Airbridge;
import co.ab180.airbridge.event.Event;

import com.google.android.gms.ads.AdValue;

import java.util.HashMap;

class BannerPaidEventReport
implements Runnable {
    final AppActivity appActivity;
    final AdValue adValue;

    BannerPaidEventReport(final AppActivity appActivity, final AdValue adValue) {
        this.appActivity = appActivity;
        this.adValue = adValue;
    }

    @Override
    public void run() {
        long valueMicros = this.adValue.getValueMicros();
        String currencyCode = this.adValue.getCurrencyCode();
        int precisionType = this.adValue.getPrecisionType();
        String adUnitId = this.appActivity.mAdmobBannerView.getAdUnitId();
        String adapterClassName = this.appActivity.mAdmobBannerView.getResponseInfo().getMediationAdapterClassName();
        Event event = new Event("airbridge.adImpression");
        HashMap<String, Object> admobAttributes = new HashMap<String, Object>();
        admobAttributes.put("value_micros", valueMicros);
        admobAttributes.put("currency_code", currencyCode);
        admobAttributes.put("precision", precisionType);
        admobAttributes.put("ad_unit_id", adUnitId);
        admobAttributes.put("ad_network_adapter", adapterClassName);
        // Semantic attributes hold adPartners, which holds the five AdMob fields under the key
        // "admob".
        HashMap<String, HashMap<String, Object>> adPartners = new HashMap<String, HashMap<String, Object>>();
        adPartners.put("admob", admobAttributes);
        HashMap<String, Object> semanticAttributes = new HashMap<String, Object>();
        semanticAttributes.put("adPartners", adPartners);
        semanticAttributes.put("currency", currencyCode);
        event.setAction(adUnitId);
        event.setLabel(adapterClassName);
        // Micros become currency units: 1,500,000 micros gives 1.5.
        event.setValue(valueMicros / 1000000.0);
        event.setSemanticAttributes(semanticAttributes);
        try {
            Airbridge.trackEvent(event);
        }
        catch (Exception e) {
            // tracking failures are ignored
        }
        // Reached whether or not trackEvent threw; the int cast passes only values up to
        // 2,147,483,647 micros unchanged.
        AppActivity.callbackAdPaidBanner((int)this.adValue.getValueMicros(), this.adValue.getCurrencyCode());
    }
}
