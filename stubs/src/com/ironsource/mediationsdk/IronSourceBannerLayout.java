// Stand-in for IronSource's IronSourceBannerLayout: an empty frame.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
  BannerListener listener;
  IronSourceBannerLayout(Activity activity, ISBannerSize size) { super(activity); }
  /**
   * Never called here, unlike IronSource's own layout.
   */
  public void setBannerListener(BannerListener listener) { this.listener = listener; }
}
