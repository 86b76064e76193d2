/*
 * Turns each model call into a network request. It builds the parameters with the RequestBuilder
 * singleton and hands them, together with the caller's observer, to the RetrofitUtils singleton.
 */
package com.belvenor.jqgamesdk.ball.usercenter;

import com.belvenor.jqgamesdk.bean.result.ResultCheckBindBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.config.SdkConstants;
import com.belvenor.jqgamesdk.utils.RequestBuilder;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

import org.json.JSONObject;

public class UserCenterModelImpl implements UserCenterContract.UserCenterModel {
    @Override
    public void checkBind(String uid, Observer<ResultContent<ResultCheckBindBody>> observer) {
        // Unlike bindFacebook, the uid comes from the caller.
        RetrofitUtils.getInstance().checkBind(RequestBuilder.getInstance().checkBindParams(uid), observer);
    }

    @Override
    public void bindFacebook(String openId, String token, String businessToken, Observer<ResultContent<JSONObject>> observer) {
        // The account to bind comes from SdkConstants.loginUid, not from the caller.
        RetrofitUtils.getInstance().bindFb(RequestBuilder.getInstance().bindFbParams(openId,SdkConstants.loginUid,token,businessToken),observer);
    }
}
