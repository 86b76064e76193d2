/*
 * Plain holder for one purchase record. It pairs the uid and jqOrderId with the purchase fields
 * received for that order: purchase data, signature, order id, package, product, time, state and
 * token. Every field is a String, including purchaseTime and purchaseState, so no parsing or
 * checking happens here. It has no Parcelable support, and all fields start null until set.
 */
package com.belvenor.jqgamesdk.bean.db;

public class GooglePayOrderInfo {

    private String uid;
    private String jqOrderId;
    /**
     * Kept alongside signature, so both can be handed on together for verification.
     */
    private String purchaseData;
    private String signature;
    private String googleOrderId;
    private String packageName;
    private String productId;
    /**
     * Stored as text and never parsed here, so callers must convert it themselves if they compare
     * times.
     */
    private String purchaseTime;
    /**
     * Also text, so state checks are string comparisons against whatever value was stored.
     */
    private String purchaseState;
    private String purchaseToken;

    public String getGoogleOrderId() {
        return googleOrderId;
    }

    public String getJqOrderId() {
        return jqOrderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSignature() {
        return signature;
    }

    public String getUid() {
        return uid;
    }

    public void setGoogleOrderId(String googleOrderId) {
        this.googleOrderId = googleOrderId;
    }

    public void setJqOrderId(String jqOrderId) {
        this.jqOrderId = jqOrderId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public void setPurchaseState(String purchaseState) {
        this.purchaseState = purchaseState;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Prints every field, including purchaseData and signature; a field that was never set prints
     * as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "GooglePayOrderInfo{" +
                "uid='" + uid + '\'' +
                ", jqOrderId='" + jqOrderId + '\'' +
                ", purchaseData='" + purchaseData + '\'' +
                ", signature='" + signature + '\'' +
                ", googleOrderId='" + googleOrderId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", productId='" + productId + '\'' +
                ", purchaseTime='" + purchaseTime + '\'' +
                ", purchaseState='" + purchaseState + '\'' +
                ", purchaseToken='" + purchaseToken + '\'' +
                '}';
    }
}
