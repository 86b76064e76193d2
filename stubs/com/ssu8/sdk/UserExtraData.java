// Stand-in for the host aggregation SDK's role data record; not the real one.
package com.ssu8.sdk;

/** The role data the game submits (dataType 2, 3 and 4 are role events the plug-in reports). */
public class UserExtraData {
    private int dataType;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private int serverID;
    private String serverName;
    private long registTime;
    private long changeTime;
    private String custom;
    private String roleSex;
    private String partyName;
    private String roleType;
    private String vipLevel;
    private String diamond;
    private String moneyType;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public long getRegistTime() {
        return registTime;
    }

    public long getChangeTime() {
        return changeTime;
    }

    public String getCustom() {
        return custom;
    }

    public String getRoleSex() {
        return roleSex;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getRoleType() {
        return roleType;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getDiamond() {
        return diamond;
    }

    public String getMoneyType() {
        return moneyType;
    }
}
