/*
 * Request body for verifying a login that carries facebookUserId, appId, userToken and
 * businessToken. It has the same shape as the bind body except that appId takes the place of uid.
 */
package com.belvenor.jqgamesdk.bean.req;

public class ReqFbLoginVerifyBody {

    private String facebookUserId;
    private String appId;
    private String userToken;
    private String businessToken;

    /**
     * Parameter order is facebookUserId, appId, userToken, businessToken; because all are Strings,
     * mistakes in that order are not caught at compile time.
     */
    public ReqFbLoginVerifyBody(String facebookUserId, String appId, String userToken, String businessToken) {
        this.facebookUserId = facebookUserId;
        this.appId = appId;
        this.userToken = userToken;
        this.businessToken = businessToken;
    }

    public String getAppId() {
        return appId;
    }

    public String getBusinessToken() {
        return businessToken;
    }

    public String getFacebookUserId() {
        return facebookUserId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBusinessToken(String businessToken) {
        this.businessToken = businessToken;
    }

    public void setFacebookUserId(String facebookUserId) {
        this.facebookUserId = facebookUserId;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
