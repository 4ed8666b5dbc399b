/*
 * Sends a JSON body by POST to the sdk or ad path under the server base URL, turns the reply body
 * into a ResultContent and delivers it to the caller's Observer. The Retrofit service is built
 * lazily on the first getInstance, which reads fq_server_url, so ResourceUtils.init must have run
 * by then.
 */
package com.talvemex.fqgamesdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.talvemex.fqgamesdk.bean.result.ResultContent;

import java.util.concurrent.Executor;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

import org.json.JSONObject;

/**
 * Talks to the SDK server, whose base URL is the string resource fq_server_url. Replies arrive on
 * the main thread; a reply with a non-zero code reaches onError with the server's message.
 */
public class RetrofitUtils {
  /**
   * Each task is posted to a new Handler on the main looper, so observers may touch views and
   * finish activities.
   */
  private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
    @Override
    public void execute(Runnable runnable) {
      new Handler(Looper.getMainLooper()).post(runnable);
    }
  });
  private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
  private static RetrofitUtils instance;
  private final Api api;

  interface Api {
    @POST("sdk")
    Observable<ResponseBody> sdk(@Body RequestBody body);

    @POST("ad")
    Observable<ResponseBody> ad(@Body RequestBody body);
  }

  private RetrofitUtils() {
    // Bodies stay raw RequestBody and ResponseBody, which Retrofit handles without a converter
    // factory. createAsync runs calls on OkHttp's own threads, and Retrofit needs the base URL to
    // end with a slash.
    api = new Retrofit.Builder()
            .baseUrl(ResourceUtils.getStringByName("fq_server_url"))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .build()
            .create(Api.class);
  }

  public static synchronized RetrofitUtils getInstance() {
    if (instance == null) {
      instance = new RetrofitUtils();
    }
    return instance;
  }

  public void sendServer(JSONObject params, Observer<ResultContent<JSONObject>> observer) {
    send(api.sdk(RequestBody.create(JSON, params.toString())), observer);
  }

  public void sendAdAction(JSONObject params, Observer<ResultContent<JSONObject>> observer) {
    send(api.ad(RequestBody.create(JSON, params.toString())), observer);
  }

  private static void send(Observable<ResponseBody> call, Observer<ResultContent<JSONObject>> observer) {
    call.map(new Function<ResponseBody, ResultContent<JSONObject>>() {
      @Override
      public ResultContent<JSONObject> apply(ResponseBody body) throws Exception {
        // Parsing runs on the network thread; a body that is not JSON throws and reaches onError.
        JSONObject json = new JSONObject(body.string());
        // A missing code counts as 0; e.g. {"code":1,"msg":"wrong password"} ends in onError with
        // the message "wrong password".
        if (json.optInt("code") != 0) {
          throw new Exception(json.optString("msg"));
        }
        return new ResultContent<>(0, json.optString("msg"), json.optJSONObject("data"));
      }
    }).observeOn(MAIN_THREAD).subscribe(observer);
  }
}
