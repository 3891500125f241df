package com.tellerel.gamesdk.bean;

/**
 * A pay step: status 1 = platform order created (message is a JsonObject holding "orderId"),
 * status 2 = paid (message is the channel's order number).
 */
public class PurchaseResult {
    public final int status;
    /**
     * Cast message by status: a JsonObject for 1, the channel's order string for 2.
     */
    public final Object message;

    public PurchaseResult(int status, Object message) {
        this.status = status;
        this.message = message;
    }
}
