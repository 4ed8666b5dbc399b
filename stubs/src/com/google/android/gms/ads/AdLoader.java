// Stand-in for Google Mobile Ads' AdLoader: fills at once, or fails while noFill is set.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
  public static boolean noFill;
  private final Builder builder;
  private AdLoader(Builder builder) { this.builder = builder; }
  /**
   * No network is used: one main-thread post later the ad listener gets error code 3, or the
   * native ad and then onAdLoaded.
   */
  public void loadAd(AdRequest request) {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (noFill) {
        builder.adListener.onAdFailedToLoad(new LoadAdError(3, "No fill."));
      } else {
        builder.nativeListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(builder.adUnitId));
        builder.adListener.onAdLoaded();
      }
    });
  }
  public static class Builder {
    private final String adUnitId;
    private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private AdListener adListener;
    public Builder(Context context, String adUnitId) { this.adUnitId = adUnitId; }
    public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
      nativeListener = listener;
      return this;
    }
    public Builder withAdListener(AdListener listener) {
      adListener = listener;
      return this;
    }
    public Builder withNativeAdOptions(NativeAdOptions options) { return this; }
    public AdLoader build() { return new AdLoader(this); }
  }
}
