/*
 * Stand-in for the MSA device-id SDK's loader (a device service, not to be had here): there is
 * no native library to load.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {
    public static void InitEntry(Context context) {
        Log.d("MdidSdk", "InitEntry " + context.getPackageName());
    }
}
