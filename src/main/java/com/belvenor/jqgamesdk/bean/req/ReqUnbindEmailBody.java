/*
 * Request body for removing an email binding, holding a uid and a code. Both are set by the
 * constructor and can be changed through the setters.
 */
package com.belvenor.jqgamesdk.bean.req;

public class ReqUnbindEmailBody {

    private String uid;
    private String code;

    public ReqUnbindEmailBody(String uid, String code) {
        this.uid = uid;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getUid() {
        return uid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
