package co.ab180.airbridge;

/**
 * Stand-in for the Airbridge attribution SDK (not served; its server is not rebuilt).
 */
public interface AirbridgeCallback<T> {
    void onSuccess(T result);

    void onFailure(Throwable throwable);

    void onComplete();
}
