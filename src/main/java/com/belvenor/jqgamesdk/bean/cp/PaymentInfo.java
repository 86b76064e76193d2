/*
 * Holds the values a game supplies for one payment request, all as strings, and lets them cross
 * Android component boundaries as a Parcelable. Callers build it with the no-argument constructor
 * and fill it through the setters. Only subject starts with a value, read from a string resource
 * looked up by name. CREATOR rebuilds a copy through the Parcel constructor, which reads the
 * thirteen strings in exactly the order writeToParcel writes them. Those two lists must stay in
 * step: adding, removing or reordering a field in only one of them shifts every later value into
 * the wrong field.
 */
package com.belvenor.jqgamesdk.bean.cp;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvenor.jqgamesdk.utils.ResourceUtils;

public class PaymentInfo implements Parcelable {

    /**
     * Android's unparcelling entry point; it must stay public static and named CREATOR for Parcel
     * to find it.
     */
    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, so the field order there governs what each
            // value means.
            return new PaymentInfo(source);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null; Parcel fills them.
            return new PaymentInfo[size];
        }
    };
    /**
     * 订单金额
     */
    private String orderAmount;
    /**
     * 商品名称
     */
    private String subject = ResourceUtils.getString(ResourceUtils.getResourceId("default_subject", "string"));
    /**
     * 角色名
     */
    private String roleName;
    /**
     * CP订单号
     */
    private String cpBillNo;
    /**
     * cp游戏方用户id
     */
    private String uid;
    /**
     * 玩家区服ID
     */
    private String serverId;
    /**
     * CP扩展信息
     */
    private String extraInfo;
    /**
     * 商品ID
     */
    private String productCode;
    /**
     * Cp备注信息
     */
    private String remark;
    /**
     * 玩家角色等级
     */
    private String roleLevel;
    /**
     * 玩家游戏角色id
     */
    private String roleId;
    /**
     * 游戏公会
     */
    private String partyName;
    /**
     * 游戏区服名称
     */
    private String serverName;

    /**
     * Leaves every field null except subject, which already holds the resource default from its
     * initializer.
     */
    public PaymentInfo() {
    }

    /**
     * The subject initializer still runs before this body and performs the resource lookup, but
     * the value read below replaces it, even when it is null.
     */
    protected PaymentInfo(Parcel in) {
        this.orderAmount = in.readString();
        this.subject = in.readString();
        this.roleName = in.readString();
        this.cpBillNo = in.readString();
        this.uid = in.readString();
        this.serverId = in.readString();
        this.extraInfo = in.readString();
        this.productCode = in.readString();
        this.remark = in.readString();
        this.roleLevel = in.readString();
        this.roleId = in.readString();
        this.partyName = in.readString();
        this.serverName = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public String getCpBillNo() {
        return cpBillNo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getRemark() {
        return remark;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getSubject() {
        return subject;
    }

    public String getUid() {
        return uid;
    }

    public void setCpBillNo(String cpBillNo) {
        this.cpBillNo = cpBillNo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Replaces the resource default; passing null clears it, and that null is parcelled as is.
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Order must mirror the Parcel constructor; flags are ignored because only strings are
     * written, and writeString accepts null values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderAmount);
        dest.writeString(this.subject);
        dest.writeString(this.roleName);
        dest.writeString(this.cpBillNo);
        dest.writeString(this.uid);
        dest.writeString(this.serverId);
        dest.writeString(this.extraInfo);
        dest.writeString(this.productCode);
        dest.writeString(this.remark);
        dest.writeString(this.roleLevel);
        dest.writeString(this.roleId);
        dest.writeString(this.partyName);
        dest.writeString(this.serverName);
    }
}
