/*
 * Runs the app's start-up under Robolectric and prints what a user would see. start picks the CDN
 * and stores it in Constant.CDN_URL before MainActivity is built. It then calls update, which
 * advances time until the game's loading view appears or the update fails. Finally it prints the
 * label, the preloaded files and the runtime URL. waitUntil, which the tests also use, drives the
 * paused main looper while background threads work.
 */
package com.xz1291.lfybmk;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xz1291.lfybmk.utils.ResourceUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does (MyApplication, then MainActivity) under Robolectric, against the
 * CDN set by -Dcdn.url, or else against stubs/cdn served on 127.0.0.1, and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        String url = System.getProperty("cdn.url", "");
        // An empty cdn.url means no CDN was given, so stubs/cdn, resolved from the working
        // directory, is served on a local port. When a URL is given, no local server starts and
        // cdn stays null.
        LocalCdn cdn = url.isEmpty() ? new LocalCdn(new File("stubs/cdn")) : null;
        // This is set before the activity is built, so start-up already sees the chosen address.
        Constant.CDN_URL = cdn != null ? cdn.url() : url;
        System.out.println("CDN: " + Constant.CDN_URL);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView label = activity.findViewById(ResourceUtil.getResourceId(activity, "updlable"));
        View retry = activity.findViewById(ResourceUtil.getResourceId(activity, "upd_btn"));
        System.out.println("Screen: " + label.getText());

        update(activity);
        // The runtime is held in a private field of the activity and is read by reflection.
        EgretNativeAndroid runtime = ReflectionHelpers.getField(activity, "nativeAndroid");
        FrameLayout root = runtime.getRootFrameLayout();

        if (retry.getVisibility() == View.VISIBLE) {
            System.out.println("Screen: " + label.getText() + " [" + ((TextView) retry).getText() + "]");
        }
        // Files.walk throws when PreloadPath does not exist; that case prints the "nothing" line
        // instead.
        try (Stream<Path> files = Files.walk(new File(Constant.PreloadPath).toPath())) {
            files.filter(Files::isRegularFile).forEach(f -> System.out.println("Preloaded: " + f));
        } catch (java.io.IOException e) {
            System.out.println("Preloaded: nothing");
        }
        System.out.println("Runtime started on: " + runtime.getUrl());
        // Two children means a loading view has been added at index 1, which is the condition
        // update waits for.
        if (root.getChildCount() == 2) {
            System.out.println("Loading view: " + ((TextView) root.getChildAt(1)).getText());
        }
        if (cdn != null) {
            cdn.stop();
        }
    }

    /** Lets the splash time pass, then waits for the game's loading view or the failed update's text. */
    public static void update(MainActivity activity) throws InterruptedException {
        // This advances the main looper clock by 1800 ms, so delayed tasks such as the splash run
        // before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        EgretNativeAndroid runtime = ReflectionHelpers.getField(activity, "nativeAndroid");
        TextView label = activity.findViewById(ResourceUtil.getResourceId(activity, "updlable"));
        // The wait polls for up to 20 seconds, and either outcome ends it. A timeout simply
        // returns, so callers must inspect the screen themselves.
        waitUntil(() -> runtime.getRootFrameLayout().getChildCount() == 2
                || label.getText().toString().equals("更新失败，请重试..."), 20000);
    }

    /** Runs the main looper until done, or until ms have passed. */
    public static void waitUntil(BooleanSupplier done, long ms) throws InterruptedException {
        // done is checked before each pass, so a condition that is already true returns at once.
        // Each pass runs the main looper's due tasks, then sleeps 20 ms so background threads,
        // such as network calls, can post their results.
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
