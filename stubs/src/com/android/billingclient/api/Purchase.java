// Stand-in for the Play Billing Library's Purchase.
package com.android.billingclient.api;

public class Purchase {
  private final String orderId;
  private final String purchaseToken;
  Purchase(String orderId, String purchaseToken) {
    this.orderId = orderId;
    this.purchaseToken = purchaseToken;
  }
  public String getOrderId() { return orderId; }
  public String getPurchaseToken() { return purchaseToken; }
}
