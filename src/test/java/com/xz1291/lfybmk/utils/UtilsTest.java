/*
 * Tests the helpers in DataEnCoderUtil, BroadcastUtils and AppUtils against the Robolectric
 * application. File tests work under a t folder in the app's cache directory. Lookup and JSON
 * helpers are checked both for normal reads and for what they return on a missing key, a wrong
 * type, a bad index or unparsable text. Device helpers are checked against values placed in the
 * shadow telephony and Wi-Fi services.
 */
package com.xz1291.lfybmk.utils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.xz1291.lfybmk.Constant;
import com.xz1291.utils.BroadcastUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * All file tests share this folder; fileHelpers removes it completely at its end.
     */
    private final String dir = app.getCacheDir().getPath() + "/t/";

    @Test
    public void encodeAddsTheKeyToEachUtf8Byte() {
        // The whole encoded string is compared, with one %-prefixed number per UTF-8 byte: one
        // byte for A and three for the second character.
        assertEquals("%184%347%303%219", DataEnCoderUtil.encode("A中"));
    }

    @Test
    public void finishBroadcastReachesARegisteredReceiver() {
        final List<String> received = new ArrayList<String>();
        // The receiver is registered for exactly the finish action. The looper is idled below so
        // the queued broadcast is delivered before the check.
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter(BroadcastUtils.RECEIVER_ACTION_FINISH_A), Context.RECEIVER_EXPORTED);
        BroadcastUtils.sendFinishActivityBroadcast(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(BroadcastUtils.RECEIVER_ACTION_FINISH_A), received);
    }

    @Test
    public void fileHelpersCreateWriteCopyAndDelete() throws Exception {
        // saveFile creates the missing a folder and returns the written file. writerFile then
        // replaces its content, and copyFile creates the c folder for the copy.
        File saved = AppUtils.saveFile(dir + "a/b.txt", "first text".getBytes(StandardCharsets.UTF_8));
        assertEquals("first text", AppUtils.readFile(saved));
        AppUtils.writerFile("second", dir + "a/b.txt");
        AppUtils.copyFile(dir + "a/b.txt", dir + "c/d.txt");
        assertEquals("second", AppUtils.readFile(new File(dir + "c/d.txt")));
        // createFile on a file that already exists leaves its content as it was.
        AppUtils.createFile(dir + "c/d.txt");
        assertEquals("second", AppUtils.readFile(new File(dir + "c/d.txt")));
        AppUtils.deleteDir(dir);
        assertFalse(AppUtils.fileIsExists(dir));
    }

    @Test
    public void manifestCopyPrefixesEachEntry() throws Exception {
        // Only the initial and game arrays are copied, with each entry prefixed by ./; other keys,
        // such as "other", are dropped.
        AppUtils.writerFile("{\"initial\":[\"a.js\",\"b.js\"],\"game\":[\"c.js\"],\"other\":1}", dir + "m.json");
        AppUtils.copyManifestFile(dir + "m.json", dir + "out/m.json");
        JSONObject copy = new JSONObject(AppUtils.readFile(new File(dir + "out/m.json")));
        assertEquals("./b.js", copy.getJSONArray("initial").getString(1));
        assertEquals(2, copy.getJSONArray("initial").length());
        assertEquals("./c.js", copy.getJSONArray("game").getString(0));
        assertFalse(copy.has("other"));

        // A source without a game array leaves the earlier copy untouched, as the string
        // comparison shows.
        AppUtils.writerFile("{\"initial\":[\"a.js\"]}", dir + "bad.json");
        AppUtils.copyManifestFile(dir + "bad.json", dir + "out/m.json");
        assertEquals(copy.toString(), new JSONObject(AppUtils.readFile(new File(dir + "out/m.json"))).toString());
    }

    @Test
    public void md5KeepsLeadingZeros() throws Exception {
        // The expected digest of this content starts with two zeros, so a hex conversion that
        // dropped leading zeros would come out shorter than 32 characters.
        File file = AppUtils.saveFile(dir + "f142", "f142".getBytes(StandardCharsets.UTF_8));
        assertEquals("0078350130be767f7285ae8197627cf6", AppUtils.getFileMD5(file));
        // A directory has no content to hash, so null is expected.
        assertNull(AppUtils.getFileMD5(new File(dir)));
    }

    @Test
    public void lookupsReadPreloadFilesFromDiskAndOthersFromAssets() throws Exception {
        // PreloadPath points at the test folder, so paths under it are read from disk. Other paths
        // are read from assets, and the asset text is trimmed before comparing.
        Constant.PreloadPath = dir;
        AppUtils.writerFile("{\"a.json\":1}", dir + "version.json");
        assertEquals("{\"a.json\":1}", AppUtils.ReadDayDayString(app, dir + "version.json"));
        assertEquals("{}", AppUtils.ReadDayDayString(app, "game/resource/version.json").trim());
        // The third argument changes the answer for the same asset path: 0 and 1 find
        // resource/version.json, 2 does not, and a name that does not exist is false even with 0.
        assertTrue(AppUtils.isFileExistCfg(app, dir + "version.json", 0));
        assertTrue(AppUtils.isFileExistCfg(app, "resource/version.json", 0));
        assertTrue(AppUtils.isFileExistCfg(app, "resource/version.json", 1));
        assertFalse(AppUtils.isFileExistCfg(app, "resource/version.json", 2));
        assertFalse(AppUtils.isFileExistCfg(app, "resource/none.json", 0));
    }

    @Test
    public void jsonReadersAnswerNullOrZeroForAMissingKey() {
        JSONObject obj = AppUtils.getJsonByStr("{\"n\":3,\"s\":\"x\",\"a\":[{\"k\":1}]}");
        assertEquals(3, AppUtils.getJsonIntData("n", obj));
        assertEquals("x", AppUtils.getJsonStringData("s", obj));
        assertEquals(1, AppUtils.getJsonIntData("k", AppUtils.getJSONObjectInArray(0, AppUtils.getJsonArrayData("a", obj))));
        // Missing keys give 0 for ints and null for strings, objects and arrays. Asking for the
        // string under s as an array gives null, as does index 5 of a one-element array, and text
        // that does not parse.
        assertEquals(0, AppUtils.getJsonIntData("none", obj));
        assertNull(AppUtils.getJsonStringData("none", obj));
        assertNull(AppUtils.getJsonObjData("none", obj));
        assertNull(AppUtils.getJsonArrayData("s", obj));
        assertNull(AppUtils.getJSONObjectInArray(5, obj.optJSONArray("a")));
        assertNull(AppUtils.getJsonByStr("not json"));
    }

    @Test
    public void deviceAndVersionHelpers() {
        // With the phone permission granted but no device id set, getIMEI is expected to answer
        // "0"; once the shadow has an id, that id is returned.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        assertEquals("0", AppUtils.getIMEI(app));
        shadowOf(tm).setDeviceId("861234567890123");
        assertEquals("861234567890123", AppUtils.getIMEI(app));

        // The MAC comes from the connection info placed on the shadow Wi-Fi manager.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("AA:BB:CC:00:11:22");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        assertEquals("AA:BB:CC:00:11:22", AppUtils.getMAC(app));

        // The test build's version code is 1 and its version name is 1.0.
        assertEquals(1, AppUtils.getAPKVersion(app));
        assertEquals("1.0", AppUtils.getAPKVersionName(app));
        // The expected 1210 reads as the parts 1, 2 and 10 of v1.2.10 written one after another;
        // an empty string gives 0.
        assertEquals(1210, AppUtils.getVerNumCfg("v1.2.10"));
        assertEquals(0, AppUtils.getVerNumCfg(""));
    }
}
