/*
 * Stands in for the native game in tests that list it in @Config(shadows): Robolectric sends
 * AppActivity's static callbacks to the methods here. Each method appends its name and arguments
 * to one static list. Tests clear the list with reset in setup, then drive the activity. They use
 * await to pump the main looper until a wanted call appears, and read the results back with last
 * or names.
 */
package dev.norvanex.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The game's side, absent here: records the native callbacks that AppActivity makes.
 */
@Implements(AppActivity.class)
public class NativeGame extends ShadowActivity {
    /**
     * Each entry holds the callback name at index 0, then its arguments with primitives boxed, in
     * arrival order; every access goes through methods synchronized on the class.
     */
    private static final List<Object[]> calls = new ArrayList<>();

    /**
     * Puts the arguments one place to the right, behind the name. For example,
     * record("callbackAdPaidBanner", 1200, "USD") stores {"callbackAdPaidBanner", 1200, "USD"}. A
     * call with no arguments stores a one-element array.
     */
    private static synchronized void record(String name, Object... args) {
        Object[] call = new Object[args.length + 1];
        call[0] = name;
        System.arraycopy(args, 0, call, 1, args.length);
        calls.add(call);
    }

    /**
     * Called after launch in setup, so callbacks made while the activity started do not count in a
     * test.
     */
    public static synchronized void reset() {
        calls.clear();
    }

    /** The arguments of the last call of that name, or null when there was none. */
    public static synchronized Object[] last(String name) {
        // Scans from the newest entry back, so a repeated callback yields its latest arguments.
        // The copy drops the name, so for the example above last("callbackAdPaidBanner") returns
        // {1200, "USD"}.
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i)[0].equals(name)) return Arrays.copyOfRange(calls.get(i), 1, calls.get(i).length);
        }
        return null;
    }

    /**
     * A new list of the names in arrival order, used for contains checks and for the timeout
     * message.
     */
    public static synchronized List<String> names() {
        List<String> names = new ArrayList<>();
        for (Object[] call : calls) names.add((String) call[0]);
        return names;
    }

    /**
     * Runs the main looper until the condition holds, for about 10 s; work on other threads posts back to it.
     * The clock here is Robolectric's, which stands still, so the rounds are counted.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is tested before the first idle, so one that already holds returns at
        // once. Otherwise, after 1000 rounds of idling and sleeping 10 ms, the error lists every
        // callback recorded so far.
        for (int round = 0; !condition.getAsBoolean(); round++) {
            if (round == 1000) throw new AssertionError("timed out; calls: " + names());
            shadowOf(Looper.getMainLooper()).idle();
            // The real sleep gives other threads time to post their results to the main looper
            // before the next idle runs them.
            Thread.sleep(10);
        }
    }

    /**
     * Each implementation only records the call; AppActivity's own code for these methods does not
     * run while this shadow is active.
     */
    @Implementation protected static void callbackInitializedCMP() { record("callbackInitializedCMP"); }
    @Implementation protected static void callbackInitializedFailedCMP() { record("callbackInitializedFailedCMP"); }
    @Implementation protected static void callbackInitialized() { record("callbackInitialized"); }
    @Implementation protected static void callbackInterstitialLoaded() { record("callbackInterstitialLoaded"); }
    @Implementation protected static void callbackInterstitialShown() { record("callbackInterstitialShown"); }
    @Implementation protected static void callbackInterstitialDismissed() { record("callbackInterstitialDismissed"); }
    @Implementation protected static void callbackRewardVideoLoading() { record("callbackRewardVideoLoading"); }
    @Implementation protected static void callbackRewardVideoLoaded() { record("callbackRewardVideoLoaded"); }
    @Implementation protected static void callbackRewardVideoShown() { record("callbackRewardVideoShown"); }
    @Implementation protected static void callbackRewardVideoGranted() { record("callbackRewardVideoGranted"); }
    @Implementation protected static void callbackRewardVideoDismissed() { record("callbackRewardVideoDismissed"); }
    /**
     * The paid callbacks pass the amount and the code through unchanged, so tests read them at
     * positions 0 and 1 of last.
     */
    @Implementation protected static void callbackAdPaidBanner(int micros, String code) { record("callbackAdPaidBanner", micros, code); }
    @Implementation protected static void callbackAdPaidInterstitial(int micros, String code) { record("callbackAdPaidInterstitial", micros, code); }
    @Implementation protected static void callbackAdPaidRewarded(int micros, String code) { record("callbackAdPaidRewarded", micros, code); }
    @Implementation protected static void callbackReviewFlowOk() { record("callbackReviewFlowOk"); }
    @Implementation protected static void callbackReviewFlowFail() { record("callbackReviewFlowFail"); }
    @Implementation protected static void remoteConfigCallbackInitialized() { record("remoteConfigCallbackInitialized"); }
    @Implementation protected static void remoteConfigCallbackFetched() { record("remoteConfigCallbackFetched"); }
    @Implementation protected static void remoteConfigCallbackActivated() { record("remoteConfigCallbackActivated"); }
    @Implementation protected static void remoteConfigCallbackFetchedAndActivated() { record("remoteConfigCallbackFetchedAndActivated"); }
    @Implementation protected static void remoteConfigCallbackFetchedAndActivatedUpdate() { record("remoteConfigCallbackFetchedAndActivatedUpdate"); }
    @Implementation protected static void callbackInAppsOnInitialized(boolean success) { record("callbackInAppsOnInitialized", success); }
    @Implementation protected static void callbackInAppsOnPurchaseSuccess(String product) { record("callbackInAppsOnPurchaseSuccess", product); }
    /**
     * Failure callbacks keep the order product, code, message, which is why tests read the
     * response code at index 1 and the message at index 2.
     */
    @Implementation protected static void callbackInAppsOnPurchaseFailure(String product, int code, String message) { record("callbackInAppsOnPurchaseFailure", product, code, message); }
    @Implementation protected static void callbackInAppsOnPurchaseCanceled(String product) { record("callbackInAppsOnPurchaseCanceled", product); }
    @Implementation protected static void callbackInAppsOnConsumeFailure(String product, int code, String message) { record("callbackInAppsOnConsumeFailure", product, code, message); }
    @Implementation protected static void callbackInAppsOnAcknowledgeFailure(String product, int code, String message) { record("callbackInAppsOnAcknowledgeFailure", product, code, message); }
}
