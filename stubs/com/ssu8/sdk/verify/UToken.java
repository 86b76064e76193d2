// Stand-in for the host aggregation SDK's login result; not the real one.
package com.ssu8.sdk.verify;

/** The login the plug-in reports to the host, signed for the host's server. */
public class UToken {
    private final boolean suc;
    private final boolean switchAccount;
    private final boolean bindAccount;
    private final String userType;
    private final String userID;
    private final String timestamp;
    private final String sign;
    private final String subKey;
    private final String extension;

    public UToken(boolean suc, boolean switchAccount, boolean bindAccount, String userType, String userID,
                  String timestamp, String sign, String subKey, String extension) {
        this.suc = suc;
        this.switchAccount = switchAccount;
        this.bindAccount = bindAccount;
        this.userType = userType;
        this.userID = userID;
        this.timestamp = timestamp;
        this.sign = sign;
        this.subKey = subKey;
        this.extension = extension;
    }

    public boolean isSuc() {
        return suc;
    }

    public String getUserID() {
        return userID;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public String toString() {
        return "UToken{suc=" + suc + ", switchAccount=" + switchAccount + ", bindAccount=" + bindAccount
                + ", userType=" + userType + ", userID=" + userID + ", timestamp=" + timestamp
                + ", sign=" + sign + ", subKey=" + subKey + ", extension=" + extension + "}";
    }
}
