/*
 * Immutable holder of the store product id that GooglePayUtils buys.
 */
package com.talvemex.fqgamesdk.bean.cp;

public class PaymentInfo {
  private final String productId;

  public PaymentInfo(String productId) {
    this.productId = productId;
  }

  public String getProductId() {
    return productId;
  }
}
