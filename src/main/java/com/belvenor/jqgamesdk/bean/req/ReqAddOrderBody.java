/*
 * Request body for creating an order, filled field by field through setters after the no-argument
 * constructor. Nine of its fields share names with fields of the payment holder: cpBillNo,
 * extraInfo, orderAmount, productCode, remark, roleName, serverId, subject and uid. isCoin,
 * isTest, orderPlatform and orderType appear only here. No roleLevel, roleId, partyName or
 * serverName is carried. All values are strings and none is validated.
 */
package com.belvenor.jqgamesdk.bean.req;

public class ReqAddOrderBody {

    private String cpBillNo;
    private String extraInfo;
    /**
     * Both flags are strings, so whatever text a caller sets is sent unchanged; nothing here
     * restricts them to fixed values.
     */
    private String isCoin;
    private String isTest;
    /**
     * Amount stays text, so no rounding or numeric checks happen in this class.
     */
    private String orderAmount;
    private String orderPlatform;
    private String orderType;
    private String productCode;
    private String remark;
    private String roleName;
    private String serverId;
    private String subject;
    private String uid;

    /**
     * Leaves every field null until its setter is called.
     */
    public ReqAddOrderBody() {
    }

    public String getCpBillNo() {
        return cpBillNo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getIsCoin() {
        return isCoin;
    }

    public String getIsTest() {
        return isTest;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getOrderPlatform() {
        return orderPlatform;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getRemark() {
        return remark;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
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

    public void setIsCoin(String isCoin) {
        this.isCoin = isCoin;
    }

    public void setIsTest(String isTest) {
        this.isTest = isTest;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderPlatform(String orderPlatform) {
        this.orderPlatform = orderPlatform;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
