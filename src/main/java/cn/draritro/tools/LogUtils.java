/*
 * Writes debug and error messages to the Android log, all under one shared tag.
 */
package cn.draritro.tools;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "kkk_tools";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
