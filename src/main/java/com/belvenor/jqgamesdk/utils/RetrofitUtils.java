/*
 * Sends the SDK's JSON requests through one shared Retrofit client, built once in the private
 * constructor reached through getInstance. Every public method follows the same path: encoderJson
 * URL-encodes the caller's JSON string, which is wrapped in a body tagged application/json and
 * passed to the matching RequestService call. The call runs on the io scheduler and its result is
 * delivered to the caller's Observer on the Android main thread. Gson turns each reply into a
 * ResultContent of the given body type.
 */
package com.belvenor.jqgamesdk.utils;

import com.belvenor.jqgamesdk.bean.result.ResultAddOrderBody;
import com.belvenor.jqgamesdk.bean.result.ResultCheckBindBody;
import com.belvenor.jqgamesdk.bean.result.ResultCheckTokenBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultFusionLoginBody;
import com.belvenor.jqgamesdk.bean.result.ResultInitBody;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;
import com.belvenor.jqgamesdk.bean.result.ResultPayCheckBody;
import com.belvenor.jqgamesdk.bean.result.ResultRegisterBody;
import com.belvenor.jqgamesdk.request.RequestService;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {
    /**
     * 8000 ms, applied separately to connect, read and write, so one request can take longer than
     * 8 s in total.
     */
    private static final int TIME_OUT = 8 * 1000;
    /**
     * Read once from the system property "jqgamesdk.baseUrl" (e.g. a local test server), with the
     * production server as default. Retrofit requires a base URL that ends in "/".
     */
    private static final String BASE_URL = System.getProperty("jqgamesdk.baseUrl", "https://app.sdkserver.example/");

    private Retrofit mRetrofit;
    private RequestService mService;
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile RetrofitUtils sInstance;


    private RetrofitUtils() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
        builder.writeTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
        builder.connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
        // The Gson converter parses replies into the ResultContent types, and the RxJava2 adapter
        // lets RequestService methods return streams that can be subscribed on schedulers.
        mRetrofit = new Retrofit.Builder().baseUrl(BASE_URL).client(builder.build())
                .addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        mService = mRetrofit.create(RequestService.class);

    }

    /**
     * Called once per request by every public method; it returns the encoded string that becomes
     * the request body.
     */
    private String encoderJson(String json) {
        // the body may carry passwords or tokens, so only its size is logged
        LogUtils.logInfo("$Msg", "request body length: " + (json == null ? 0 : json.length()));
        String encoderJson = "";
        try {
            // The body is therefore URL-encoded text rather than raw JSON, even though it is sent
            // as application/json. For example, {"a":1} becomes %7B%22a%22%3A1%7D, so the server
            // has to URL-decode it before parsing.
            encoderJson = URLEncoder.encode(json, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Empty only if UTF-8 were unsupported, which the Java platform does not allow.
        return encoderJson;
    }

    /**
     * Only the first caller that finds null under the lock builds the client; later calls reuse
     * it.
     */
    public static RetrofitUtils getInstance() {
        if (sInstance == null) {
            synchronized (RetrofitUtils.class) {
                if (sInstance == null) {
                    sInstance = new RetrofitUtils();
                }
            }
        }
        return sInstance;
    }


    public void init(String json, Observer<ResultContent<ResultInitBody>> observer) {
        // The charset only labels the text, which URL encoding has already reduced to ASCII.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        // subscribeOn moves the network call off the caller's thread, and observeOn hands results
        // back on the main thread, so the Observer may update UI but must not block. Subscribing
        // starts the request immediately; the Observer's onSubscribe receives the Disposable that
        // cancels it.
        mService.init(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Each call subscribes at once, so calling twice sends two requests; nothing here merges
     * duplicates.
     */
    public void login(String json, Observer<ResultContent<ResultLoginBody>> observer) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.login(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void register(String json, Observer<ResultContent<ResultRegisterBody>> observer) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.register(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void checkToken(String json, Observer<ResultContent<ResultCheckTokenBody>> observer) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.checkToken(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Here the reply body is a raw JSONObject rather than a typed bean, as for every other method
     * taking Observer<ResultContent<JSONObject>>.
     */
    public void bindEmail(String json, Observer<ResultContent<JSONObject>> observer) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.bindEmail(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void modifyPwd(String json, Observer<ResultContent<JSONObject>> observer) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.modifyPwd(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void unBindEmail(String json, Observer<ResultContent<JSONObject>> observer) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.unBindEmail(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void sendVerificationCode(String json, Observer<ResultContent<JSONObject>> observer) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.sendVerificationCode(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * No retry operator is applied: a timeout or failed connection reaches observer.onError once.
     */
    public void addOrder(String json, Observer<ResultContent<ResultAddOrderBody>> observer) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.addOrder(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Replies are parsed into ResultFusionLoginBody, a different body type from login's
     * ResultLoginBody.
     */
    public void fbLoginVerify(String json, Observer<ResultContent<ResultFusionLoginBody>> observer) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.fbLoginVerify(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void bindFb(String json, Observer<ResultContent<JSONObject>> observer) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.bindFb(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void sendServer(String json, Observer<ResultContent<JSONObject>> observer) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.sendServer(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void checkBind(String json, Observer<ResultContent<ResultCheckBindBody>> observer) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.checkBind(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void submitAccountAndEmail(String json, Observer<ResultContent<JSONObject>> observer) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.submitAccountAndEmail(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Like every method here, this returns before the reply arrives; the result reaches only the
     * Observer.
     */
    public void payCheck(String json, Observer<ResultContent<ResultPayCheckBody>> observer) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.payCheck(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void googlePayVerify(String json, Observer<ResultContent<JSONObject>> observer) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.googlePayVerify(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


}
