/*
 * Request body for binding an account, carrying facebookUserId, uid, userToken and businessToken.
 * The constructor sets all four at once, and the setters can change any of them afterwards.
 */
package com.belvenor.jqgamesdk.bean.req;

public class ReqBindFbBody {

    private String facebookUserId;
    private String uid;
    private String userToken;
    private String businessToken;

    /**
     * All four parameters are Strings, so swapping two arguments still compiles but sends the
     * values under the wrong names.
     */
    public ReqBindFbBody(String facebookUserId, String uid, String userToken, String businessToken) {
        this.facebookUserId = facebookUserId;
        this.uid = uid;
        this.userToken = userToken;
        this.businessToken = businessToken;
    }

    public String getBusinessToken() {
        return businessToken;
    }

    public String getFacebookUserId() {
        return facebookUserId;
    }

    public String getUid() {
        return uid;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setBusinessToken(String businessToken) {
        this.businessToken = businessToken;
    }

    public void setFacebookUserId(String facebookUserId) {
        this.facebookUserId = facebookUserId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
