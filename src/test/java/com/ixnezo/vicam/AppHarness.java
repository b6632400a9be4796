package com.ixnezo.vicam;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.squareup.picasso.PicassoProvider;

import java.util.function.BooleanSupplier;

import connector.HttpConnector;
import server.Server;

/**
 * Base of the app's tests: the back-end stand-in runs in-process on 127.0.0.1:18080 (the app's server_url), the
 * device is on Wi-Fi and the app's permissions are granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    static final String DEMO = "demo@vendor.example";
    static final String DEMO_PASSWORD = "<DEMO_PASSWORD>";
    static final String TRAINER = "trainer@nordstadt.example";
    static final String TRAINER_PASSWORD = "anstoss-2021";

    protected Server server;
    protected Application app;
    protected SharedPreferences prefs;

    @Before
    public void startBackend() throws Exception {
        // A fresh back-end for every test, stopped in stopBackend so the port is free for the next
        // one.
        server = Server.start(18080, null);
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The app has run here before, so the games that tests leave behind are not a first run's old data.
        prefs.edit().putBoolean("firstrun", false).commit();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Connected Wi-Fi by default; tests that need to be offline call setNetwork again.
        setNetwork(ConnectivityManager.TYPE_WIFI, 0, true);
        // Picasso's provider, which the device creates at start from the manifest.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopBackend() throws InterruptedException {
        // The field is static, so a thread from one test would otherwise live on into the next.
        Thread upload = MainActivity.uploadingThread;
        // An interrupt can be lost inside the loop's own waits, so it is repeated until the loop has ended.
        while (upload != null && upload.isAlive()) {
            upload.interrupt();
            // Waits at most 100 ms before interrupting again.
            upload.join(100);
        }
        // The next test starts with no upload thread recorded.
        MainActivity.uploadingThread = null;
        // Stopped only once the upload thread is gone, so none of its requests meets a stopped
        // back-end.
        server.stop();
    }

    /** Sets the active network: type (ConnectivityManager.TYPE_*), mobile subtype, connected or not. */
    protected void setNetwork(int type, int subtype, boolean connected) {
        // The network stays available even when disconnected; only the connected state changes.
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, subtype,
                true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    /** Logs in through the app's client and loads the user's data as the app's sync does. */
    protected void loginAndSync(String login, String password) {
        assertNotNull(HttpConnector.login(login, password, app));
        HttpConnector.synchronize(app);
        // Sync finishes on other threads and posts to the main looper, which waitFor keeps
        // running.
        waitFor(() -> HttpConnector.isSynchronized(app));
    }

    /** Runs the main looper until the condition holds (background threads post to it), for up to 20 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first lets a condition that is met once queued main-thread work has run
            // return at once.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition holding at the deadline still passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // Gives background threads time to run between looper passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The cause is kept so the interrupted wait shows in the failure.
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }
}
