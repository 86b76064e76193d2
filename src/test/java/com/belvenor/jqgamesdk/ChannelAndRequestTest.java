/*
 * Checks how ChannelInfo chooses its channel id, ad id and ad flag, and which fields
 * RequestBuilder puts in a register request. The two channel tests read through freshChannelInfo,
 * which drops the ChannelInfo singleton so that each read uses whatever context ResourceUtils was
 * last initialised with. The second test points ResourceUtils at a wrapper of the test application
 * that has no channel asset and reports a temporary zip as its package file; the zip's archive
 * comment carries the channel values. The request test runs on the context set up by SdkTestCase,
 * whose asset gives channel 2001.
 */
package com.belvenor.jqgamesdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;

import com.belvenor.jqgamesdk.utils.ChannelInfo;
import com.belvenor.jqgamesdk.utils.RequestBuilder;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChannelAndRequestTest extends SdkTestCase {
    /**
     * Files made with newFile are deleted after each test, so the fake package files never outlive
     * the test that made them.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void channelInfoComesFromTheAssetFile() throws Exception {
        // SdkTestCase.startSdk initialised ResourceUtils with the test application, so this read
        // goes to the bundled channel asset.
        ChannelInfo info = freshChannelInfo();
        assertEquals("2001", info.getChannelId());
        assertEquals("ad_2001", info.getAdId());
        assertEquals("flag_2001", info.getAdFlag());
    }

    @Test
    public void withoutTheAssetChannelInfoComesFromTheMultiChannelDataElseDefaults() throws Exception {
        File apk = folder.newFile("game.apk");
        // ZipOutputStream refuses to finish an archive with no entries, so one empty entry is
        // written; the values live only in the archive comment.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.setComment("channel_id=3001,ad_id=a3001");
        }
        // This wrapper stays in ResourceUtils only until the next test, because startSdk calls
        // ResourceUtils.init(app) again.
        ResourceUtils.init(packageWithoutAsset(apk.getPath()));
        ChannelInfo info = freshChannelInfo();
        assertEquals("3001", info.getChannelId());
        assertEquals("a3001", info.getAdId());
        // The comment has no ad flag key, so the flag falls back to "0".
        assertEquals("0", info.getAdFlag());

        // newFile makes an empty file with no zip comment at all, so the channel id also falls
        // back to "0".
        ResourceUtils.init(packageWithoutAsset(folder.newFile("plain.apk").getPath()));
        assertEquals("0", freshChannelInfo().getChannelId());
    }

    @Test
    public void requestJsonCarriesTheGameAndDeviceFields() {
        // The email comes back as an empty string, and the channel id comes from the asset read in
        // the first test.
        JsonObject json = JsonParser.parseString(
                RequestBuilder.getInstance().buildRegisterRequest("player", "pwd", null, "1", "")).getAsJsonObject();
        assertEquals("player", json.get("account").getAsString());
        assertEquals("", json.get("email").getAsString());
        assertEquals("10001", json.get("gameId").getAsString());
        assertEquals("2001", json.get("channelId").getAsString());
        assertEquals("1", json.get("platformId").getAsString());
        assertEquals("1_1.0", json.get("sdkTag").getAsString());
        // Both version fields are compared with the same Build constants the SDK reads, so the
        // test holds at any emulated API level.
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), json.get("sdkVersion").getAsString());
        assertEquals(Build.VERSION.RELEASE, json.get("systemVersion").getAsString());
    }

    /** ChannelInfo reads once: a new one reads the current context; the next test's reads it again. */
    private static ChannelInfo freshChannelInfo() throws Exception {
        // The finally clears the field even when getInstance throws, so an instance built from a
        // wrapper context never reaches later code.
        setStatic(ChannelInfo.class, "sInstance", null);
        try {
            return ChannelInfo.getInstance();
        } finally {
            setStatic(ChannelInfo.class, "sInstance", null);
        }
    }

    /** The app installed from that package file, with no channel-info asset. */
    private Context packageWithoutAsset(final String packagePath) {
        return new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                // Returning the wrapper keeps code that asks for the application context from
                // reaching the real application and its channel asset.
                return this;
            }

            @Override
            public AssetManager getAssets() {
                // System assets hold only framework resources, so the channel asset cannot be
                // found.
                return Resources.getSystem().getAssets();
            }

            @Override
            public String getPackageCodePath() {
                // The multi-channel data is read from this path, the zip written by the test.
                return packagePath;
            }
        };
    }
}
