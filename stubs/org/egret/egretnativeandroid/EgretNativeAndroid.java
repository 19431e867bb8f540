/*
 * Stand-in for the Egret native runtime (a renderer, not to be had here). It renders nothing: it
 * keeps the page url and the interfaces the app registers, lets the page's calls be made by name
 * (callFromPage), and logs and keeps what native code sends to the page.
 */
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNative";

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public String preloadPath;
    }

    public final Config config = new Config();
    private final FrameLayout rootFrameLayout;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new ConcurrentHashMap<String, INativePlayer.INativeInterface>();
    private final Map<String, String> sentToPage = new ConcurrentHashMap<String, String>();
    private volatile String url;

    public EgretNativeAndroid(Activity activity) {
        rootFrameLayout = new FrameLayout(activity);
    }

    /** Nothing is drawn, so no OpenGL ES version is needed. */
    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        Log.i(TAG, "initialize " + url + ", preload path " + config.preloadPath);
        this.url = url;
        return true;
    }

    public String getUrl() {
        return url;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    /** Native code sends a value to the page's function of that name. */
    public void callExternalInterface(String name, String value) {
        Log.i(TAG, "page receives " + name + "(" + value + ")");
        sentToPage.put(name, value);
    }

    /** What the page last received under that name, or null. */
    public String getSentToPage(String name) {
        return sentToPage.get(name);
    }

    /** The page calls a registered native interface by name, as the game's script does. */
    public void callFromPage(String name, String message) {
        INativePlayer.INativeInterface nativeInterface = interfaces.get(name);
        if (nativeInterface == null) {
            Log.w(TAG, "no native interface " + name);
            return;
        }
        nativeInterface.callback(message);
    }
}
