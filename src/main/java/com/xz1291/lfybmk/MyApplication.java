/*
 * Hands app startup to CommonSdkManger. Plugin setup runs in attachBaseContext with both contexts,
 * and initGamesApi runs in onCreate before super.onCreate.
 */
package com.xz1291.lfybmk;

import android.app.Application;
import android.content.Context;

import cn.draritro.commonsdk.CommonSdkManger;

public class MyApplication extends Application {
    public static String[] data;
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        CommonSdkManger.getInstance().initPluginInAppcation(this,base);
    }

    @Override
    public void onCreate() {
        CommonSdkManger.getInstance().initGamesApi(this);
        super.onCreate();
    }



}
