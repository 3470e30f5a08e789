/*
 * Holds one process-wide session. A connection sets the channel id, the tag and the channel SDK's
 * user fields. loginVerify sets the platform user id and token once the server has verified a
 * login, and PayManager reads that id for orders. Fields start as 0 or null and nothing here
 * clears them, so each value stays until it is overwritten.
 */
package com.galtalix.platform.core.user;

/** The signed-in user, as the channel and the platform server know it. */
public class UserSession
{
    private static final UserSession INSTANCE = new UserSession();

    private int aofeiChannelId;
    private String aofeiPlatformTag, sdkUserId, sdkUsername, sdkAccessToken, userId, token;

    public static UserSession instance() { return INSTANCE; }

    public int getAofeiChannelId() { return aofeiChannelId; }
    public void setAofeiChannelId(int aofeiChannelId) { this.aofeiChannelId = aofeiChannelId; }
    public String getAofeiPlatform_Tag() { return aofeiPlatformTag; }
    public void setAofeiPlatform_Tag(String tag) { this.aofeiPlatformTag = tag; }
    public void setSdkUserId(String sdkUserId) { this.sdkUserId = sdkUserId; }
    public String getSdkUsername() { return sdkUsername; }
    public void setSdkUsername(String sdkUsername) { this.sdkUsername = sdkUsername; }
    public String getSdkAccessToken() { return sdkAccessToken; }
    public void setSdkAccessToken(String sdkAccessToken) { this.sdkAccessToken = sdkAccessToken; }
    /** The platform user id that the server verified. */
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setToken(String token) { this.token = token; }
}
