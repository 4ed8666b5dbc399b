// Stand-in for Facebook's AppLinkData: no deferred link can be fetched here.
package com.facebook.applinks;

import android.content.Context;

import org.json.JSONObject;

public class AppLinkData {
  public interface CompletionHandler {
    void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
  }
  /**
   * Calls back at once on the caller's thread with null.
   */
  public static void fetchDeferredAppLinkData(Context context, String applicationId, CompletionHandler handler) { handler.onDeferredAppLinkDataFetched(null); }
  public JSONObject getAppLinkData() { return new JSONObject(); }
}
