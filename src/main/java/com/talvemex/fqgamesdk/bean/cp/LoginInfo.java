/*
 * Immutable holder of the logged-in uid handed to the game's login callback.
 */
package com.talvemex.fqgamesdk.bean.cp;

public class LoginInfo {
  private final String uid;

  public LoginInfo(String uid) {
    this.uid = uid;
  }

  public String getUid() {
    return uid;
  }
}
