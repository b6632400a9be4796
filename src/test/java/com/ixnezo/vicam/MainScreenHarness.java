package com.ixnezo.vicam;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.view.ViewGroup;

import com.google.gson.JsonElement;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import connector.HttpConnector;

/** Helpers of the main screen's tests: log in, open MainActivity, navigate, pick from a list dialog. */
abstract class MainScreenHarness extends AppHarness {

    /** Logs in as LoginActivity does and opens MainActivity once its home page's sync dialog has closed. */
    MainActivity startMain(String login, String password) {
        // Storing the token first lets MainActivity start already logged in.
        assertNotNull(HttpConnector.login(login, password, app));
        return openMain();
    }

    MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // hidden() needs a non-null dialog, so this also waits until the sync dialog has been
        // created.
        waitFor(() -> shown(main) instanceof HomePageFragment && hidden(((HomePageFragment) shown(main)).syncDialog));
        return main;
    }

    static Fragment shown(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Shown once and hidden again (Dialog.hide() hides its window). */
    static boolean hidden(Dialog dialog) {
        // Null means the dialog was never created, which does not count as hidden.
        return dialog != null && !dialog.isShowing();
    }

    /** Taps item i of the bottom navigation (its child 0 holds one button per item); the fragment it shows. */
    static Fragment navigate(MainActivity main, int i) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.navigation)).getChildAt(0)).getChildAt(i).performClick();
        // Runs the fragment transaction before the shown fragment is read.
        idle();
        return shown(main);
    }

    /** Taps the named entry of the latest list dialog. */
    static void pick(String item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // An unknown item gives index -1 and the click fails.
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(item));
        idle();
    }

    /** Adds a channel to a seed user's channel list. */
    void addChannel(String login, long channel) {
        // Only changes the server seed, so it affects syncs that run after this call.
        for (JsonElement user : server.seed.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("login").getAsString().equals(login)) {
                user.getAsJsonObject().getAsJsonArray("channels").add(channel);
            }
        }
    }
}
