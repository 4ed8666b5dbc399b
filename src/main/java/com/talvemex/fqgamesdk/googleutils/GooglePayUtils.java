/*
 * Runs one Google Play in-app purchase per pay call: connect a new BillingClient, look up the
 * product's details, launch the purchase screen, then consume each bought item and report its
 * order id. Every step's BillingResult passes through isOk, which turns any non-OK code into
 * onFail on FqGameHandler.payCallback and stops that path. The singleton is its own
 * PurchasesUpdatedListener, so purchase updates arrive at onPurchasesUpdated and use the client
 * built last.
 */
package com.talvemex.fqgamesdk.googleutils;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;
import com.talvemex.fqgamesdk.common.FqGameHandler;

import java.util.Collections;
import java.util.List;

/** Google Play purchase, ending in FqGameHandler.payCallback. */
public class GooglePayUtils implements PurchasesUpdatedListener {
  private static final GooglePayUtils instance = new GooglePayUtils();
  private BillingClient billingClient;

  public static GooglePayUtils getInstance() {
    return instance;
  }

  public void pay(final Activity activity, final PaymentInfo paymentInfo) {
    // A new client per call replaces the field, so onPurchasesUpdated consumes through the latest
    // connection; the Billing library requires enablePendingPurchases before build.
    billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
    billingClient.startConnection(new BillingClientStateListener() {
      @Override
      public void onBillingSetupFinished(BillingResult billingResult) {
        if (!isOk(billingResult)) {
          return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(paymentInfo.getProductId()))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
          @Override
          public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
            if (isOk(result)) {
              // The launch result matters only on failure: isOk reports a non-OK launch to
              // payCallback, while a successful launch continues in onPurchasesUpdated.
              isOk(billingClient.launchBillingFlow(activity,
                      BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build()));
            }
          }
        });
      }

      @Override
      public void onBillingServiceDisconnected() {
        FqGameHandler.payCallback.onFail("billing service disconnected");
      }
    });
  }

  @Override
  public void onPurchasesUpdated(BillingResult billingResult, final List<Purchase> purchases) {
    if (!isOk(billingResult)) {
      return;
    }
    // Each purchase is consumed before success is reported, which lets the same product be bought
    // again; two purchases in one update give two onSuccess calls.
    for (final Purchase purchase : purchases) {
      ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
      billingClient.consumeAsync(params, new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult result, String purchaseToken) {
          if (isOk(result)) {
            FqGameHandler.payCallback.onSuccess(purchase.getOrderId());
          }
        }
      });
    }
  }

  /** An answer other than OK ends the payment. */
  private static boolean isOk(BillingResult result) {
    // Example: code 1 with the debug message "User canceled" gives onFail("1: User canceled"), as
    // the tests expect for a purchase that is not completed.
    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      return true;
    }
    FqGameHandler.payCallback.onFail(result.getResponseCode() + ": " + result.getDebugMessage());
    return false;
  }
}
