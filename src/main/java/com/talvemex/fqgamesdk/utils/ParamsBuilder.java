/*
 * Builds the JSON bodies sent to the SDK server. Every body carries the method name, the app's
 * package name and the current AppState uid and sessionToken, followed by the call's own fields.
 */
package com.talvemex.fqgamesdk.utils;

import com.talvemex.fqgamesdk.bean.cp.RoleInfo;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.data.state.AppState;

/** Builds the requests sent to the SDK server. */
public class ParamsBuilder {
  private static final ParamsBuilder instance = new ParamsBuilder();

  public static ParamsBuilder getInstance() {
    return instance;
  }

  public JSONObject buildInitParams() {
    return build("init");
  }

  public JSONObject buildLoginParams(String account, String password) {
    return build("login", "account", account, "password", password);
  }

  public JSONObject buildRoleParams(RoleInfo roleInfo) {
    return build("role", "serverId", roleInfo.getServerId(), "roleId", roleInfo.getRoleId(),
            "roleName", roleInfo.getRoleName(), "roleLevel", roleInfo.getRoleLevel());
  }

  public JSONObject buildAdActionParams(String placementId, String adFormat, String adUnitName, String network, String action) {
    return build("ad", "placementId", placementId, "adFormat", adFormat, "adUnitName", adUnitName,
            "network", network, "action", action);
  }

  /**
   * keyValues alternates String keys and values, so its length must be even; e.g. login("alice",
   * "pw") adds account=alice and password=pw after the four common fields.
   */
  private JSONObject build(String method, Object... keyValues) {
    JSONObject json = new JSONObject();
    try {
      json.put("method", method)
              .put("packageName", ResourceUtils.getContext().getPackageName())
              .put("uid", AppState.uid)
              .put("sessionToken", AppState.sessionToken);
      for (int i = 0; i < keyValues.length; i += 2) {
        // A null value leaves its key out, because JSONObject.put removes the key for null.
        json.put((String) keyValues[i], keyValues[i + 1]);
      }
    } catch (JSONException e) {
      // JSONException becomes unchecked, so the builders need no try block.
      throw new IllegalArgumentException(e);
    }
    return json;
  }
}
