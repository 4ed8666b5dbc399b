// Stand-in for the Play Billing Library's SkuDetails.
package com.android.billingclient.api;

public class SkuDetails {
  final String sku;
  SkuDetails(String sku) { this.sku = sku; }
}
