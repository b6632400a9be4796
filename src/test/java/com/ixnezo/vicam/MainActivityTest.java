/*
 * Tests MainActivity after a trainer login. Logout asks first, then clears the token, the login
 * and channel preferences and the database. A push message shows a dialog and a notification, and
 * tapping the notification goes through LoginActivity, which passes the message on to
 * MainActivity. The tests also cover the RECORD_AUDIO permission request and the update prompt
 * driven by a remote config value. startMain is also used by LoginActivityTest.
 */
package com.ixnezo.vicam;

import static com.ixnezo.vicam.LoginActivityTest.assertStarts;
import static com.ixnezo.vicam.LoginActivityTest.nextStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import auth.TokenManager;
import base.tv.entities.DaoSession;
import connector.Vicam;
import notifications.MyFirebaseMessagingService;

public class MainActivityTest extends AppHarness {

    /** Starts MainActivity and waits until its home page has closed the sync dialog. */
    static ActivityController<MainActivity> startMain(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The home page is the fragment in main_container, and startMain returns only after its
        // sync dialog stops showing.
        HomePageFragment home = (HomePageFragment) controller.get().getFragmentManager().findFragmentById(R.id.main_container);
        waitFor(() -> !home.syncDialog.isShowing());
        return controller;
    }

    private ActivityController<MainActivity> loginAndStartMain() {
        loginAndSync(TRAINER, TRAINER_PASSWORD);
        return startMain(new Intent(app, MainActivity.class));
    }

    /** How many alert dialogs were shown with this title or message. */
    private static long alerts(CharSequence text) {
        // Counts every alert shown during the test, not only visible ones, so the count grows as
        // the same text is shown again, for example 2 further down.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).map(d -> shadowOf((AlertDialog) d))
                .filter(d -> text.equals(String.valueOf(d.getTitle())) || text.equals(String.valueOf(d.getMessage()))).count();
    }

    private static void click(int button) {
        // Clicks a button of the most recent alert and then runs what it posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void logoutAsksFirstThenClearsTokenLoginAndDatabase() {
        MainActivity main = loginAndStartMain().get();
        DaoSession db = ((Vicam) app).getDaoSession();
        assertTrue(db.getChannelDao().count() > 0);
        assertTrue(prefs.contains("channel"));
        // A trainer does not get the create_channel button that a demo user sees.
        assertEquals(View.GONE, main.findViewById(R.id.create_channel).getVisibility());

        main.findViewById(R.id.button_logout).performClick();
        idle();
        assertEquals(1, alerts(main.getString(R.string.are_sure_you_want_to_logout)));
        // Declining the confirmation keeps the token and the activity.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertNotNull(TokenManager.loadActualToken(app));
        assertFalse(main.isFinishing());

        main.findViewById(R.id.button_logout).performClick();
        idle();
        click(AlertDialog.BUTTON_POSITIVE);
        assertStarts(LoginActivity.class, nextStarted());
        assertTrue(main.isFinishing());
        assertNull(TokenManager.loadActualToken(app));
        assertFalse(prefs.contains("login"));
        assertFalse(prefs.contains("channel"));
        assertEquals(0, db.getChannelDao().count());
        assertEquals(0, db.getTeamDao().count());
        assertEquals(0, db.getRecboxDao().count());
    }

    private static RemoteMessage message(String body, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "/topics/news");
        if (body != null) {
            // The body goes into a notification payload only when given; a null body models a
            // data-only message.
            bundle.putString("gcm.notification.body", body);
        }
        // The message value is the text the dialog shows and the extra that reaches MainActivity.
        bundle.putString("message", message);
        return new RemoteMessage(bundle);
    }

    @Test
    public void pushMessageShowsDialogAndNotificationWhoseTapReachesMainThroughLogin() throws Exception {
        ActivityController<MainActivity> main = loginAndStartMain();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(message("Kickoff moved", "Training at six"));
        idle();
        assertEquals(1, alerts("Training at six"));
        List<Notification> notifications = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("Kickoff moved", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // While the activity is paused, a new message shows no dialog and the notification count
        // stays at one.
        main.pause();
        service.onMessageReceived(message("Later", "Not shown"));
        idle();
        assertEquals(0, alerts("Not shown"));
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());

        // Tapping the first notification opens LoginActivity, which forwards the message extra to
        // MainActivity.
        notification.contentIntent.send();
        Intent tap = nextStarted();
        assertStarts(LoginActivity.class, tap);
        Robolectric.buildActivity(LoginActivity.class, tap).setup();
        Intent forwarded = nextStarted();
        assertStarts(MainActivity.class, forwarded);
        assertEquals("Training at six", forwarded.getStringExtra("message"));
        startMain(forwarded);
        // The forwarded MainActivity shows the same message again, so two such dialogs have now
        // been shown.
        assertEquals(2, alerts("Training at six"));

        // A message without a notification body still shows its dialog.
        service.onMessageReceived(message(null, "Data only"));
        idle();
        assertEquals(1, alerts("Data only"));
        // A null message extra must still let MainActivity start and close its sync dialog.
        startMain(new Intent(app, MainActivity.class).putExtra("message", (String) null));
    }

    @Test
    public void missingAudioPermissionIsRequestedAsRecordAudio() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = loginAndStartMain().get();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void updatePromptOnlyForARemoteVersionAboveTheApps() {
        loginAndSync(TRAINER, TRAINER_PASSWORD);
        String title = app.getString(R.string.new_version_found);
        startMain(new Intent(app, MainActivity.class));
        // With no fetched remote value, no update prompt is shown.
        assertEquals(0, alerts(title));

        // A remote version code of 2 counts as newer, and confirming opens the market page for the
        // app's package.
        FirebaseRemoteConfig.getInstance().putFetched("latest_app_version_code", "2");
        startMain(new Intent(app, MainActivity.class));
        assertEquals(1, alerts(title));
        click(AlertDialog.BUTTON_POSITIVE);
        Intent market = nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.ixnezo.vicam", market.getDataString());

        // A remote version code of 1 is not treated as newer, so the count stays at the earlier
        // one.
        FirebaseRemoteConfig.getInstance().putFetched("latest_app_version_code", "1");
        startMain(new Intent(app, MainActivity.class));
        assertEquals(1, alerts(title));
    }
}
