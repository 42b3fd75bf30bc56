/*
 * Drives the app's ad and consent entry points the way the game calls them, under Robolectric with
 * NativeGame installed as a shadow that records the native callbacks. The tests check that record,
 * the consent AppLovin ends up holding, the banner view's visibility and the Airbridge lines
 * written to the log. Each test starts from a freshly launched activity and an empty callback
 * record, and tests that wait on asynchronous loads poll with NativeGame.await.
 */
package dev.norvanex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/**
 * Ads and consent, from the game's bridge calls to its native callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeGame.class)
public class AdsTest {
    /**
     * Ten 1s, one character per purpose: consent to TCF purposes 1 through 10.
     */
    private static final String ALL = "1111111111";
    /**
     * 754 zeros and then a 1, so the only vendor bit set is at position 755, the position the
     * consent tests treat as Google's.
     */
    private static final String VENDOR_755 = "0".repeat(754) + "1";

    private AppActivity mActivity;

    @Before
    public void startApp() throws Exception {
        mActivity = AndroidHost.launch();
        // Cleared after the launch so callbacks fired during startup don't show up in a test's
        // record.
        NativeGame.reset();
    }

    /**
     * Keeps the last matching log line, so after several initAds calls it reflects the latest, and
     * returns null if the alias was never logged; for example, a line "device alias eea=1" gives
     * "1" for the key eea.
     */
    private static String airbridgeAlias(String key) {
        String value = null;
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Airbridge")) {
            if (log.msg.startsWith("device alias " + key + "=")) value = log.msg.substring(("device alias " + key + "=").length());
        }
        return value;
    }

    /**
     * Messages from the Airbridge log that begin with "event " plus the category, in log order.
     */
    private static List<String> airbridgeEvents(String category) {
        return Arrays.asList(ShadowLog.getLogsForTag("Airbridge").stream()
                .map(log -> log.msg).filter(msg -> msg.startsWith("event " + category)).toArray(String[]::new));
    }

    // Stores a TCF consent as the CMP would, runs initAds and returns the consent AppLovin holds.
    private boolean initAdsWithConsent(int gdprApplies, String purposes, String vendors, String purposesLI, String vendorsLI) throws Exception {
        // commit rather than apply, so the values are written before initAds reads them; a
        // gdprApplies of 1 puts the user under GDPR.
        PreferenceManager.getDefaultSharedPreferences(mActivity).edit()
                .putInt("IABTCF_gdprApplies", gdprApplies)
                .putString("IABTCF_PurposeConsents", purposes)
                .putString("IABTCF_VendorConsents", vendors)
                .putString("IABTCF_PurposeLegitimateInterests", purposesLI)
                .putString("IABTCF_VendorLegitimateInterests", vendorsLI)
                .commit();
        // Cleared here so the await below sees this call's callbackInitialized, not one left over
        // from an earlier call in the same test.
        NativeGame.reset();
        AppActivity.initAds();
        NativeGame.await(() -> NativeGame.last("callbackInitialized") != null);
        return AppLovinPrivacySettings.hasUserConsent(mActivity);
    }

    @Test
    public void initCMPReportsConsentGathered() {
        AppActivity.initCMP();

        assertEquals(Arrays.asList("callbackInitializedCMP"), NativeGame.names());
        assertFalse(AppActivity.isCMPSettings());
    }

    @Test
    public void initAdsHandsTheStoredConsentOn() throws Exception {
        assertTrue(initAdsWithConsent(1, ALL, VENDOR_755, "", ""));
        assertEquals("1", airbridgeAlias("eea"));
        assertEquals("1", airbridgeAlias("adPersonalization"));
        assertEquals("1", airbridgeAlias("adUserData"));

        // Same GDPR case with empty strings, so no purposes or vendors: consent and both ad flags
        // turn off.
        assertFalse(initAdsWithConsent(1, "", "", "", ""));
        assertEquals("0", airbridgeAlias("adPersonalization"));
        assertEquals("0", airbridgeAlias("adUserData"));

        // When GDPR does not apply, consent holds even with empty strings, and the eea alias reads
        // 0.
        assertTrue(initAdsWithConsent(0, "", "", "", ""));
        assertEquals("0", airbridgeAlias("eea"));
    }

    @Test
    public void consentRulesOfTheTcfStrings() throws Exception {
        // The vendor string is shorter than Google's position 755: no vendor consent.
        assertFalse(initAdsWithConsent(1, ALL, "1".repeat(754), "", ""));
        // Purposes 3 and 4 need consent; a purpose string shorter than 4 lacks them.
        assertFalse(initAdsWithConsent(1, "111", VENDOR_755, "", ""));
        // Purposes 2, 7, 9 and 10 may rest on legitimate interest instead, with the vendor's own.
        assertTrue(initAdsWithConsent(1, "1011000000", VENDOR_755, "0100001011", VENDOR_755));
        // The consent string 1011000000 covers purposes 1, 3 and 4 and the legitimate-interest
        // string 0100001011 covers 2, 7, 9 and 10, so with vendor 755 set in both vendor strings
        // all ten purposes are met.
        assertEquals("1", airbridgeAlias("adUserData"));
        // Same purposes but without the vendor's legitimate-interest bit: consent fails and
        // adUserData drops to 0.
        assertFalse(initAdsWithConsent(1, "1011000000", VENDOR_755, "0100001011", ""));
        assertEquals("0", airbridgeAlias("adUserData"));
    }

    @Test
    public void bannerLoadsShowsAndHides() throws Exception {
        AdView banner = AppStartTest.find(mActivity.getWindow().getDecorView(), AdView.class);
        AppActivity.loadBannerAd();
        AppActivity.showBannerAd();
        assertTrue(AppActivity.isBannerAdShown());
        assertEquals(View.VISIBLE, banner.getVisibility());

        AppActivity.hideBannerAd();
        assertFalse(AppActivity.isBannerAdShown());
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void paidBannerImpressionIsTrackedAndReachesTheGame() throws Exception {
        initAdsWithConsent(0, "", "", "", "");
        AppActivity.loadBannerAd();
        // The paid callback arrives asynchronously after the load, so the test waits for it.
        NativeGame.await(() -> NativeGame.last("callbackAdPaidBanner") != null);

        // The test banner reports a value of 0 in USD to the game.
        assertEquals(Arrays.asList(0, "USD"), Arrays.asList(NativeGame.last("callbackAdPaidBanner")));
        List<String> events = airbridgeEvents("airbridge.adImpression");
        assertEquals(1, events.size());
        // Exactly one impression event is logged, carrying the banner's ad unit id and the same
        // zero value.
        assertTrue(events.get(0), events.get(0).contains("action=ca-app-pub-0000000000000000/0000000001")
                && events.get(0).contains("value=0.0"));
    }

    @Test
    public void interstitialLoadsThenShowsAndIsDismissed() throws Exception {
        AppActivity.loadInterstitialAd();
        NativeGame.await(AppActivity::isInterstitialReady);
        // Loading again while the ad waits to be shown keeps it ready.
        AppActivity.loadInterstitialAd();
        // Runs the work the second load posted to the main looper, so the checks below see its
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppActivity.isInterstitialReady());
        assertEquals(Arrays.asList("callbackInterstitialLoaded"), NativeGame.names());

        AppActivity.showInterstitialAd();
        // The show completes within the call here: loaded, shown, paid and dismissed are all
        // recorded, in that order, before it returns.
        assertEquals(Arrays.asList("callbackInterstitialLoaded", "callbackInterstitialShown", "callbackAdPaidInterstitial",
                "callbackInterstitialDismissed"), NativeGame.names());
        assertFalse(AppActivity.isInterstitialReady());
        assertFalse(AppActivity.isInterstitialFailed());
    }

    @Test
    public void rewardedVideoLoadsThenShowsAndGrantsItsReward() throws Exception {
        AppActivity.loadRewardedVideo();
        // The loading flag is set at once, before the load finishes.
        assertTrue(AppActivity.isRewardedVideoLoading());
        NativeGame.await(AppActivity::isRewardedVideoReady);

        AppActivity.showRewardedVideo();
        assertEquals(Arrays.asList("callbackRewardVideoLoading", "callbackRewardVideoLoaded", "callbackRewardVideoShown",
                "callbackAdPaidRewarded", "callbackRewardVideoGranted", "callbackRewardVideoDismissed"), NativeGame.names());
        assertFalse(AppActivity.isRewardedVideoReady());
    }

    @Test
    public void testLabDeviceGetsNoAds() throws Exception {
        // Marks the device as a Firebase Test Lab device, and the rest of the test checks that ads
        // are then skipped.
        Settings.System.putString(mActivity.getContentResolver(), "firebase.test.lab", "true");

        AppActivity.initCMP();
        AppActivity.loadInterstitialAd();
        AppActivity.loadRewardedVideo();
        AppActivity.showBannerAd();
        shadowOf(Looper.getMainLooper()).idle();

        // No callback reaches the game, and the interstitial and rewarded states read as failed
        // rather than ready.
        assertTrue(NativeGame.names().isEmpty());
        assertFalse(AppActivity.isBannerAdShown());
        assertFalse(AppActivity.isInterstitialReady());
        assertTrue(AppActivity.isInterstitialFailed());
        assertFalse(AppActivity.isRewardedVideoReady());
        assertTrue(AppActivity.isRewardedVideoFailed());
    }
}
