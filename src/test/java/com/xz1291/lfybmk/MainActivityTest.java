/*
 * Tests MainActivity end to end under Robolectric, against a LocalCdn that serves a fresh
 * temporary folder. setUp serves an empty manifest and an empty version list, so by default the
 * update has nothing to fetch and the game starts. Tests that need other content overwrite those
 * files before launching. launch builds and shows the activity; update lets the splash time pass
 * and waits for the game or the failed-update text; startGame chains both. Page calls go through
 * the runtime's callFromPage and replies are read with getSentToPage. SDK behaviour is checked
 * through messages logged under the CommonSdk tag.
 */
package com.xz1291.lfybmk;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ClipDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xz1291.lfybmk.utils.ResourceUtil;

import cn.draritro.commonsdk.CommonSdkManger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private File cdnRoot;
    private LocalCdn cdn;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        cdnRoot = Files.createTempDirectory("cdn").toFile();
        cdn = new LocalCdn(cdnRoot);
        // This is set before any launch, so the app downloads from this test's server on its
        // freshly chosen port.
        Constant.CDN_URL = cdn.url();
        // These two files are what a successful update needs. failedUpdate deletes the manifest to
        // force a failure.
        cdnFile("manifest.json", "{\"initial\":[],\"game\":[]}");
        cdnFile("resource/version.json", "{}");
    }

    @After
    public void tearDown() {
        cdn.stop();
    }

    private void cdnFile(String name, String content) throws Exception {
        write(new File(cdnRoot, name), content);
    }

    private static void write(File file, String content) throws Exception {
        // Parent folders are created first, so nested names such as resource/version.json can be
        // written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    private File preloaded(String name) {
        return new File(Constant.PreloadPath + Constant.CDN_URL.replace("://", "/").replace(":", "#0A") + name);
    }

    private MainActivity launch() {
        // setup runs create, start, postCreate, resume and visible, so the activity is on screen
        // when this returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    private View view(String name) {
        return activity.findViewById(ResourceUtil.getResourceId(activity, name));
    }

    private EgretNativeAndroid runtime() {
        // The runtime is held in a private field of the activity and is read by reflection.
        return ReflectionHelpers.getField(activity, "nativeAndroid");
    }

    private void update() throws Exception {
        AppStart.update(activity);
    }

    /**
     * This returns once the loading view has appeared, or once the update has failed or timed out;
     * tests that use it expect the first outcome.
     */
    private EgretNativeAndroid startGame() throws Exception {
        launch();
        update();
        return runtime();
    }

    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<String>();
        // Only the message text of each entry logged under the tag is kept, in logging order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    @Test
    public void startSetsUpSdkShowsLoadingScreenAndSplash() throws Exception {
        launch();
        // launch alone, before any time passes, must already have initialized the SDK and shown
        // the update-check text.
        assertTrue(logs("CommonSdk").containsAll(List.of("initPluginInAppcation", "initGamesApi")));
        assertTrue(logs("com.xz1291.lfybmk").contains("初始化成功: 仙石"));
        assertEquals("正在检测更新...", ((TextView) view("updlable")).getText().toString());
        // The splash image must be attached right after launch and removed from its parent once
        // update has let the splash time pass.
        ImageView splash = ReflectionHelpers.getField(activity, "splashImageView");
        assertNotNull(splash.getParent());
        update();
        assertNull(splash.getParent());
    }

    @Test
    public void permissionsAreReportedAndADeniedOneLeadsToSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only READ_PHONE_STATE is granted and WRITE_EXTERNAL_STORAGE stays denied. The denial is
        // expected to open the app's details settings, while the game still starts.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        launch();
        update();
        assertTrue(logs("com.xz1291.lfybmk").containsAll(List.of("同意的权限 = android.permission.READ_PHONE_STATE",
                "拒绝的权限 = android.permission.WRITE_EXTERNAL_STORAGE")));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNotNull(runtime().getUrl());
    }

    @Test
    public void aDeniedPermissionToBeExplainedDoesNotOpenSettings() throws Exception {
        launch();
        // With a rationale to show for the denied permission, no settings screen opens, yet the
        // game still starts.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE", true);
        update();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(runtime().getUrl());
    }

    @Test
    public void hotUpdateDownloadsNewAndChangedFilesAndKeepsManifestAndVersion() throws Exception {
        // On the server, the manifest lists old.js as initial and new.js as game. Versions are
        // a.json 2, b.json 1 and default/config.json 2. Every listed file holds "new " plus its
        // own name, so any fetched file can be recognised.
        String manifest = "{\"initial\":[\"js/old.js\"],\"game\":[\"js/new.js\"]}";
        cdnFile("manifest.json", manifest);
        cdnFile("resource/version.json", "{\"a.json\":2,\"b.json\":1,\"default/config.json\":2}");
        for (String name : new String[] {"js/old.js", "js/new.js", "resource/a.json", "resource/b.json", "resource/default/config.json"}) {
            cdnFile(name, "new " + name);
        }
        launch();
        // These writes happen after launch but before update, and stand for the copy already on
        // the device: a manifest with only old.js, and versions a.json 1 and b.json 1.
        write(preloaded("manifest.json"), "{\"initial\":[\"js/old.js\"],\"game\":[]}");
        write(preloaded("resource/version.json"), "{\"a.json\":1,\"b.json\":1}");
        update();

        // new.js is new to the manifest and a.json's version rose from 1 to 2, so both are
        // fetched. old.js and b.json are unchanged, and default/config.json, which is absent
        // locally, is expected not to be fetched.
        assertEquals("new js/new.js", Files.readString(preloaded("js/new.js").toPath()));
        assertEquals("new resource/a.json", Files.readString(preloaded("resource/a.json").toPath()));
        assertFalse(preloaded("js/old.js").exists());
        assertFalse(preloaded("resource/b.json").exists());
        assertFalse(preloaded("resource/default/config.json").exists());
        // Once the files are in, the server's manifest and version list replace the local ones.
        assertEquals(manifest, Files.readString(preloaded("manifest.json").toPath()));
        assertTrue(Files.readString(preloaded("resource/version.json").toPath()).contains("\"a.json\":2"));
        // 10000 is a ClipDrawable's highest level, so the progress bar shows as full.
        assertEquals(10000, ((ClipDrawable) ReflectionHelpers.getField(activity, "clipDrawable")).getLevel());
        assertNotNull(runtime().getUrl());
    }

    @Test
    public void failedUpdateShowsRetryAndRetryResumes() throws Exception {
        // Without manifest.json, LocalCdn answers 404, so the update fails.
        new File(cdnRoot, "manifest.json").delete();
        launch();
        update();
        assertEquals(View.VISIBLE, view("upd_btn").getVisibility());
        assertEquals("更新失败，请重试...", ((TextView) view("updlable")).getText().toString());
        // A null URL means the runtime was never started.
        assertNull(runtime().getUrl());

        // The manifest is restored before the click, so the retry can succeed.
        cdnFile("manifest.json", "{\"initial\":[],\"game\":[]}");
        view("upd_btn").performClick();
        update();
        assertNotNull(runtime().getUrl());
    }

    @Test
    public void aResourceNameLeavingThePreloadFolderIsRefused() throws Exception {
        // The entry climbs out of the preload folder with ../ steps. The update must stop with the
        // retry button shown, and must not write escape.js into the folder that holds the preload
        // folder.
        cdnFile("manifest.json", "{\"initial\":[\"../../../../escape.js\"],\"game\":[]}");
        cdnFile("escape.js", "x");
        launch();
        update();
        assertEquals(View.VISIBLE, view("upd_btn").getVisibility());
        assertFalse(new File(new File(Constant.PreloadPath).getParentFile(), "escape.js").exists());
        assertNull(runtime().getUrl());
    }

    @Test
    public void gameStartsOnTheIndexPageWithTheLoadingView() throws Exception {
        EgretNativeAndroid runtime = startGame();
        // The runtime preloads from the same folder that the update writes to.
        assertEquals(Constant.PreloadPath, runtime.config.preloadPath);
        // The page is the CDN's android3k.html with a v query, and the URL ends with the cid 1001
        // that checkFromId also reports.
        assertTrue(runtime.getUrl().startsWith(cdn.url() + "android3k.html?v="));
        assertTrue(runtime.getUrl().endsWith("&cid=1001"));
        // The runtime's root layout is the content view, and the loading tips view is its child at
        // index 1.
        assertEquals(runtime.getRootFrameLayout(), shadowOf(activity).getContentView());
        TextView tips = (TextView) runtime.getRootFrameLayout().getChildAt(1);
        assertEquals(activity.getString(ResourceUtil.getStringId(activity, "load_tips")), tips.getText().toString());
    }

    @Test
    public void signInFromThePage() throws Exception {
        EgretNativeAndroid runtime = startGame();
        // Logging in removes the loading view and sends the user to the page as JSON; here a guest
        // user id is expected.
        runtime.callFromPage("doSdkLogin", "");
        assertEquals(0, runtime.getRootFrameLayout().getChildCount());
        JSONObject user = new JSONObject(runtime.getSentToPage("sdkLoginRes"));
        assertTrue(user.getString("userId").startsWith("guest"));
        // Switching accounts and opening the user centre are each answered with an empty message
        // on their own channel.
        runtime.callFromPage("changeAccount", "");
        assertEquals("", runtime.getSentToPage("relogin"));
        runtime.callFromPage("goToUserCenter", "");
        assertEquals("", runtime.getSentToPage("logout"));
    }

    @Test
    public void paymentFromThePage() throws Exception {
        EgretNativeAndroid runtime = startGame();
        // The order carries 600 as the amount together with the product, role and server details
        // that the SDK logs.
        String order = "{\"amount\":600,\"serverId\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"n\",\"rate\":10,"
                + "\"productName\":\"60 jade\",\"serverName\":\"S1\",\"callbackInfo\":\"c\",\"newCpProductId\":\"p1\","
                + "\"callbackURL\":\"u\",\"lastMoney\":\"0\",\"roleLevel\":\"3\",\"sociaty\":\"x\",\"sociatylevel\":\"1\","
                + "\"fortlevel\":\"1\",\"petLevel\":\"1\",\"vipLevel\":\"0\",\"roleChannelId\":\"1\",\"cpSign\":\"sig\"}";
        runtime.callFromPage("recharge", order);
        // The SDK's paid field starts false, so the first charge reports "fail" after logging the
        // amount, product, role and server.
        assertEquals("fail", runtime.getSentToPage("payResult"));
        assertTrue(logs("CommonSdk").contains("charge 600 for 60 jade, role r1 on server s1"));
        // paid is set by reflection on the shared SDK instance and reset in finally, because the
        // singleton outlives this test.
        ReflectionHelpers.setField(CommonSdkManger.getInstance(), "paid", true);
        try {
            runtime.callFromPage("recharge", order);
            assertEquals("success", runtime.getSentToPage("payResult"));
        } finally {
            ReflectionHelpers.setField(CommonSdkManger.getInstance(), "paid", false);
        }
    }

    @Test
    public void roleReportsFromThePage() throws Exception {
        EgretNativeAndroid runtime = startGame();
        String role = "{\"roleId\":\"r1\",\"roleName\":\"Li\",\"roleLevel\":\"7\",\"serverId\":\"s2\",\"serverName\":\"S2\","
                + "\"vipLevel\":\"0\",\"userMoney\":\"5\",\"roleCTime\":\"1\",\"gender\":\"m\",\"professionId\":2,"
                + "\"profession\":\"p\",\"power\":\"9\",\"partyid\":\"0\",\"partyname\":\"\",\"partyroleid\":0,"
                + "\"partyrolename\":\"\",\"partylevel\":\"0\",\"fortlevel\":\"0\",\"petlevel\":\"0\"}";
        // The same role data goes to create, change and level-up, and each is expected to log its
        // own SDK call.
        runtime.callFromPage("createRole", role);
        runtime.callFromPage("changeRole", role);
        runtime.callFromPage("upgradeRole", role);
        assertTrue(logs("CommonSdk").containsAll(List.of("sendExtendDataRoleCreate role r1 Li level 7 on server s2",
                "sendExtendData role r1 Li level 7 on server s2", "sendExtendDataRoleLevelUpdate role r1 Li level 7 on server s2")));
    }

    @Test
    public void pageQueriesAndActions() throws Exception {
        EgretNativeAndroid runtime = startGame();
        // The real-name and phone checks start at 0; a call to goToBindPhone turns the phone check
        // to 1.
        runtime.callFromPage("checkRealNameAuth", "");
        assertEquals("0", runtime.getSentToPage("checkRealNameAuthRes"));
        runtime.callFromPage("checkBindPhone", "");
        assertEquals("0", runtime.getSentToPage("checkBindPhoneRes"));
        runtime.callFromPage("goToBindPhone", "");
        runtime.callFromPage("checkBindPhone", "");
        assertEquals("1", runtime.getSentToPage("checkBindPhoneRes"));
        // The channel id 1 and the from-id 1001 are fixed answers.
        runtime.callFromPage("checkChannelId", "");
        assertEquals("1", runtime.getSentToPage("checkChannelIdRes"));
        runtime.callFromPage("checkFromId", "");
        assertEquals("1001", runtime.getSentToPage("checkFromIdRes"));
        // openGmPage hands its argument to the SDK, and copyToClipboard puts its argument on the
        // system clipboard.
        runtime.callFromPage("openGmPage", "gm/1");
        assertTrue(logs("CommonSdk").contains("openGmPage gm/1"));
        runtime.callFromPage("copyToClipboard", "invite-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void backKeyShowsTheAppsExitDialogAndCancelStays() {
        launch();
        // The back key is expected to show the app's own dialog rather than leave the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Cancel dismisses the dialog; idling the looper lets the dismissal finish before the
        // checks, and the activity keeps running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lifecycleIsHandedToTheSdk() {
        launch();
        Intent request = new Intent("pick");
        // The request is started so that receiveResult below has a pending request with code 7 to
        // answer.
        activity.startActivityForResult(request, 7);
        // Pause and resume are expected to log controlFlowView false and true, and stop, restart
        // and start are each expected to reach the SDK.
        controller.pause().stop().restart().start().resume();
        controller.newIntent(new Intent("again"));
        // -1 is Activity.RESULT_OK, so the SDK logs onActivityResult 7 -1.
        shadowOf(activity).receiveResult(request, -1, null);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // ORIENTATION_LANDSCAPE is 2, hence the expected "onConfigurationChanged 2".
        controller.configurationChange(landscape);
        controller.windowFocusChanged(true);
        assertTrue(logs("CommonSdk").containsAll(List.of("controlFlowView false", "onStop", "onRestart", "onStart",
                "controlFlowView true", "onActivityResult 7 -1", "onConfigurationChanged 2", "onWindowFocusChanged")));
        // The onNewIntent line includes the intent's text, so only the presence of its action is
        // checked.
        assertTrue(logs("CommonSdk").stream().anyMatch(line -> line.startsWith("onNewIntent") && line.contains("again")));
    }
}
