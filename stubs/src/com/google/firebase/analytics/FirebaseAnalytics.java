// Stand-in for Firebase Analytics: keeps each event and its params.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
  public static final List<String> names = new ArrayList<>();
  public static final List<Bundle> params = new ArrayList<>();
  public static FirebaseAnalytics getInstance(Context context) { return new FirebaseAnalytics(); }
  /**
   * Nothing is uploaded; events stay in these static lists.
   */
  public void logEvent(String name, Bundle parameters) {
    names.add(name);
    params.add(parameters);
  }
}
