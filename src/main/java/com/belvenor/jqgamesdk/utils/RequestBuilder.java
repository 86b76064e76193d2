/*
 * Turns each request into JSON text. A public method either pairs names with values through fields
 * or hands a request bean to Gson, and build then merges in the common game and device fields and
 * serializes the result. One lazily created instance holds the Gson used for all of this. The
 * common values are read from SdkConstants and DeviceInfo on every call, so values set after the
 * instance exists still go out.
 */
package com.belvenor.jqgamesdk.utils;

import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.bean.req.ReqAddOrderBody;
import com.belvenor.jqgamesdk.bean.req.ReqBindFbBody;
import com.belvenor.jqgamesdk.bean.req.ReqFbLoginVerifyBody;
import com.belvenor.jqgamesdk.bean.req.ReqGooglePayVerify;
import com.belvenor.jqgamesdk.bean.req.ReqSendVerificationCodeBody;
import com.belvenor.jqgamesdk.bean.req.ReqUnbindEmailBody;
import com.belvenor.jqgamesdk.config.SdkConstants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the JSON of every server request: the request's own fields, then the fields that tell
 * the server the game and the device. Null strings go out as "" (StringAdapterFactory).
 */
public class RequestBuilder {

    /**
     * Passing this type instead of the map's runtime class makes Gson treat the values as String,
     * so the String adapter handles them.
     */
    private static final Type FIELDS_TYPE = new TypeToken<Map<String, String>>() {
    }.getType();

    /**
     * volatile so that the double-checked locking below never hands another thread an instance it
     * sees before construction ends.
     */
    private static volatile RequestBuilder sInstance;

    /**
     * The factory is registered here, so every request and every common field goes through the
     * same String handling.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new StringAdapterFactory()).create();

    private RequestBuilder() {
    }

    public static RequestBuilder getInstance() {
        if (sInstance == null) {
            synchronized (RequestBuilder.class) {
                if (sInstance == null) {
                    sInstance = new RequestBuilder();
                }
            }
        }
        return sInstance;
    }

    /**
     * The request must serialize to a JSON object: getAsJsonObject throws IllegalStateException
     * for anything else, such as a plain string or null.
     */
    private String build(Object request) {
        Map<String, String> common = new LinkedHashMap<>();
        common.put("gameId", SdkConstants.gameId);
        common.put("channelId", SdkConstants.channelId);
        common.put("platformId", SdkConstants.platformId);
        common.put("sdkTag", SdkConstants.sdkTag);
        common.put("deviceId", DeviceInfo.getDeviceId());
        common.put("deviceModel", DeviceInfo.getDeviceModel());
        common.put("systemVersion", DeviceInfo.getSystemVersion());
        // Converted to text so that every common value is a string and fits the Map<String,
        // String>.
        common.put("sdkVersion", String.valueOf(DeviceInfo.getSdkVersion()));
        // For example, a width of 1080 and a height of 1920 give "1080x1920".
        common.put("screenSize", DeviceInfo.getScreenWidth() + "x" + DeviceInfo.getScreenHeight());
        JsonObject json = gson.toJsonTree(request).getAsJsonObject();
        // The common fields are added after the request's own fields, so a request field with the
        // same name, for example "uid", is replaced by the common value.
        for (Map.Entry<String, JsonElement> field : gson.toJsonTree(common, FIELDS_TYPE).getAsJsonObject().entrySet()) {
            json.add(field.getKey(), field.getValue());
        }
        return gson.toJson(json);
    }

    /**
     * Even indexes are names and each following odd index is the value, so fields("uid", "42")
     * gives {uid=42}. An odd count throws ArrayIndexOutOfBoundsException, and a repeated name
     * keeps its later value.
     */
    private static Map<String, String> fields(String... namesAndValues) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            fields.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return fields;
    }

    /**
     * With no arguments the map is empty, so only the common fields are sent.
     */
    private String buildFields(String... namesAndValues) {
        return build(gson.toJsonTree(fields(namesAndValues), FIELDS_TYPE));
    }

    public String buildInitRequest() {
        return buildFields();
    }

    public String buildLoginRequest(String account, String pwd, String loginType) {
        return buildFields("account", account, "pwd", pwd, "loginType", loginType);
    }

    /**
     * The token checked is the saved one that autoLogin has just put in SdkConstants.loginToken.
     */
    public String buildCheckTokenRequest(String uid) {
        // The token is read when the request is built, not when this instance is created.
        return buildFields("uid", uid, "token", SdkConstants.loginToken);
    }

    public String buildRegisterRequest(String account, String pwd, String email, String registerType, String phone) {
        return buildFields("account", account, "pwd", pwd, "email", email, "registerType", registerType, "phone", phone);
    }

    /**
     * Built from a request bean, so the JSON names come from ReqFbLoginVerifyBody's fields.
     */
    public String buildFbLoginRequest(String facebookUserId, String appId, String userToken, String businessToken) {
        return build(new ReqFbLoginVerifyBody(facebookUserId, appId, userToken, businessToken));
    }

    public String bindFbParams(String facebookUserId, String uid, String userToken, String businessToken) {
        return build(new ReqBindFbBody(facebookUserId, uid, userToken, businessToken));
    }

    public String checkBindParams(String uid) {
        return buildFields("uid", uid);
    }

    public String getSubmitAccountParams(String account, String email) {
        return buildFields("account", account, "email", email);
    }

    public String verificationCodeBody(String email, String sendType) {
        return build(new ReqSendVerificationCodeBody(email, sendType));
    }

    public String bindEmailBody(String uid, String email, String code) {
        return buildFields("uid", uid, "email", email, "code", code);
    }

    public String unbindEmailBody(String uid, String code) {
        return build(new ReqUnbindEmailBody(uid, code));
    }

    public String buildModifyPwdRequest(String uid, String oldPwd, String newPwd) {
        return buildFields("uid", uid, "oldPwd", oldPwd, "newPwd", newPwd);
    }

    public String buildPayCheckRequest(String uid) {
        return buildFields("uid", uid);
    }

    /**
     * Only these fields are copied from the payment. orderType is always "google", isCoin and
     * isTest are always "0", and orderPlatform is the SDK's platformId whatever the payment holds.
     */
    public String buildAddOrderBody(PaymentInfo paymentInfo) {
        ReqAddOrderBody body = new ReqAddOrderBody();
        body.setCpBillNo(paymentInfo.getCpBillNo());
        body.setExtraInfo(paymentInfo.getExtraInfo());
        body.setIsCoin("0");
        body.setIsTest("0");
        body.setOrderAmount(paymentInfo.getOrderAmount());
        body.setOrderPlatform(SdkConstants.platformId);
        body.setOrderType("google");
        body.setProductCode(paymentInfo.getProductCode());
        body.setRemark(paymentInfo.getRemark());
        body.setRoleName(paymentInfo.getRoleName());
        body.setServerId(paymentInfo.getServerId());
        body.setSubject(paymentInfo.getSubject());
        body.setUid(paymentInfo.getUid());
        return build(body);
    }

    /**
     * The parameters are passed to ReqGooglePayVerify in this order: signed data, signature, order
     * id.
     */
    public String buildGooglePayVerifyBody(String signtureData, String signture, String orderId) {
        return build(new ReqGooglePayVerify(signtureData, signture, orderId));
    }

    /**
     * The game's RoleInfo is serialized as it is, and the common fields are added to it.
     */
    public String buildRoleInfoRequest(RoleInfo roleInfo) {
        return build(roleInfo);
    }

    /**
     * The payment as the web pay page reads it, with the game and device fields.
     */
    public String toJson(PaymentInfo paymentInfo) {
        return build(paymentInfo);
    }
}
