// Stand-in for Facebook's LoginManager: there is no Facebook login here.
package com.facebook.login;

public class LoginManager {
  private static final LoginManager instance = new LoginManager();
  public static LoginManager getInstance() { return instance; }
  /**
   * Does nothing here.
   */
  public void logOut() { }
}
