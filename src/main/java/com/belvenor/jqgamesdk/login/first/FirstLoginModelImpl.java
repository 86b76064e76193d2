/*
 * Backs the manual login screen. Account login and Facebook verification build requests with
 * RequestBuilder, send them through RetrofitUtils and report to the given Observer, while
 * saveAccount writes straight to AccountDao. Account login always uses the login_type_jq_account
 * string, unlike LoginModelImpl.login, which takes the type from its caller.
 */
package com.belvenor.jqgamesdk.login.first;

import android.support.annotation.NonNull;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultFusionLoginBody;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;
import com.belvenor.jqgamesdk.account.AccountDao;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.utils.RequestBuilder;
import com.belvenor.jqgamesdk.utils.ResourceUtils;

import io.reactivex.Observer;

/**
 * 账号/三方登录
 */

public class FirstLoginModelImpl implements FirstLoginContract.FirstLoginModel {

    /**
     * 账号登录
     * @param account 账号
     * @param pwd 密码
     * @param listener 监听结果回调
     */
    @Override
    public void login(String account, String pwd, Observer<ResultContent<ResultLoginBody>> listener) {
        // The login type is looked up from resources on each call rather than passed in.
        RetrofitUtils.getInstance().login(RequestBuilder.getInstance()
                .buildLoginRequest(account, pwd,
                        ResourceUtils.getString(ResourceUtils.getResourceId("login_type_jq_account", "string"))),
                listener);
    }

    /**
     * fb登录
     * @param userId fb账号
     * @param appId fb应用id
     * @param userToken fb token
     * @param businessToken fb businessToken
     * @param listener 监听回调
     */
    @Override
    public void fbLogin(@NonNull String userId,
                        @NonNull String appId,
                        @NonNull String userToken,
                        @NonNull String businessToken,
                        Observer<ResultContent<ResultFusionLoginBody>> listener) {
        // The four Facebook values are passed through unchanged. The result arrives as the
        // fusion-login body, not the plain login body.
        RetrofitUtils.getInstance().fbLoginVerify(RequestBuilder.getInstance().buildFbLoginRequest(userId, appId, userToken, businessToken),
                listener);
    }

    /**
     * 保存账号信息
      */
    @Override
    public void saveAccount(@NonNull String uid,
                      @NonNull String account,
                      @NonNull String pwd,
                      @NonNull String token,
                      @NonNull String loginType,
                      @NonNull String phone) {
        // Delegates with the same argument order. No check against the non-null annotations
        // happens here.
        AccountDao.saveAccount(uid,
                account,
                pwd,
                token,
                loginType,
                phone);
    }
}
