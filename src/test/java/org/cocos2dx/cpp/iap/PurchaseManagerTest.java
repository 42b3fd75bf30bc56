/*
 * Exercises PurchaseManager through AppActivity's static in-app calls. It also feeds
 * onPurchasesUpdated BillingResult and Purchase objects of the kind the billing library delivers,
 * then reads the outcome from NativeGame's callback record. Each test launches the app, clears the
 * record and takes the manager from AppActivity.
 */
package org.cocos2dx.cpp.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import dev.norvanex.app.AndroidHost;
import dev.norvanex.app.AppActivity;
import dev.norvanex.app.NativeGame;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/**
 * Purchases from the game's bridge calls to its native callbacks. There is no Play Store here, so
 * the billing client never connects; updates reach the manager as the library hands them on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeGame.class)
public class PurchaseManagerTest {
    private PurchaseManager mManager;

    @Before
    public void startApp() throws Exception {
        AndroidHost.launch();
        NativeGame.reset();
        mManager = AppActivity.getPurchaseManager();
    }

    /**
     * The debug message repeats the code as "code N", so a test can check that the message reaches
     * the game unchanged.
     */
    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage("code " + code).build();
    }

    /**
     * Builds a Purchase from order JSON with a fixed order id and purchase time; only the product
     * id, the token and the state vary between tests.
     */
    private static Purchase purchase(String productId, String token, int state) throws Exception {
        return new Purchase(new JSONObject().put("orderId", "GPA.1").put("productId", productId)
                .put("purchaseToken", token).put("purchaseState", state).put("purchaseTime", 1).toString(), "signature");
    }

    @Test
    public void initWithoutStoreReportsFailureToTheGame() throws Exception {
        // The config is a JSON array of products, each with an id and a type; here there is one
        // inapp and one subs.
        AppActivity.inappsInit("[{\"id\": \"coins_1\", \"type\": \"inapp\"}, {\"id\": \"vip\", \"type\": \"subs\"}]");
        NativeGame.await(() -> NativeGame.last("callbackInAppsOnInitialized") != null);

        // The first argument is the boxed success flag.
        assertEquals(false, NativeGame.last("callbackInAppsOnInitialized")[0]);
        assertFalse(AppActivity.inappsIsInitialized());
    }

    @Test
    public void configThatIsNotJsonFailsInit() throws Exception {
        // A string that is not a JSON array fails at once: the callback is already recorded when
        // inappsInit returns, with no await.
        AppActivity.inappsInit("coins_1,vip");

        assertEquals(false, NativeGame.last("callbackInAppsOnInitialized")[0]);
    }

    @Test
    public void purchasedUpdateIsTrackedAndReachesTheGame() throws Exception {
        // Ads are initialized and awaited first; the test then expects an Airbridge order event in
        // the log as well as the game's callback.
        AppActivity.initAds();
        NativeGame.await(() -> NativeGame.last("callbackInitialized") != null);

        mManager.onPurchasesUpdated(result(BillingResponseCode.OK),
                Collections.singletonList(purchase("coins_1", "token-1", 0)));
        NativeGame.await(() -> NativeGame.last("callbackInAppsOnPurchaseSuccess") != null);

        // The product passed to the game is a JSON string that carries the product id and the
        // purchase token.
        JSONObject product = new JSONObject((String) NativeGame.last("callbackInAppsOnPurchaseSuccess")[0]);
        assertEquals("coins_1", product.getString("id"));
        assertEquals("token-1", product.getString("token"));
        assertTrue(ShadowLog.getLogsForTag("Airbridge").stream()
                .anyMatch(log -> log.msg.startsWith("event airbridge.ecommerce.order.completed") && log.msg.contains("id=coins_1")));
    }

    @Test
    public void pendingPurchaseReportsNothing() throws Exception {
        // State 4, unlike the 0 used in the purchased test, must produce no callback at all.
        mManager.onPurchasesUpdated(result(BillingResponseCode.OK),
                Collections.singletonList(purchase("coins_1", "token-1", 4)));

        assertTrue(NativeGame.names().isEmpty());
    }

    @Test
    public void canceledAndFailedUpdatesReachTheGame() throws Exception {
        // A failed update comes with a null purchase list, and the response code alone decides
        // whether the game hears canceled or failure.
        mManager.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        assertTrue(NativeGame.names().contains("callbackInAppsOnPurchaseCanceled"));

        mManager.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null);
        Object[] failure = NativeGame.last("callbackInAppsOnPurchaseFailure");
        // The code and the builder's debug message arrive at indexes 1 and 2.
        assertEquals(BillingResponseCode.ITEM_ALREADY_OWNED, failure[1]);
        assertEquals("code " + BillingResponseCode.ITEM_ALREADY_OWNED, failure[2]);
    }

    @Test
    public void purchaseBeforeInitFailsAsDisconnected() {
        // Init has not been called, so the client is not connected, and the failure is reported
        // before the call returns.
        AppActivity.inappsPurchase("coins_1");

        Object[] failure = NativeGame.last("callbackInAppsOnPurchaseFailure");
        assertEquals(BillingResponseCode.SERVICE_DISCONNECTED, failure[1]);
    }

    @Test
    public void consumeAndAcknowledgeOfUnknownPurchaseAreNotOwned() {
        // Consume looks up a purchase by product id and acknowledge looks one up by purchase
        // token. Neither finds a purchase seen before, so both fail as not owned.
        AppActivity.inappsConsume("coins_1");
        AppActivity.inaapsAcknowledge("token-1");

        assertEquals(BillingResponseCode.ITEM_NOT_OWNED, NativeGame.last("callbackInAppsOnConsumeFailure")[1]);
        assertEquals(BillingResponseCode.ITEM_NOT_OWNED, NativeGame.last("callbackInAppsOnAcknowledgeFailure")[1]);
    }

    @Test
    public void consumeFindsASeenPurchaseByProductIdAndAsksTheStore() throws Exception {
        mManager.onPurchasesUpdated(result(BillingResponseCode.OK),
                Collections.singletonList(purchase("coins_1", "token-1", 0)));
        // The purchase is known from the update, so consume goes to the billing client, whose
        // answer arrives later and needs await.
        AppActivity.inappsConsume("coins_1");
        NativeGame.await(() -> NativeGame.last("callbackInAppsOnConsumeFailure") != null);

        // The store is not there to consume it, but the purchase was known.
        Object[] failure = NativeGame.last("callbackInAppsOnConsumeFailure");
        assertEquals(BillingResponseCode.SERVICE_DISCONNECTED, failure[1]);
        // failure[0] is the product JSON of the seen purchase, carrying its token.
        assertEquals("token-1", new JSONObject((String) failure[0]).getString("token"));
    }
}
