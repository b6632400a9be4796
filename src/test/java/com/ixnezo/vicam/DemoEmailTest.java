/*
 * Plays a demo game with one clip, sets the preferences a demo game's end writes, and then drives
 * MainActivity's email popup twice. The first entry has no '@'. It leaves the email-got flag
 * false, but the game is still uploaded as a standard game and its server id is saved. After the
 * popup is armed again and the activity is paused and resumed, a valid address produces exactly
 * one email post carrying that address and the same game id. The finally block stops the
 * activity's emailSender thread so it cannot outlive the test.
 */
package com.ixnezo.vicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import base.GameManager;

public class DemoEmailTest extends AppHarness {

    @Test
    public void demoGamePopupTakesAddressAndSenderPostsItOnce() throws Exception {
        UploadManagerTest.clearStorage();
        loginAndSync(DEMO, DEMO_PASSWORD);
        GameManager gm = UploadManagerTest.startGame(app, 101, 102, 11, 0, System.currentTimeMillis());
        // Both flags are cleared before the clip is made, and only the clip-made flag is set
        // afterwards, so the state matches a game that has just produced its first clip.
        prefs.edit().putBoolean("anoying_popup_game_clip_made", false).putBoolean("anoying_popup_game_finished", false).apply();
        UploadManagerTest.clip(app, gm, 300, UploadManagerTest.sample(), 0, 0);
        prefs.edit().putBoolean("anoying_popup_game_clip_made", true).apply();
        endDemoGame();
        gm.endGame();

        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            // An address without '@', used to show that a bad entry does not set the email-got
            // flag.
            enterAddress("fan.example.org");
            assertFalse(prefs.getBoolean("anoying_email_popup_email_got", false));
            waitFor(() -> server.games.size() == 1 && server.games.values().iterator().next().get("type").getAsString().equals("standard"));
            long gameId = server.games.keySet().iterator().next();
            assertEquals(gameId, prefs.getLong("anoying_popup_game_id", -1));
            assertTrue(server.emails.isEmpty());

            // Sets the popup flags again and runs the activity through pause and resume, so the
            // popup shows anew for the second address.
            endDemoGame();
            c.pause().resume();
            enterAddress("fan@club.example");
            waitFor(() -> !server.emails.isEmpty());
            // Waiting a further 5.5 seconds after the first email arrives proves the sender posts
            // once rather than again on a later pass.
            Thread.sleep(5500);
            assertEquals(1, server.emails.size());
            JsonObject mail = server.emails.get(0);
            assertEquals("fan@club.example", mail.get("email").getAsString());
            assertEquals(gameId, mail.get("game_id").getAsLong());
        } finally {
            // Interrupting and then joining for up to 10 seconds ends the background sender before
            // the next test starts.
            c.get().emailSender.interrupt();
            c.get().emailSender.join(10000);
        }
    }

    /** What CameraActivity.endGame stores at the end of a demo game with a clip. */
    private void endDemoGame() {
        prefs.edit().putBoolean("anoying_popup_show", true).putBoolean("anoying_popup_can_send", true)
                .putBoolean("anoying_popup_game_finished", true).apply();
    }

    private static void enterAddress(String address) {
        AlertDialog popup = null;
        // Keeps the last showing dialog that holds an email field. If none matches, popup stays
        // null and the cast call below fails the test.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.email) != null) {
                popup = (AlertDialog) d;
            }
        }
        ((EditText) popup.findViewById(R.id.email)).setText(address);
        // The positive button submits the address, and idle() runs the work it posts to the main
        // looper.
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
