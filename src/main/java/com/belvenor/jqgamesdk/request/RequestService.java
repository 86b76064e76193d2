/*
 * Declares the SDK server's endpoints for Retrofit. Each method posts the given body to its path
 * and emits the answer parsed as a ResultContent, whose body type differs per endpoint. The eight
 * calls that return no typed data use JSONObject as that type. Retrofit builds the implementation
 * from these annotations, and its RxJava adapter sends a request only when the returned Observable
 * is subscribed.
 */
package com.belvenor.jqgamesdk.request;

import com.belvenor.jqgamesdk.bean.result.ResultAddOrderBody;
import com.belvenor.jqgamesdk.bean.result.ResultCheckBindBody;
import com.belvenor.jqgamesdk.bean.result.ResultCheckTokenBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultFusionLoginBody;
import com.belvenor.jqgamesdk.bean.result.ResultInitBody;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;
import com.belvenor.jqgamesdk.bean.result.ResultPayCheckBody;
import com.belvenor.jqgamesdk.bean.result.ResultRegisterBody;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

import org.json.JSONObject;

/**
 * The SDK server's requests, relative to RetrofitUtils' base URL. Each body is the URL-encoded
 * JSON that RequestBuilder builds.
 */
public interface RequestService {

    /**
     * Its body is buildInitRequest's output, which holds only the common game and device fields.
     */
    @POST("init")
    Observable<ResultContent<ResultInitBody>> init(@Body RequestBody body);

    @POST("login")
    Observable<ResultContent<ResultLoginBody>> login(@Body RequestBody body);

    @POST("register")
    Observable<ResultContent<ResultRegisterBody>> register(@Body RequestBody body);

    /**
     * Pairs with buildCheckTokenRequest, which sends the uid with the saved login token.
     */
    @POST("checkToken")
    Observable<ResultContent<ResultCheckTokenBody>> checkToken(@Body RequestBody body);

    @POST("bindEmail")
    Observable<ResultContent<JSONObject>> bindEmail(@Body RequestBody body);

    @POST("modifyPwd")
    Observable<ResultContent<JSONObject>> modifyPwd(@Body RequestBody body);

    @POST("unBindEmail")
    Observable<ResultContent<JSONObject>> unBindEmail(@Body RequestBody body);

    @POST("sendVerificationCode")
    Observable<ResultContent<JSONObject>> sendVerificationCode(@Body RequestBody body);

    /**
     * Its body comes from buildAddOrderBody, which sets orderType to "google" and isCoin and
     * isTest to "0".
     */
    @POST("addOrder")
    Observable<ResultContent<ResultAddOrderBody>> addOrder(@Body RequestBody body);

    @POST("fbLoginVerify")
    Observable<ResultContent<ResultFusionLoginBody>> fbLoginVerify(@Body RequestBody body);

    @POST("bindFb")
    Observable<ResultContent<JSONObject>> bindFb(@Body RequestBody body);

    @POST("sendServer")
    Observable<ResultContent<JSONObject>> sendServer(@Body RequestBody body);

    @POST("checkBind")
    Observable<ResultContent<ResultCheckBindBody>> checkBind(@Body RequestBody body);

    @POST("submitAccountAndEmail")
    Observable<ResultContent<JSONObject>> submitAccountAndEmail(@Body RequestBody body);

    /**
     * Its element type matches the Observer that PayModel.checkPay takes, so that observer can
     * subscribe to this call directly. The body is buildPayCheckRequest's uid plus the common
     * fields.
     */
    @POST("payCheck")
    Observable<ResultContent<ResultPayCheckBody>> payCheck(@Body RequestBody body);

    /**
     * Its body holds the purchase's signed data, signature and order id, as built by
     * buildGooglePayVerifyBody.
     */
    @POST("googlePayVerify")
    Observable<ResultContent<JSONObject>> googlePayVerify(@Body RequestBody body);
}
