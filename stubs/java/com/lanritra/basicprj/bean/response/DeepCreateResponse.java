// Stand-in for the lanritra aggregation host, not part of this SDK.
package com.lanritra.basicprj.bean.response;

/**
 * The host's own order, created before it asks the plug-in to pay.
 */
public class DeepCreateResponse {
    private String orderid;

    public DeepCreateResponse(String orderid) {
        this.orderid = orderid;
    }

    public String getOrderid() {
        return orderid;
    }
}
