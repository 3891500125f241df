/*
 * Mutable holder for the role data the game reports, filled through setters. Every field except
 * reportId is a String, so level and power arrive as text, not numbers.
 */
package com.tellerel.gamesdk.bean.params;

/**
 * Role data the game reports; MapUtils.toMap turns it into the keys the channel reads.
 */
public class GameRoleParams {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String power;
    private String serverId;
    private String serverName;
    /**
     * reportId is a plain int that stays 0 when it is never set. It has a setter but no getter, so
     * it shows up only through toString.
     */
    private int reportId;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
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

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setReportId(int reportId) {
        this.reportId = reportId;
    }

    /**
     * Prints every field, and an unset string prints as null inside quotes. For example, with only
     * roleId "7" set, the result starts GameRoleParams{roleId='7', roleName='null' and ends
     * reportId=0}.
     */
    @Override
    public String toString() {
        return "GameRoleParams{roleId='" + roleId + "', roleName='" + roleName + "', roleLevel='" + roleLevel
                + "', power='" + power + "', serverId='" + serverId + "', serverName='" + serverName
                + "', reportId=" + reportId + "}";
    }
}
