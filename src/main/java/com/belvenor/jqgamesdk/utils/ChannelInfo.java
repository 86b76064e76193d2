/*
 * Keeps one process-wide set of channel values (channel id, ad id, ad flag), loaded once when the
 * singleton is built. All three come from a single source: an asset properties file named by a
 * string resource when that file exists, otherwise the channel string from MCPTool. Any value not
 * found there falls back to a default string resource. The app id and version getters instead
 * query the PackageManager again on each call.
 */
package com.belvenor.jqgamesdk.utils;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.zgj.multiChannelPackageTool.MCPTool;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Channel values are read once, on the first getInstance call. ResourceUtils must already have a
 * context by then, and later changes to the asset or package are not seen.
 */
public class ChannelInfo {

    private static volatile ChannelInfo sInstance;

    private String channelId;
    private String adId;
    private String adFlag;

    /**
     * Double-checked locking: only the first caller that still finds null under the lock runs the
     * constructor, and with it the resource and asset reads.
     */
    public static ChannelInfo getInstance() {
        if (sInstance == null) {
            synchronized (ChannelInfo.class) {
                if (sInstance == null) {
                    sInstance = new ChannelInfo();
                }
            }
        }
        return sInstance;
    }

    private ChannelInfo() {
        loadChannelInfo();
    }

    /**
     * Opens and parses the whole file again for each key, so one load reads it three times; an
     * absent key or an empty value yields defaultValue.
     */
    private String readAssetProperty(String key, String defaultValue) {
        Properties properties = new Properties();
        try (InputStream inputStream = ResourceUtils.getContext().getAssets().open(ResourceUtils.getString(ResourceUtils.getResourceId("key_channel_info_file_name", "string")))) {
            properties.load(inputStream);
            String value = properties.getProperty(key);
            return TextUtils.isEmpty(value) ? defaultValue : value;
        } catch (IOException e) {
            // An IOException is printed, while the catch below swallows every other Throwable
            // silently; both paths end at the default.
            e.printStackTrace();
        } catch (Throwable e) {
            // any other failure falls back to the default value
        }
        // Reached only after a failure.
        return defaultValue;
    }

    private String readMultiChannelValue(String key, String defaultValue) {
        // String.split treats the separator resource as a regular expression, so characters such
        // as '|' or '.' would need escaping in the resource.
        String[] multiValues = MCPTool.getChannelId(ResourceUtils.getContext(), null, "").split(ResourceUtils.getString(ResourceUtils.getResourceId("channel_info_separator", "string")));
        for (String multiValue : multiValues) {
            // The first entry containing the key anywhere in its text wins. With ':' as separator,
            // an entry "cid:42" gives "42". An entry without ':' is returned whole, since indexOf
            // gives -1 and -1 + 1 is 0.
            if (multiValue.contains(key)) {
                return multiValue.substring(multiValue.indexOf(ResourceUtils.getString(ResourceUtils.getResourceId("separator", "string"))) + 1);
            }
        }
        return defaultValue;
    }

    private void loadChannelInfo() {
        // When the asset exists it is the only source: a key missing from it goes straight to the
        // default, without consulting MCPTool.
        if (hasChannelInfoAsset()) {
            this.channelId = readAssetProperty(ResourceUtils.getString(ResourceUtils.getResourceId("key_channel_id", "string")), ResourceUtils.getString(ResourceUtils.getResourceId("default_channel_id", "string")));
            this.adId = readAssetProperty(ResourceUtils.getString(ResourceUtils.getResourceId("key_ad_id", "string")), ResourceUtils.getString(ResourceUtils.getResourceId("default_ad_id", "string")));
            this.adFlag = readAssetProperty(ResourceUtils.getString(ResourceUtils.getResourceId("key_ad_flag", "string")), ResourceUtils.getString(ResourceUtils.getResourceId("default_ad_flag", "string")));
            return;
        }

        this.channelId = readMultiChannelValue(ResourceUtils.getString(ResourceUtils.getResourceId("key_channel_id", "string")), ResourceUtils.getString(ResourceUtils.getResourceId("default_channel_id", "string")));
        this.adId = readMultiChannelValue(ResourceUtils.getString(ResourceUtils.getResourceId("key_ad_id", "string")), ResourceUtils.getString(ResourceUtils.getResourceId("default_ad_id", "string")));
        this.adFlag = readMultiChannelValue(ResourceUtils.getString(ResourceUtils.getResourceId("key_ad_flag", "string")), ResourceUtils.getString(ResourceUtils.getResourceId("default_ad_flag", "string")));
    }

    private boolean hasChannelInfoAsset() {
        try {
            // Lists only the asset root and compares exact names, so a file in a subfolder is not
            // found; an IOException counts as absent.
            String[] files = ResourceUtils.getContext().getAssets().list("");
            for (String fileName : files) {
                if (ResourceUtils.getString(ResourceUtils.getResourceId("key_channel_info_file_name", "string")).equals(fileName)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getAppId() {
        String appId = "";
        try {
            // Bundle.getInt returns 0 for a missing key, so absent meta-data gives "0". Because
            // the finally block returns, any exception thrown here, not only
            // NameNotFoundException, is discarded and "" is returned.
            appId += ResourceUtils.getContext().getPackageManager().getApplicationInfo(ResourceUtils.getContext().getPackageName(), PackageManager.GET_META_DATA).metaData.getInt(ResourceUtils.getString(ResourceUtils.getResourceId("app_id", "string")));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } finally {
            return appId;
        }
    }

    public String getJqVersionCode() {
        return ResourceUtils.getString(ResourceUtils.getResourceId("jq_game_sdk_version_code", "string"));
    }

    public String getChannelId() {
        return channelId;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdFlag() {
        return adFlag;
    }

    public String getVersionCode() {
        String versionCode = "";
        try {
            // Appending the int to "" turns it into its decimal string; NameNotFoundException
            // leaves "" instead.
            versionCode = versionCode + ResourceUtils.getContext().getPackageManager().getPackageInfo(ResourceUtils.getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public String getVersionName() {
        String versionName = "";
        try {
            versionName = ResourceUtils.getContext().getPackageManager().getPackageInfo(ResourceUtils.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
