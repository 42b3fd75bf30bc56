/*
 * Callback contract for in-app purchase results: purchase, acknowledge, consume, restore, refresh,
 * purchase history and initialization each report through their own methods.
 */
package org.cocos2dx.cpp.iap;

import org.json.JSONArray;

public interface PurchaseEventListener {
    public void onPurchaseSuccess(Product product);

    public void onPurchaseCanceled(Product product);

    /**
     * Failure methods for purchase, acknowledge, consume and restore carry an int response code
     * and a message; refresh failure carries only a message.
     */
    public void onPurchaseFailure(Product product, int responseCode, String message);

    public void onAcknowledgeSuccess(Product product);

    public void onAcknowledgeFailure(Product product, int responseCode, String message);

    public void onConsumeSuccess(Product product);

    public void onConsumeFailure(Product product, int responseCode, String message);

    public void onRestoreSuccess(JSONArray purchases);

    public void onRestoreFailure(int responseCode, String message);

    public void onPurchaseHistoryRequestSuccess(JSONArray purchaseHistory);

    public void onRefreshSuccess(JSONArray products);

    public void onRefreshFailure(String message);

    public void onInitialized(boolean success);
}
