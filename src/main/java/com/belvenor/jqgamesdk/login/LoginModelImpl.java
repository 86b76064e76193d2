/*
 * Implements the login model over two back ends: AccountDao for the local account store, and
 * RetrofitUtils with RequestBuilder for the check-token and login requests. The network methods
 * return at once and report through the supplied Observer. The store methods read or write
 * directly and return their result to the caller.
 */
package com.belvenor.jqgamesdk.login;

import android.database.Cursor;

import com.belvenor.jqgamesdk.bean.db.AccountInfo;
import com.belvenor.jqgamesdk.bean.result.ResultCheckTokenBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;
import com.belvenor.jqgamesdk.account.AccountCursor;
import com.belvenor.jqgamesdk.account.AccountDao;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.utils.LogUtils;
import com.belvenor.jqgamesdk.utils.RequestBuilder;

import io.reactivex.Observer;

/**
 * 登录M
 */

public class LoginModelImpl implements LoginContract.LoginModel {

    /**
     * 保存账号
     * @param accountInfo 账号信息
     */
    @Override
    public void saveAccount(AccountInfo accountInfo) {
        // Passes the six fields in this order. The presenter calls this after a successful login,
        // so later auto-logins use the refreshed token and uid.
        AccountDao.saveAccount(accountInfo.getUid(),
                accountInfo.getAccount(),
                accountInfo.getPwd(),
                accountInfo.getToken(),
                accountInfo.getLoginType(),
                accountInfo.getPhone());
    }

    /**
     * token验证
     * @param uid         用户id
     * @param resultListener 监听
     */
    @Override
    public void checkToken(String uid, Observer<ResultContent<ResultCheckTokenBody>> resultListener) {
        RetrofitUtils.getInstance().checkToken(RequestBuilder.getInstance()
                .buildCheckTokenRequest(uid), resultListener);
    }

    /**
     * 登录
     * @param account 账号
     * @param pwd 密码
     * @param loginType 登录方式
     * @param resultListener 监听
     */
    @Override
    public void login(String account, String pwd, String loginType, Observer<ResultContent<ResultLoginBody>> resultListener) {
        RetrofitUtils.getInstance().login(RequestBuilder.getInstance().buildLoginRequest(account, pwd, loginType),
                resultListener);
    }

    /**
     * 数据库是否没有账号
     * @return true没有;false有
     */
    @Override
    public boolean hasNoAccount() {
        // 查询数据库中的账号
        Cursor cursor = AccountDao.queryAccounts();
        // The cursor is closed right after reading the count so it is released before returning.
        // The count is logged under the "$Msg" tag.
        int count = cursor.getCount(); // 有多少行
        cursor.close(); // 关闭
        LogUtils.logInfo("$Msg", "count:" + count);
        // Zero or fewer rows means no account. For example, an empty table gives count 0 and true,
        // which sends start() to the first-login screen.
        return count <= 0;
    }

    /**
     * 获取第一个账号
     * @return 第一个账号信息
     */
    @Override
    public AccountInfo getSavedAccount() {
        AccountCursor accountCursor = new AccountCursor(AccountDao.queryAccounts());
        // Takes the first row of the same query hasNoAccount uses. The presenter reaches this only
        // after hasNoAccount returned false, so a row is expected.
        accountCursor.moveToFirst();
        // 填充账号信息
        AccountInfo accountInfo = accountCursor.toAccountInfo();
        // Closed only after toAccountInfo, because the AccountInfo is filled from the cursor's
        // current row.
        accountCursor.close();
        return accountInfo;
    }
}
