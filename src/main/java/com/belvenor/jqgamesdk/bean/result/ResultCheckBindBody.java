/*
 * Getter-only answer body saying whether email and Facebook are bound, plus the bound email value.
 */
package com.belvenor.jqgamesdk.bean.result;

public class ResultCheckBindBody {

    private boolean isBindEmail;
    private boolean isBindFB;
    private String email;

    public boolean isBindEmail() {
        return isBindEmail;
    }

    public boolean isBindFB() {
        return isBindFB;
    }

    public String getEmail() {
        return email;
    }
}
