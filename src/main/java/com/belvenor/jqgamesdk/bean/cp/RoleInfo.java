/*
 * Setter-only holder for the role data sent with commitRoleInfo; level and server id are strings
 * too, and any field not set stays null.
 */
package com.belvenor.jqgamesdk.bean.cp;

/**
 * The game role that JqGame.commitRoleInfo reports to the server.
 */
public class RoleInfo {

    private String uid;
    private String gameServerId;
    private String roleLev;
    private String roleName;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public void setRoleLev(String roleLev) {
        this.roleLev = roleLev;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
