/*
 * Plain data holder for one call slot, with a no-argument constructor and getter/setter pairs. In
 * the tests, the waiting user fills wait, callid and the first-user fields of a slot, and the user
 * who joins fills secondUserid and secondUsername.
 */
package com.talravex.livechat.modelforlivetalk;

public class CallerData {
    private String firstUserid;
    /**
     * Typed as String, although the tests write wait both as the text "true" and as the boolean
     * false.
     */
    private String wait;
    private String callid;
    private String firstUsername;
    private String secondUsername;
    private String secondUserid;

    public CallerData() {
    }

    public String getFirstUserid() {
        return firstUserid;
    }

    public void setFirstUserid(String firstUserid) {
        this.firstUserid = firstUserid;
    }

    public String getWait() {
        return wait;
    }

    public void setWait(String wait) {
        this.wait = wait;
    }

    public String getCallid() {
        return callid;
    }

    public void setCallid(String callid) {
        this.callid = callid;
    }

    public String getFirstUsername() {
        return firstUsername;
    }

    public void setFirstUsername(String firstUsername) {
        this.firstUsername = firstUsername;
    }

    public String getSecondUsername() {
        return secondUsername;
    }

    public void setSecondUsername(String secondUsername) {
        this.secondUsername = secondUsername;
    }

    public String getSecondUserid() {
        return secondUserid;
    }

    public void setSecondUserid(String secondUserid) {
        this.secondUserid = secondUserid;
    }
}
