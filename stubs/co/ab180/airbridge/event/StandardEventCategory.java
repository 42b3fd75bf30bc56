package co.ab180.airbridge.event;

/**
 * Stand-in for the Airbridge attribution SDK (not served; its server is not rebuilt).
 */
public final class StandardEventCategory {
    public static final String ORDER_COMPLETED = "airbridge.ecommerce.order.completed";
}
