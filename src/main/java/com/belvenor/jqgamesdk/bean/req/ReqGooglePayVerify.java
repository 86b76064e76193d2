/*
 * Request body for verifying a purchase: an order id, a signature and the signed data, all as
 * strings. The field names keep their own spelling, signture.
 */
package com.belvenor.jqgamesdk.bean.req;

public class ReqGooglePayVerify {

    private String orderId;
    private String signture;
    private String signtureData;

    /**
     * The argument order (signtureData, signture, orderId) is the reverse of the field order, so
     * callers must follow this signature and not the field list.
     */
    public ReqGooglePayVerify(String signtureData, String signture, String orderId) {
        this.signtureData = signtureData;
        this.signture = signture;
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSignture() {
        return signture;
    }

    public String getSigntureData() {
        return signtureData;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSignture(String signture) {
        this.signture = signture;
    }

    public void setSigntureData(String signtureData) {
        this.signtureData = signtureData;
    }
}
