package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.google.gson.Gson;
import com.ixnezo.vicam.R;

import java.io.File;
import java.io.IOException;

/**
 * Small static helpers shared by the activities, fragments and the upload engine.
 */
public class Tools {

    /**
     * Container the fragments are swapped into unless a caller names another one.
     */
    private static final int DEFAULT_CONTAINER = R.id.main_container;

    /**
     * True on Samsung Galaxy Camera devices (models EK-GC...).
     */
    public static boolean isSamsungCamera() {
        // The literal's equalsIgnoreCase accepts a null MANUFACTURER; MODEL is null-checked before
        // startsWith.
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER) && Build.MODEL != null && Build.MODEL.startsWith("EK-GC");
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }

    /**
     * Sleeps; an interrupt ends the sleep and is kept on the thread, so callers' loops can see it.
     */
    public static void snooze(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Blocks until the device is online or the thread is interrupted.
     */
    public static void waitForInternet(Context context) {
        // Reads the interrupt flag that snooze restores, so an interrupt during the sleep ends the
        // loop instead of the wait going on forever.
        while (!Connectivity.isConnected(context) && !Thread.currentThread().isInterrupted()) {
            snooze(1000);
        }
    }

    public static void swapFragment(android.support.v4.app.Fragment fragment, android.support.v4.app.FragmentTransaction transaction) {
        swapFragment(fragment, transaction, true);
    }

    public static void swapFragment(android.support.v4.app.Fragment fragment, android.support.v4.app.FragmentTransaction transaction, boolean addToBackStack) {
        swapFragment(fragment, transaction, addToBackStack, DEFAULT_CONTAINER);
    }

    public static void swapFragment(android.support.v4.app.Fragment fragment, android.support.v4.app.FragmentTransaction transaction, boolean addToBackStack, int containerId) {
        // replace removes whatever the container holds before adding this fragment.
        transaction.replace(containerId, fragment);
        if (addToBackStack) {
            // With a null name the entry can only be popped by position, as Back does.
            transaction.addToBackStack(null);
        }
        // commit is carried out later on the main thread and throws if the host has already saved
        // its state.
        transaction.commit();
    }

    /**
     * Same for a fragment's own getFragmentManager() transaction (the framework's).
     */
    public static void swapFragment(android.app.Fragment fragment, android.app.FragmentTransaction transaction) {
        swapFragment(fragment, transaction, true);
    }

    public static void swapFragment(android.app.Fragment fragment, android.app.FragmentTransaction transaction, boolean addToBackStack) {
        swapFragment(fragment, transaction, addToBackStack, DEFAULT_CONTAINER);
    }

    public static void swapFragment(android.app.Fragment fragment, android.app.FragmentTransaction transaction, boolean addToBackStack, int containerId) {
        transaction.replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * True when every given permission is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            // checkSelfPermission on Context needs API 23; an empty permission list returns true.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the versionName of this app, "" if it cannot be read
     */
    public static String getAppVersion(Context context, Activity activity) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * @return the duration of an MP4 file in milliseconds, read from its movie header
     */
    public static long getVideoLength(Context context, File file) throws IOException {
        try (IsoFile isoFile = new IsoFile(file.getAbsolutePath())) {
            MovieHeaderBox mvhd = isoFile.getMovieBox().getMovieHeaderBox();
            // Duration is in timescale units; multiplying before dividing keeps the milliseconds,
            // e.g. 90000 at timescale 30000 gives 3000, while integer division drops any fraction.
            return mvhd.getDuration() * 1000 / mvhd.getTimescale();
        }
    }

    /**
     * Moves srcPath to destDir/newName.
     */
    public static boolean moveFile(String srcPath, String newName, String destDir) {
        // renameTo reports failure as false rather than throwing, and may fail when destDir is on
        // another file system; nothing is copied.
        return new File(srcPath).renameTo(new File(destDir, newName));
    }

    public static void openWebpage(Context context, String url) {
        openUrl(url, context, false);
    }

    /**
     * Opens url in a browser, in a new task when newTask is set or the context is no Activity.
     */
    public static void openUrl(String url, Context context, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is no Activity requires FLAG_ACTIVITY_NEW_TASK.
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app handles the URL; the failure is only logged.
            Log.e("openUrl", e.getMessage());
        }
    }
}
