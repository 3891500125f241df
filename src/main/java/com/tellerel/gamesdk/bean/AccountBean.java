package com.tellerel.gamesdk.bean;

/**
 * The platform account after a platform login: the platform's user id, name and token, and the
 * real-name data (pi, idcard) the platform holds.
 */
public class AccountBean {
    /**
     * login creates a fresh instance for each call and hands it to the login callback. Every field
     * is null until it is set.
     */
    private String userID;
    private String userName;
    private String userToken;
    private String pi;
    private String idcard;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getPi() {
        return pi;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }
}
