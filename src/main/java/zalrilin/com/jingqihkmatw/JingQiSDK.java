/*
 * Connects the host SDK to the JqGame channel library: it parses the configured price and product
 * tables, runs channel init, login, payment, role reporting and exit, and reports outcomes to
 * U8SDK as numeric result codes. Init completes only when initSDK and the JqGame init callback
 * have both run, in either order. OnStartGame then reports code 1 on the main thread and runs any
 * login that was deferred. The uid stored at login is reused by later payments and role reports.
 */
package zalrilin.com.jingqihkmatw;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;

import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.result.IResult;
import com.belvenor.jqgamesdk.result.OnExitListener;
import com.ssu8.sdk.ActivityCallbackAdapter;
import com.ssu8.sdk.PayParams;
import com.ssu8.sdk.SDKParams;
import com.ssu8.sdk.SDKTools;
import com.ssu8.sdk.U8SDK;
import com.ssu8.sdk.UserExtraData;
import com.ssu8.sdk.verify.UToken;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JingQiSDK {
    private FragmentActivity mContext;
    private static JingQiSDK _instance;

    /**
     * Order matters: login compares ordinals, so StateDefault and StateIniting count as not
     * initialized and every later state counts as ready.
     */
    enum SDKState{
        StateDefault,
        StateIniting,
        StateInited,
        StateLogin,
        StateLogined,
    }

    /**
     * A config key with this prefix carries the price for an integer amount, so key purchase_6
     * becomes map entry 6. PRODUCT_PRE does the same for product codes, and pay reads both maps by
     * the same amount.
     */
    private static String PURCHASE_PRE = "purchase_";
    private static String PRODUCT_PRE = "productCode_";
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-mm-dd HH:mm:ss");
    private SDKState mState = SDKState.StateDefault;

    /**
     * Set when login arrives before init has finished; OnStartGame clears it and runs the deferred
     * login.
     */
    private boolean mLoginAfterInit = false;

    private String mAppId = "";
    private String mAppKey = "";
    private String mAFDevKey = "";
    private String suid = "";
    private String stoken = "";

    private Map<Integer, String> mPurchases = new HashMap<Integer, String>();
    private Map<Integer, String> mProductCode = new HashMap<Integer, String>();


    private JingQiSDK(){

    }

    public static JingQiSDK getInstance(){
        if(_instance == null){
            _instance = new JingQiSDK();
        }
        return _instance;
    }

    /**
     * Init is complete only when both flags are true. bSdkInited is set by the JqGame init success
     * and bGameStartInit by initSDK, and OnStartGame resets both after it reports.
     */
    private boolean bSdkInited = false;
    private boolean bGameStartInit = false;
    private  boolean hasSubmitReachLevel = false;


    /**
     * The text after each prefix must parse as an integer, or Integer.parseInt throws; the values
     * are trimmed.
     */
    private void parseSDKParams(SDKParams params) {
        mAppId = params.getString("client_id");
        mAppKey = params.getString("client_key");


        int len = PURCHASE_PRE.length();
        List<String> keys = params.getLikeKeys(PURCHASE_PRE);
        if(keys.size() > 0){
            for(String key : keys){
                // Trace: PURCHASE_PRE has length 9, so key purchase_6 yields substring 6 and entry
                // 6. Two keys whose suffixes parse to the same integer keep only the last one
                // read.
                mPurchases.put(Integer.parseInt(key.substring(len)), params.getString(key).trim());
            }

        }

        int code_len = PRODUCT_PRE.length();
        List<String> code_keys = params.getLikeKeys(PRODUCT_PRE);
        if (code_keys.size() > 0) {
            for (String key : code_keys) {
                mProductCode.put(Integer.parseInt(key.substring(code_len)), params.getString(key).trim());
            }

        }
    }

    public void initSDK(SDKParams params){
        mContext=U8SDK.getInstance().getContext();
        System.out.println("initSDK_mContext:"+mContext);
        parseSDKParams(params);
        ShowLog("init sdk");
        initSDK(mContext);
    }

    public void initSDK(FragmentActivity context) {
        // A second call while init is pending returns here. A login arriving during StateIniting
        // therefore only leaves mLoginAfterInit set and waits for the channel callback. Otherwise
        // the game side is marked ready. If the channel callback already set bSdkInited,
        // OnStartGame finishes init now; if not, the callback finishes it later.
        if(mState == SDKState.StateIniting){
            return;
        }

        // A channel init that has already answered keeps its state, so a later login goes ahead.
        if (mState == SDKState.StateDefault) {
            mState = SDKState.StateIniting;
        }
        bGameStartInit = true;

        ShowLog("initSDK_OnStartGame");
        OnStartGame();
    }


    /**
     * On success this sets StateInited and the channel flag, then tries to finish init. On failure
     * it reports code 2 and leaves state and flags untouched, so StateIniting stays and later
     * initSDK calls return early.
     */
    public void initJingQiSDK(final FragmentActivity context) {
        JqGame.init(context, new IResult<String>() {
            @Override
            public void onSuccess(String s) {
                ShowLog("_________initJingQiSDK");
                mState = SDKState.StateInited;
                bSdkInited = true;
                OnStartGame();
            }

            @Override
            public void onFail(String s) {
                System.out.println("LoginFiled:"+s);
                U8SDK.getInstance().onResult(2,"pool sdk init failed. default");
            }
        });
    }

   
   /**
    * Starts channel init with the U8SDK context and registers an adapter that forwards each
    * lifecycle event to JqGame after the default handling. The forwarding methods read mContext
    * when they run, so they use the context stored most recently.
    */
   public void initListener(){

       mContext=U8SDK.getInstance().getContext();
       System.out.println("initListener_mContext:"+mContext);
       initJingQiSDK(mContext);
       //设置Activity状态监听器
       U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
           @Override
           public void onCreate() {
               super.onCreate();
               ShowLog("_________onCreate");
               JqGame.onCreate(mContext);
           }

           @Override
           public void onDestroy() {
               ShowLog("______onDestroy");
               super.onDestroy();
               JqGame.onDestroy(mContext);
           }

           @Override
           public void onStart() {
               super.onStart();
               ShowLog("_________onStart");
               JqGame.onStart(mContext);
           }

           @Override
           public void onStop() {
               super.onStop();
               ShowLog("______onStop");
               JqGame.onStop(mContext);
           }

           @Override
           public void onResume() {
               ShowLog("______onResume");
               super.onResume();
               JqGame.onResume(mContext);

           }

           @Override
           public void onRestart() {
               super.onRestart();
               ShowLog("______onRestart");
               JqGame.onRestart(mContext);
           }

           @Override
           public void onPause() {
               super.onPause();
               ShowLog("______onPause");
               JqGame.onPause(mContext);
           }

           public void onNewIntent(Intent intent) {
               super.onNewIntent(intent);
               JqGame.onNewIntent(mContext, intent);
           };

           public void onActivityResult(int requestCode, int resultCode, Intent data) {
               super.onActivityResult(requestCode, resultCode, data);
               JqGame.onActivityResult(mContext, requestCode, resultCode, data);
           };

           @Override
           public boolean dispatchKeyEvent(KeyEvent pKeyEvent) {
               boolean ret = true;
               // A back-key press opens the channel exit flow and returns false without the
               // default handler; the key release and all other keys go to the default dispatch.
               if (pKeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                       pKeyEvent.getAction() == KeyEvent.ACTION_DOWN)
               {
                   exitSDK();
                   ret = false;
               }  else {
                   ret = super.dispatchKeyEvent(pKeyEvent);
               }
               return ret;
           }


       });

   }

    private void OnStartGame() {
        ShowLog("__try start game " + bGameStartInit + " " + bSdkInited);
        // The flags are read inside the runnable, so the check uses their values when it runs on
        // the main thread, not when it was posted. Clearing both before reporting gives one report
        // per pair of triggers.
        U8SDK.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if(bGameStartInit && bSdkInited){
                    bSdkInited = false;
                    bGameStartInit = false;
                    U8SDK.getInstance().onResult(1, "__init finish");
                    if (mLoginAfterInit) {
                        mLoginAfterInit = false;
                        login(mContext);
                    }
                }
            }
        });
    }


    private void showToast(String msg) {
        Log.d("zzz:",msg);
    }



    /**
     * When state is below StateInited, login records the request, starts init and returns;
     * OnStartGame calls it again once init is complete. Otherwise it checks the network (code 0),
     * pauses 300 ms on the calling thread, sets StateLogin and opens the JqGame login with
     * mContext.
     */
    public void login(FragmentActivity context){
        ShowLog("login");
        if (mState.ordinal() < SDKState.StateInited.ordinal()) {
            mLoginAfterInit = true;
            initSDK(context);
            return;
        }

        if(!SDKTools.isNetworkAvailable(context)){
            U8SDK.getInstance().onResult(0, "The network now is unavailable");
            return;
        }

        try {
            ShowLog(" Thread.sleep___________ ");
            Thread.sleep(300L);
        } catch (Exception e) {
        }
        this.mState =  SDKState.StateLogin;
        JqGame.login(mContext,new IResult<LoginInfo>() {  //登录回调
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                // Stores the token and uid for later calls, reports code 4, and hands U8SDK a
                // UToken with user type 0, the uid, a millisecond timestamp and the signature. Any
                // exception here is only printed.
                stoken = loginInfo.getToken();
                suid = loginInfo.getUid();

                try {
                    String userType = "0";
                    String timestamp = String.valueOf(System.currentTimeMillis());
                    String subKey = "";
                    String serverSign = genServerSign(mAppKey, userType, suid, timestamp);
                    U8SDK.getInstance().onResult(4, "token="+suid);
                    System.out.println("登录成功  userType = " + userType + "; timestamp = " + timestamp + "; openId = " + suid + "; subKey = "+subKey);
                    UToken authResult = new UToken(true, false, false, userType, suid, timestamp, serverSign, subKey, "");
                    U8SDK.getInstance().onAuthResult(authResult);


                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onFail(String s) {
                // Reports code 5 and leaves the state at StateLogin, which passes the ordinal
                // check, so a later login retries without running init again.
                Log.d("登录失败：",""+s);
                U8SDK.getInstance().onResult(5, "pool sdk login failed.");
            }
        });

    }

    /**
     * Signs gameAppkey=<key>&userType=<type>&openId=<uid>&timestamp=<ms> with MD5; the log line
     * leaves out the app key.
     */
    private String genServerSign(String mAppKey, String userType, String openId, String timeStamp) {
        String format = String.format("gameAppkey=%s&userType=%s&openId=%s&timestamp=%s", mAppKey, userType, openId, timeStamp);
        ShowLog("md5 format: userType=" + userType + "&openId=" + openId + "&timestamp=" + timeStamp);
        return stringToMD5(format);
    }

    /**
     * Hashes the bytes in the platform default charset and returns 32 lowercase hex digits.
     * BigInteger with signum 1 reads the digest as positive, and toString(16) drops leading zeros,
     * which the loop restores. For example, a digest starting with byte 0x0a prints as 31 digits,
     * so one zero is prepended.
     */
    public static String stringToMD5(String plainText) {
        byte[] secretBytes = null;
        try {
            secretBytes = MessageDigest.getInstance("md5").digest(
                    plainText.getBytes());
        } catch (Exception e) {
            throw new RuntimeException("没有这个md5算法！");
        }
        String md5code = new BigInteger(1, secretBytes).toString(16);
        // left-pad with zeros to 32 hex digits
        for (int i = md5code.length(); i < 32; i++) {
            md5code = "0" + md5code;
        }
        return md5code;
    }

    /**
     * Only tells JqGame to log out; the stored uid, token and state stay as they were.
     */
    public void logout() {
        JqGame.logout();

    }
    public  void exitSDK(){
        JqGame.exit(mContext, new OnExitListener() {
            @Override
            public void onExit() {
                /**
                 * SDK退出回调
                 */
            }
        });
    }
    /**
     * After the network check (code 0), the post amount selects the price and product code, so
     * amount 6 reads the entries from purchase_6 and productCode_6. An amount with no entry passes
     * null fields to JqGame. A non-integer amount throws inside the try and is reported as code
     * 11, the same code as a channel failure. Success reports code 10.
     */
    public void pay(FragmentActivity context, PayParams params){
        if(!SDKTools.isNetworkAvailable(context)){
            U8SDK.getInstance().onResult(0, "The network now is unavailable");
            return;
        }

        String orderAmount = "";
        String productCode = "";
        String roleName = "";
        String extInfo = "";
        String serverId = "";

        try {
            int amount = Integer.parseInt(params.getPostAmount());
            orderAmount = mPurchases.get(amount);
            productCode = mProductCode.get(amount);
            serverId = params.getServerId();
            roleName = params.getPlayerName();
            ShowLog("amount:" + params.getPostAmount());
            extInfo = params.getCustom() + "#" + params.getPlayerId();

            ShowLog("call pay--> productCode: " + productCode + ", orderAmount: "+orderAmount+", subject:" + params.getProductDesc() + ",  roleName:" + roleName + ", cpBillNo:" + System.currentTimeMillis() + " , uid:" + suid +", serverId:" + serverId + ", extInfo:"+extInfo + ", roleLevel:" + params.getPlayerLevel() + ", serveName:" + params.getServerName());
            PaymentInfo paymentInfo = new PaymentInfo();
            paymentInfo.setProductCode(productCode);    //产品代码，由精奇提供    设置价格
            paymentInfo.setOrderAmount(orderAmount);   //显示给玩家的价格
            paymentInfo.setSubject(params.getProductDesc());    //商品标题描述
            paymentInfo.setRoleName(roleName);  //角色名
            // A fresh millisecond timestamp, read separately from the one logged above, so the two
            // can differ.
            paymentInfo.setCpBillNo("" + System.currentTimeMillis());   //设置cp部分必穿参数
            paymentInfo.setUid(suid);

            paymentInfo.setServerId(serverId);  //服务器id
            paymentInfo.setExtraInfo(extInfo);
            paymentInfo.setRoleLevel(params.getPlayerLevel());  //玩家角色等级
            paymentInfo.setServerName(params.getServerName());  //服务器显示名称

            JqGame.pay(mContext,paymentInfo,new IResult<String>() { //支付回调
                @Override
                public void onSuccess(String s) {
                    ShowLog("支付成功");
                    U8SDK.getInstance().onResult(10, "pool sdk pay success.");
                }

                @Override
                public void onFail(String s) {
                    ShowLog("支付失败："+s);
                    U8SDK.getInstance().onResult(11, "pool sdk pay failed.");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            U8SDK.getInstance().onResult(11, "pool sdk pay failed.");
        }

      
    }

    private String getUserDataJson(UserExtraData data) {
        Map map = new HashMap();
        map.put("roleId", data.getRoleID());
        map.put("roleLevel", data.getRoleLevel());
        map.put("roleName", data.getRoleName());
        map.put("serverId", data.getServerID());
        map.put("serverName", data.getServerName());
        map.put("registTime", data.getRegistTime());
        map.put("changeTime", data.getChangeTime());
        map.put("custom", data.getCustom());
        map.put("roleSex", data.getRoleSex());
        map.put("partyName", data.getPartyName());
        map.put("roleType", data.getRoleType());
        map.put("vipType", data.getVipLevel());
        map.put("diamond", data.getDiamond());
        map.put("moneyType", data.getMoneyType());
        JSONObject json = new JSONObject(map);
        return json.toString();
    }


    public void submitExtraData(UserExtraData data){
        // Only data types 2, 3 and 4 are sent as role info; other types are ignored. The uid comes
        // from the last login success and is empty before any login.
        if ((2 == data.getDataType()) || (3 == data.getDataType()) || (4 == data.getDataType())) {
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setUid(suid);
            roleInfo.setGameServerId("" + data.getServerID());
            roleInfo.setRoleLev(data.getRoleLevel());
            roleInfo.setRoleName(data.getRoleName());
            JqGame.commitRoleInfo(roleInfo);
            ShowLog("roleInfo:"+data.getRoleName());
        }

    }

    /**
     * Only logs; JingQiUser.showAccountCenter still returns true after calling it.
     */
    public void showChannelCenter(){
        ShowLog("showChannelCenter");
    }

   private void ShowLog(String msg){
        Log.d("JingQiSDK", msg);
   }

}
