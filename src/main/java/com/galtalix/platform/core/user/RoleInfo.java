/*
 * Immutable snapshot of the game's role, which the game hands to
 * PlatformConnection.onRoleInfoLoaded; dataType is kept as the game's text, and the connection
 * decides what it means.
 */
package com.galtalix.platform.core.user;

/** The game's role data, given to PlatformConnection.onRoleInfoLoaded. */
public class RoleInfo
{
    private final String dataType, serverId, serverName, roleId, roleName;
    private final int roleLevel, money, vipLevel;
    private final long roleCreateTime;

    /**
     * The arguments run roleLevel, roleCreateTime, money, vipLevel, so new RoleInfo(..., 12,
     * 1700000000L, 50, 3) gives level 12, create time 1700000000, money 50 and VIP level 3; the
     * example passes the time in seconds.
     */
    public RoleInfo(String dataType, String serverId, String serverName, String roleId, String roleName,
            int roleLevel, long roleCreateTime, int money, int vipLevel) {
        this.dataType = dataType;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.roleCreateTime = roleCreateTime;
        this.money = money;
        this.vipLevel = vipLevel;
    }

    public String getDataType() { return dataType; }
    public String getServerId() { return serverId; }
    public String getServerName() { return serverName; }
    public String getRoleId() { return roleId; }
    public String getRoleName() { return roleName; }
    public int getRoleLevel() { return roleLevel; }
    public long getRoleCreateTime() { return roleCreateTime; }
    public int getMoney() { return money; }
    public int getVipLevel() { return vipLevel; }
}
