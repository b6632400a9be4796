package com.ixnezo.vicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppHarness {

    @Test
    public void launcherShowsLoginScreen() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_login).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_password).getVisibility());
        assertTrue(((Button) activity.findViewById(R.id.button_login)).getText().length() > 0);
    }

    @Test
    public void rightCredentialsOpenMainAndStoreLogin() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.text_login)).setText(TRAINER);
        ((EditText) activity.findViewById(R.id.text_password)).setText(TRAINER_PASSWORD);
        activity.findViewById(R.id.button_login).performClick();
        waitFor(() -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing());
        assertEquals(TRAINER, prefs.getString("login", ""));
    }
}
