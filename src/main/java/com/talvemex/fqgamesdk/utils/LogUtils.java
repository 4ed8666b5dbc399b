/*
 * Thin static wrappers over android.util.Log at the debug and info levels.
 */
package com.talvemex.fqgamesdk.utils;

import android.util.Log;

public class LogUtils {
  public static void debug(String tag, String msg) {
    Log.d(tag, msg);
  }

  public static void info(String tag, String msg) {
    Log.i(tag, msg);
  }
}
