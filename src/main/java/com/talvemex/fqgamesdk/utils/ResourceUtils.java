/*
 * Static holder of the application Context, set by init and used to resolve resources against the
 * app's own package.
 */
package com.talvemex.fqgamesdk.utils;

import android.content.Context;

/** Looks resources up by name, so the SDK needs no R class of the game. */
public class ResourceUtils {
  private static Context context;

  public static void init(Context context) {
    // Keeping the application Context rather than the activity lets it outlive any single screen.
    ResourceUtils.context = context.getApplicationContext();
  }

  public static Context getContext() {
    return context;
  }

  public static int getId(String name, String type) {
    // getIdentifier returns 0 when no resource has that name and type.
    return context.getResources().getIdentifier(name, type, context.getPackageName());
  }

  public static String getString(int id) {
    return context.getString(id);
  }

  public static String getStringByName(String name) {
    return getString(getId(name, "string"));
  }
}
