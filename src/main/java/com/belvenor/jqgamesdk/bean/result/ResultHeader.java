package com.belvenor.jqgamesdk.bean.result;

/**
 * responseCode is "00000" on success, else one of the codes of ResponseCodeConstant.
 */
public class ResultHeader {

    private String responseCode;
    private String responseMsg;

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }
}
