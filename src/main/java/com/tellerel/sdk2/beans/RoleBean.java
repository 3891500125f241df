/*
 * Holds one game character's details as strings, each set through a setter that returns this for
 * chaining, and toString quotes all six fields, printing null ones as null. Unlike PayBean it is
 * not Serializable.
 */
package com.tellerel.sdk2.beans;

public class RoleBean {
    private String roleName; //角色名
    private String charId; //角色ID
    /**
     * Level and power are strings too, so "10" sorts before "9" as text unless the caller parses
     * them.
     */
    private String level; //等级
    private String power; //战力
    private String serverId; //服务器ID
    private String serverName; //服务器名

    public String getRoleName() {
        return roleName;
    }

    /**
     * Returns this so a role can be filled in one expression, for example new
     * RoleBean().setRoleName(n).setLevel(l).
     */
    public RoleBean setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getCharId() {
        return charId;
    }

    public RoleBean setCharId(String charId) {
        this.charId = charId;
        return this;
    }

    public String getLevel() {
        return level;
    }

    public RoleBean setLevel(String level) {
        this.level = level;
        return this;
    }

    public String getPower() {
        return power;
    }

    public RoleBean setPower(String power) {
        this.power = power;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public RoleBean setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public RoleBean setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    @Override
    public String toString() {
        return "RoleBean{" +
                "roleName='" + roleName + '\'' +
                ", charId='" + charId + '\'' +
                ", level='" + level + '\'' +
                ", power='" + power + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                '}';
    }
}
