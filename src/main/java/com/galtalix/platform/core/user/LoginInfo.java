/*
 * Carries a login that loginVerify built from the server's answer: the platform user id, its token
 * and whether the platform had not seen the user before.
 */
package com.galtalix.platform.core.user;

/** A login that the platform server verified. */
public class LoginInfo
{
    private final String userId;
    private final String token;
    private final boolean isNew;

    public LoginInfo(String userId, String token, boolean isNew) {
        this.userId = userId;
        this.token = token;
        this.isNew = isNew;
    }

    public String getUserId() { return userId; }
    /** True when the platform saw this user for the first time. */
    public boolean isNew() { return isNew; }
}
