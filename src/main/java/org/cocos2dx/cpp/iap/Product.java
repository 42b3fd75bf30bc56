/*
 * Holds one store product's id, title, displayed price, numeric price and currency code, plus the
 * purchase token of a sale, and turns them into a JSON object. The purchase manager in this
 * package builds each one either from the store's product details or from an id alone. It sets the
 * token field directly after construction, because that field is package-visible.
 */
package org.cocos2dx.cpp.iap;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product of the store, with what the store gives for it and, once bought, its purchase token.
 */
public class Product {
    private final String mId;
    private String mName = "";
    private String mPrice = "";
    private double mPriceValue;
    private String mCurrencyCode = "";
    /**
     * Package-visible so the manager can fill it in after construction; it stays empty for a
     * product that no purchase is tied to.
     */
    String mToken = "";

    /**
     * Leaves the name, price and currency empty and the numeric price at 0, for a product the
     * store gave no details for.
     */
    Product(String id) {
        mId = id;
    }

    Product(ProductDetails details) {
        this(details.getProductId());
        mName = details.getTitle();
        if (BillingClient.ProductType.SUBS.equals(details.getProductType())) {
            // A subscription is priced by the first phase of its first offer.
            ProductDetails.PricingPhase phase = details.getSubscriptionOfferDetails().get(0)
                    .getPricingPhases().getPricingPhaseList().get(0);
            setPrice(phase.getFormattedPrice(), phase.getPriceAmountMicros(), phase.getPriceCurrencyCode());
        } else {
            ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
            setPrice(offer.getFormattedPrice(), offer.getPriceAmountMicros(), offer.getPriceCurrencyCode());
        }
    }

    private void setPrice(String formattedPrice, long priceMicros, String currencyCode) {
        mPrice = formattedPrice;
        // Micros are millionths of the currency unit, so 1990000 micros gives 1.99.
        mPriceValue = priceMicros / 1000000.0;
        mCurrencyCode = currencyCode;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public double getPriceValue() {
        return mPriceValue;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", mId);
        json.put("name", mName);
        json.put("price", mPrice);
        json.put("priceValue", mPriceValue);
        json.put("currencyCode", mCurrencyCode);
        json.put("token", mToken);
        return json;
    }
}
