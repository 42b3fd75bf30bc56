/*
 * Calls AppActivity's static bridge methods after a full launch and checks the effects through
 * Robolectric's shadows, the log and NativeGame's record of callbacks. Tests whose result comes
 * later use NativeGame.await. The others assert right after the call and idle the looper only
 * where something is posted. The fetch test points the remoteconfig.server system property at a
 * local JSON file, and @After clears it so later tests start without one.
 */
package dev.norvanex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Orientation, build version, deep links, remote config, attribution, review and share,
 * from the game's bridge calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeGame.class)
public class ServicesTest {
    private static final String MARKET = "market://details?id=com.kds.balls.sort.puzzles";

    private AppActivity mActivity;

    @Before
    public void startApp() throws Exception {
        // The reset comes after launch, so only the callbacks a test itself causes are recorded.
        mActivity = AndroidHost.launch();
        NativeGame.reset();
    }

    @After
    public void noServer() {
        System.clearProperty("remoteconfig.server");
    }

    @Test
    public void orientationIsStoredThenAppliedAtTheNextStart() {
        assertTrue(AppActivity.isOrientationPortrait());
        AppActivity.disableOrientationPortrait();
        // The stored choice does not change the running state. Only the next activity reads it;
        // that activity then reports landscape and requests SENSOR_LANDSCAPE.
        assertTrue(AppActivity.isOrientationPortrait());

        AppActivity next = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertFalse(AppActivity.isOrientationPortrait());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, next.getRequestedOrientation());
    }

    @Test
    public void buildVersionIsTheManifestsVersionName() {
        assertEquals("1.4.0", AppActivity.getBuildVersion());
    }

    @Test
    public void deepLinkArrivesWithANewIntent() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // The launch intent carries no link, so nothing is active before the new intent arrives.
        assertFalse(AppActivity.deepLinkIsActive());

        // Android pauses the activity to hand it a new intent, then resumes it.
        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("com.kds.balls.sort.puzzles://level/12"))).resume();
        assertTrue(AppActivity.deepLinkIsActive());
        assertEquals("com.kds.balls.sort.puzzles://level/12", AppActivity.deepLinkGetLink());
    }

    @Test
    public void remoteConfigMapsIdsToKeysFromDefaults() throws Exception {
        // Before remoteConfigInit, an id reads as -1.
        assertEquals(-1, AppActivity.remoteConfigGetInt(1));

        AppActivity.remoteConfigInit();
        NativeGame.await(() -> NativeGame.last("remoteConfigCallbackInitialized") != null);
        // After init, the ids read their keys' defaults, including negative ones such as -128 for
        // id 16.
        assertEquals(100, AppActivity.remoteConfigGetInt(1));
        assertEquals(1, AppActivity.remoteConfigGetInt(600));
        assertEquals(20, AppActivity.remoteConfigGetInt(203));
        assertEquals(-128, AppActivity.remoteConfigGetInt(16));
    }

    @Test
    public void fetchedValuesReplaceDefaults() throws Exception {
        File server = File.createTempFile("remote-config", ".json");
        // The fetched values pair keys with ids: price_tube is id 1, ads_banner_active_2 is id 600
        // and no_steps_value_v2 is id 203.
        Files.write(server.toPath(), "{\"price_tube\": 150, \"ads_banner_active_2\": 0, \"no_steps_value_v2\": 33}".getBytes());
        System.setProperty("remoteconfig.server", server.getPath());
        AppActivity.remoteConfigInit();
        NativeGame.await(() -> NativeGame.last("remoteConfigCallbackInitialized") != null);

        AppActivity.remoteConfigFetchAndActivate();
        NativeGame.await(() -> NativeGame.last("remoteConfigCallbackFetchedAndActivatedUpdate") != null);
        assertEquals(150, AppActivity.remoteConfigGetInt(1));
        assertEquals(0, AppActivity.remoteConfigGetInt(600));
        assertEquals(33, AppActivity.remoteConfigGetInt(203));
        // Id 2 is absent from the file, so it keeps its default of 50.
        assertEquals(50, AppActivity.remoteConfigGetInt(2));

        // Nothing new to activate: the values stay, and the game hears that nothing changed.
        AppActivity.remoteConfigFetch();
        AppActivity.remoteConfigActivate();
        AppActivity.remoteConfigFetchAndActivate();
        // Waiting for the last callback is enough; the fetch and activate callbacks are then
        // checked as present anywhere in the record.
        NativeGame.await(() -> NativeGame.last("remoteConfigCallbackFetchedAndActivated") != null);
        assertTrue(NativeGame.names().contains("remoteConfigCallbackFetched"));
        assertTrue(NativeGame.names().contains("remoteConfigCallbackActivated"));
        // Id 1 still reads the fetched 150, not its default of 100.
        assertEquals(150, AppActivity.remoteConfigGetInt(1));
    }

    @Test
    public void levelIsTrackedToAirbridge() throws Exception {
        AppActivity.initAds();
        // The event is checked through the log under the Airbridge tag right after the call, with
        // no idling.
        AppActivity.mmpTrackLevel(7);

        assertTrue(ShadowLog.getLogsForTag("Airbridge").stream()
                .anyMatch(log -> log.msg.startsWith("event airbridge.achieveLevel") && log.msg.contains("level=7")));
    }

    @Test
    public void reviewAndShareOpenTheStoreLinkOrToast() {
        AppActivity.requestReview();
        Intent review = shadowOf(mActivity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        // Without checkActivities, the shadow records started intents even when no activity could
        // handle them.
        assertEquals(MARKET, review.getDataString());

        AppActivity.share("I sorted them all!");
        Intent share = shadowOf(mActivity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the message, one space, then the store link.
        assertEquals("I sorted them all! " + MARKET, share.getStringExtra(Intent.EXTRA_TEXT));

        // From here on, startActivity throws ActivityNotFoundException for intents that no
        // installed activity resolves, so both calls fall back to their toasts.
        shadowOf(mActivity.getApplication()).checkActivities(true);
        AppActivity.requestReview();
        assertEquals("Ooops, problem with starting activity.", ShadowToast.getTextOfLatestToast());
        AppActivity.share("I sorted them all!");
        assertEquals("No app available to share this message.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewFlowNeedsThePlayStore() throws Exception {
        AppActivity.requestReviewFlow();
        // With no store package installed, the failure is reported before the call returns.
        assertEquals("callbackReviewFlowFail", NativeGame.names().get(0));

        NativeGame.reset();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        store.applicationInfo.enabled = true;
        // Only a bare, enabled package entry under the store's name is added.
        shadowOf(mActivity.getPackageManager()).installPackage(store);
        AppActivity.requestReviewFlow();
        // The Play review flow answers later; with no Play services behind the store here, it fails.
        assertTrue(NativeGame.names().isEmpty());
        NativeGame.await(() -> !NativeGame.names().isEmpty());
        assertEquals("callbackReviewFlowFail", NativeGame.names().get(0));
    }

    @Test
    public void logMsgToastsAndLogs() {
        AppActivity.logMsg("hello");
        // Idling runs anything the call posted to the main looper before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals("hello", ShadowLog.getLogsForTag("logMsg").get(0).msg);
    }
}
