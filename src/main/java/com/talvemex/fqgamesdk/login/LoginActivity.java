/*
 * Shows the SDK's login layout, found by resource name, and on each button press checks the
 * fields, sends a login request and handles the reply on the main thread. A successful reply fills
 * AppState, saves the session in AccountStore, tells FqGameHandler.loginCallback and closes the
 * page. A failure shows the server's message and reports it, but leaves the page open for another
 * try.
 */
package com.talvemex.fqgamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talvemex.fqgamesdk.bean.cp.LoginInfo;
import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.common.FqGameHandler;
import com.talvemex.fqgamesdk.login.account.AccountStore;
import com.talvemex.fqgamesdk.utils.ParamsBuilder;
import com.talvemex.fqgamesdk.utils.ResourceUtils;
import com.talvemex.fqgamesdk.utils.RetrofitUtils;
import com.talvemex.fqgamesdk.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

import sdk.core.data.state.AppState;

/** Login page: account and password, sent to the SDK server. */
public class LoginActivity extends Activity {
  private EditText accountView;
  private EditText passwordView;

  public static Intent newIntent(Context context, boolean isSwitchAccount) {
    // The isSwitchAccount extra rides on the intent; AutoLoginActivity passes false, and the tests
    // read true back after switchAccount.
    return new Intent(context, LoginActivity.class).putExtra("isSwitchAccount", isSwitchAccount);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResourceUtils.getId("fq_activity_login", "layout"));
    accountView = findViewById(ResourceUtils.getId("fq_account", "id"));
    passwordView = findViewById(ResourceUtils.getId("fq_password", "id"));
    findViewById(ResourceUtils.getId("fq_login", "id")).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Only the account is trimmed, so " alice " logs in as "alice" while spaces in the
        // password are kept.
        login(accountView.getText().toString().trim(), passwordView.getText().toString());
      }
    });
  }

  private void login(String account, String password) {
    // Empty fields stop here with a toast: no request is sent and no callback runs.
    if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
      ToastUtils.show(ResourceUtils.getStringByName("fq_account_empty"));
      return;
    }
    // ParamsBuilder also adds the current AppState uid and sessionToken, which are empty before
    // the first login.
    JSONObject params = ParamsBuilder.getInstance().buildLoginParams(account, password);
    RetrofitUtils.getInstance().sendServer(params, new Observer<ResultContent<JSONObject>>() {
      @Override
      public void onSubscribe(Disposable d) {

      }

      @Override
      public void onNext(ResultContent<JSONObject> resultContent) {
        JSONObject data = resultContent.getData();
        // optString gives "" for a missing key; AppState is set before the callback so the game
        // sees the new uid there.
        AppState.uid = data.optString("uid");
        AppState.sessionKey = data.optString("sessionKey");
        AppState.sessionToken = data.optString("sessionToken");
        AccountStore.getInstance().save(AppState.uid, AppState.sessionKey, AppState.sessionToken);
        FqGameHandler.loginCallback.onSuccess(new LoginInfo(AppState.uid));
        finish();
      }

      @Override
      public void onError(Throwable e) {
        ToastUtils.show(e.getMessage());
        FqGameHandler.loginCallback.onFail(e.getMessage());
      }

      @Override
      public void onComplete() {

      }
    });
  }
}
