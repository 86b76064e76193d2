/*
 * Getter-only answer body of a pay check, holding only changePayUrl.
 */
package com.belvenor.jqgamesdk.bean.result;

public class ResultPayCheckBody {

    private String changePayUrl;

    public String getChangePayUrl() {
        return changePayUrl;
    }
}
