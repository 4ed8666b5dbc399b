// Stand-in for the IronSource SDK: ads fill at once on the main thread, or fail while noFill is set.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
  public static boolean noFill;
  public static RewardedVideoListener rewardedVideoListener;
  public static InterstitialListener interstitialListener;
  private static boolean interstitialReady;
  private static boolean videoAvailable;
  private static IronSourceError noFillError() { return new IronSourceError(509, "No ads to show"); }
  private static void post(Runnable runnable) { new Handler(Looper.getMainLooper()).post(runnable); }
  /**
   * Ignored here.
   */
  public static void setConsent(boolean consent) { }
  public static void setMetaData(String key, String value) { }
  /**
   * The app key is ignored and no interstitial loads.
   */
  public static void init(Activity activity, String appKey) {
    interstitialReady = false;
    loadRewardedVideo();
  }
  private static void loadRewardedVideo() {
    post(() -> {
      videoAvailable = !noFill;
      rewardedVideoListener.onRewardedVideoAvailabilityChanged(videoAvailable);
    });
  }
  public static void setRewardedVideoListener(RewardedVideoListener listener) { rewardedVideoListener = listener; }
  public static void setInterstitialListener(InterstitialListener listener) { interstitialListener = listener; }
  public static void loadInterstitial() {
    post(() -> {
      interstitialReady = !noFill;
      if (interstitialReady) {
        interstitialListener.onInterstitialAdReady();
      } else {
        interstitialListener.onInterstitialAdLoadFailed(noFillError());
      }
    });
  }
  public static boolean isInterstitialReady() { return interstitialReady; }
  /**
   * All three callbacks fire at once on the caller's thread, unlike IronSource, which reports them
   * while its ad is shown.
   */
  public static void showInterstitial(String placementName) {
    if (!interstitialReady || noFill) {
      interstitialListener.onInterstitialAdShowFailed(noFillError());
      return;
    }
    interstitialReady = false;
    interstitialListener.onInterstitialAdOpened();
    interstitialListener.onInterstitialAdShowSucceeded();
    interstitialListener.onInterstitialAdClosed();
  }
  public static boolean isRewardedVideoAvailable() { return videoAvailable; }
  /**
   * No video plays: every callback through reward and close fires at once, then a new load is
   * posted.
   */
  public static void showRewardedVideo(String placementName) {
    if (!videoAvailable || noFill) {
      rewardedVideoListener.onRewardedVideoAdShowFailed(noFillError());
      return;
    }
    videoAvailable = false;
    rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
    rewardedVideoListener.onRewardedVideoAdOpened();
    rewardedVideoListener.onRewardedVideoAdStarted();
    rewardedVideoListener.onRewardedVideoAdEnded();
    rewardedVideoListener.onRewardedVideoAdRewarded(new Placement(placementName));
    rewardedVideoListener.onRewardedVideoAdClosed();
    loadRewardedVideo();
  }
  public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) { return new IronSourceBannerLayout(activity, size); }
  public static void loadBanner(IronSourceBannerLayout banner, String placementName) {
    post(() -> {
      if (noFill) {
        banner.listener.onBannerAdLoadFailed(noFillError());
      } else {
        banner.listener.onBannerAdLoaded();
      }
    });
  }
}
