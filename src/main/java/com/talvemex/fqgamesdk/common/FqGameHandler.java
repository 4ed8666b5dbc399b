/*
 * Acts as the static hub behind the SDK's public calls, holding the init and login flags that gate
 * every account, payment and role-reporting action. The init callback sets `initialized`, which
 * startLogin and startAutoLogin require. The login callback sets `loggedIn` and shows the float
 * ball, and pay2, sendRoleInfo, logout and switchAccount require that flag. init also launches the
 * init screen, sets up Facebook events and starts loading ironSource interstitials and video plus
 * AdMob and Facebook native ads, and reportAdAction sends every ad lifecycle step to the server.
 * Ads appear inside the FloatingAdView singleton, and a native ad that has been shown is reloaded
 * only through closeNativeAd.
 */
package com.talvemex.fqgamesdk.common;

import sdk.core.data.state.AppState;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.talvemex.fqgamesdk.ball.ACFloatBall;
import com.talvemex.fqgamesdk.ball.manager.FloatBallManager;
import com.talvemex.fqgamesdk.bean.cp.LoginInfo;
import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;
import com.talvemex.fqgamesdk.bean.cp.RoleInfo;
import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.googleutils.GooglePayUtils;
import com.talvemex.fqgamesdk.init.InitActivity;
import com.talvemex.fqgamesdk.login.AutoLoginActivity;
import com.talvemex.fqgamesdk.login.LoginActivity;
import com.talvemex.fqgamesdk.login.account.AccountStore;
import com.talvemex.fqgamesdk.result.ICallBack;
import com.talvemex.fqgamesdk.result.IResult;
import com.talvemex.fqgamesdk.utils.RetrofitUtils;
import com.talvemex.fqgamesdk.utils.LogUtils;
import com.talvemex.fqgamesdk.utils.ParamsBuilder;
import com.talvemex.fqgamesdk.utils.ToastUtils;
import com.talvemex.fqgamesdk.utils.ResourceUtils;
import com.talvemex.fqgamesdk.view.adview.FloatingAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Handler for all game actions.
 */
public final class FqGameHandler {

  /**
   * Set only by initCallback, so startLogin and startAutoLogin refuse to run until the init page
   * has reported success.
   */
  private static boolean initialized;
  /**
   * Set by loginCallback and cleared by logout, switchAccount or a failed login; it gates payment,
   * role reporting, logout, account switching and restoreFloatBall.
   */
  private static boolean loggedIn;
  /**
   * Created lazily on the first successful login by showFloatBall, and set back to null by
   * destroyFloatBall so the next login builds a fresh one.
   */
  private static ACFloatBall floatBall;
  /**
   * Assigned in init and read later by showFloatBall, so init has to run before any login
   * succeeds.
   */
  public static Activity currentActivity;

  /**
   * The ironSource placement fields start from resource strings in initAdNetworks and are
   * overwritten by each show call; listeners always report under whatever value is current at
   * callback time.
   */
  private static String interPlacement="";
  private static String bannerPlacement="";
  private static String videoPlacement="jlsp1";
  /**
   * Filled by onRewardedVideoAdRewarded and consumed by onRewardedVideoAdClosed, so a reward is
   * reported only when the rewarded event arrives before the close event.
   */
  private static Placement rewardedPlacement;

  /**
   * The AdMob ad currently bound to admobNativeView; populateAdmobView destroys it when a newer ad
   * replaces it.
   */
  private static UnifiedNativeAd admobNativeAd;
  /**
   * Non-null means an AdMob native ad is loaded and laid out, which showNativeAd, showBanner and
   * isAdReady treat as "ready"; closeNativeAd clears it after the ad has been shown.
   */
  private static UnifiedNativeAdView admobNativeView;
  private static String admobPlacement="";

  private static NativeAd fbNativeAd;
  /**
   * True only after onAdLoaded fires for the instance currently held in fbNativeAd; reset when
   * closeNativeAd replaces that instance.
   */
  private static boolean fbNativeLoaded;
  private static String fbPlacement="";

  /**
   * Built once from the activity passed to the first share call and reused for every later link or
   * photo share.
   */
  private static ShareDialog shareDialog;
  /**
   * Stays null when no valid facebook_app_id is configured, which turns logEvent and the Facebook
   * half of logCompleteRegistration into no-ops.
   */
  private static AppEventsLogger appEventsLogger;

  /**
   * Only ever set to true in this class, so once one banner has loaded, showBanner re-shows it
   * instead of loading again.
   */
  private static boolean bannerLoaded;
  /**
   * Records which native network is on screen, 2 for AdMob and 3 for Facebook, so that
   * closeNativeAd knows which one to reload.
   */
  private static int shownAdType;
  private static boolean nativeShowing;

  /**
   * Initialization callback.Once calling success, you can call startLogin method.
   */
  public static ICallBack<String> initCallback = new ICallBack<String>() {
    @Override
    public void onSuccess(String output) {
      // The flag is set before the game's listener runs, so the listener may call startLogin
      // immediately.
      initialized = true;
      // The listener is read from FqGame at call time; when none is registered, the result is
      // dropped silently.
      IResult<String> result = FqGame.sIResultInit;
      if (result != null) {
        result.onSuccess(output);
      }
    }

    @Override
    public void onFail(String msg) {
      initialized = false;
      IResult<String> result = FqGame.sIResultInit;
      if (result != null) {
        result.onFail(msg);
      }
    }
  };

  /**
   * Login callback.
   */
  public static ICallBack<LoginInfo> loginCallback = new ICallBack<LoginInfo>() {
    @Override
    public void onSuccess(LoginInfo loginInfo) {
      // The uid is stored globally before the float ball appears and before the game is told about
      // the login.
      AppState.uid = loginInfo.getUid();
      loggedIn = true;
      // Uses currentActivity from init; on a repeated login an existing ball is just shown again.
      showFloatBall();

      IResult<LoginInfo> result = FqGame.sIResultLoginInfo;
      if (result != null) {
        result.onSuccess(loginInfo);
      }
      // Counts every successful login in the process, including repeats after logout or an account
      // switch.
      FqGame.sLoginSuccessTimes++;
      LogUtils.debug("FqGameTimes", "登录成功次数: " + FqGame.sLoginSuccessTimes+"uid:"+loginInfo.getUid());
    }

    @Override
    public void onFail(String msg) {
      // A failed login also clears any earlier logged-in state.
      loggedIn = false;
      IResult<LoginInfo> result = FqGame.sIResultLoginInfo;
      if (result != null) {
        result.onFail(msg);
      }
    }
  };

  /**
   * Pay callback.
   */
  public static ICallBack<String> payCallback = new ICallBack<String>() {
    @Override
    public void onSuccess(String orderId) {
      // The order id is forwarded unchanged to the game's pay listener, if one is registered.
      IResult<String> result = FqGame.sIResultPay;
      if (result != null) {
        result.onSuccess(orderId);
      }
    }

    @Override
    public void onFail(String msg) {
      IResult<String> result = FqGame.sIResultPay;
      if (result != null) {
        result.onFail(msg);
      }
    }
  };

  /**
   * Start the init page, set up facebook events and the ad networks.
   */
  protected static void init(Activity activity) {
    // Must be stored before any login completes, because showFloatBall attaches to this activity.
    currentActivity = activity;
    activity.startActivity(new Intent(activity, InitActivity.class));
    LogUtils.debug("FqGameHandler", "init: startActivity");
    // The resource is looked up by name, and the literal text "null" is treated the same as a
    // missing id.
    String facebookAppId = activity.getString(ResourceUtils.getId("facebook_app_id", "string"));
    LogUtils.info("FQSDK_LOG", "facebook_app_id:" + facebookAppId);
    if (facebookAppId != null && !facebookAppId.equals("null")) {
      // The deferred app link is fetched only for logging; nothing in this class acts on its
      // content.
      AppLinkData.fetchDeferredAppLinkData(activity, facebookAppId, new AppLinkData.CompletionHandler() {
        @Override
        public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
          LogUtils.info("FQSDK_LOG", "AppLinkData.fetchDeferredAppLinkData:"
                  + (appLinkData == null ? "null" : appLinkData.getAppLinkData().toString()));
        }
      });
      // The events logger exists only when an app id is configured, which is why every logging
      // method null-checks it.
      appEventsLogger = AppEventsLogger.newLogger(activity);
    }
    // Ad setup starts right after the init page is launched and does not wait for initCallback.
    initAdNetworks(activity);
  }

  private static void initAdNetworks(final Activity activity) {
    interPlacement=activity.getString(ResourceUtils.getId("fqad_is_inter_placement", "string"));
    bannerPlacement=activity.getString(ResourceUtils.getId("fqad_is_banner_placement", "string"));

    // Consent and the do-not-sell metadata are set before IronSource.init, so they apply from the
    // first request.
    IronSource.setConsent(true);
    IronSource.setMetaData("do_not_sell","true");

    IronSource.init(activity, activity.getString(ResourceUtils.getId("fqad_is_id", "string")));

    // Both native loads start here; their readiness is tracked through admobNativeView and
    // fbNativeLoaded.
    loadAdmobNative(activity);
    loadFbNative(activity);

    // Starts the first interstitial load. Later loads happen only after an ad is closed (see
    // onInterstitialAdClosed), not after a load or show failure.
    IronSource.loadInterstitial();
    reportAdAction(interPlacement,"inter",interPlacement,"ironSource","request");

    IronSource.setRewardedVideoListener(new RewardedVideoListener() {
      @Override
      public void onRewardedVideoAdOpened() {
        Log.e("****", "onRewardedVideoAdOpened: " );
      }

      @Override
      public void onRewardedVideoAdClosed() {
        Log.e("****", "onRewardedVideoAdClosed: " );
        // A close without a preceding reward does nothing. Clearing the field afterwards stops a
        // later close from reporting the same reward twice.
        if(rewardedPlacement!=null){
          reportAdAction( rewardedPlacement.getPlacementName() ,"video",rewardedPlacement.getPlacementName(),"ironSource","reward");
          if (FqGame.sOnAdVideoRewardListener != null) {
            FqGame.sOnAdVideoRewardListener.onAdVideoCloseAndReward(rewardedPlacement);
          }
          rewardedPlacement=null;
        }
      }

      @Override
      public void onRewardedVideoAvailabilityChanged(boolean available) {
        // Availability is reported under a fixed name: true maps to "load" and false maps to
        // "request".
        String method="request";
        if(available){
          method="load";
        }
        reportAdAction("jlsp","video","jlsp","ironSource",method);
        Log.e("****", "onRewardedVideoAvailabilityChanged: " + available);
      }

      @Override
      public void onRewardedVideoAdStarted() {
        Log.e("****", "onRewardedVideoAdStarted: " );
      }

      @Override
      public void onRewardedVideoAdEnded() {
        Log.e("****", "onRewardedVideoAdEnded: " );
      }

      @Override
      public void onRewardedVideoAdRewarded(Placement placement) {
        // The placement is kept until the close callback, because the game is told about the
        // reward only on close.
        rewardedPlacement=placement;
        Log.e("****", "onRewardedVideoAdRewarded: " + placement.toString());
      }

      @Override
      public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        // Errors and clicks are reported under videoPlacement from the last showRewardedVideo
        // call, not under the placement in the callback.
        reportAdAction( videoPlacement ,"video",videoPlacement,"ironSource","error");
        Log.e("****", "onRewardedVideoAdShowFailed: " + ironSourceError.toString());
        if (FqGame.sOnAdVideoRewardListener != null) {
          FqGame.sOnAdVideoRewardListener.onAdVideoShowFailed(ironSourceError);
        }
      }

      @Override
      public void onRewardedVideoAdClicked(Placement placement) {
        reportAdAction( videoPlacement ,"video",videoPlacement,"ironSource","click");
        Log.e("****", "onRewardedVideoAdClicked: " + placement.toString());
      }
    });

    IronSource.setInterstitialListener(new InterstitialListener() {
      // Invoked when Interstitial Ad is ready to be shown after load function was called.
      @Override
      public void onInterstitialAdReady() {
        reportAdAction( interPlacement ,"inter",interPlacement,"ironSource","load");
        Log.e("****", "onInterstitialAdReady: " );
      }

      // invoked when there is no Interstitial Ad available after calling load function.
      @Override
      public void onInterstitialAdLoadFailed(IronSourceError error) {
        reportAdAction( interPlacement ,"inter",interPlacement,"ironSource","error");
        Log.e("****", "onInterstitialAdLoadFailed: " + error.toString());
      }

      // Invoked when the Interstitial Ad Unit is opened
      @Override
      public void onInterstitialAdOpened() {
        reportAdAction( interPlacement ,"inter",interPlacement,"ironSource","show");
        Log.e("****", "onInterstitialAdOpened: " );
      }

      // Invoked when the ad is closed and the user is about to return to the application.
      @Override
      public void onInterstitialAdClosed() {
        Log.e("****", "onInterstitialAdClosed: " );
        // Reloading after each close means isInterstitialReady can turn true again before the next
        // showInterstitial.
        IronSource.loadInterstitial();
      }

      // Invoked when Interstitial ad failed to show.
      @Override
      public void onInterstitialAdShowFailed(IronSourceError error) {
        reportAdAction( interPlacement ,"inter",interPlacement,"ironSource","error");
        Log.e("****", "onInterstitialAdShowFailed: " + error.toString());
      }

      @Override
      public void onInterstitialAdClicked() {
        reportAdAction( interPlacement ,"inter",interPlacement,"ironSource","click");
        Log.e("****", "onInterstitialAdClicked: " );
      }

      @Override
      public void onInterstitialAdShowSucceeded() {
        Log.e("****", "onInterstitialAdShowSucceeded: " );
      }
    });
  }

  private static void loadAdmobNative(final Activity activity){
    // The same resource string serves as the AdMob ad unit id and as the name in ad reports.
    admobPlacement=activity.getString(ResourceUtils.getId("fqad_admob_native_placement", "string"));
    reportAdAction(admobPlacement,"native",admobPlacement,"admob","request");
    AdLoader adLoader = new AdLoader.Builder(activity, admobPlacement)
            .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
              @Override
              public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The layout is inflated from the ResourceUtils context, not from the activity;
                // setting admobNativeView here is what marks the AdMob ad as ready.
                admobNativeView = (UnifiedNativeAdView) LayoutInflater.from(ResourceUtils.getContext()).inflate(ResourceUtils.getId("ad_native_admob_layout", "layout"), null);
                populateAdmobView(unifiedNativeAd, admobNativeView);
              }
            }).withAdListener(new AdListener() {
              @Override
              public void onAdClicked() {
                reportAdAction(admobPlacement,"native",admobPlacement,"admob","click");
                Log.e("****", "onAdClicked: " );
              }

              @Override
              public void onAdClosed() {
                Log.e("****", "onAdClosed: " );
              }

              @Override
              public void onAdFailedToLoad(LoadAdError adError) {
                reportAdAction(admobPlacement,"native",admobPlacement,"admob","error");
                Log.e("****", "onAdFailedToLoad: "+adError.toString());
              }

              @Override
              public void onAdLoaded() {
                // Only reports the load; the view itself is built in the onUnifiedNativeAdLoaded
                // callback above.
                reportAdAction(admobPlacement,"native",admobPlacement,"admob","load");
                Log.e("****", "onAdLoaded: admob");
              }

              @Override
              public void onAdOpened() {
                Log.e("****", "onAdOpened: " );
              }
            })
            .withNativeAdOptions(new NativeAdOptions.Builder().build())
            .build();

    adLoader.loadAd(new AdRequest.Builder().build());
  }

  private static void loadFbNative(final Activity activity){
    fbPlacement=activity.getString(ResourceUtils.getId("fqad_fb_native_placement", "string"));
    // Each call replaces the held instance. Callbacks from an older instance are then ignored by
    // the identity check in onAdLoaded.
    fbNativeAd= new NativeAd(activity, fbPlacement);
    NativeAdListener nativeAdListener=new NativeAdListener() {
      @Override
      public void onMediaDownloaded(Ad ad) {
        Log.e("****", "onMediaDownloaded" );
      }

      @Override
      public void onError(Ad ad, AdError adError) {
        reportAdAction(fbPlacement,"native",fbPlacement,"facebook","error");
        Log.e("****", "onError getErrorCode:"+adError.getErrorCode() );
        Log.e("****", "onError getErrorMessage:"+adError.getErrorMessage() );
      }

      @Override
      public void onAdLoaded(Ad ad) {
        reportAdAction(fbPlacement,"native",fbPlacement,"facebook","load");
        Log.e("****", "onAdLoaded ad:"+ad );
        // For example, after closeNativeAd creates a new ad, a late load event from the discarded
        // ad cannot mark the new one as ready.
        if(fbNativeAd!=null && fbNativeAd==ad){
          fbNativeLoaded=true;
        }
      }

      @Override
      public void onAdClicked(Ad ad) {
        reportAdAction(fbPlacement,"native",fbPlacement,"facebook","click");
        Log.e("****", "onAdClicked" );
      }

      @Override
      public void onLoggingImpression(Ad ad) {
        Log.e("****", "onLoggingImpression" );
      }
    };
    // The listener is attached through the load config, so it is in place before any result
    // arrives. The request report is sent after loading has begun.
    fbNativeAd.loadAd(fbNativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
    reportAdAction(fbPlacement,"native",fbPlacement,"facebook","request");
  }

  private static void loadBanner(final  Activity activity){
    // A new banner layout is created on every call. It goes at index 0 of the floating view's
    // banner container, but only if that container exists.
    IronSourceBannerLayout banner = IronSource.createBanner(activity, ISBannerSize.BANNER);
    if(FloatingAdView.get().getAdBanner()!=null){
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.WRAP_CONTENT);
      FloatingAdView.get().getAdBanner().addView(banner,0, layoutParams);
    }

    banner.setBannerListener(new BannerListener() {
      @Override
      public void onBannerAdLoaded() {
        reportAdAction(bannerPlacement,"banner",bannerPlacement,"ironSource","load");
        Log.e("****", "onBannerAdLoaded");
        // A loaded banner is shown at once as floating type 1, and the load is reported together
        // with an immediate "show".
        bannerLoaded=true;
        FloatingAdView.get().setVisibility(true, 1);
        reportAdAction(bannerPlacement,"banner",bannerPlacement,"ironSource","show");
      }

      @Override
      public void onBannerAdLoadFailed(IronSourceError error) {
        reportAdAction(bannerPlacement,"banner",bannerPlacement,"ironSource","error");
        Log.e("****", "onBannerAdLoadFailed:"+error.toString());
        // The view removal is posted to the activity's UI thread because it changes the view
        // hierarchy.
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            FloatingAdView.get().getAdBanner().removeAllViews();
          }
        });
      }

      @Override
      public void onBannerAdClicked() {
        reportAdAction(bannerPlacement,"banner",bannerPlacement,"ironSource","click");
        Log.e("****", "onBannerAdClicked");
      }

      @Override
      public void onBannerAdScreenPresented() {
        Log.e("****", "onBannerAdScreenPresented");
      }

      @Override
      public void onBannerAdScreenDismissed() {
        Log.e("****", "onBannerAdScreenDismissed");
      }

      @Override
      public void onBannerAdLeftApplication() {
        Log.e("****", "onBannerAdLeftApplication");
      }
    });

    // The load is requested only after the listener is set, so the load result reaches this
    // listener.
    IronSource.loadBanner(banner,bannerPlacement);
    reportAdAction(bannerPlacement,"banner",bannerPlacement,"ironSource","request");
  }

  private static void renderFbNativeAd(Activity activity){

    // Detaches the ad from views bound by an earlier render, because the same fbNativeAd may be
    // rendered again on every showFbNative until closeNativeAd replaces it.
    fbNativeAd.unregisterView();
    // Create native UI using the ad metadata.
    LinearLayout adView = (LinearLayout) LayoutInflater.from(ResourceUtils.getContext()).inflate(ResourceUtils.getId("ad_native_fb_layout", "layout"), null);
    // Clearing the container first leaves at most one Facebook layout inside it.
    FloatingAdView.get().getNativeFb().removeAllViews();
    FloatingAdView.get().getNativeFb().addView(adView);

    // Add the AdOptionsView
    LinearLayout adChoicesContainer = adView.findViewById(ResourceUtils.getId("ad_choices_container", "id"));
    // The options view is tied to the Facebook container inside the floating view and placed first
    // in the layout's choices slot.
    AdOptionsView adOptionsView = new AdOptionsView(activity, fbNativeAd, FloatingAdView.get().getNativeFb());

    adChoicesContainer.removeAllViews();
    adChoicesContainer.addView(adOptionsView, 0);

    // Create native UI using the ad metadata.
    MediaView nativeAdIcon = adView.findViewById(ResourceUtils.getId("native_ad_icon", "id"));
    TextView nativeAdTitle = adView.findViewById(ResourceUtils.getId("native_ad_title", "id"));
    TextView nativeAdSponsoredLabel = adView.findViewById(ResourceUtils.getId("native_ad_sponsored_label", "id"));
    MediaView nativeAdMedia = adView.findViewById(ResourceUtils.getId("native_ad_media", "id"));
    ImageView fbAdClose  = adView.findViewById(ResourceUtils.getId("fb_ad_close", "id"));

    // Set the Text.
    nativeAdTitle.setText(fbNativeAd.getAdvertiserName());
    nativeAdSponsoredLabel.setText(fbNativeAd.getSponsoredTranslation());

    // Register the icon, title and sponsored label to listen for clicks.
    List<View> clickableViews = new ArrayList<>();
    // Only the icon, title and sponsored label are passed as clickable views; the media view is
    // registered separately in the call below.
    clickableViews.add(nativeAdIcon);
    clickableViews.add(nativeAdTitle);
    clickableViews.add(nativeAdSponsoredLabel);

    fbNativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon,clickableViews);

    // The close button only hides the floating view with type 0. Replacing the ad happens only
    // when the game calls closeNativeAd.
    fbAdClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        FloatingAdView.get().setVisibility(false, 0);
      }
    });
  }

  private static void populateAdmobView(UnifiedNativeAd ad, UnifiedNativeAdView adView) {
    // The previous ad is destroyed before the reference is replaced, so only one AdMob native ad
    // is held at a time.
    if(admobNativeAd!=null){
      admobNativeAd.destroy();
    }
    admobNativeAd=ad;

    // Get the views.
    adView.setHeadlineView(adView.findViewById(ResourceUtils.getId("ad_headline", "id")));
    adView.setIconView(adView.findViewById(ResourceUtils.getId("ad_app_icon", "id")));
    adView.setStarRatingView(adView.findViewById(ResourceUtils.getId("ad_stars", "id")));
    adView.setAdvertiserView(adView.findViewById(ResourceUtils.getId("ad_advertiser", "id")));
    ImageView adClose  = adView.findViewById(ResourceUtils.getId("admob_ad_close", "id"));
    adView.setMediaView(adView.findViewById(ResourceUtils.getId("ad_media", "id")));
    adView.setPriceView(adView.findViewById(ResourceUtils.getId("ad_price", "id")));
    adView.setStoreView(adView.findViewById(ResourceUtils.getId("ad_store", "id")));
    adView.setCallToActionView(adView.findViewById(ResourceUtils.getId("ad_call_to_action", "id")));

    // Set other ad assets.
    ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
    // Optional assets are hidden when they are null. A missing icon uses GONE and frees its space,
    // while the other assets use INVISIBLE and keep theirs.
    if (ad.getIcon() == null) {
      adView.getIconView().setVisibility(View.GONE);
    } else {
      ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
      adView.getIconView().setVisibility(View.VISIBLE);
    }
    if (ad.getStarRating() == null) {
      adView.getStarRatingView().setVisibility(View.INVISIBLE);
    } else {
      ((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
      adView.getStarRatingView().setVisibility(View.VISIBLE);
    }
    if (ad.getAdvertiser() == null) {
      adView.getAdvertiserView().setVisibility(View.INVISIBLE);
    } else {
      ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
      adView.getAdvertiserView().setVisibility(View.VISIBLE);
    }

    // The media is stretched to fill its view (FIT_XY), whatever its aspect ratio.
    adView.getMediaView().setMediaContent(ad.getMediaContent());
    adView.getMediaView().setImageScaleType(ImageView.ScaleType.FIT_XY);

    // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
    // check before trying to display them.
    if (ad.getCallToAction() == null) {
      adView.getCallToActionView().setVisibility(View.INVISIBLE);
    } else {
      ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
      adView.getCallToActionView().setVisibility(View.VISIBLE);
    }
    if (ad.getPrice() == null) {
      adView.getPriceView().setVisibility(View.INVISIBLE);
    } else {
      ((TextView) adView.getPriceView()).setText(ad.getPrice());
      adView.getPriceView().setVisibility(View.VISIBLE);
    }
    if (ad.getStore() == null) {
      adView.getStoreView().setVisibility(View.INVISIBLE);
    } else {
      ((TextView) adView.getStoreView()).setText(ad.getStore());
      adView.getStoreView().setVisibility(View.VISIBLE);
    }
    // As with the Facebook layout, closing here only hides the floating view and does not request
    // a new ad.
    adClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        FloatingAdView.get().setVisibility(false, 0);
      }
    });

    // Bind the native ad to the populated view.
    adView.setNativeAd(ad);
  }

  private static void showFloatBall() {
    // When the float ball is disabled globally, no ball is created or shown.
    if (AppState.floatBallDisabled) {
      return;
    }

    // The first call attaches the manager to currentActivity and creates the ball; later calls
    // reuse it. A ball hidden by hideFloatBall is brought back with show().
    if (floatBall == null) {
      FloatBallManager.getInstance().attach(currentActivity);
      floatBall = new ACFloatBall(currentActivity);
    } else {
      floatBall.show();
    }
  }

  /**
   * Clear login state.
   */
  private static void clearLoginState() {
    // Session fields are reset to empty strings, stored accounts are cleared and Facebook Login is
    // logged out. Callers reset loggedIn themselves.
    AppState.sessionKey = "";
    AppState.sessionToken = "";
    AppState.uid = "";
    AccountStore.getInstance().clear();
    LoginManager.getInstance().logOut();
  }

  /**
   * Start auto-login to get authorization info, if authorization info has existed, just return it.
   */
  protected static void startAutoLogin(Activity activity) {
    // Both login entry points show a "please init first" toast instead of opening a screen until
    // initCallback has succeeded.
    if (initialized) {
      activity.startActivity(AutoLoginActivity.newIntent(activity));
    } else {
      ToastUtils.show(ResourceUtils.getString(ResourceUtils.getId("please_init_first", "string")));
    }
  }

  /**
   * Start login which can lead to manual login page display.
   * 开始登录流程，通过该方法将打开手动登录界面
   */
  protected static void startLogin(Activity activity) {
    if (initialized) {
      activity.startActivity(LoginActivity.newIntent(activity, false));
    } else {
      ToastUtils.show(ResourceUtils.getString(ResourceUtils.getId("please_init_first", "string")));
    }
  }

  protected static void pay2(Activity activity,PaymentInfo paymentInfo){
    // Payment starts only after a successful login; otherwise the user sees a "please login first"
    // toast.
    if(loggedIn){
      GooglePayUtils.getInstance().pay(activity,paymentInfo);
    }else {
      ToastUtils.show(ResourceUtils.getString(ResourceUtils.getId("please_login_first", "string")));
    }
  }

  protected static void showExitDialog(final Activity activity) {
    // The title and button labels are passed as string resource ids and resolved by the dialog
    // builder.
    new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
            .setTitle(
                    ResourceUtils.getId("are_you_sure_quit_game", "string"))
            .setPositiveButton(
                    ResourceUtils.getId("confirm_exit", "string"),
                    new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int whichButton) {
                        // Confirming exits only when an exit listener is registered. The listener
                        // runs first, then the float ball is removed, then the process is killed;
                        // without a listener, confirming just closes the dialog.
                        if (FqGame.sOnExitListener != null) {
                          FqGame.sOnExitListener.onExit();
                          destroyFloatBall();
                          android.os.Process.killProcess(android.os.Process.myPid());
                        }
                      }
                    })
            .setNegativeButton(ResourceUtils.getId("cancel_exit", "string"), null)
            .create()
            .show();

  }

  protected static void shareLink(Activity activity, String contentUrl, String quote) {
    // When the share dialog cannot show link content, an error toast appears instead.
    if (ShareDialog.canShow(ShareLinkContent.class)) {
      ShareLinkContent linkContent = new ShareLinkContent.Builder()
              .setContentUrl(Uri.parse(contentUrl))
              .setQuote(quote)
              .build();
      // The cached dialog stays bound to the activity from its first creation, even when a later
      // call passes a different one.
      if(FqGameHandler.shareDialog == null){
        FqGameHandler.shareDialog =new ShareDialog(activity);
      }
      FqGameHandler.shareDialog.show(linkContent);
    } else {
      ToastUtils.showMessage(ResourceUtils.getStringByName("fb_share_error"));
    }
  }

  protected static void sharePhoto(Activity activity, Bitmap bitmap) {
    // Same flow as shareLink, with a single bitmap wrapped as photo content.
    if (ShareDialog.canShow(SharePhotoContent.class)) {
      SharePhoto photo = new SharePhoto.Builder()
              .setBitmap(bitmap)
              .build();
      SharePhotoContent content = new SharePhotoContent.Builder()
              .addPhoto(photo)
              .build();
      if(FqGameHandler.shareDialog == null){
        FqGameHandler.shareDialog =new ShareDialog(activity);
      }
      FqGameHandler.shareDialog.show(content);
    } else {
      ToastUtils.showMessage(ResourceUtils.getStringByName("fb_share_error"));
    }
  }


  /**
   * Login out.
   */
  protected static void logout() {
    String tip;
    // Clears the flag, then the stored session, then hides the ball. A toast always follows, and
    // its text depends on whether a login was active.
    if (loggedIn) {
      loggedIn = false;
      clearLoginState();
      hideFloatBall();
      tip = "please_login_exit";
    } else {
      tip = "please_login_first";
    }
    ToastUtils.show(ResourceUtils.getString(ResourceUtils.getId(tip, "string")));
  }

  static private void launchSwitchAccount() {
    // Starts LoginActivity from the application context, which needs FLAG_ACTIVITY_NEW_TASK, and
    // marks the launch with the isSwitchAccount extra.
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.putExtra("isSwitchAccount", true);
    ComponentName cn = new ComponentName(ResourceUtils.getContext().getPackageName(), LoginActivity.class.getName());
    intent.setComponent(cn);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    ResourceUtils.getContext().startActivity(intent);
  }

  /**
   * Switch account.
   */
  protected static void switchAccount() {
    // Order matters: the old session is cleared and the game is told about the logout before the
    // login page opens for the new account.
    if (loggedIn) {
      loggedIn = false;
      clearLoginState();
      if (FqGame.sSwitchAccountListener != null) {
        FqGame.sSwitchAccountListener.onLogout();
      }
      launchSwitchAccount();
    } else {
      ToastUtils.show(ResourceUtils.getString(ResourceUtils.getId("please_login_first", "string")));
    }
  }



  /**
   * Send role info to the server.
   *
   * @param roleInfo role info
   */
  protected static void sendRoleInfo(RoleInfo roleInfo) {
    if (loggedIn) {
      // Role info is sent only while logged in. The response is only logged, and errors are
      // ignored.
      JSONObject jsonObject = ParamsBuilder.getInstance().buildRoleParams(roleInfo);
      RetrofitUtils.getInstance().sendServer(jsonObject, new Observer<ResultContent<JSONObject>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(ResultContent<JSONObject> resultContent) {
          LogUtils.debug("","resultContent:"+resultContent);
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
      });
    } else {
      ToastUtils.show(ResourceUtils.getString(ResourceUtils.getId("please_login_first", "string")));
    }
  }

  /**
   * 记录自定义事件<br/>
   * 例如记录ELEMENT_CLICKED事件并带参数，参考如下代码： Bundle
   * params = new Bundle();
   * params.putString("sign_up_method", "1");
   *
   * @param eventName 事件名
   */
  public static void logEvent(String eventName) {
    // Delegates with null params, which selects the logger's overload without a bundle.
    logEvent(eventName, null);
  }

  /**
   * @param eventName 事件名
   * @param params    事件关联参数，可以为null
   */
  public static void logEvent(String eventName, Bundle params) {
    // Without a Facebook app id the logger was never created, and the event is dropped.
    if (appEventsLogger == null) {
      return;
    }
    if (params == null) {
      appEventsLogger.logEvent(eventName);
    } else {
      appEventsLogger.logEvent(eventName, params);
    }
  }

  /**
   * 登录注册成功后调用，上报CompleteRegistration事件
   *
   * @param method 方式，email...
   */
  public static void logCompleteRegistration(String method) {
      //facebook事件
    if (appEventsLogger != null) {
      // Each backend is checked on its own, so registration is still logged to Firebase when
      // Facebook is not configured, and the reverse.
      LogUtils.debug("FQSDK_LOG", "logCompleteRegistrationEvent: " + method);
      Bundle params = new Bundle();
      params.putString("fb_registration_method", method);
      appEventsLogger.logEvent("fb_mobile_complete_registration", params);
    }
      //firebase事件
    if (FqGame.mFirebaseAnalytics != null) {
        Bundle bundle = new Bundle();
        bundle.putString("method", method);
        FqGame.mFirebaseAnalytics.logEvent("sign_up", bundle);
        LogUtils.debug("Fire", "logCompleteRegistrationEvent: " + method);
    }
  }

  /**
   * 记录Firebase事件
   *
   * @param eventName 事件名
   */
  public static void logFirebaseEvent(String eventName) {
    logFirebaseEvent(eventName,null);
  }
  public static void logFirebaseEvent(String eventName,Bundle params) {
    if (FqGame.mFirebaseAnalytics == null) {
      return;
    }
    // A null argument becomes an empty Bundle, so Firebase always receives a bundle.
    if(params==null){
      params=new Bundle();
    }
    FqGame.mFirebaseAnalytics.logEvent(eventName,params);
  }

  public static void showInterstitial(Activity activity,String placement){
    Log.e("****", "showInterstitial: " );
    // The placement is stored before the readiness check, so listener reports use it even when no
    // ad is shown.
    interPlacement=placement;
    if(IronSource.isInterstitialReady()){
      // A display is reported here and again in onInterstitialAdOpened, so one shown interstitial
      // produces two "show" reports.
      reportAdAction( interPlacement ,"inter",interPlacement,"ironSource","show");
      IronSource.showInterstitial(placement);
    }else {
      ToastUtils.show("no inter ads ready");
    }
  }

  public static void showBanner(Activity activity,String placement){
    // When an AdMob native ad is ready, it is shown in the banner slot with all-zero native
    // parameters. Otherwise a loaded ironSource banner is re-shown, or a load is started that
    // shows the banner automatically once onBannerAdLoaded fires.
    bannerPlacement=placement;
    if(admobNativeView!=null){
      FloatingAdView.get().setNativeParam(0,0,0,0);
      showAdmobNative();
    }else{
      if(bannerLoaded){
        FloatingAdView.get().setVisibility(true, 1);
        reportAdAction( bannerPlacement ,"banner",bannerPlacement,"ironSource","show");
      }else{
        loadBanner(activity);
      }
    }
  }

  /**
   * 通知展示原生广告
   * @param activity
   * @param floatX
   * @param floatY
   * @param floatHeight
   * @param floatWidth
   */
  public static void showNativeAd(Activity activity,float floatX, float floatY, int floatHeight, int floatWidth){
    // The floating view is hidden first, so it stays hidden even when no native ad is ready.
    FloatingAdView.get().setVisibility(false, 0);
    // Facebook counts as ready only when its instance exists and has reported a load; AdMob counts
    // as ready when its view has been built.
    if(admobNativeView==null && (fbNativeAd==null||!fbNativeLoaded)){
      ToastUtils.show("no native ads ready");
      return;
    }

    FloatingAdView.get().setNativeParam(floatX,floatY,floatHeight,floatWidth);
    if(admobNativeView!=null && fbNativeAd!=null&&fbNativeLoaded){
      //随机 切换 facebook admob 原生广告展示
      if(new Random().nextInt(2)==0){
        showAdmobNative();
      }else{
        showFbNative(activity);
      }
    }else if(admobNativeView!=null){
      showAdmobNative();
    }else if(fbNativeAd!=null&&fbNativeLoaded) {
      showFbNative(activity);
    }
  }

  private static void showAdmobNative(){
    Log.e("****", "showAdmobNative: " );
    // Records AdMob as the visible type (2) so that closeNativeAd reloads this network.
    shownAdType=2;
    nativeShowing=true;
    reportAdAction( admobPlacement ,"native",admobPlacement,"admob","show");
    // Clearing the container detaches the view left from an earlier show, so the same view
    // instance can be added again.
    FloatingAdView.get().getNativeAdmob().removeAllViews();
    FloatingAdView.get().getNativeAdmob().addView(admobNativeView);
    FloatingAdView.get().setVisibility(true, 2);
  }

  private static void showFbNative(Activity activity){
    Log.e("****", "showFbNative: " );
    // Records Facebook as the visible type (3); the ad is rebuilt into a fresh layout on every
    // show.
    shownAdType=3;
    nativeShowing=true;
    reportAdAction( fbPlacement ,"native",fbPlacement,"facebook","show");
    renderFbNativeAd(activity);
    FloatingAdView.get().setVisibility(true, 3);
  }

  /**
   * 通知关闭原生广告
   * @param activity
   */
  public static void closeNativeAd(Activity activity){
    Log.e("****", "closeNativeAd: " );
    // Hides the floating view. If a native ad was showing, only the network that was shown is
    // dropped and reloaded, and the other network's ready ad is kept.
    FloatingAdView.get().setVisibility(false, 0);
    if(nativeShowing){
      if(shownAdType==2){
        admobNativeView=null;
        loadAdmobNative(activity);
      }else  if(shownAdType==3){
        fbNativeAd=null;
        fbNativeLoaded=false;
        loadFbNative(activity);
      }
      nativeShowing=false;
    }
  }

  /**
   * 向服务器上报广告事件
   *
   * @param action 广告事件
   */
  private static void reportAdAction(String placementId,String adFormat,String adUnitName,String network,String action) {
    // Reports are sent fire-and-forget: every observer callback is empty, so failures are neither
    // retried nor surfaced.
    JSONObject jsonObject = ParamsBuilder.getInstance().buildAdActionParams(placementId,adFormat,adUnitName,network,action);
    RetrofitUtils.getInstance().sendAdAction(jsonObject, new Observer<ResultContent<JSONObject>>() {
      @Override
      public void onSubscribe(Disposable d) {

      }

      @Override
      public void onNext(ResultContent<JSONObject> resultContent) {
      }

      @Override
      public void onError(Throwable e) {

      }

      @Override
      public void onComplete() {

      }
    });
  }

  public static void showRewardedVideo(Activity activity,String placement){
    Log.e("****", "showRewardedVideo: " );
    // As with interstitials, the placement is stored even when no video is available, and later
    // error and click reports use it.
    videoPlacement=placement;
    if(IronSource.isRewardedVideoAvailable()){
      reportAdAction( videoPlacement ,"video",videoPlacement,"ironSource","show");
      IronSource.showRewardedVideo(placement);
    }else {
      ToastUtils.show("no reward ads ready");
    }
  }

  /**
   * 振动手机指定的毫秒数
   */
  public static void vibrate2(Activity activity, long milliseconds) {
    // The system vibrator runs for the given number of milliseconds.
    Vibrator vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE); //获取系统震动服务
    vibrator.vibrate(milliseconds);
  }

  public static void openMarket(Activity activity,String packageName) {
    try {
      // An empty or null package name does nothing and skips the browser fallback.
      if (!TextUtils.isEmpty(packageName)) {
        //这里直接跳转取market应用，指定packageName，即可进入指定应用详情页 如果手机没有安装应用市场，该方法会抛出异常
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Limiting the intent to the Play Store app makes startActivity throw when that app is
        // missing. The catch block then opens the store's web page for the same package in a
        // browser.
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
      }
    } catch (Exception e) {
      e.printStackTrace();
      //没有应用市场，我们通过浏览器跳转到Google Play
      Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      activity.startActivity(intent);
    }
  }

  public static boolean isAdReady(Activity activity,int adType){
    // Banner readiness comes from bannerLoaded, which stays true once set. Native readiness
    // matches the check in showNativeAd, interstitial and video readiness come from ironSource,
    // and any other type returns false.
    if(adType==FqGame.AD_TYPE_BANNER){
      return bannerLoaded;
    }else if(adType==FqGame.AD_TYPE_NATIVE){
      if(admobNativeView!=null  ){
        return true;
      }
      if(fbNativeAd!=null&&fbNativeLoaded){
        return true;
      }
      return false;
    }else if(adType==FqGame.AD_TYPE_INTER){
      return IronSource.isInterstitialReady();
    }else if(adType==FqGame.AD_TYPE_VIDEO){
      return IronSource.isRewardedVideoAvailable();
    }
    return false;
  }

  public static void hideFloatBall() {
    if(floatBall!=null){
      // Only hides the ball; it stays attached so restoreFloatBall can show it again.
      floatBall.setVisibility(View.GONE);
    }
  }

  public static void restoreFloatBall() {
    if (AppState.floatBallDisabled) {
      return;
    }

    // The ball comes back only while logged in, because logout hides it and it should not reappear
    // for a logged-out user.
    if (floatBall != null && loggedIn) {
      floatBall.setVisibility(View.VISIBLE);
    }
  }

  public static void destroyFloatBall() {
    if (floatBall != null) {
      // Dismissing and nulling the ball makes the next successful login create and attach a new
      // one.
      floatBall.dismiss();
      floatBall = null;
    }
  }
}
