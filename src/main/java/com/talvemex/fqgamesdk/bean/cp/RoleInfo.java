/*
 * Immutable game role details; ParamsBuilder.buildRoleParams sends all four fields under the same
 * names, with roleLevel as a JSON number.
 */
package com.talvemex.fqgamesdk.bean.cp;

public class RoleInfo {
  private final String serverId;
  private final String roleId;
  private final String roleName;
  private final int roleLevel;

  public RoleInfo(String serverId, String roleId, String roleName, int roleLevel) {
    this.serverId = serverId;
    this.roleId = roleId;
    this.roleName = roleName;
    this.roleLevel = roleLevel;
  }

  public String getServerId() {
    return serverId;
  }

  public String getRoleId() {
    return roleId;
  }

  public String getRoleName() {
    return roleName;
  }

  public int getRoleLevel() {
    return roleLevel;
  }
}
