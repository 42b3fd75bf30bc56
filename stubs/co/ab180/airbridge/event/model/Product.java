package co.ab180.airbridge.event.model;

/**
 * Stand-in for the Airbridge attribution SDK (not served; its server is not rebuilt).
 */
public class Product {
    private String mId;
    private String mName;
    private int mQuantity;
    private String mCurrency;
    private double mPrice;
    private int mPosition;

    public void setId(String id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setQuantity(int quantity) {
        mQuantity = quantity;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public void setPrice(double price) {
        mPrice = price;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public String toString() {
        return "{id=" + mId + ", name=" + mName + ", quantity=" + mQuantity + ", currency=" + mCurrency
                + ", price=" + mPrice + ", position=" + mPosition + "}";
    }
}
