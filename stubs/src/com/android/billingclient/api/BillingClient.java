// Stand-in for the Play Billing Library's BillingClient: a purchase ends unpaid (the user cancelled)
// unless a test's own call sets completePurchases; a completed purchase gets a new order id.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * No purchase screen opens here: the listener gets USER_CANCELED, or with completePurchases a
 * purchase numbered GPA.0000-1, -2 and so on across all clients.
 */
public class BillingClient {
  public static boolean completePurchases;
  private static int orders;
  private final PurchasesUpdatedListener listener;
  public interface BillingResponseCode {
    int OK = 0;
    int USER_CANCELED = 1;
  }
  public interface SkuType {
    String INAPP = "inapp";
  }
  private BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }
  public static Builder newBuilder(Context context) { return new Builder(); }
  private static void post(Runnable runnable) { new Handler(Looper.getMainLooper()).post(runnable); }
  private static BillingResult ok() { return new BillingResult(BillingResponseCode.OK, ""); }
  public void startConnection(BillingClientStateListener stateListener) {
    post(() -> stateListener.onBillingSetupFinished(ok()));
  }
  /**
   * Every requested SKU gets details, whether Play knows it or not.
   */
  public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
    post(() -> {
      List<SkuDetails> details = new ArrayList<>();
      for (String sku : params.skus) {
        details.add(new SkuDetails(sku));
      }
      responseListener.onSkuDetailsResponse(ok(), details);
    });
  }
  public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
    post(() -> {
      if (completePurchases) {
        listener.onPurchasesUpdated(ok(), Collections.singletonList(new Purchase("GPA.0000-" + ++orders, UUID.randomUUID().toString())));
      } else {
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
      }
    });
    return ok();
  }
  public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
    post(() -> responseListener.onConsumeResponse(ok(), params.purchaseToken));
  }
  public static class Builder {
    private PurchasesUpdatedListener listener;
    public Builder setListener(PurchasesUpdatedListener listener) {
      this.listener = listener;
      return this;
    }
    public Builder enablePendingPurchases() { return this; }
    public BillingClient build() { return new BillingClient(listener); }
  }
}
