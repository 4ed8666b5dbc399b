/*
 * Shows toasts through the application Context from ResourceUtils: short for show, long for
 * showMessage.
 */
package com.talvemex.fqgamesdk.utils;

import android.widget.Toast;

public class ToastUtils {
  public static void show(String msg) {
    Toast.makeText(ResourceUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
  }

  public static void showMessage(String msg) {
    Toast.makeText(ResourceUtils.getContext(), msg, Toast.LENGTH_LONG).show();
  }
}
