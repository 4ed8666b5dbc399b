/*
 * Two-way result callback: a value on success, a message on failure.
 */
package com.talvemex.fqgamesdk.result;

public interface ICallBack<T> {
  void onSuccess(T output);

  void onFail(String msg);
}
