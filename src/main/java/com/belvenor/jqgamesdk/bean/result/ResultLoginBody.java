/*
 * Getter-only body of the account login answer: uid, token and phone, while account and password
 * come from the input.
 */
package com.belvenor.jqgamesdk.bean.result;

public class ResultLoginBody {

    private String uid;
    private String token;
    private String phone;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }
}
