/*
 * Stand-in for the game SDK's manager (sign-in, payment, user centre), which can't be had here.
 * It signs in one guest account that it creates and keeps, reports the state it is given, and
 * answers every payment unpaid.
 */
package cn.draritro.commonsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import cn.draritro.commonsdk.api.CommonSdkCallBack;
import cn.draritro.commonsdk.api.KKKCallback;
import cn.draritro.commonsdk.api.PermissionCallBack;
import cn.draritro.commonsdk.entry.CommonSdkChargeInfo;
import cn.draritro.commonsdk.entry.CommonSdkExtendData;
import cn.draritro.commonsdk.entry.CommonSdkInitInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonSdkManger {
    private static final String TAG = "CommonSdk";
    /** The channel numbers this stand-in is packaged with. */
    private static final int PLATFORM_CHANNEL_ID = 1;
    private static final int KKK_CHANNEL_ID = 1001;

    private static CommonSdkManger instance;
    private CommonSdkCallBack callBack;
    private String userId;
    private boolean phoneBound;
    private int userAge;
    /** Payment answers unpaid; nothing outside the tests sets this. */
    private boolean paid;

    public static synchronized CommonSdkManger getInstance() {
        if (instance == null) {
            instance = new CommonSdkManger();
        }
        return instance;
    }

    public void initPluginInAppcation(Application application, Context base) {
        Log.i(TAG, "initPluginInAppcation");
    }

    public void initGamesApi(Application application) {
        Log.i(TAG, "initGamesApi");
    }

    public void initCommonSdk(Activity activity, CommonSdkInitInfo info, CommonSdkCallBack callBack) {
        this.callBack = callBack;
        callBack.initOnFinish("初始化成功: " + info.getProductName(), 0);
    }

    public void logHandler(Handler handler) {
        Log.i(TAG, "logHandler");
    }

    public int getPlatformChanleId(Context context) {
        return PLATFORM_CHANNEL_ID;
    }

    public int getKKKChanleId(Context context) {
        return KKK_CHANNEL_ID;
    }

    public void checkPermission(Activity activity, String[] permissions, PermissionCallBack callBack) {
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        callBack.checkPermissionResult(granted.isEmpty() ? null : granted.toArray(new String[0]),
                denied.isEmpty() ? null : denied.toArray(new String[0]));
    }

    public boolean shouldShowRequestPermissionRationaleCompat(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public void go2Setting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public void showLoginView(Activity activity, Object extra) {
        SharedPreferences prefs = activity.getSharedPreferences("commonsdk_guest", Context.MODE_PRIVATE);
        if (!prefs.contains("userId")) {
            prefs.edit().putString("userId", "guest" + Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000L))
                    .putString("guid", UUID.randomUUID().toString()).apply();
        }
        userId = prefs.getString("userId", null);
        String guid = prefs.getString("guid", null);
        try {
            JSONObject user = new JSONObject();
            user.put("userId", userId);
            user.put("guid", guid);
            user.put("sign", Integer.toHexString((userId + guid).hashCode()));
            user.put("hasCheck", false);
            callBack.loginOnFinish(user.toString(), 0);
        } catch (JSONException e) {
            callBack.loginOnFinish(e.toString(), 2);
        }
    }

    public void showReLoginView(Activity activity, Object extra) {
        userId = null;
        callBack.ReloginOnFinish("切换账号", 0);
    }

    public void showPersonView(Activity activity) {
        Log.i(TAG, "user centre: " + userId + " signs out");
        userId = null;
        callBack.logoutOnFinish("注销成功", 0);
    }

    public void showChargeView(Activity activity, CommonSdkChargeInfo info) {
        Log.i(TAG, "charge " + info.getAmount() + " for " + info.getProductName() + ", role " + info.getRoleId()
                + " on server " + info.getServerId());
        if (paid) {
            callBack.chargeOnFinish("支付成功", 0);
        } else {
            callBack.chargeOnFinish("支付未完成", 1);
        }
    }

    public void sendExtendData(Activity activity, CommonSdkExtendData data) {
        logRole("sendExtendData", data);
    }

    public void sendExtendDataRoleCreate(Activity activity, CommonSdkExtendData data) {
        logRole("sendExtendDataRoleCreate", data);
    }

    public void sendExtendDataRoleLevelUpdate(Activity activity, CommonSdkExtendData data) {
        logRole("sendExtendDataRoleLevelUpdate", data);
    }

    private void logRole(String what, CommonSdkExtendData data) {
        Log.i(TAG, what + " role " + data.getRoleId() + " " + data.getRoleName() + " level " + data.getRoleLevel()
                + " on server " + data.getServceId());
    }

    public void openGmPage(Activity activity, String page) {
        Log.i(TAG, "openGmPage " + page);
    }

    public Integer getUserAge() {
        return userAge;
    }

    public void checkBindPhone(KKKCallback callback) {
        callback.onSuccess(phoneBound ? "1" : "0");
    }

    public void showBindPhoneView(Activity activity, KKKCallback callback) {
        phoneBound = true;
        callback.onSuccess("1");
    }

    public boolean hasExitView(Activity activity) {
        return false;
    }

    public void ShowExitView(Activity activity) {
        callBack.exitViewOnFinish("退出", 0);
    }

    public void controlFlowView(Activity activity, boolean show) {
        Log.i(TAG, "controlFlowView " + show);
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged " + newConfig.orientation);
    }

    public void onWindowFocusChanged() {
        Log.i(TAG, "onWindowFocusChanged");
    }
}
