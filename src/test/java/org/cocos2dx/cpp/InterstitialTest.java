/*
 * Tests the static interstitial flags of a second AppActivity, in org.cocos2dx.cpp, built after
 * AndroidHost has started the process. One test loads through the bridge and idles the looper. The
 * other calls the load callback's failure path directly.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.LoadAdError;

import dev.norvanex.app.AndroidHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The interstitial flags of org.cocos2dx.cpp.AppActivity, which the game polls.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    private AppActivity mActivity;

    @Before
    public void startApp() throws Exception {
        AndroidHost.startProcess();
        mActivity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void loadedInterstitialStaysReadyWhenLoadedAgain() {
        AppActivity.loadInterstitialAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppActivity.isInterstitialReady());

        // A second load after a successful one must leave the ready flag set.
        AppActivity.loadInterstitialAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppActivity.isInterstitialReady());
    }

    @Test
    public void failedLoadIsReportedAsFailed() {
        // The failure callback is called directly, so no real load is needed. Afterwards the ready
        // flag is false and the failed flag is true.
        new InterstitialLoadCallback(mActivity).onAdFailedToLoad(new LoadAdError());

        assertFalse(AppActivity.isInterstitialReady());
        assertTrue(AppActivity.isInterstitialFailed());
    }
}
