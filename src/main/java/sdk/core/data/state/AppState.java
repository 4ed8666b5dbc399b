/*
 * Static session state, filled by the login activities and sent by ParamsBuilder.
 */
package sdk.core.data.state;

/** Login state of the current user. */
public class AppState {
  public static String uid = "";
  public static String sessionKey = "";
  public static String sessionToken = "";
  public static boolean floatBallDisabled;
}
