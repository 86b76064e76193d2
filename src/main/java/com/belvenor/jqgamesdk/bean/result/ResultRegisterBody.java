/*
 * Getter-only answer body with a uid and token, the pair LoginInfo also carries.
 */
package com.belvenor.jqgamesdk.bean.result;

public class ResultRegisterBody {

    private String uid;
    private String token;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
