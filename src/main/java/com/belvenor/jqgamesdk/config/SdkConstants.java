/*
 * Holds SDK-wide values as static fields. Mutable ones carry the login session, bind flags and
 * purchase details between parts of the SDK. Final ones are copied from the ChannelInfo singleton
 * the first time this class is used, so ChannelInfo must be ready before then.
 */
package com.belvenor.jqgamesdk.config;

import com.belvenor.jqgamesdk.utils.ChannelInfo;

import java.util.List;

/**
 * <pre>
 *     desc   : SDK常量
 * </pre>
 */
public class SdkConstants {
    public static String userId;
    public static String loginUid;
    public static String loginToken;
    public static String loginAccount;
    //游戏id
    public  static final String gameId = ChannelInfo.getInstance().getAppId();

    //游戏渠道id
    public  static final String channelId = ChannelInfo.getInstance().getChannelId() ;

    public  static final String adId = ChannelInfo.getInstance().getAdId();

    public  static final String adFlag = ChannelInfo.getInstance().getAdFlag();

    public  static final String platformId = ChannelInfo.getInstance().getJqVersionCode();

    /**
     * Version code and name joined by an underscore, for example 12 and "1.3.0" give "12_1.3.0".
     */
    public  static final String sdkTag = ChannelInfo.getInstance().getVersionCode()+"_"+ChannelInfo.getInstance().getVersionName();
    public static String pendingUid = "";
    public static String pendingAccount = "";
    public static boolean isLoggedIn = false;
    /**
     * Stays null until something assigns a list, so readers must check for null.
     */
    public static List<String> pendingPermissions = null;

    public static boolean isBindEmail = false;
    public static boolean isBindFacebook = false;


    public static String email ="";
    public static String productId ="";
    public static String productName ="";
    public static String price ="";
    public static String currency ="";
    public static String roleId ="";
    public static String serverId ="";

}
