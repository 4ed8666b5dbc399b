/*
 * Game-facing callback: onSuccess with the result, onFail with a message.
 */
package com.talvemex.fqgamesdk.result;

public interface IResult<T> {
  void onSuccess(T output);

  void onFail(String msg);
}
