package co.ab180.airbridge.event.model;

import java.util.List;

/**
 * Stand-in for the Airbridge attribution SDK (not served; its server is not rebuilt).
 */
public class SemanticAttributes {
    private List<Product> mProducts;
    private String mCurrency;
    private boolean mInAppPurchased;

    public void setProducts(List<Product> products) {
        mProducts = products;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public void setInAppPurchased(boolean inAppPurchased) {
        mInAppPurchased = inAppPurchased;
    }

    @Override
    public String toString() {
        return "{products=" + mProducts + ", currency=" + mCurrency + ", inAppPurchased=" + mInAppPurchased + "}";
    }
}
