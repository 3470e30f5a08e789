// Stand-in for the Joy channel SDK, which no registry serves.
package com.joygames.mixsdk.model;

public class PayParams {
    private int buyNum, coinNum, roleLevel;
    private float price;
    private String productId, productName, productDesc, roleId, roleName, serverId, serverName, vip;
    private String cpOrderId, extension, orderID;

    public void setBuyNum(int buyNum) { this.buyNum = buyNum; }
    public void setCoinNum(int coinNum) { this.coinNum = coinNum; }
    public void setPrice(float price) { this.price = price; }
    public void setProductId(String productId) { this.productId = productId; }
    public void setProductName(String productName) { this.productName = productName; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setVip(String vip) { this.vip = vip; }
    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }
    public void setExtension(String extension) { this.extension = extension; }
    public void setOrderID(String orderID) { this.orderID = orderID; }

    public String getCpOrderId() { return cpOrderId; }
    public String getExtension() { return extension; }
    public String getOrderID() { return orderID; }
}
