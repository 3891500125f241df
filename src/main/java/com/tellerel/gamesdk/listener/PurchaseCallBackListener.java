package com.tellerel.gamesdk.listener;

/**
 * Pay result for the game: onOrderId when the platform order exists, then onSuccess when paid;
 * onFailure with code, onCancel (1002), onComplete (1006).
 */
public interface PurchaseCallBackListener {
    void onCancel();

    /**
     * Can be followed by onFailure, because the platform order exists before the channel pay runs.
     */
    void onOrderId(String orderId);

    void onFailure(int code, String msg);

    void onSuccess();

    void onComplete();
}
