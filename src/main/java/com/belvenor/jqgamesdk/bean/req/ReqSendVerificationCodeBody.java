/*
 * Request body for asking that a verification code be sent, holding an email and a sendType
 * string. Both are set by the constructor and can be changed through the setters.
 */
package com.belvenor.jqgamesdk.bean.req;

public class ReqSendVerificationCodeBody {

    private String email;
    private String sendType;

    public ReqSendVerificationCodeBody(String email, String sendType) {
        this.email = email;
        this.sendType = sendType;
    }

    public String getEmail() {
        return email;
    }

    public String getSendType() {
        return sendType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }
}
