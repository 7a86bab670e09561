/*
 * Plain holder for a token, a session id and a retry count, each set and read only through its
 * accessors; nothing here changes the count on its own.
 */
package com.pelvodex.paymentcenter.paychannel;

/**
 * 获取sessionID tokenID 尝试次数
 */
public class SessionInfo {
    private String token;
    private String sessionId;
    private int retryCount;

    public String getToken() {
        return token;
    }

    public void setRetryCount(int count) {
        this.retryCount = count;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
