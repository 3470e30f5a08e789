// Stand-in for the Joy channel SDK, which no registry serves.
package com.joygames.mixsdk.verify;

public class JoyToken {
    private final boolean success;
    private final int userId;
    private final String userName, token, extend;

    public JoyToken(boolean success, int userId, String userName, String token, String extend) {
        this.success = success;
        this.userId = userId;
        this.userName = userName;
        this.token = token;
        this.extend = extend;
    }

    public boolean isSuccess() { return success; }
    public int getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getToken() { return token; }
    public String getExtend() { return extend; }
}
