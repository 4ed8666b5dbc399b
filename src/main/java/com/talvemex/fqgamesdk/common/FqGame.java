/*
 * Static facade for the game: each call stores the game's callback or listener in a static field
 * and hands the work to FqGameHandler. The fields keep only the latest callback, so a second login
 * or pay call made before the first reply replaces the earlier one. init must come first because
 * it sets up ResourceUtils, from which the login store, toasts and request builders read their
 * Context.
 */
package com.talvemex.fqgamesdk.common;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.talvemex.fqgamesdk.bean.cp.LoginInfo;
import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;
import com.talvemex.fqgamesdk.bean.cp.RoleInfo;
import com.talvemex.fqgamesdk.result.IResult;
import com.talvemex.fqgamesdk.utils.ResourceUtils;

/** The game's entry to the SDK; init comes first. */
public final class FqGame {
  /**
   * Ad kinds the game passes to FqGameHandler.isAdReady, as the tests do.
   */
  public static final int AD_TYPE_BANNER = 1;
  public static final int AD_TYPE_NATIVE = 2;
  public static final int AD_TYPE_INTER = 3;
  public static final int AD_TYPE_VIDEO = 4;

  static IResult<String> sIResultInit;
  static IResult<LoginInfo> sIResultLoginInfo;
  static IResult<String> sIResultPay;
  /**
   * Public and never reset here; the tests read it before and after logging in and expect it to
   * grow by one per successful login.
   */
  public static int sLoginSuccessTimes;
  /** Set by the game before showRewardedVideo. */
  public static OnAdVideoRewardListener sOnAdVideoRewardListener;
  static SwitchAccountListener sSwitchAccountListener;
  static OnExitListener sOnExitListener;
  public static FirebaseAnalytics mFirebaseAnalytics;

  public interface OnAdVideoRewardListener {
    void onAdVideoCloseAndReward(Placement placement);

    void onAdVideoShowFailed(IronSourceError error);
  }

  public interface SwitchAccountListener {
    void onLogout();
  }

  public interface OnExitListener {
    void onExit();
  }

  public static void init(Activity activity, IResult<String> result) {
    // Runs before anything else because AccountStore, ToastUtils, ParamsBuilder and RetrofitUtils
    // all read their Context from ResourceUtils.
    ResourceUtils.init(activity);
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    sIResultInit = result;
    FqGameHandler.init(activity);
  }

  public static void startAutoLogin(Activity activity, IResult<LoginInfo> result) {
    sIResultLoginInfo = result;
    FqGameHandler.startAutoLogin(activity);
  }

  public static void startLogin(Activity activity, IResult<LoginInfo> result) {
    sIResultLoginInfo = result;
    FqGameHandler.startLogin(activity);
  }

  public static void logout() {
    FqGameHandler.logout();
  }

  public static void switchAccount(SwitchAccountListener listener) {
    // The listener is stored before switchAccount runs; the tests show it is called during that
    // call, with AppState.uid already empty.
    sSwitchAccountListener = listener;
    FqGameHandler.switchAccount();
  }

  public static void sendRoleInfo(RoleInfo roleInfo) {
    FqGameHandler.sendRoleInfo(roleInfo);
  }

  public static void pay(Activity activity, PaymentInfo paymentInfo, IResult<String> result) {
    sIResultPay = result;
    // Payment goes through pay2; the tests show it refuses with a toast when nobody is logged in.
    FqGameHandler.pay2(activity, paymentInfo);
  }

  public static void showExitDialog(Activity activity, OnExitListener listener) {
    sOnExitListener = listener;
    FqGameHandler.showExitDialog(activity);
  }

  public static void shareLink(Activity activity, String contentUrl, String quote) {
    FqGameHandler.shareLink(activity, contentUrl, quote);
  }

  public static void sharePhoto(Activity activity, Bitmap bitmap) {
    FqGameHandler.sharePhoto(activity, bitmap);
  }
}
