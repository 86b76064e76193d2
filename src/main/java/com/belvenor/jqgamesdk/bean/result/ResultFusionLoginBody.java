/*
 * Getter-only body of the Facebook login answer; on success the presenter saves its uid, user
 * name, password, token and phone as the local account.
 */
package com.belvenor.jqgamesdk.bean.result;

public class ResultFusionLoginBody {

    private String uid;
    private String userName;
    private String pwd;
    private String token;
    private String phone;

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getPwd() {
        return pwd;
    }

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }
}
