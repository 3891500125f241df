// Stand-in for the lanritra aggregation host, not part of this SDK.
package com.lanritra.basicprj.bean;

/**
 * A role event as the host hands it to the plug-in; role_type 1..4.
 */
public class RoleInfoBean {
    private String role_id;
    private String role_name;
    private int role_level;
    private String rolePower;
    private String server_id;
    private String server_name;
    private int role_type;

    public RoleInfoBean(int role_type, String role_id, String role_name, int role_level, String rolePower,
                        String server_id, String server_name) {
        this.role_type = role_type;
        this.role_id = role_id;
        this.role_name = role_name;
        this.role_level = role_level;
        this.rolePower = rolePower;
        this.server_id = server_id;
        this.server_name = server_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public int getRole_level() {
        return role_level;
    }

    public String getRolePower() {
        return rolePower;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public int getRole_type() {
        return role_type;
    }
}
