// Stand-in for Facebook's AppEventsLogger: keeps each event and its params.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
  public static final List<String> names = new ArrayList<>();
  public static final List<Bundle> params = new ArrayList<>();
  public static AppEventsLogger newLogger(Context context) { return new AppEventsLogger(); }
  public void logEvent(String eventName) { logEvent(eventName, null); }
  /**
   * Nothing is uploaded; events stay in these static lists.
   */
  public void logEvent(String eventName, Bundle parameters) {
    names.add(eventName);
    params.add(parameters);
  }
}
