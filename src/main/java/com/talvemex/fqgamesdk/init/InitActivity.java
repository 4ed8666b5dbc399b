/*
 * Screen-less step that sends the init request and passes the server's data to
 * FqGameHandler.initCallback, closing itself on either answer.
 */
package com.talvemex.fqgamesdk.init;

import android.app.Activity;
import android.os.Bundle;

import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.common.FqGameHandler;
import com.talvemex.fqgamesdk.utils.ParamsBuilder;
import com.talvemex.fqgamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/** Asks the SDK server's init and hands the answer to FqGameHandler.initCallback. */
public class InitActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    RetrofitUtils.getInstance().sendServer(ParamsBuilder.getInstance().buildInitParams(), new Observer<ResultContent<JSONObject>>() {
      @Override
      public void onSubscribe(Disposable d) {

      }

      @Override
      public void onNext(ResultContent<JSONObject> resultContent) {
        // The data object is passed as its JSON text; a reply without a data object gives the
        // string "null".
        FqGameHandler.initCallback.onSuccess(String.valueOf(resultContent.getData()));
        finish();
      }

      @Override
      public void onError(Throwable e) {
        FqGameHandler.initCallback.onFail(e.getMessage());
        // Finishing in both branches keeps this blank activity from staying on top of the game.
        finish();
      }

      @Override
      public void onComplete() {

      }
    });
  }
}
