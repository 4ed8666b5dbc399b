// Stand-in for Google Mobile Ads' UnifiedNativeAd: text only, no icon, rating, price or store.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

public class UnifiedNativeAd {
  private final String adUnitId;
  public interface OnUnifiedNativeAdLoadedListener {
    void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
  }
  public interface Image {
    Drawable getDrawable();
  }
  public UnifiedNativeAd(String adUnitId) { this.adUnitId = adUnitId; }
  public String getHeadline() { return "Ad of " + adUnitId; }
  public Image getIcon() { return null; }
  public Double getStarRating() { return null; }
  public String getAdvertiser() { return "Advertiser"; }
  public MediaContent getMediaContent() { return new MediaContent(); }
  public String getCallToAction() { return "Install"; }
  public String getPrice() { return null; }
  public String getStore() { return null; }
  /**
   * Frees nothing here, unlike Google Mobile Ads, which releases the ad's resources.
   */
  public void destroy() { }
}
