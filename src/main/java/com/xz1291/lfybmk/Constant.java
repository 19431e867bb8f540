/*
 * Holds static settings for resource updates: a CDN base URL, the names of the version, manifest
 * and index files, and local preload and backup paths, plus three fixed integer codes.
 */
package com.xz1291.lfybmk;

public class Constant {
    public static int N_PACK_MODE = 1500;
    /**
     * Evaluates to 250 * 60 = 15000.
     */
    public static int F_OUTTIME_HTTP_LANU = 250 * 60;
    public static boolean needPrevLoad = true;

    public static String CDN_URL = "http://cdn1.game.example/release/2.0/";

    public static String NAME_VER = "resource/version.json";

    public static String PreloadPath = "/sdcard/xiuzhen/upd/";

    public static String BackUpPath = "/sdcard/xiuzhen/backup/";

    public static String INDEX_PAGE = "android3k.html";

    public static String NAME_MANIFEST = "manifest.json";

    public static final int VER = 10;
    public static final int RES = 30;
    public static final int MANIFEST = 40;
}
