/*
 * Carries one account's identity and login data (uid, account, password, token, login type, phone
 * and a long timestamp) and can be passed between Android components as a Parcelable. The full
 * constructor sets every field at once. CREATOR rebuilds an instance through the Parcel
 * constructor, which reads six strings and then one long in the same order that writeToParcel
 * writes them. Changing that order or the types in only one place corrupts every value read after
 * the change.
 */
package com.belvenor.jqgamesdk.bean.db;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountInfo implements Parcelable {

    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel source) {
            return new AccountInfo(source);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };
    private String uid;
    private String account;
    private String pwd;
    private String token;
    private String loginType;
    private String phone;
    private long timestamp;

    /**
     * Parameters follow the parcel order, and six of them are Strings, so swapped arguments still
     * compile and land in the wrong fields.
     */
    public AccountInfo(String uid,String account, String pwd, String token, String loginType, String phone, long
            timestamp) {
        this.uid = uid;
        this.account = account;
        this.pwd = pwd;
        this.token = token;
        this.loginType = loginType;
        this.phone = phone;
        this.timestamp = timestamp;
    }

    /**
     * Reads the six strings first and the long last; this must mirror writeToParcel exactly.
     */
    protected AccountInfo(Parcel in) {
        this.uid = in.readString();
        this.account = in.readString();
        this.pwd = in.readString();
        this.token = in.readString();
        this.loginType = in.readString();
        this.phone = in.readString();
        // readLong here must pair with the writeLong call, because reading it as a string would
        // misalign the stream.
        this.timestamp = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccount() {
        return account;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getPhone() {
        return phone;
    }

    public String getPwd() {
        return pwd;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Labels the token field as sCurrentToken rather than token, so log searches must use that
     * label.
     */
    @Override
    public String toString() {
        return "AccountInfo{" + "uid='" + uid + '\'' + ", account='" + account + '\'' + ", pwd='" + pwd + '\''
                + ", sCurrentToken='" + token + '\'' + ", loginType='" + loginType + '\'' + ", phone='" + phone + '\''
                + ", timestamp=" + timestamp + '}';
    }

    /**
     * Same order as the Parcel constructor: uid, account, pwd, token, loginType, phone, then the
     * timestamp as a long.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.account);
        dest.writeString(this.pwd);
        dest.writeString(this.token);
        dest.writeString(this.loginType);
        dest.writeString(this.phone);
        dest.writeLong(this.timestamp);
    }
}
