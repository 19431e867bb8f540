/*
 * Looks up resource ids by name in the app's own package, with one wrapper per resource type.
 * getIdentifier returns 0 when no resource of that name and type exists.
 */
package com.xz1291.lfybmk.utils;

import android.content.Context;

/**
 * 按名称查找应用包内的资源 id
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getResourceId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
