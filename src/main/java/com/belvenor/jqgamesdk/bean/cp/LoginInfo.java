package com.belvenor.jqgamesdk.bean.cp;

/**
 * The login result handed to the game: the uid and its token.
 */
public class LoginInfo {

    private String uid;
    private String token;

    public LoginInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
