// Stand-in for Facebook Audience Network's NativeAd: fills at once, or fails while noFill is set.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {
  public static boolean noFill;
  private final String placementId;
  public NativeAd(Context context, String placementId) { this.placementId = placementId; }
  public LoadConfigBuilder buildLoadAdConfig() { return new LoadConfigBuilder(); }
  public void loadAd(LoadConfigBuilder config) {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (noFill) {
        config.listener.onError(NativeAd.this, new AdError(1001, "No Fill"));
      } else {
        config.listener.onAdLoaded(NativeAd.this);
      }
    });
  }
  public String getAdvertiserName() { return "Advertiser of " + placementId; }
  public String getSponsoredTranslation() { return "Sponsored"; }
  /**
   * Registers nothing here, so no clicks or impressions reach the listener, unlike Audience
   * Network.
   */
  public void registerViewForInteraction(View view, MediaView media, MediaView icon, List<View> clickableViews) { }
  public void unregisterView() { }
  public class LoadConfigBuilder {
    private NativeAdListener listener;
    public LoadConfigBuilder withAdListener(NativeAdListener listener) {
      this.listener = listener;
      return this;
    }
    public LoadConfigBuilder build() { return this; }
  }
}
