// Stand-in for the lanritra aggregation host, not part of this SDK.
package com.lanritra.basicprj.bean;

/**
 * An order as the host hands it to the plug-in.
 */
public class PayOrderInfoBean {
    private String productName;
    private String productDesc;
    private String productId;
    private int amount;
    private String playerCode;
    private String playerLevel;
    private String serverNum;
    private String serverName;

    public PayOrderInfoBean(String productId, String productName, String productDesc, int amount,
                            String playerCode, String playerLevel, String serverNum, String serverName) {
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.amount = amount;
        this.playerCode = playerCode;
        this.playerLevel = playerLevel;
        this.serverNum = serverNum;
        this.serverName = serverName;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public int getAmount() {
        return amount;
    }

    public String getPlayerCode() {
        return playerCode;
    }

    public String getPlayerLevel() {
        return playerLevel;
    }

    public String getServerNum() {
        return serverNum;
    }

    public String getServerName() {
        return serverName;
    }
}
