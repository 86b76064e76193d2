/*
 * Getter-only answer body with one field, the token returned by a token check.
 */
package com.belvenor.jqgamesdk.bean.result;

public class ResultCheckTokenBody {

    private String token;

    public String getToken() {
        return token;
    }
}
