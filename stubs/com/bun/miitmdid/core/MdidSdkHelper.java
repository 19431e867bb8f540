/*
 * Stand-in for the MSA device-id SDK (a device service, not to be had here). It answers from
 * within InitSdk: supported, with ids derived from the device's ANDROID_ID (the VAID and AAID also
 * from the package name), when the device has one, and unsupported when it has none.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String packageName = context.getPackageName();
        final boolean supported = androidId != null && !androidId.isEmpty();
        listener.OnSupport(supported, new IdSupplier() {
            public boolean isSupported() {
                return supported;
            }

            public String getOAID() {
                return supported ? id("oaid", androidId) : "";
            }

            public String getVAID() {
                return supported ? id("vaid", androidId + packageName) : "";
            }

            public String getAAID() {
                return supported ? id("aaid", packageName + androidId) : "";
            }
        });
        return 0;
    }

    private static String id(String kind, String seed) {
        return UUID.nameUUIDFromBytes((kind + ":" + seed).getBytes()).toString();
    }
}
