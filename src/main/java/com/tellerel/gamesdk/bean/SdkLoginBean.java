package com.tellerel.gamesdk.bean;

/**
 * The user in the platform login answer; fields are named as the JSON keys.
 */
public class SdkLoginBean {
    /**
     * Gson fills these fields by name, so renaming one breaks parsing of the platform's login
     * answer.
     */
    private String user_uid;
    private String name;
    private String token;
    private String pi;
    private String idcard;

    public String getUser_uid() {
        return user_uid;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public String getPi() {
        return pi;
    }

    public String getIdcard() {
        return idcard;
    }
}
