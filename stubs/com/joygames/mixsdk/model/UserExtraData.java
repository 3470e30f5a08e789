// Stand-in for the Joy channel SDK, which no registry serves.
package com.joygames.mixsdk.model;

public class UserExtraData {
    private int dataType, serverID, moneyNum;
    private long createRoleTime;
    private String serverName, roleName, roleID, roleLevel;

    public void setDataType(int dataType) { this.dataType = dataType; }
    public void setServerID(int serverID) { this.serverID = serverID; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleID(String roleID) { this.roleID = roleID; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setCreateRoleTime(long createRoleTime) { this.createRoleTime = createRoleTime; }
    public void setMoneyNum(int moneyNum) { this.moneyNum = moneyNum; }
    public long getCreateRoleTime() { return createRoleTime; }

    @Override
    public String toString() {
        return dataType + " " + serverID + " " + serverName + " " + roleID + " " + roleName + " " + roleLevel
                + " " + createRoleTime + " " + moneyNum;
    }
}
