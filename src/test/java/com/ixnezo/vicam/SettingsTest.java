package com.ixnezo.vicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;

import base.tv.entities.DaoSession;
import connector.Vicam;
import util.ChannelManager;

public class SettingsTest extends MainScreenHarness {

    private static final String IMEI = "490154203237518";

    @Test
    public void summariesAndTheRegisterFeedbackAndShareIntents() {
        prefs.edit().putString("imei", IMEI).commit();
        Fragment settings = navigate(startMain(TRAINER, TRAINER_PASSWORD), 3);
        assertEquals("Jugend Cup", summary(settings, R.string.channel));
        assertEquals(IMEI, summary(settings, R.string.identifier));
        assertEquals("v 1.0", summary(settings, R.string.version));
        assertEquals(prefs.getString("last_sync", null), summary(settings, R.string.synchronize_now));

        Intent register = click(settings, R.string.register_channel);
        assertEquals(Intent.ACTION_VIEW, register.getAction());
        assertEquals("https://www.app.example/registration/", register.getDataString());
        Intent feedback = chosen(click(settings, R.string.send_us_feedback));
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto:info@app.example?subject=Feedback&body=s", feedback.getDataString());
        Intent share = chosen(click(settings, R.string.share_identifier));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(IMEI, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void recordingOptionsAreStoredAndShownAgain() {
        MainActivity main = startMain(TRAINER, TRAINER_PASSWORD);
        Fragment settings = navigate(main, 3);
        click(settings, R.string.save_highlights);
        click(settings, R.string.save_full_video);
        click(settings, R.string.save_to_gallery);
        assertTrue(prefs.getBoolean("save_highlights", false));
        assertTrue(prefs.getBoolean("save_full_video", false));
        assertFalse(prefs.getBoolean("save_to_gallery", true));
        settings = navigate(main, 3);
        assertTrue(checkBox(settings, R.string.save_highlights).isChecked());
        assertFalse(checkBox(settings, R.string.save_to_gallery).isChecked());
    }

    @Test
    public void channelChosenInSettingsIsSavedAndShownOnTheHomePage() {
        addChannel(TRAINER, 1);
        MainActivity main = startMain(TRAINER, TRAINER_PASSWORD);
        Fragment settings = navigate(main, 3);
        click(settings, R.string.change_channel);
        pick("Kreisliga TV");
        assertEquals("Kreisliga TV", summary(settings, R.string.channel));
        assertEquals(1, ChannelManager.getActualChannelId(app));
        navigate(main, 0);
        waitFor(() -> hidden(((HomePageFragment) shown(main)).syncDialog));
        assertEquals("Kreisliga TV", ((TextView) main.findViewById(R.id.text_channel)).getText().toString());
    }

    @Test
    public void synchronizeNowLoadsTheServersDataAgain() {
        MainActivity main = startMain(TRAINER, TRAINER_PASSWORD);
        addChannel(TRAINER, 1);
        server.seed.getAsJsonArray("teams").remove(6);
        prefs.edit().putString("last_sync", "01.01.2020 10:00:00").commit();
        CustomPreferencesFragment settings = (CustomPreferencesFragment) navigate(main, 3);
        click(settings, R.string.synchronize_now);
        waitFor(() -> hidden(settings.syncDialog));
        DaoSession ds = ((Vicam) app).getDaoSession();
        assertEquals(2, ds.getChannelDao().count());
        assertEquals(6, ds.getCompetitionDao().count());
        assertEquals(6, ds.getTeamDao().count());
        assertNull(ds.getTeamDao().load(203L));
        assertEquals(2, ds.getRecboxDao().count());
        assertEquals(5, ds.getBookmarkDao().count());
        assertNotEquals("01.01.2020 10:00:00", prefs.getString("last_sync", null));
        assertEquals("Jugend Cup", summary(settings, R.string.channel));
    }

    /** Taps the preference row titled by the string resource; the activity it started, if any. */
    private Intent click(Fragment settings, int title) {
        ((View) title(settings.getView(), app.getString(title)).getParent().getParent()).performClick();
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private String summary(Fragment settings, int title) {
        return ((TextView) ((ViewGroup) title(settings.getView(), app.getString(title)).getParent()).getChildAt(1))
                .getText().toString();
    }

    private CheckBox checkBox(Fragment settings, int title) {
        return (CheckBox) ((ViewGroup) title(settings.getView(), app.getString(title)).getParent().getParent()).getChildAt(1);
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The title view of a preference row (a row is clickable; a category header is not). */
    private static TextView title(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                && ((View) view.getParent().getParent()).hasOnClickListeners()) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = title(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
