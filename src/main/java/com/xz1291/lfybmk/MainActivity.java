/*
 * Launches an Egret-based game inside this activity after an optional hot-update pass, and bridges
 * the game's script to the common SDK for login, payment, role reporting and account pages.
 * onCreate starts the SDK and a progress layout. After a splash delay, startGame either goes
 * straight to gotoGame or, when Constant.needPrevLoad is set, checks permissions and downloads the
 * remote manifest and then the version file. It queues each resource that is missing or has a
 * different version and fetches the queue one file at a time, each on its own thread. Update state
 * (downloadList, index, the failure counter and flags) is shared by those threads and the retry
 * button. gotoGame then configures the runtime, registers the named interfaces the game calls, and
 * loads the index page, while SDK results return through sdkCallBack.
 */
package com.xz1291.lfybmk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.draritro.commonsdk.CommonSdkManger;
import cn.draritro.commonsdk.api.CommonSdkCallBack;
import cn.draritro.commonsdk.api.KKKCallback;
import cn.draritro.commonsdk.api.PermissionCallBack;
import cn.draritro.commonsdk.entry.CommonSdkChargeInfo;
import cn.draritro.commonsdk.entry.CommonSdkExtendData;
import cn.draritro.commonsdk.entry.CommonSdkInitInfo;

import com.xz1291.lfybmk.utils.AppUtils;
import com.xz1291.lfybmk.utils.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    private final String TAG = "com.xz1291.lfybmk";


    private EgretNativeAndroid nativeAndroid;

    private ImageView splashImageView;
    private ImageView imageView;
    private TextView textView;
    private CommonSdkManger manger;

    private String guid;

    /**
     * Static, so the last user id set by loginOnFinish is held at class level rather than per
     * activity instance.
     */
    private static String uid;


    //////////////////////////////////DOWNLOAD===========================================================
    private int normalSerFailedTimes = 0;
    /**
     * Set by onDownloadFailed together with failedType. onDownloadClicked reads both to decide
     * whether a click retries the failed stage or starts the resource queue from its first entry,
     * and clears this flag before retrying.
     */
    private boolean downFailed = false;
    private int failedType = 0;
    /**
     * True when the version file listed at least one changed resource; onPatchFinished then copies
     * the downloaded version file from the backup directory into the preload directory.
     */
    private boolean ncVersion = false;
    /**
     * True when the remote manifest named at least one file absent locally; onPatchFinished then
     * copies the downloaded manifest from the backup directory into the preload directory.
     */
    private boolean ncManifest = false;
    /**
     * Position in downloadList of the last resource saved successfully. onUpdateActionEnd
     * continues from index + 1, and the retry path in onDownloadClicked steps back from it.
     */
    private int index = 0;
    /**
     * Set once the last queued resource is saved; checkFile schedules onPatchFinished only while
     * this is true.
     */
    private boolean isOver = false;
    /**
     * Version map compared against the remote one. It is the copy left in the preload directory by
     * an earlier completed update if that exists, otherwise the game/ copy; it is filled in
     * onFileVersionDownloaded.
     */
    private JSONObject updVer = null;

    /**
     * Ordered queue of relative resource paths to fetch. Manifest entries are added first, then
     * version entries with a resource/ prefix; positions in it drive both download order and the
     * progress percentage.
     */
    List<String> downloadList = new ArrayList<String>();
    private TextView  label = null;
    private Button updateBtn = null;
    /**
     * Drawable of the progress bar image. Its level, 0 to 10000, sets how much of the bar is
     * drawn; see updateProgress.
     */
    private ClipDrawable clipDrawable = null;



    /**
     * Receives the SDK's results. Most branches turn the SDK's integer code into a
     * callExternalInterface call so the game learns the outcome.
     */
    private CommonSdkCallBack sdkCallBack = new CommonSdkCallBack() {

        @Override
        public void exitViewOnFinish(final String message, final int code) {
            // Only code 0 closes the activity; finish leads to onDestroy, which ends the process
            // with System.exit.
            if (code == 0){

                CommonSdkManger.getInstance().onDestroy(MainActivity.this);
                MainActivity.this.finish();

            }
        }

        @Override
        public void loginOnFinish(final String message, final int code) {
            Log.i(TAG,"loginOnFinish.message =  "+message+"  code = "+code);
            // Codes 0 and 1 both count as a login with user data. Any other code sends an empty
            // string, so the game can tell that no login data arrived.
            switch (code) {
                case 0:
                case 1:
                    try {
                        // getString and getBoolean throw if userId, guid, sign or hasCheck is
                        // absent. The catch only prints, so in that case the game receives no
                        // sdkLoginRes at all.
                        JSONObject data = new JSONObject(message);
                        MainActivity.uid = data.getString("userId");
                        guid = data.getString("guid");
                        String sign = data.getString("sign");
                        boolean hasCheck = data.getBoolean("hasCheck");
                        handler.sendEmptyMessage(1);
                        // The whole login JSON, including userId and guid, is passed to the game
                        // as text.
                        nativeAndroid.callExternalInterface("sdkLoginRes",data.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 2:
                    nativeAndroid.callExternalInterface("sdkLoginRes","");
                    break;
                default:
                    nativeAndroid.callExternalInterface("sdkLoginRes","");
                    break;
            }
        }

        @Override
        public void initOnFinish(final String message, final int code) {
            Log.i(TAG,message);
            // Message 2 goes to the same handler the SDK was given through logHandler.
            handler.sendEmptyMessage(2);
        }

        @Override
        public void chargeOnFinish(final String message, final int code) {
            // The SDK's own message is shown as a long toast before the game is told the result;
            // any non-zero code is reported as fail.
            Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
            if(code == 0){
                nativeAndroid.callExternalInterface("payResult","success");
            }else{
                nativeAndroid.callExternalInterface("payResult","fail");
            }
        }

        @Override
        public void logoutOnFinish(String message, int code) {
            // Only a successful logout is forwarded to the game; other codes are dropped.
            if (code==0) {
                nativeAndroid.callExternalInterface("logout","");

            }
        }

        @Override
        public void ReloginOnFinish(final String message, final int code) {
            Log.i(TAG,"ReloginOnFinish.message="+message+"  code = "+code);
            // Codes 0 and 3 both tell the game to log in again; every other code is ignored.
            switch (code) {
                case 0:
                    nativeAndroid.callExternalInterface("relogin","");
                    break;
                case 3:
                    nativeAndroid.callExternalInterface("relogin","");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void getAdultOnFinish(String message, int code) {
            if (code == 0) {
                try {
                    JSONObject json = new JSONObject(message);
                    int error_code = json.getInt("error_code");
                    // content.ret is read only when both the SDK code and error_code are 0.
                    // getJSONObject(0) throws on an empty array, and the catch prints it.
                    if (error_code == 0) {
                        JSONObject nestJson = json.getJSONObject("content");
                        JSONArray retJson = nestJson.getJSONArray("ret");

                        JSONObject firstRetJson = retJson.getJSONObject(0);
                        int state = firstRetJson.getInt("status");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void realNameOnFinish(int type) {
            // The integer type is sent as its decimal text, for example 2 becomes "2".
            nativeAndroid.callExternalInterface("checkRealNameAuthRes",""+type);
        }
    };
    /**
     * Created on the main thread during field initialisation and handed to the SDK through
     * logHandler in onCreate.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    break;

                default:
                    break;
            }
        };
    };

    /**
     * Channel ids filled once in onCreate. fromId is also appended as cid to the index page URL,
     * and both are returned to the game on request.
     */
    static   String cpChannelId;
    static   String fromId;
    static  CommonSdkChargeInfo commonSdkChargeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen awake through the update download and gameplay.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // SDK start-up settings; setLandScape(false) asks for a non-landscape setup.
        CommonSdkInitInfo info = new CommonSdkInitInfo();
        info.setLandScape(false);
        info.setLocation(4);
        info.setXYLocation(0, 0.2f);
        info.setRate(1);
        info.setProductName("仙石");
        info.setDebug(false);

        manger = CommonSdkManger.getInstance();
        // initCommonSdk registers sdkCallBack, which receives initOnFinish and every later SDK
        // result.
        manger.initCommonSdk(this, info, sdkCallBack);
        manger.logHandler(handler);
        // Concatenating with "" turns the returned value into a String whatever its type.
        cpChannelId=""+manger.getPlatformChanleId(this);//获取渠道号
        fromId=""+manger.getKKKChanleId(this);//获取渠道号

        // The runtime object is created now so its config and interfaces can be set in gotoGame.
        // Its view is not shown until initialize succeeds.
        nativeAndroid = new EgretNativeAndroid(this);


        //显示loading条
        setContentView(ResourceUtil.getLayoutId(this, "barview"));

        //加载条
        ImageView imageViewBar = findViewById(ResourceUtil.getResourceId(this, "imageViewBar"));
        // The cast assumes the layout gives this image a ClipDrawable; any other drawable type
        // throws ClassCastException at start-up.
        clipDrawable = (ClipDrawable) imageViewBar.getDrawable();

        // Views are looked up by resource name through ResourceUtil rather than by generated R
        // ids.
        label = findViewById(ResourceUtil.getResourceId(this, "updlable"));

        updateText("正在检测更新...");


        updateBtn = findViewById(ResourceUtil.getResourceId(this, "upd_btn"));

        // The button retries a failed stage. doTempFailed makes it visible after three consecutive
        // failures, and onDownloadClicked hides it again.
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDownloadClicked();
            }
        });

        // Both update directories live under the app's internal cache directory. Downloaded
        // resources and promoted manifest and version files go under upd/; freshly fetched
        // manifest and version files wait under backup/ until the update completes.
        String cachePath = getCachePath(this);
        Constant.PreloadPath = cachePath + "/upd/";
        Constant.BackUpPath = cachePath + "/backup/";


        showSplash();

        // This Handler is created on the main thread, so the Runnable runs there after 1800 ms. It
        // removes the splash before the update or the game starts.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                hideSplash();

                startGame();

            }
        }, 1800);



    }



    /**
     * With needPrevLoad off, the update pass is skipped and the game loads at once. With it on,
     * the update starts from the permission callback whether or not every permission was granted.
     */
    public void startGame() {

        if (Constant.needPrevLoad) {
            String permission_read_phone_state = "android.permission.READ_PHONE_STATE";
            String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
            String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";

            String[] needPermission = {permission_read_phone_state, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
            manger.checkPermission(this, needPermission, new PermissionCallBack() {
                @Override
                public void checkPermissionResult(String[] hasPermission, String[] notPermission) {

                    if (hasPermission != null) {
                        for (int i = 0; i < hasPermission.length; i++) {
                            Log.d(TAG, "同意的权限 = " + hasPermission[i]);
                        }
                    }
                    if (notPermission != null) {
                        for (int i = 0; i < notPermission.length; i++) {
                            Log.d(TAG, "拒绝的权限 = " + notPermission[i]);
                        }
                        // Only the first denied permission decides whether to open the settings
                        // page; the update still proceeds right after go2Setting.
                        boolean flag = manger.shouldShowRequestPermissionRationaleCompat(MainActivity.this, notPermission[0]);
                        if (!flag) {
                            manger.go2Setting(MainActivity.this);
                        }
                        MainActivity.this.preloadGame();
                    } else {
                        MainActivity.this.preloadGame();
                    }
                }
            });
        } else {
            MainActivity.this.gotoGame();
        }
    }
    /**
     * The update pass always begins with the manifest, at queue index 0.
     */
    private void preloadGame() {
        requestFile(Constant.NAME_MANIFEST, Constant.MANIFEST, 0);
    }

    /**
     * Records which stage failed so the retry button can restart it. The download chain stops here
     * until the button is clicked.
     */
    private void onDownloadFailed(int itype) {
        downFailed = true;
        failedType = itype;

        updateText("更新失败，请重试...");
    }

    /**
     * Percent of the queue done after entry curIndex, rounded down. For 8 queued files and
     * curIndex 2, (2 + 1) * 100 / 8 = 37.5 gives 37. An empty queue yields 0.
     */
    private int getCurPercent(int curIndex) {
        if (downloadList != null && downloadList.size() > 0) {
            double a = (curIndex + 1);
            double b = downloadList.size();
            return (int) Math.floor(a * 100 / b);
        }
        return 0;
    }

    /**
     * Runs on the download thread; a null file is recorded as a manifest failure.
     */
    private void onFileManifestDownloaded(File f) {

        if (null == f) {
            onDownloadFailed(Constant.MANIFEST);
            return;
        }

        //初始化更新
        String conStr = AppUtils.readFile(f);
        // The remote manifest's initial and game arrays are merged into one list of names to
        // check.
        JSONObject netJson = AppUtils.getJsonByStr(conStr);
        JSONArray initJa = AppUtils.getJsonArrayData("initial", netJson);
        JSONArray totalJa = AppUtils.getJsonArrayData("game", netJson);

        List<String> initList = new ArrayList<String>();


        // An entry that fails to read is printed and skipped, so the rest are still checked.
        for (int i = 0; i < initJa.length(); i++) {

            try {
                String o = initJa.get(i).toString();
                initList.add(o);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (int i = 0; i < totalJa.length(); i++) {

            try {
                String o = totalJa.get(i).toString();
                initList.add(o);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        //搜索本地有没有manifest
        JSONObject localMani = AppUtils.getJsonByStr(AppUtils.ReadDayDayString(this, "game/"+Constant.NAME_MANIFEST));
        // A manifest saved in the preload directory by an earlier completed update replaces the
        // game/ copy. Comparison is therefore against what the device last finished installing.
        JSONObject netMani = null;

        // The preload path mirrors the CDN URL: PreloadPath, then getFileDirByUrl(CDN_URL), then
        // the file name, which is the same layout downloadGameRes writes to.
        if (AppUtils.isFileExistCfg(this, Constant.PreloadPath + getFileDirByUrl(Constant.CDN_URL) + Constant.NAME_MANIFEST, 2)) {
            netMani = AppUtils.getJsonByStr(AppUtils.ReadDayDayString(this, Constant.PreloadPath + getFileDirByUrl(Constant.CDN_URL) + Constant.NAME_MANIFEST));
        }

        if (netMani != null) {
            localMani = netMani;
        }

        JSONArray localManifestInit = AppUtils.getJsonArrayData("initial", localMani);
        JSONArray localManifestTotal = AppUtils.getJsonArrayData("game", localMani);

        // 缓存本地manifest文件
        Map<String, String> localMap = new HashMap<String, String>();

        // Only names matter here, so each name is stored as both key and value and the map serves
        // as a set.
        for (int i = 0; i < localManifestInit.length(); i++) {
            try {
                String key = localManifestInit.get(i).toString();
                localMap.put(key, key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (int i = 0; i < localManifestTotal.length(); i++) {
            try {
                String key = localManifestTotal.get(i).toString();
                localMap.put(key, key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each remote name absent from the local manifest is queued and marks the manifest as
        // changed. Names already present locally are not queued by this pass, whatever their
        // content.
        for (int i = 0; i < initList.size(); i++) {
            String name = initList.get(i);
            String v = localMap.get(name);

            if (v == null) {
                ncManifest = true;
                downloadList.add(name);
            }

        }



        // The version file is requested only after the manifest is processed, so both passes add
        // to the same downloadList in order.
        requestFile(Constant.NAME_VER, Constant.VER, 0);
    }

    /**
     * Download callbacks run on worker threads, so these helpers post each widget change to the UI
     * thread.
     */
    private void updateText(final String text) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                label.setText(text);
            }
        });
    }

    private void updateBtnState(final int flag) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                updateBtn.setVisibility(flag);
            }
        });
    }

    /**
     * ClipDrawable levels run from 0 to 10000, so the percent is multiplied by 100; 37 percent
     * becomes level 3700.
     */
    private void updateProgress(final int percent) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                clipDrawable.setLevel(percent * 100);
            }
        });
    }

    /**
     * Retry entry point bound to updateBtn.
     */
    public void onDownloadClicked() {
        Log.i(TAG, "onDownloadClicked  " + downFailed + "   " + failedType);
        updateBtnState(Button.INVISIBLE);
        if (downFailed) {
            downFailed = false;
            updateText("正在更新...");
            // MANIFEST and VER restart their stage from scratch; any other failure type is treated
            // as a resource failure.
            switch (failedType) {
                case Constant.MANIFEST:

                    requestFile(Constant.NAME_MANIFEST, Constant.MANIFEST, 0);
                    break;
                case Constant.VER:
                    requestFile(Constant.NAME_VER, Constant.VER, 0);
                    break;
                default:

                    // A resource retry steps back two places from the last successful index. For
                    // index 5, curIndex is 4 and willIndex 3, so entries 3 to 5 are fetched again
                    // before continuing. With index 0 or 1, it restarts at entry 0.
                    int curIndex = 0;
                    if (index != 0) {
                        curIndex = index -1;
                    } else {
                        curIndex = 0;
                    }
                    int willIndex = curIndex - 1;
                    if (willIndex < 0) {
                        willIndex = 0;
                    }
                    requestFile(downloadList.get(willIndex), Constant.RES, willIndex);
                    break;
            }
        } else {
            //初始化检测点击
            if (downloadList != null) {
                // With no recorded failure, the queue starts from entry 0; get(0) throws
                // IndexOutOfBoundsException if the queue is empty.
                requestFile(downloadList.get(0), Constant.RES, 0);
            }
        }
    }

    /**
     * Runs on the download thread after the version file is saved to the backup directory. A null
     * file records the manifest stage as failed, so a retry restarts from the manifest.
     */
    private void onFileVersionDownloaded(File f) {
        if (null == f) {
            onDownloadFailed(Constant.MANIFEST);
            return;
        }

        //处理版本信息
        String conStr = AppUtils.readFile(f);
        JSONObject netJson = AppUtils.getJsonByStr(conStr);


        // The remote version file is a flat JSON object mapping a resource path to an integer
        // version. A key whose value is not an int is printed and left out.
        Map<String, Integer> netMap = new HashMap<String, Integer>();
        Iterator<String> it = netJson.keys();
        while (it.hasNext()) {
            String key = it.next();
            try {
                netMap.put(key, netJson.getInt(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Fallback version data read from the game/ copy.
        JSONObject localVer = AppUtils.getJsonByStr(AppUtils.ReadDayDayString(this, "game/"+Constant.NAME_VER));

        // A version file kept in the preload directory by an earlier completed update takes
        // priority over the game/ copy.
        if (AppUtils.isFileExistCfg(this, Constant.PreloadPath + getFileDirByUrl(Constant.CDN_URL) + Constant.NAME_VER, 2)) {
            updVer = AppUtils.getJsonByStr(AppUtils.ReadDayDayString(this, Constant.PreloadPath + getFileDirByUrl(Constant.CDN_URL) + Constant.NAME_VER));
        }

        if (updVer == null) {
            updVer = localVer;
        }

        Map<String, Integer> localMap = new HashMap<String, Integer>();
        Iterator<String> it2 = updVer.keys();
        while (it2.hasNext()) {
            String key1 = it2.next();
            try {
                localMap.put(key1, updVer.getInt(key1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Each remote key whose version differs from the local one is queued under resource/. A
        // key with no local entry is queued too, because check is then null and equals(null) is
        // false. Keys containing /config.json anywhere are never queued. For example, remote
        // {a/b.png: 3} against local {a/b.png: 2} queues resource/a/b.png.
        Set<Map.Entry<String, Integer>> set = netMap.entrySet();
        Iterator<Map.Entry<String, Integer>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> mentry = iterator.next();

            String kv = mentry.getKey();
            Integer vv = mentry.getValue();

            Integer check = localMap.get(kv);

            if (!vv.equals(check) && kv.lastIndexOf("/config.json") == -1) {
                ncVersion = true;
                downloadList.add("resource/" + kv);
            }
        }

        // The queue here holds additions from both passes; if neither found anything, the game
        // starts without downloading.
        if (downloadList.size() > 0) {
            updateText("正在更新...");
            requestFile(downloadList.get(0), Constant.RES, 0);
        } else {
            gotoGame();
        }
    }

    /**
     * Reached from startGame, onFileVersionDownloaded or onPatchFinished; the bar is filled first.
     */
    private void gotoGame() {
        if (null != clipDrawable) {
            updateProgress(100);
        }
        // Stops before touching the runtime when the device lacks OpenGL ES 2.0, leaving the
        // progress layout on screen.
        if(!nativeAndroid.checkGlEsVersion()){
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        // Gives the runtime the directory the updater writes resources into.
        nativeAndroid.config.preloadPath = Constant.PreloadPath;
        // Interfaces are registered before initialize, so they exist by the time the page runs.
        setExternalInterfaces();

        runUiThread(new Runnable() {
            @Override
            public void run() {

                // The random v parameter makes each launch request a distinct index URL, and cid
                // carries fromId. If initialize fails, the content view is not swapped and the
                // runtime root never appears.
                if (!nativeAndroid.initialize(Constant.CDN_URL + Constant.INDEX_PAGE+"?v="+ Math.random()+"&cid="+fromId)) {
                    return;
                }
                setContentView(nativeAndroid.getRootFrameLayout());
            }
        });

        // The loading overlay goes onto the runtime root and stays until the game calls
        // doSdkLogin.
        showLoading();
    }

    /**
     * Each name here is one the game uses when calling into native code. Replies go back through
     * callExternalInterface under names ending in Res, or under the names used in sdkCallBack.
     */
    private void setExternalInterfaces() {
        final MainActivity mActivity = this;

        nativeAndroid.setExternalInterface("doSdkLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.i(TAG,"doSdkLogin");
                // Login is the point where the loading overlay is removed.
                mActivity.hideLoading();
                manger.showLoginView(mActivity, null);
            }
        });

        nativeAndroid.setExternalInterface("createRole", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                /**-----------  发送扩展数据   -------------*/
                CommonSdkExtendData commonSdkExtendData = getCommonSdkExtendData(message);
                // createRole, changeRole and upgradeRole all parse through getCommonSdkExtendData.
                // A malformed or incomplete message yields null, which is passed on to the SDK as
                // is.
                CommonSdkManger.getInstance().sendExtendDataRoleCreate(mActivity, commonSdkExtendData);
            }
        });

        nativeAndroid.setExternalInterface("changeRole", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                /**-----------  发送扩展数据   -------------*/
                CommonSdkExtendData commonSdkExtendData = getCommonSdkExtendData(message);
                CommonSdkManger.getInstance().sendExtendData(mActivity, commonSdkExtendData);

            }
        });

        nativeAndroid.setExternalInterface("upgradeRole", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                /**-----------  发送扩展数据   -------------*/
                CommonSdkExtendData commonSdkExtendData = getCommonSdkExtendData(message);
                CommonSdkManger.getInstance().sendExtendDataRoleLevelUpdate(mActivity, commonSdkExtendData);

            }
        });

        nativeAndroid.setExternalInterface("openGmPage", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if (message!=null) {
                    manger.openGmPage(mActivity,message);
                }else{
                    manger.openGmPage(mActivity,null);
                }
            }
        });

        nativeAndroid.setExternalInterface("checkRealNameAuth", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // If getUserAge returns null, concatenation sends the text null.
                Integer age = CommonSdkManger.getInstance().getUserAge();
                nativeAndroid.callExternalInterface("checkRealNameAuthRes",age+"");
            }
        });

        nativeAndroid.setExternalInterface("goToUserCenter", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                CommonSdkManger.getInstance().showPersonView(mActivity);
            }
        });

        nativeAndroid.setExternalInterface("checkBindPhone", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // A failed check is reported to the game as "0"; a success forwards the SDK's
                // result string.
                manger.checkBindPhone(new KKKCallback() {
                    @Override
                    public void onFailure(String s, int i) {
                        nativeAndroid.callExternalInterface("checkBindPhoneRes","0");
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i(TAG,"checkBindPhone "+result);
                        nativeAndroid.callExternalInterface("checkBindPhoneRes",result);
                    }
                });
            }
        });

        nativeAndroid.setExternalInterface("goToBindPhone", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Uses the same reply name as checkBindPhone, so the game handles both through
                // checkBindPhoneRes; a failure here sends nothing.
                manger.showBindPhoneView(mActivity, new KKKCallback() {
                    @Override
                    public void onFailure(String s, int i) {
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i(TAG,"checkBindPhone "+result);
                        nativeAndroid.callExternalInterface("checkBindPhoneRes",result);
                    }
                });
            }
        });

        nativeAndroid.setExternalInterface("recharge", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {

                Log.i(TAG,"recharge");
                // Parsed charge info goes straight to the SDK's payment view; the outcome returns
                // later through chargeOnFinish as payResult.
                CommonSdkChargeInfo commonSdkChargeInfo = getCommonSdkChargeInfo(message);
                CommonSdkManger.getInstance().showChargeView(mActivity, commonSdkChargeInfo);
            }
        });

        nativeAndroid.setExternalInterface("changeAccount", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                manger.showReLoginView(MainActivity.this, null);
            }
        });
        // Returns the ids read once in onCreate.
        nativeAndroid.setExternalInterface("checkChannelId", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                nativeAndroid.callExternalInterface("checkChannelIdRes",cpChannelId);
            }
        });
        nativeAndroid.setExternalInterface("checkFromId", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                nativeAndroid.callExternalInterface("checkFromIdRes",fromId);
            }
        });

        nativeAndroid.setExternalInterface("copyToClipboard", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                // The game's text is placed on the system clipboard as plain text.
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("Label", message));
            }
        });

    }

    /**
     * The app's internal cache directory. The system may clear it, after which the update
     * comparisons fall back to the game/ copies.
     */
    public  String getCachePath(Context context){
        return context.getCacheDir().getAbsolutePath();

    }

    protected void onPause() {
        super.onPause();
        // Passes false here and true in onResume.
        CommonSdkManger.getInstance().controlFlowView(this,false);
    }



    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CommonSdkManger.getInstance().onActivityResult(requestCode, resultCode, data);

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CommonSdkManger.getInstance().onNewIntent(intent);
    }

    protected void onStart() {
        super.onStart();
        CommonSdkManger.getInstance().onStart(this);
    }

    protected void onStop() {
        super.onStop();
        CommonSdkManger.getInstance().onStop(this);
    }

    /**
     * The process is ended after SDK cleanup, which also stops any download thread still running.
     */
    protected void onDestroy() {
        super.onDestroy();
        CommonSdkManger.getInstance().onDestroy(this);
        System.exit(0);
    }

    protected void onResume() {
        super.onResume();

        CommonSdkManger.getInstance().controlFlowView(this,true);
    }

    protected void onRestart() {
        super.onRestart();
        CommonSdkManger.getInstance().onRestart(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to onBackPressed, so default back handling never closes the
        // activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onBackPressed() {
        // The SDK's own exit view is used when available; its outcome arrives in exitViewOnFinish.
        if (manger.hasExitView(this)){
            Log.i(TAG,"显示sdk带有的退出页面");
            manger.ShowExitView(this);
        }else{
            Log.i(TAG,"显示游戏本身的退出游戏页面");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示ʾ");
            builder.setMessage("确定要退出应用");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming ends the process at once.
                    System.exit(0);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The SDK is notified before the framework's own handling.
        manger.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        CommonSdkManger.getInstance().onWindowFocusChanged();
    }




    /**
     * Removes the splash from whatever parent addContentView gave it.
     */
    public void hideSplash() {
        ((ViewGroup) splashImageView.getParent()).removeView(splashImageView);
    }

    /**
     * Removes the two overlay views that showLoading added to the runtime root.
     */
    public void hideLoading() {
        nativeAndroid.getRootFrameLayout().removeView(imageView);
        nativeAndroid.getRootFrameLayout().removeView(textView);
    }

    public void showSplash() {
        // 显示闪屏
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (splashImageView == null) {
                    splashImageView = new ImageView(MainActivity.this);
                }
                try {
                    // The splash is read from the app's assets and stretched over the window. Any
                    // failure is only logged, and the splash is then not added.
                    InputStream splashStream = getAssets().open("kkk_res/kkk_splash.jpg");
                    Bitmap bitmap = BitmapFactory.decodeStream(splashStream);
                    splashStream.close();
                    splashImageView.setImageBitmap(bitmap);
                    splashImageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                    addContentView(splashImageView, params);
                } catch (Exception e) {
                    Log.i(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Show Egret Loading View
     */
    public void showLoading() {
        // Both views are created and added only once; later calls reuse them and only reload the
        // image.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (imageView == null) {
                    imageView = new ImageView(MainActivity.this);
                    nativeAndroid.getRootFrameLayout().addView(imageView);
                }
                if (textView == null) {
                    textView = new TextView(MainActivity.this);
                    int resource = ResourceUtil.getStringId(MainActivity.this, "load_tips");
                    textView.setText(resource);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(20);
                    textView.setTextColor(Color.rgb(47, 79, 79));
                    nativeAndroid.getRootFrameLayout().addView(textView);
                }
                try {

                    InputStream loadingStream = getAssets().open("kkk_res/kkk_loading.jpg");
                    Bitmap bitmap = BitmapFactory.decodeStream(loadingStream);
                    loadingStream.close();
                    imageView.setImageBitmap(bitmap);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                } catch (Exception e) {
                    Log.i(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 角色数据传参给SDK
     */
    public static CommonSdkExtendData getCommonSdkExtendData(String jsonStr) {
        // Every key below is required with this exact spelling. A missing key, or a non-numeric
        // professionId or partyroleid, throws JSONException, which is printed and makes the result
        // null.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String roleId = jsonObject.getString("roleId");
            String roleName = jsonObject.getString("roleName");
            String roleLevel = jsonObject.getString("roleLevel");
            String serverId = jsonObject.getString("serverId");
            String serverName = jsonObject.getString("serverName");
            String viplevel = jsonObject.getString("vipLevel");
            String userMoney = jsonObject.getString("userMoney");
            String roleCTime = jsonObject.getString("roleCTime");
            String gender = jsonObject.getString("gender");
            Integer professionid = jsonObject.getInt("professionId");
            String profession = jsonObject.getString("profession");
            String power = jsonObject.getString("power");
            String partyid = jsonObject.getString("partyid");
            String partyname = jsonObject.getString("partyname");
            Integer partyroleid = jsonObject.getInt("partyroleid");
            String partyrolename = jsonObject.getString("partyrolename");
            String partylevel = jsonObject.getString("partylevel");
            String fortlevel = jsonObject.getString("fortlevel");
            String petLevel = jsonObject.getString("petlevel");

            CommonSdkExtendData commonSdkExtendData = new CommonSdkExtendData();
            commonSdkExtendData.setRoleId(roleId);
            commonSdkExtendData.setRoleName(roleName);
            commonSdkExtendData.setRoleLevel(roleLevel);
            commonSdkExtendData.setServceId(serverId);
            commonSdkExtendData.setServceName(serverName);
            commonSdkExtendData.setVipLevel(viplevel);
            commonSdkExtendData.setUserMoney(userMoney);

            commonSdkExtendData.setRoleCTime(roleCTime);
            commonSdkExtendData.setGender(gender);
            commonSdkExtendData.setProfessionid(professionid);
            commonSdkExtendData.setProfession(profession);

            commonSdkExtendData.setPower(power);
            commonSdkExtendData.setPartyid(partyid);
            commonSdkExtendData.setPartyname(partyname);
            commonSdkExtendData.setPartylevel(partylevel);
            commonSdkExtendData.setFortlevel(fortlevel);
            commonSdkExtendData.setPetlevel(petLevel);

            commonSdkExtendData.setPartyroleid(partyroleid);
            commonSdkExtendData.setPartyrolename(partyrolename);
            return commonSdkExtendData;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 充值传参给SDK
     */
    public static CommonSdkChargeInfo getCommonSdkChargeInfo(String chargeInfo) {
        try {
            // Every listed key is required. Several JSON names differ from their setters, such as
            // callbackInfo, newCpProductId, callbackURL and roleChannelId, and petLevel is spelled
            // with a capital L, unlike petlevel in getCommonSdkExtendData. Any missing key returns
            // null.
            JSONObject jsonObject = new JSONObject(chargeInfo);
            int amount = jsonObject.getInt("amount");
            String serverId = jsonObject.getString("serverId");
            String roleId = jsonObject.getString("roleId");

            String roleName = jsonObject.getString("roleName");
            int rate = jsonObject.getInt("rate");
            String productName = jsonObject.getString("productName");
            String serverName = jsonObject.getString("serverName");
            String callBackInfo = jsonObject.getString("callbackInfo");
            String productIdCp = jsonObject.getString("newCpProductId");
            String callback = jsonObject.getString("callbackURL");

            String lastMoney = jsonObject.getString("lastMoney");
            String roleLevel = jsonObject.getString("roleLevel");
            String sociaty = jsonObject.getString("sociaty");
            String sociatylevel = jsonObject.getString("sociatylevel");
            String fortLevel = jsonObject.getString("fortlevel");
            String petLevel = jsonObject.getString("petLevel");
            String vipLevel = jsonObject.getString("vipLevel");
            String cproleChannelId = jsonObject.getString("roleChannelId");

            String cpSign = jsonObject.getString("cpSign");


            CommonSdkChargeInfo commonSdkChargeInfo = new CommonSdkChargeInfo();
            commonSdkChargeInfo.setAmount(amount);
            commonSdkChargeInfo.setServerId(serverId);
            commonSdkChargeInfo.setRoleId(roleId);
            commonSdkChargeInfo.setRoleName(roleName);

            commonSdkChargeInfo.setRate(rate);
            commonSdkChargeInfo.setProductName(productName);
            commonSdkChargeInfo.setServerName(serverName);
            commonSdkChargeInfo.setCallBackInfo(callBackInfo);
            commonSdkChargeInfo.setProductIdCp(productIdCp);

            commonSdkChargeInfo.setCallbackURL(callback);
            commonSdkChargeInfo.setLastMoney(lastMoney);
            commonSdkChargeInfo.setRoleLevel(roleLevel);
            commonSdkChargeInfo.setSociaty(sociaty);
            commonSdkChargeInfo.setSociatylevel(sociatylevel);
            commonSdkChargeInfo.setFortlevel(fortLevel);
            commonSdkChargeInfo.setPetlevel(petLevel);
            commonSdkChargeInfo.setVipLevel(vipLevel);
            commonSdkChargeInfo.setCpRoleChannelId(cproleChannelId);

            commonSdkChargeInfo.setCpSign(cpSign);

            return commonSdkChargeInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * All three file types build the same URL: CDN_URL, the file name and a random v query. Each
     * request is a new URL that a cache cannot answer from an earlier copy. An unknown type
     * returns an empty string, which new URL rejects.
     */
    public String checkFinalUrl(final String filename, final boolean isCache, final int type) {
        String url = "";
        switch (type) {
            case Constant.MANIFEST:
                url = Constant.CDN_URL + filename + "?v=" + Math.random();
                break;
            case Constant.VER:
                url = Constant.CDN_URL + filename + "?v=" + Math.random();
                break;
            case Constant.RES:
                url = Constant.CDN_URL + filename + "?v=" + Math.random();
                break;
            default:
                break;
        }

        return url;
    }

    /**
     * Single entry point for every download; the type selects the save path and the callback that
     * continues the chain.
     */
    public void requestFile(String filename, int fileType, int aindex) {
        downloadGameRes(filename, aindex, fileType);
    }

    /**
     * Counts consecutive failures across all stages. The third resets the count, shows updateBtn
     * and records the stage. Otherwise the same file is fetched again at once on a new thread. A
     * saved resource resets the count in onSingleFileDownloaded.
     */
    public void doTempFailed(int type, int aindex, String aname) {
        normalSerFailedTimes += 1;
        if (normalSerFailedTimes >= 3) {

            normalSerFailedTimes = 0;
            //显示按钮
            updateBtnState(Button.VISIBLE);

            onDownloadFailed(type);
        } else {
            //继续再次下载
            requestFile(aname, type, aindex);
        }
    }

    private static String getFileDirByUrl(String url) {
        return url.substring(0, url.lastIndexOf('/') + 1).replaceFirst("://", "/").replace(":", "#0A");
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links. The base must be followed by
     * a separator, so a sibling such as upd2 does not pass as inside upd.
     */
    private static boolean isInsideDir(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    /**
     * Resolves the URL and save path on the calling thread, then does the network and file work on
     * a new thread per file; the completion callbacks run on that thread too.
     */
    private void downloadGameRes(final String filename,final int aIndex, final int fileType) {
        final String loadUrl = checkFinalUrl(filename, false, fileType);


        String savePath = null;
        switch (fileType) {
            // Manifest and version files go to the backup directory, so an interrupted update
            // leaves the copies in the preload directory untouched. Resources go straight into the
            // preload directory.
            case Constant.MANIFEST:
                savePath = Constant.BackUpPath + Constant.NAME_MANIFEST;
                break;
            case Constant.VER:
                savePath = Constant.BackUpPath+Constant.NAME_VER;
                break;
            case Constant.RES:
                savePath = Constant.PreloadPath+getFileDirByUrl(Constant.CDN_URL) + filename;
                break;
            // An unknown type leaves savePath null, and new File with a null String throws
            // NullPointerException on the calling thread.
            default:
                break;
        }

        final File file = new File(savePath);
        Runnable runnable = new Runnable() {
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // Resource names come from the remote manifest and version files, so only RES
                    // downloads must resolve inside the mirrored CDN directory. A name escaping it
                    // through .. is thrown as IOException and handled like any failed download.
                    if (fileType == Constant.RES && !isInsideDir(new File(Constant.PreloadPath + getFileDirByUrl(Constant.CDN_URL)), file)) {
                        throw new IOException("Invalid resource path: " + filename);
                    }

                    URL url = new URL(loadUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    // A connection attempt gives up after 10000 ms.
                    conn.setConnectTimeout(10000);

                    int resCode = conn.getResponseCode();
                    Log.i(TAG, "code  :" + resCode);
                    // Any status other than 200 counts as a failure and goes through the retry
                    // counter.
                    if (resCode == HttpURLConnection.HTTP_OK) {
                        is = conn.getInputStream();
                        AppUtils.createFile(file.getPath());
                        fos = new FileOutputStream(file);
                        byte[] buffer = new byte[4096];
                        int length = 0;
                        while ((length = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, length);
                        }

                        // The next stage starts from this worker thread, before this thread's
                        // finally block runs.
                        switch (fileType) {
                            case Constant.MANIFEST:
                                onFileManifestDownloaded(file);
                                break;
                            case Constant.VER:
                                onFileVersionDownloaded(file);
                                break;
                            case Constant.RES:
                            default:
                                onSingleFileDownloaded(aIndex);
                                break;
                        }
                    } else {
                        doTempFailed(fileType, aIndex, filename);
                    }
                } catch (Exception ex) {
                    // Exceptions, including the path check above, go through the same retry
                    // counter.
                    doTempFailed(fileType, aIndex, filename);
                    ex.printStackTrace();
                } finally {
                    try {
                        if (null != fos) {
                            fos.close();
                        }
                        if (null != is) {
                            is.close();
                        }
                        if (null != conn) {
                            conn.disconnect();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };
        Thread t = new Thread(runnable);
        t.start();
    }

    /**
     * Advances the bar, clears the failure count and records this entry as the last success before
     * moving on.
     */
    private void onSingleFileDownloaded(int aIndex) {
        updateProgress(getCurPercent(aIndex));
        normalSerFailedTimes = 0;
        index = aIndex;
        onUpdateActionEnd();
    }

    /**
     * Waits 500 ms on a Timer thread before finishing the patch; the timer cancels itself after
     * its single run, so its thread ends.
     */
    private void checkFile() {
        if (isOver) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    onPatchFinished();
                    timer.cancel();
                }
            }, 500);

        }
    }

    /**
     * For a queue of 3, after entry 2 succeeds curIndex becomes 3, which equals the size, so the
     * update is marked over; otherwise the next entry is requested.
     */
    private void onUpdateActionEnd() {
        int curIndex = index;
        curIndex += 1;
        if (curIndex >= downloadList.size()) {//更新完成


            isOver = true;
            checkFile();
        } else {
            requestFile(downloadList.get(curIndex), Constant.RES, curIndex);
        }
    }

    /**
     * Copies the backed-up manifest and version files into the preload directory only if the
     * matching pass queued something. The next launch then compares against the newly installed
     * set.
     */
    private void onPatchFinished() {

        if (ncManifest) {
            AppUtils.copyFile(Constant.BackUpPath+Constant.NAME_MANIFEST, Constant.PreloadPath + getFileDirByUrl(Constant.CDN_URL) + Constant.NAME_MANIFEST);
        }
        if (ncVersion) {
            AppUtils.copyFile(Constant.BackUpPath+Constant.NAME_VER, Constant.PreloadPath + getFileDirByUrl(Constant.CDN_URL) + Constant.NAME_VER);
        }

        gotoGame();

    }

    /**
     * Posts to the main thread, or runs at once when already on it.
     */
    private void runUiThread(Runnable task) {
        this.runOnUiThread(task);
    }

}
