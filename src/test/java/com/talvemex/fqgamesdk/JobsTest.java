/*
 * Robolectric tests that drive the SDK as a game does, through FqGame and FqGameHandler, with a
 * local SdkServer at the fq_server_url address. Robolectric records activity starts without
 * running them, so helpers pop each requested intent and build that activity, and await idles the
 * main looper so posted replies run. Results are read from recorded callbacks, toasts, started
 * intents and the server's adActions and roles logs; after init, results index 0 holds init's
 * reply.
 */
package com.talvemex.fqgamesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.facebook.ads.NativeAd;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.talvemex.fqgamesdk.ball.ACFloatBall;
import com.talvemex.fqgamesdk.bean.cp.LoginInfo;
import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;
import com.talvemex.fqgamesdk.bean.cp.RoleInfo;
import com.talvemex.fqgamesdk.common.FqGame;
import com.talvemex.fqgamesdk.common.FqGameHandler;
import com.talvemex.fqgamesdk.init.InitActivity;
import com.talvemex.fqgamesdk.login.AutoLoginActivity;
import com.talvemex.fqgamesdk.login.LoginActivity;
import com.talvemex.fqgamesdk.login.account.AccountStore;
import com.talvemex.fqgamesdk.result.IResult;
import com.talvemex.fqgamesdk.server.SdkServer;
import com.talvemex.fqgamesdk.view.adview.FloatingAdView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import sdk.core.data.state.AppState;

/** Each job as a game runs it, against the SDK server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
  private Activity game;
  /**
   * Logs the requests it receives; tests read its adActions and roles lists.
   */
  private SdkServer server;
  /** What the game's callbacks got; a failure as "fail:" and its message. */
  private final List<Object> results = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    // Each test starts as a new app process would.
    for (String name : ("initialized loggedIn floatBall admobNativeView fbNativeAd fbNativeLoaded bannerLoaded"
        + " nativeShowing shareDialog rewardedPlacement").split(" ")) {
      // Names must match FqGameHandler's private static fields; a missing one makes setUp throw
      // NoSuchFieldException and every test fail.
      Field field = FqGameHandler.class.getDeclaredField(name);
      field.setAccessible(true);
      // Booleans go back to false and everything else to null, so only boolean or reference fields
      // may be listed.
      field.set(null, field.getType() == boolean.class ? false : null);
    }
    // Clears the no-fill and purchase flags so each test starts with full fill and no completed
    // purchases; tests turn them on after setUp.
    IronSource.noFill = AdLoader.noFill = NativeAd.noFill = BillingClient.completePurchases = false;
    // Reads the URL from the same string resource RetrofitUtils uses, so the SDK's requests land
    // on this server.
    server = new SdkServer(RuntimeEnvironment.getApplication().getString(res("fq_server_url", "string")));
    // setup runs create, start and resume, so the content view exists for the float ball and the
    // ad overlay.
    game = Robolectric.buildActivity(Activity.class).setup().get();
  }

  @After
  public void tearDown() {
    // Also runs after a test that already stopped the server itself.
    server.stop();
  }

  private <T> IResult<T> record() {
    // A fresh recorder per call; type inference lets it serve as IResult<String> or
    // IResult<LoginInfo>.
    return new IResult<T>() {
      @Override
      public void onSuccess(T output) {
        results.add(output);
      }

      @Override
      public void onFail(String msg) {
        results.add("fail:" + msg);
      }
    };
  }

  /** Runs the main looper until done holds. */
  private static void await(BooleanSupplier done) throws InterruptedException {
    // At most 500 rounds of idling plus a 10 ms sleep, about 5 seconds, give background replies
    // time to be posted and run.
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    // The final check makes a timeout fail here rather than at a later index.
    assertTrue(done.getAsBoolean());
  }

  private Object awaitResult(int count) throws InterruptedException {
    // Waits for exactly count results and returns the last, e.g. count 3 gives results.get(2); an
    // extra result skips past that size and fails.
    await(() -> results.size() == count);
    return results.get(count - 1);
  }

  /** Starts the activity that the SDK asked Android to start. */
  private static <A extends Activity> A launchNext(Class<A> type) {
    // Takes the oldest unlaunched start intent off the queue, so each request is launched at most
    // once.
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(type.getName(), intent.getComponent().getClassName());
    // Built from the SDK's own intent so extras such as isSwitchAccount reach the activity.
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  private Object init() throws InterruptedException {
    // The expected count is taken before the call, so the helper works however many results came
    // earlier.
    int count = results.size() + 1;
    FqGame.init(game, record());
    launchNext(InitActivity.class);
    return awaitResult(count);
  }

  private Object submit(LoginActivity page, String account, String password) throws InterruptedException {
    int count = results.size() + 1;
    ((EditText) page.findViewById(res("fq_account", "id"))).setText(account);
    ((EditText) page.findViewById(res("fq_password", "id"))).setText(password);
    page.findViewById(res("fq_login", "id")).performClick();
    return awaitResult(count);
  }

  private String login(String account) throws InterruptedException {
    FqGame.startLogin(game, record());
    // The password is the account plus "-pw", e.g. alice logs in with alice-pw.
    return ((LoginInfo) submit(launchNext(LoginActivity.class), account, account + "-pw")).getUid();
  }

  private static int res(String name, String type) {
    // Ids are looked up in the SDK's package, matching the names ResourceUtils resolves.
    return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, type, "com.talvemex.fqgamesdk");
  }

  private long reports(String report) {
    // A report is keyed as placementId, network and action joined by spaces, e.g. "p1 ironSource
    // show".
    return server.adActions.stream().filter(r -> report.equals(r.optString("placementId") + " "
        + r.optString("network") + " " + r.optString("action"))).count();
  }

  private View ball() {
    ViewGroup content = game.findViewById(android.R.id.content);
    // The ball is added last to the content view, so only the last child is checked; anything else
    // there gives null.
    View last = content.getChildAt(content.getChildCount() - 1);
    return last instanceof ACFloatBall ? last : null;
  }

  /** Asserts that the ad overlay shows this container and returns its ad. */
  private static View shown(ViewGroup container) {
    // isShown needs the container and every ancestor to be visible, so this also checks the
    // overlay itself.
    assertTrue(container.isShown());
    assertEquals(1, container.getChildCount());
    return container.getChildAt(0);
  }

  private void awaitReady(int type) throws InterruptedException {
    // Ads load asynchronously, so readiness is polled while the looper runs.
    await(() -> FqGameHandler.isAdReady(game, type));
  }

  // init, events, exit dialog, share, vibrate, market

  @Test
  public void initGetsServerReplyOrFailsWithoutServer() throws Exception {
    // The init reply's data includes the package name; init then starts loads for an AdMob native,
    // a Facebook native and an ironSource interstitial.
    assertTrue(init().toString().contains("com.talvemex.fqgamesdk"));
    await(() -> reports("fq_admob_native_unit admob load") + reports("fq_fb_native_placement facebook load")
        + reports("DefaultInterstitial ironSource load") == 3);
    FqGame.startLogin(game, record());
    launchNext(LoginActivity.class);
    server.stop();
    // With the server stopped, init fails, and a following startLogin answers with the init toast.
    assertTrue(init().toString().startsWith("fail:"));
    FqGame.startLogin(game, record());
    assertEquals("Please init the SDK first", getTextOfLatestToast());
  }

  @Test
  public void eventsReachFacebookAndFirebase() throws Exception {
    init();
    FqGameHandler.logEvent("level_up");
    FqGameHandler.logCompleteRegistration("email");
    FqGameHandler.logFirebaseEvent("open");
    // Facebook gets level_up and fb_mobile_complete_registration with the method "email"; Firebase
    // gets sign_up and open.
    assertTrue(AppEventsLogger.names.containsAll(List.of("level_up", "fb_mobile_complete_registration")));
    assertEquals("email", AppEventsLogger.params.get(AppEventsLogger.params.size() - 1).getString("fb_registration_method"));
    assertTrue(FirebaseAnalytics.names.containsAll(List.of("sign_up", "open")));
  }

  @Test
  public void exitDialogConfirmCallsListener() throws Exception {
    init();
    // Negative first, then positive: only the positive button calls the exit listener, so one
    // "exit" follows init's result.
    for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
      FqGame.showExitDialog(game, () -> results.add("exit"));
      ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(List.of("exit"), results.subList(1, results.size()));
  }

  @Test
  public void shareShowsLinkThenPhoto() {
    FqGame.shareLink(game, "https://example.com/game", "Join me");
    // The shared text is the quote, a newline and the link.
    assertEquals("Join me\nhttps://example.com/game", shadowOf(game).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    FqGame.sharePhoto(game, photo);
    assertEquals(photo, shadowOf(game).getNextStartedActivity().getParcelableExtra("photo"));
  }

  @Test
  public void vibrateRunsForTheGivenTime() {
    FqGameHandler.vibrate2(game, 250);
    assertEquals(250, shadowOf(game.getSystemService(Vibrator.class)).getMilliseconds());
  }

  @Test
  public void openMarketStartsPlayStore() {
    FqGameHandler.openMarket(game, "com.example.game");
    Intent intent = shadowOf(game).getNextStartedActivity();
    assertEquals("market://details?id=com.example.game", intent.getDataString());
    assertEquals("com.android.vending", intent.getPackage());
    FqGameHandler.openMarket(game, "");
    assertNull(shadowOf(game).getNextStartedActivity());
  }

  // login, auto-login, logout, switch account, role, float ball, pay

  @Test
  public void loginGivesEachAccountItsUid() throws Exception {
    init();
    // sLoginSuccessTimes is not reset by setUp, so only the increase is checked: two logins add 2.
    int times = FqGame.sLoginSuccessTimes;
    String alice = login("alice");
    assertEquals(alice, AccountStore.getInstance().getUid());
    assertNotEquals(alice, login("bob"));
    // results holds init, alice and bob in that order; AppState keeps the latest login.
    assertEquals(AppState.uid, ((LoginInfo) results.get(2)).getUid());
    assertEquals(times + 2, FqGame.sLoginSuccessTimes);
  }

  @Test
  public void loginRejectsEmptyFieldAndWrongPassword() throws Exception {
    init();
    login("alice");
    FqGame.startLogin(game, record());
    LoginActivity page = launchNext(LoginActivity.class);
    // Clicking with empty fields records no result; the toast is the only effect.
    page.findViewById(res("fq_login", "id")).performClick();
    assertEquals("Please enter your account and password", getTextOfLatestToast());
    assertEquals("fail:wrong password", submit(page, "alice", "wrong"));
    assertEquals("wrong password", getTextOfLatestToast());
    // A rejected login leaves the page open for another try.
    assertFalse(page.isFinishing());
  }

  @Test
  public void autoLoginReturnsKeptLoginUntilLogout() throws Exception {
    init();
    String alice = login("alice");
    FqGame.startAutoLogin(game, record());
    launchNext(AutoLoginActivity.class);
    // results holds init, the login and the auto-login; the kept uid comes back without any
    // activity being started.
    assertEquals(alice, ((LoginInfo) results.get(2)).getUid());
    assertNull(shadowOf(game).getNextStartedActivity());
    FqGame.logout();
    FqGame.startAutoLogin(game, record());
    launchNext(AutoLoginActivity.class);
    // After logout nothing is kept, so auto-login opens the login page.
    launchNext(LoginActivity.class);
  }

  @Test
  public void logoutClearsStateOnlyWhenLoggedIn() throws Exception {
    init();
    login("alice");
    FqGame.logout();
    // Concatenating checks in one assert that both AppState and the store are empty.
    assertEquals("", AppState.uid + AccountStore.getInstance().getUid());
    assertEquals("You have logged out", getTextOfLatestToast());
    FqGame.logout();
    assertEquals("Please login first", getTextOfLatestToast());
  }

  @Test
  public void switchAccountTellsGameAndOpensLogin() throws Exception {
    init();
    String alice = login("alice");
    login("bob");
    FqGame.switchAccount(() -> results.add("logout:" + AppState.uid));
    // The listener runs during switchAccount with AppState.uid already cleared, so it records
    // "logout:" after init and the two logins.
    assertEquals("logout:", results.get(3));
    LoginActivity page = launchNext(LoginActivity.class);
    assertTrue(page.getIntent().getBooleanExtra("isSwitchAccount", false));
    // The server gives an account the same uid on every login.
    assertEquals(alice, ((LoginInfo) submit(page, "alice", "alice-pw")).getUid());
  }

  @Test
  public void roleInfoReachesServerOnlyWhenLoggedIn() throws Exception {
    init();
    FqGame.sendRoleInfo(new RoleInfo("s1", "r1", "Knight", 7));
    // Before login the call is refused with a toast.
    assertEquals("Please login first", getTextOfLatestToast());
    String alice = login("alice");
    FqGame.sendRoleInfo(new RoleInfo("s1", "r1", "Knight", 7));
    await(() -> server.roles.size() == 1);
    JSONObject role = server.roles.get(0);
    // The five fields the server received are compared as one string, e.g. alice's uid followed by
    // "s1r1Knight7".
    assertEquals(alice + "s1r1Knight7", role.getString("uid") + role.getString("serverId") + role.getString("roleId")
        + role.getString("roleName") + role.getInt("roleLevel"));
  }

  @Test
  public void floatBallHidesRestoresAndIsRebuilt() throws Exception {
    init();
    login("alice");
    // Logging in shows the ball; this instance is compared against later.
    View first = ball();
    FqGameHandler.hideFloatBall();
    AppState.floatBallDisabled = true;
    FqGameHandler.restoreFloatBall();
    // While floatBallDisabled is set, restoring keeps the hidden ball hidden.
    assertEquals(View.GONE, first.getVisibility());
    AppState.floatBallDisabled = false;
    FqGameHandler.restoreFloatBall();
    assertEquals(View.VISIBLE, first.getVisibility());
    FqGame.logout();
    FqGameHandler.restoreFloatBall();
    // After logout, restoring keeps it hidden as well.
    assertEquals(View.GONE, first.getVisibility());
    FqGameHandler.destroyFloatBall();
    assertNull(ball());
    login("alice");
    // destroyFloatBall removed the view, so the next login builds a new one.
    assertNotEquals(first, ball());
  }

  @Test
  public void payEndsUnpaidUntilTheStoreCompletesIt() throws Exception {
    init();
    FqGame.pay(game, new PaymentInfo("gems_100"), record());
    // Paying before login only shows a toast and records no result, so the next payment's answer
    // is result 3, after init and the login.
    assertEquals("Please login first", getTextOfLatestToast());
    login("alice");
    FqGame.pay(game, new PaymentInfo("gems_100"), record());
    // Without completed purchases the store answers code 1 with "User canceled".
    assertEquals("fail:1: User canceled", awaitResult(3));
    BillingClient.completePurchases = true;
    FqGame.pay(game, new PaymentInfo("gems_100"), record());
    FqGame.pay(game, new PaymentInfo("gems_500"), record());
    assertTrue(awaitResult(5).toString().startsWith("GPA."));
    // With completed purchases both payments succeed with order ids starting "GPA.", and the two
    // ids differ.
    assertNotEquals(results.get(3), results.get(4));
  }

  // ads

  @Test
  public void interstitialShowsUnderPlacementAndReloads() throws Exception {
    init();
    awaitReady(FqGame.AD_TYPE_INTER);
    FqGameHandler.showInterstitial(game, "p1");
    // Showing under p1 gives two show reports and one load report for that placement.
    await(() -> reports("p1 ironSource show") == 2 && reports("p1 ironSource load") == 1);
  }

  @Test
  public void bannerLoadsOnceOrGivesWayToAdmobNative() throws Exception {
    // AdMob has no fill, so showBanner uses the ironSource banner.
    AdLoader.noFill = true;
    init();
    for (int call = 1; call <= 2; call++) {
      FqGameHandler.showBanner(game, "b1");
      awaitReady(FqGame.AD_TYPE_BANNER);
      assertTrue(shown(FloatingAdView.get().getAdBanner()) instanceof IronSourceBannerLayout);
      // Hiding the overlay between calls makes the second showBanner show it again.
      FloatingAdView.get().setVisibility(false, 0);
    }
    await(() -> reports("b1 ironSource show") == 2);
    // Two shows but one request: the loaded banner is reused.
    assertEquals(1, reports("b1 ironSource request"));
    AdLoader.noFill = false;
    init();
    awaitReady(FqGame.AD_TYPE_NATIVE);
    FqGameHandler.showBanner(game, "b1");
    // With AdMob fill after a new init, showBanner puts the AdMob native view in its slot instead.
    assertTrue(shown(FloatingAdView.get().getNativeAdmob()) instanceof UnifiedNativeAdView);
  }

  @Test
  public void admobNativeIsBoundShownAndReloadedOnClose() throws Exception {
    // Facebook has no fill, so the native ad comes from AdMob.
    NativeAd.noFill = true;
    init();
    awaitReady(FqGame.AD_TYPE_NATIVE);
    FqGameHandler.showNativeAd(game, 10, 20, 300, 400);
    UnifiedNativeAdView ad = (UnifiedNativeAdView) shown(FloatingAdView.get().getNativeAdmob());
    assertEquals("Ad of fq_admob_native_unit", ((TextView) ad.getHeadlineView()).getText().toString());
    // The headline is bound from the ad, and the icon view is GONE.
    assertEquals(View.GONE, ad.getIconView().getVisibility());
    FqGameHandler.closeNativeAd(game);
    assertEquals(View.GONE, FloatingAdView.get().getVisibility());
    // Closing starts a reload, so AdMob counts one show and two requests while Facebook was
    // requested once.
    await(() -> reports("fq_admob_native_unit admob show") == 1 && reports("fq_admob_native_unit admob request") == 2);
    assertEquals(1, reports("fq_fb_native_placement facebook request"));
  }

  @Test
  public void facebookNativeIsBoundShownAndReloadedOnClose() throws Exception {
    // AdMob has no fill, so the native ad comes from Facebook.
    AdLoader.noFill = true;
    init();
    for (int call = 1; call <= 2; call++) {
      awaitReady(FqGame.AD_TYPE_NATIVE);
      FqGameHandler.showNativeAd(game, 0, 0, 0, 0);
      TextView title = shown(FloatingAdView.get().getNativeFb()).findViewById(res("native_ad_title", "id"));
      assertEquals("Advertiser of fq_fb_native_placement", title.getText().toString());
      FqGameHandler.closeNativeAd(game);
      assertEquals(View.GONE, FloatingAdView.get().getVisibility());
    }
    // Each of the two closes reloads, so Facebook was requested three times.
    await(() -> reports("fq_fb_native_placement facebook request") == 3);
    assertEquals(1, reports("fq_admob_native_unit admob request"));
  }

  @Test
  public void rewardedVideoRewardsOnlyAFinishedVideo() throws Exception {
    init();
    // The listener goes straight into the public static field before any video is shown.
    FqGame.sOnAdVideoRewardListener = new FqGame.OnAdVideoRewardListener() {
      @Override
      public void onAdVideoCloseAndReward(Placement placement) {
        results.add(placement.getPlacementName());
      }

      @Override
      public void onAdVideoShowFailed(IronSourceError error) {
        results.add(error.getErrorMessage());
      }
    };
    awaitReady(FqGame.AD_TYPE_VIDEO);
    FqGameHandler.showRewardedVideo(game, "v1");
    // The test fires the ironSource listener's open and close by hand; the close rewards placement
    // v1.
    IronSource.rewardedVideoListener.onRewardedVideoAdOpened();
    IronSource.rewardedVideoListener.onRewardedVideoAdClosed();
    // The video is ready again after the close.
    awaitReady(FqGame.AD_TYPE_VIDEO);
    IronSource.noFill = true;
    FqGameHandler.showRewardedVideo(game, "v2");
    // With no fill, the second show fails through onAdVideoShowFailed with "No ads to show".
    assertEquals(List.of("v1", "No ads to show"), results.subList(1, results.size()));
    // The server logged one reward for v1 and one error for v2.
    await(() -> reports("v1 ironSource reward") == 1 && reports("v2 ironSource error") == 1);
  }

  @Test
  public void nothingIsReadyWithoutFill() throws Exception {
    IronSource.noFill = AdLoader.noFill = NativeAd.noFill = true;
    init();
    // Waits until loading has run its course: a Facebook error report and a "jlsp ironSource
    // request" report.
    await(() -> reports("fq_fb_native_placement facebook error") == 1 && reports("jlsp ironSource request") == 1);
    // Type 9 is none of the ad constants and is not ready either.
    for (int type : new int[] {FqGame.AD_TYPE_BANNER, FqGame.AD_TYPE_NATIVE, FqGame.AD_TYPE_INTER, FqGame.AD_TYPE_VIDEO, 9}) {
      assertFalse(FqGameHandler.isAdReady(game, type));
    }
    FqGameHandler.showNativeAd(game, 0, 0, 0, 0);
    // With nothing ready, showing a native or interstitial ad only shows a toast.
    assertEquals("no native ads ready", getTextOfLatestToast());
    FqGameHandler.showInterstitial(game, "p1");
    assertEquals("no inter ads ready", getTextOfLatestToast());
  }
}
