/*
 * Decides in onCreate and finishes in the same step, so it never shows a screen of its own.
 */
package com.talvemex.fqgamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talvemex.fqgamesdk.bean.cp.LoginInfo;
import com.talvemex.fqgamesdk.common.FqGameHandler;
import com.talvemex.fqgamesdk.login.account.AccountStore;

import sdk.core.data.state.AppState;

/** Returns the kept login at once, or opens the login page when none is kept. */
public class AutoLoginActivity extends Activity {
  public static Intent newIntent(Context context) {
    return new Intent(context, AutoLoginActivity.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AccountStore store = AccountStore.getInstance();
    // AccountStore gives "" when nothing is kept or after clear, which is how a logout sends the
    // next auto-login to the login page.
    if (TextUtils.isEmpty(store.getUid())) {
      startActivity(LoginActivity.newIntent(this, false));
    } else {
      // The kept session goes into AppState before the callback, so requests built by
      // ParamsBuilder afterwards carry its uid and sessionToken.
      AppState.uid = store.getUid();
      AppState.sessionKey = store.getSessionKey();
      AppState.sessionToken = store.getSessionToken();
      FqGameHandler.loginCallback.onSuccess(new LoginInfo(AppState.uid));
    }
    finish();
  }
}
