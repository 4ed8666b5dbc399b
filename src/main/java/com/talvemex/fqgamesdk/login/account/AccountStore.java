/*
 * Persists the three session strings in the private "fq_account" preferences file; LoginActivity
 * saves them, AutoLoginActivity reads them, and clear erases every key.
 */
package com.talvemex.fqgamesdk.login.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvemex.fqgamesdk.utils.ResourceUtils;

/** Keeps the last login, for auto-login. */
public class AccountStore {
  private static final AccountStore instance = new AccountStore();

  public static AccountStore getInstance() {
    return instance;
  }

  private SharedPreferences preferences() {
    // Looked up on every call through ResourceUtils, so ResourceUtils.init must have run first.
    return ResourceUtils.getContext().getSharedPreferences("fq_account", Context.MODE_PRIVATE);
  }

  public void save(String uid, String sessionKey, String sessionToken) {
    // apply writes to disk in the background but updates memory at once, so a following getUid
    // already sees the new value.
    preferences().edit().putString("uid", uid).putString("sessionKey", sessionKey)
            .putString("sessionToken", sessionToken).apply();
  }

  public String getUid() {
    return preferences().getString("uid", "");
  }

  public String getSessionKey() {
    return preferences().getString("sessionKey", "");
  }

  public String getSessionToken() {
    return preferences().getString("sessionToken", "");
  }

  public void clear() {
    preferences().edit().clear().apply();
  }
}
