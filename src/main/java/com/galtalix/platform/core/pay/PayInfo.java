/*
 * Holds the game's order request, fixed at construction, plus the platform order id, which stays
 * null until setSdkOrderNO is called.
 */
package com.galtalix.platform.core.pay;

/** A payment that the game asks for. */
public class PayInfo
{
    private final String gameOrderNO, productId, productName, productDesc;
    /**
     * PayManager sends the price as Java's double text, so 6.0 goes to the server as "6.0".
     */
    private final double price;
    private String sdkOrderNO;

    public PayInfo(String gameOrderNO, String productId, String productName, String productDesc, double price) {
        this.gameOrderNO = gameOrderNO;
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.price = price;
    }

    public String getGameOrderNO() { return gameOrderNO; }
    public String getProductId() { return productId; }
    public String getProductName() { return productName; }
    public String getProductDesc() { return productDesc; }
    public double getPrice() { return price; }
    /** The platform order id, set once the server created the order. */
    public String getSdkOrderNO() { return sdkOrderNO; }
    public void setSdkOrderNO(String sdkOrderNO) { this.sdkOrderNO = sdkOrderNO; }
}
