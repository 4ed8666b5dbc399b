/*
 * Immutable reply holder; RetrofitUtils builds it only for replies with code 0, and data is null
 * when the reply carries no data object.
 */
package com.talvemex.fqgamesdk.bean.result;

/** The SDK server's reply. */
public class ResultContent<T> {
  private final int code;
  private final String msg;
  private final T data;

  public ResultContent(int code, String msg, T data) {
    this.code = code;
    this.msg = msg;
    this.data = data;
  }

  public T getData() {
    return data;
  }

  @Override
  public String toString() {
    return "ResultContent{code=" + code + ", msg=" + msg + ", data=" + data + "}";
  }
}
