/*
 * Tests LoginActivity: the launcher entry, logging in with right, wrong and empty credentials,
 * demo login, and the device check at start. A device id treated as marked sends the user to
 * PasswordResetActivity, and the check waits until the phone permission is granted. nextStarted
 * and assertStarts are shared with MainActivityTest, which uses them to follow the chain of
 * started activities.
 */
package com.ixnezo.vicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.atomic.AtomicInteger;

import auth.TokenManager;
import connector.HttpConnector;

public class LoginActivityTest extends AppHarness {

    /**
     * Device id that the start-up check treats as marked, so it leads to PasswordResetActivity.
     * The id used in the last test does not.
     */
    static final String MARKED_IMEI = "356938035643809";

    /** Waits for the next activity the app starts and returns its intent. */
    static Intent nextStarted() {
        // The one-element array lets the polling lambda keep the intent it fetched, since
        // getNextStartedActivity removes it from the queue and a lambda cannot assign a local
        // variable.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    static void assertStarts(Class<? extends Activity> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    /** Starts the login screen on a device with the given id (null: none). */
    private LoginActivity startLogin(String deviceId) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class);
        // The device id is set before setup so the check run while the activity starts sees it;
        // null stands for no id.
        shadowOf((TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
        return controller.setup().get();
    }

    private static void logIn(Activity activity, String login, String password) {
        ((EditText) activity.findViewById(R.id.text_login)).setText(login);
        ((EditText) activity.findViewById(R.id.text_password)).setText(password);
        activity.findViewById(R.id.button_login).performClick();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private boolean stateChecked() {
        return app.getSharedPreferences("sk.vicam.smartbase.vicam2", Context.MODE_PRIVATE).getBoolean("stateChecked_new", false);
    }

    @Test
    public void launcherShowsLoginAndStoredTokenGoesStraightToMain() {
        // The app's launcher intent resolves to LoginActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertStarts(LoginActivity.class, launch);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertEquals(View.VISIBLE, visibility(login, R.id.text_login));
        assertEquals(View.VISIBLE, visibility(login, R.id.text_password));
        assertEquals(View.INVISIBLE, visibility(login, R.id.login_status));
        assertFalse(login.isFinishing());

        // With a token stored, a fresh login screen goes straight to MainActivity and finishes
        // itself.
        assertNotNull(HttpConnector.login(TRAINER, TRAINER_PASSWORD, app));
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertStarts(MainActivity.class, nextStarted());
        assertTrue(again.isFinishing());
    }

    @Test
    public void rightCredentialsOpenMainAndStoreLogin() {
        LoginActivity activity = startLogin(null);
        logIn(activity, TRAINER, TRAINER_PASSWORD);
        assertStarts(MainActivity.class, nextStarted());
        assertTrue(activity.isFinishing());
        assertEquals(TRAINER, prefs.getString("login", null));
        // The stored access token is one the fake server maps to the trainer.
        assertEquals(TRAINER, server.tokens.get(TokenManager.loadActualToken(app).getAccessToken()));
    }

    @Test
    public void wrongPasswordShowsStatusAndNextStartPrefillsTheName() {
        LoginActivity activity = startLogin(null);
        logIn(activity, TRAINER, "wrong");
        waitFor(() -> visibility(activity, R.id.login_status) == View.VISIBLE);
        assertFalse(activity.isFinishing());
        assertNull(TokenManager.loadActualToken(app));
        // No login preference is written on failure, yet the next screen below still prefills the
        // name.
        assertFalse(prefs.contains("login"));

        LoginActivity next = startLogin(null);
        assertEquals(TRAINER, ((EditText) next.findViewById(R.id.text_login)).getText().toString());
        assertEquals("", ((EditText) next.findViewById(R.id.text_password)).getText().toString());
    }

    @Test
    public void emptyFieldSendsNothing() {
        AtomicInteger tasks = new AtomicInteger();
        // Counts every AsyncTask started while still running it on the normal pool, so zero tasks
        // means no login request was made.
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            tasks.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(r);
        });
        LoginActivity activity = startLogin(null);
        logIn(activity, TRAINER, "");
        logIn(activity, "", TRAINER_PASSWORD);
        idle();
        assertEquals(0, tasks.get());
        assertEquals(View.INVISIBLE, visibility(activity, R.id.login_status));
        assertFalse(activity.isFinishing());
        assertNull(TokenManager.loadActualToken(app));
    }

    @Test
    public void refusedDemoLoginShowsTheFieldsAgainAndTheDemoNameIsNotPrefilled() {
        // With the server down, the demo login is refused.
        server.stop();
        LoginActivity activity = startLogin(null);
        activity.findViewById(R.id.button_demo).performClick();
        // The fields are hidden while the demo request runs and are shown again once it fails.
        assertEquals(View.GONE, visibility(activity, R.id.text_login));
        waitFor(() -> visibility(activity, R.id.login_status) == View.VISIBLE);
        assertEquals(View.VISIBLE, visibility(activity, R.id.text_login));
        assertEquals(View.VISIBLE, visibility(activity, R.id.text_password));
        assertFalse(activity.isFinishing());
        // A new login screen leaves the name field empty after the failed demo attempt.
        assertEquals("", ((EditText) startLogin(null).findViewById(R.id.text_login)).getText().toString());
    }

    @Test
    public void demoButtonLogsInAsDemoAndHomeShowsDemoButtons() {
        startLogin(null).findViewById(R.id.button_demo).performClick();
        Intent main = nextStarted();
        assertStarts(MainActivity.class, main);
        assertEquals(DEMO, prefs.getString("login", null));
        // Opens the MainActivity that the login started and waits until its sync dialog has
        // closed.
        MainActivity home = MainActivityTest.startMain(main).get();
        try {
            // A demo user sees the create_channel button, and the logout button is labelled as
            // login.
            assertEquals(View.VISIBLE, visibility(home, R.id.create_channel));
            assertEquals("Kreisliga TV", ((TextView) home.findViewById(R.id.text_channel)).getText().toString());
            Button logout = home.findViewById(R.id.button_logout);
            assertEquals(home.getString(R.string.login), logout.getText().toString());
            logout.performClick();
            assertStarts(LoginActivity.class, nextStarted());
            assertNull(TokenManager.loadActualToken(app));
            assertTrue(home.isFinishing());
        } finally {
            // Stops MainActivity's email thread so it does not keep running after the test.
            home.emailSender.interrupt();
        }
    }

    @Test
    public void markedDeviceOpensPasswordResetWhoseButtonsWork() {
        LoginActivity login = startLogin(MARKED_IMEI);
        Intent reset = nextStarted();
        assertStarts(PasswordResetActivity.class, reset);
        // The login screen finishes only after the asynchronous check, so the test waits for it.
        waitFor(login::isFinishing);
        // A marked device does not set stateChecked_new.
        assertFalse(stateChecked());

        PasswordResetActivity activity = Robolectric.buildActivity(PasswordResetActivity.class, reset).setup().get();
        activity.findViewById(R.id.button_send).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The reset page's address ends with the device id.
        assertEquals("https://media-portal.example/password/reset/" + MARKED_IMEI + "/", view.getDataString());
        Button cancel = activity.findViewById(R.id.button_cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        // After send, the button swap leaves only cancel visible.
        assertEquals(View.GONE, visibility(activity, R.id.button_send));

        cancel.performClick();
        assertStarts(LoginActivity.class, nextStarted());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deviceWhosePhonePermissionComesLaterIsCheckedAtTheNextStart() throws InterruptedException {
        // Without the phone permission, the screen asks for it instead of reading the device id.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity first = startLogin(MARKED_IMEI);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        // Polls for about one second, 50 tries of 20 ms, to show that the check does not finish
        // meanwhile.
        for (int i = 0; i < 50 && !stateChecked(); i++) {
            Thread.sleep(20);
        }
        assertFalse(stateChecked());
        assertFalse(first.isFinishing());

        // Once the permission is granted, the next start runs the check and opens the reset
        // screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        startLogin(MARKED_IMEI);
        assertStarts(PasswordResetActivity.class, nextStarted());
    }

    @Test
    public void unmarkedDeviceIsCheckedOnceAndStaysOnLogin() {
        // An unmarked id is stored under imei, stateChecked_new is set, and no other activity
        // starts.
        LoginActivity login = startLogin("490154203237518");
        waitFor(this::stateChecked);
        assertEquals("490154203237518", prefs.getString("imei", null));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
