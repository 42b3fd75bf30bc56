/*
 * Drives in-app purchases through the Play Billing client and reports the outcomes to an optional
 * event listener. init parses the product config and connects. It then fetches store details one
 * product type at a time before it reports initialization. purchase needs that step, since it
 * checks the initialized flag and the stored details. consume and acknowledge look up purchases
 * remembered from earlier updates, refreshes or restores. Refresh, restore and history each chain
 * an in-app query into a subscription query and report one combined JSON array, so all shared
 * state lives in the maps these callbacks fill.
 */
package org.cocos2dx.cpp.iap;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * In-app purchases on Google Play Billing. Results go to the PurchaseEventListener, when one is set.
 */
public class PurchaseManager implements PurchasesUpdatedListener {
    /**
     * Lets refresh and restore share one owned-purchase query while each reports failure through
     * its own listener call.
     */
    private interface FailureListener {
        void onFailure(BillingResult result);
    }

    /**
     * Needed only as the host for launchBillingFlow.
     */
    private final Activity mActivity;
    private final BillingClient mBillingClient;
    /**
     * Null means results are dropped; every report checks it before calling.
     */
    private PurchaseEventListener mListener;
    // The products the game sells (id to product type), and the store's details of each.
    private final Map<String, String> mProductTypes = new HashMap<>();
    private final Map<String, ProductDetails> mProductDetails = new HashMap<>();
    // The purchases seen in a purchase, refresh or restore, by purchase token.
    private final Map<String, Purchase> mPurchases = new HashMap<>();
    /**
     * True only after the connection and every product detail query succeed; a failed init step or
     * term sets it false.
     */
    private boolean mInitialized;
    // The product of the last billing flow, which cancel and failure updates are about.
    private String mPurchasingId;

    public PurchaseManager(Activity activity) {
        mActivity = activity;
        // setListener(this) routes billing flow results to onPurchasesUpdated; pending one-time
        // purchases are allowed, so updates can carry purchases that are not yet PURCHASED.
        mBillingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
    }

    public void setPurchaseEventListener(PurchaseEventListener listener) {
        mListener = listener;
    }

    public void removePurchaseEventListener() {
        mListener = null;
    }

    /**
     * config is a JSON array of the products sold, each {"id": ..., "type": "inapp" or "subs"}.
     */
    public void init(String config) {
        try {
            JSONArray products = new JSONArray(config);
            // Clearing first makes a repeated init replace the product list rather than add to it;
            // a duplicate id in the config keeps its last type.
            mProductTypes.clear();
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                mProductTypes.put(product.getString("id"), product.getString("type"));
            }
        } catch (JSONException e) {
            // A malformed config, or an entry without an id or type, reports failure without
            // connecting.
            initialized(false);
            return;
        }

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingResponseCode.OK) {
                    // The set drops repeated types, so three inapp products and one subs product
                    // give two queries, in HashSet order. An empty config gives no queries and
                    // reports success at once.
                    queryProductDetails(new HashSet<>(mProductTypes.values()).iterator());
                } else {
                    initialized(false);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Calls made while disconnected fail with SERVICE_DISCONNECTED until init connects again.
            }
        });
    }

    // The store takes one product type a query.
    private void queryProductDetails(Iterator<String> types) {
        // Reached after the last type's details arrive, or immediately when there were no types.
        if (!types.hasNext()) {
            initialized(true);
            return;
        }
        String type = types.next();
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (Map.Entry<String, String> entry : mProductTypes.entrySet()) {
            if (entry.getValue().equals(type)) {
                products.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(entry.getKey()).setProductType(type).build());
            }
        }
        // Each callback starts the next type's query, so the queries run one after another, and
        // the first failure stops the chain with initialized(false).
        mBillingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (result, details) -> {
                    if (result.getResponseCode() != BillingResponseCode.OK) {
                        initialized(false);
                        return;
                    }
                    for (ProductDetails productDetails : details) {
                        // Ids the store does not know are absent from details, so purchase later
                        // rejects them as unknown products.
                        mProductDetails.put(productDetails.getProductId(), productDetails);
                    }
                    queryProductDetails(types);
                });
    }

    /**
     * Called once at the end of each init, on success or failure, and sets the flag before the
     * listener hears of it.
     */
    private void initialized(boolean success) {
        mInitialized = success;
        if (mListener != null) mListener.onInitialized(success);
    }

    /**
     * After this, purchase fails until init runs again; the stored product details and remembered
     * purchases are kept.
     */
    public void term() {
        mBillingClient.endConnection();
        mInitialized = false;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public void purchase(String productId) {
        // Failures caught here are reported to the listener synchronously, before any store call.
        if (!mInitialized) {
            purchaseFailed(productId, BillingResponseCode.SERVICE_DISCONNECTED, "Billing is not initialized");
            return;
        }
        ProductDetails details = mProductDetails.get(productId);
        if (details == null) {
            purchaseFailed(productId, BillingResponseCode.ITEM_UNAVAILABLE, "Unknown product " + productId);
            return;
        }

        BillingFlowParams.ProductDetailsParams.Builder params =
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
        // Only subscriptions carry offer details; the first offer is used, the same one Product
        // takes its price from.
        if (details.getSubscriptionOfferDetails() != null) {
            params.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        // Stored before launch because cancel and error updates carry no product id of their own.
        mPurchasingId = productId;
        // The library reports a flow that can't start to onPurchasesUpdated, as it does the flow's outcome.
        mBillingClient.launchBillingFlow(mActivity, BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(params.build())).build());
    }

    private void purchaseFailed(String productId, int responseCode, String message) {
        // The reported product has an empty token, since no purchase exists.
        if (mListener != null) mListener.onPurchaseFailure(product(productId, ""), responseCode, message);
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int code = result.getResponseCode();
        // If no flow was launched by purchase, mPurchasingId is still null and the reported
        // product has a null id.
        if (code == BillingResponseCode.USER_CANCELED) {
            if (mListener != null) mListener.onPurchaseCanceled(product(mPurchasingId, ""));
        } else if (code != BillingResponseCode.OK) {
            purchaseFailed(mPurchasingId, code, result.getDebugMessage());
        } else if (purchases != null) {
            for (Purchase purchase : purchases) {
                // A pending purchase is reported when it completes, in a later update.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
                // Keyed by token so a later consume or acknowledge can find it; a repeated update
                // for the same token replaces the entry.
                mPurchases.put(purchase.getPurchaseToken(), purchase);
                // One success call per completed purchase, so an update carrying two purchases
                // gives two calls.
                if (mListener != null) mListener.onPurchaseSuccess(product(purchase));
            }
        }
    }

    /**
     * purchase names a purchase seen before, by its product id or its purchase token.
     */
    public void consume(String purchase) {
        // Only purchases remembered since this object was built can be found, so call this after a
        // purchase, refresh or restore has reported them.
        Purchase owned = findPurchase(purchase);
        if (owned == null) {
            if (mListener != null) mListener.onConsumeFailure(product(purchase, ""), BillingResponseCode.ITEM_NOT_OWNED, "Unknown purchase " + purchase);
            return;
        }
        // Built before the async call, so the callback reports this product whatever happens to
        // the map in the meantime.
        Product product = product(owned);
        mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(owned.getPurchaseToken()).build(),
                (result, token) -> {
                    if (result.getResponseCode() == BillingResponseCode.OK) {
                        // Dropping the token makes a second consume of the same purchase fail
                        // locally as unknown instead of reaching the store.
                        mPurchases.remove(token);
                        if (mListener != null) mListener.onConsumeSuccess(product);
                    } else if (mListener != null) {
                        mListener.onConsumeFailure(product, result.getResponseCode(), result.getDebugMessage());
                    }
                });
    }

    /**
     * purchase names a purchase seen before, by its product id or its purchase token.
     */
    public void acknowledge(String purchase) {
        // Unlike consume, a successful acknowledge keeps the purchase remembered, so it can still
        // be consumed afterwards.
        Purchase owned = findPurchase(purchase);
        if (owned == null) {
            if (mListener != null) mListener.onAcknowledgeFailure(product(purchase, ""), BillingResponseCode.ITEM_NOT_OWNED, "Unknown purchase " + purchase);
            return;
        }
        Product product = product(owned);
        mBillingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(owned.getPurchaseToken()).build(),
                result -> {
                    if (result.getResponseCode() == BillingResponseCode.OK) {
                        if (mListener != null) mListener.onAcknowledgeSuccess(product);
                    } else if (mListener != null) {
                        mListener.onAcknowledgeFailure(product, result.getResponseCode(), result.getDebugMessage());
                    }
                });
    }

    private Purchase findPurchase(String productIdOrToken) {
        // Tries the argument as a token first, then as a product id; with several remembered
        // purchases of one product, the first found in map iteration order wins.
        Purchase purchase = mPurchases.get(productIdOrToken);
        if (purchase != null) return purchase;
        for (Purchase owned : mPurchases.values()) {
            if (owned.getProducts().contains(productIdOrToken)) return owned;
        }
        return null;
    }

    public void refreshPurchases() {
        // Both queries add to this one list, so the result holds in-app purchases first, then
        // subscriptions.
        List<Product> owned = new ArrayList<>();
        FailureListener failure = result -> {
            if (mListener != null) mListener.onRefreshFailure(result.getDebugMessage());
        };
        // The subscription query starts only after the in-app query succeeds; a failure in either
        // reports once and skips the success call.
        queryOwnedPurchases(BillingClient.ProductType.INAPP, owned, failure,
                () -> queryOwnedPurchases(BillingClient.ProductType.SUBS, owned, failure, () -> {
                    if (mListener != null) mListener.onRefreshSuccess(toJson(owned));
                }));
    }

    public void restorePurchases() {
        // Same chain as refresh, except which listener calls report the result, and the failure
        // call here also passes the response code.
        List<Product> owned = new ArrayList<>();
        FailureListener failure = result -> {
            if (mListener != null) mListener.onRestoreFailure(result.getResponseCode(), result.getDebugMessage());
        };
        queryOwnedPurchases(BillingClient.ProductType.INAPP, owned, failure,
                () -> queryOwnedPurchases(BillingClient.ProductType.SUBS, owned, failure, () -> {
                    if (mListener != null) mListener.onRestoreSuccess(toJson(owned));
                }));
    }

    // Adds the owned purchases of one product type to owned and remembers them, then runs next.
    private void queryOwnedPurchases(String type, List<Product> owned, FailureListener failure, Runnable next) {
        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build(),
                (result, purchases) -> {
                    if (result.getResponseCode() != BillingResponseCode.OK) {
                        failure.onFailure(result);
                        return;
                    }
                    for (Purchase purchase : purchases) {
                        // Pending purchases are neither listed nor remembered.
                        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
                        mPurchases.put(purchase.getPurchaseToken(), purchase);
                        owned.add(product(purchase));
                    }
                    // Runs only on success, which is what ends the chain after a failure.
                    next.run();
                });
    }

    public void getPurchaseHistory() {
        // In-app records come before subscription records in the reported array.
        List<Product> history = new ArrayList<>();
        queryPurchaseHistory(BillingClient.ProductType.INAPP, history,
                () -> queryPurchaseHistory(BillingClient.ProductType.SUBS, history, () -> {
                    if (mListener != null) mListener.onPurchaseHistoryRequestSuccess(toJson(history));
                }));
    }

    // The listener has no failure call for the history: a failed query reports nothing.
    private void queryPurchaseHistory(String type, List<Product> history, Runnable next) {
        mBillingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType(type).build(),
                (result, records) -> {
                    if (result.getResponseCode() != BillingResponseCode.OK) return;
                    for (PurchaseHistoryRecord record : records) {
                        // Each record gives one product, named by its first product id and
                        // carrying the record's token.
                        history.add(product(record.getProducts().get(0), record.getPurchaseToken()));
                    }
                    next.run();
                });
    }

    private Product product(Purchase purchase) {
        // A purchase can list several products; only the first one names the reported product.
        return product(purchase.getProducts().get(0), purchase.getPurchaseToken());
    }

    // The store's product when its details are known, else one that has only the id.
    private Product product(String productId, String token) {
        ProductDetails details = mProductDetails.get(productId);
        // A new product on every call, so setting its token never changes an object held
        // elsewhere.
        Product product = details != null ? new Product(details) : new Product(productId);
        product.mToken = token;
        return product;
    }

    /**
     * Keeps list order; an empty list gives an empty array.
     */
    private static JSONArray toJson(List<Product> products) {
        JSONArray json = new JSONArray();
        for (Product product : products) {
            try {
                json.put(product.toJson());
            } catch (JSONException e) {
                // toJson fails only on a price that is no finite number, which micros never give.
                throw new IllegalStateException(e);
            }
        }
        return json;
    }
}
