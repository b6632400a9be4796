/*
 * Tests the settings page, reached as page 3 of the main activity. It checks preference summaries,
 * the view, mail and share intents (the last two wrapped in choosers), a channel chosen here
 * showing on the home page, and manual sync both offline and online. Rows are found by walking the
 * view tree for a title TextView whose row is clickable. A summary is the title's sibling, and a
 * click returns the next activity Robolectric recorded as started.
 */
package com.ixnezo.vicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import base.tv.entities.DaoSession;
import connector.HttpConnector;
import connector.Vicam;
import server.Server;
import util.ChannelManager;

public class SettingsTest extends MainScreenHarness {

    /**
     * Stored under the imei preference; the identifier summary and the share text must show it
     * unchanged.
     */
    private static final String IMEI = "490154203237518";

    @Test
    public void summariesAndTheRegisterFeedbackAndShareIntents() {
        prefs.edit().putString("imei", IMEI).commit();
        Fragment settings = navigate(startMain(TRAINER, TRAINER_PASSWORD), 3);
        assertEquals("Jugend Cup", summary(settings, R.string.channel));
        assertEquals(IMEI, summary(settings, R.string.identifier));
        assertEquals("v 1.0", summary(settings, R.string.version));
        // The sync row's summary is the last_sync preference.
        assertEquals(prefs.getString("last_sync", null), summary(settings, R.string.synchronize_now));

        Intent register = click(settings, R.string.register_channel);
        assertEquals(Intent.ACTION_VIEW, register.getAction());
        assertEquals("https://www.app.example/registration/", register.getDataString());
        // Feedback and share are wrapped in choosers; chosen unwraps the intent inside.
        Intent feedback = chosen(click(settings, R.string.send_us_feedback));
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto:info@app.example?subject=Feedback&body=s", feedback.getDataString());
        Intent share = chosen(click(settings, R.string.share_identifier));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(IMEI, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void channelChosenInSettingsIsSavedAndShownOnTheHomePage() {
        addChannel(TRAINER, 1);
        MainActivity main = startMain(TRAINER, TRAINER_PASSWORD);
        // Clearing the channel after start leaves the channel summary empty until one is picked.
        ChannelManager.deleteActualChannel(app);
        Fragment settings = navigate(main, 3);
        assertEquals("", summary(settings, R.string.channel));
        click(settings, R.string.change_channel);
        // Picking a name saves that channel's id, here 1.
        pick("Kreisliga TV");
        assertEquals("Kreisliga TV", summary(settings, R.string.channel));
        assertEquals(1, ChannelManager.getActualChannelId(app));
        navigate(main, 0);
        // The home page syncs on opening; only after its dialog hides is the channel name checked.
        waitFor(() -> hidden(((HomePageFragment) shown(main)).syncDialog));
        assertEquals("Kreisliga TV", ((TextView) main.findViewById(R.id.text_channel)).getText().toString());
    }

    @Test
    public void synchronizeNowKeepsTheDataOfflineAndLoadsTheServersDataAgainOnline() throws Exception {
        MainActivity main = startMain(TRAINER, TRAINER_PASSWORD);
        CustomPreferencesFragment settings = (CustomPreferencesFragment) navigate(main, 3);
        DaoSession ds = ((Vicam) app).getDaoSession();
        // With the server stopped and no network, syncing keeps the stored data: 3 teams remain.
        server.stop();
        setNetwork(ConnectivityManager.TYPE_WIFI, 0, false);
        click(settings, R.string.synchronize_now);
        waitFor(() -> hidden(settings.syncDialog));
        assertEquals(3, ds.getTeamDao().count());

        // Starts a new server, logs in again and turns the network on before changing the seed.
        server = Server.start(18080, null);
        HttpConnector.login(TRAINER, TRAINER_PASSWORD, app);
        setNetwork(ConnectivityManager.TYPE_WIFI, 0, true);
        addChannel(TRAINER, 1);
        // Removes the seed's team at index 6, and sets a known last_sync so a changed value proves
        // a sync ran.
        server.seed.getAsJsonArray("teams").remove(6);
        prefs.edit().putString("last_sync", "01.01.2020 10:00:00").commit();
        click(settings, R.string.synchronize_now);
        waitFor(() -> hidden(settings.syncDialog));
        // The counts now include channel 1's data, and team 203 is no longer stored.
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
        // Idling lets the click's work run before the started intent is read.
        idle();
        // Robolectric returns null here if the click started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    private String summary(Fragment settings, int title) {
        // In a row the summary is the second child of the title's parent.
        return ((TextView) ((ViewGroup) title(settings.getView(), app.getString(title)).getParent()).getChildAt(1))
                .getText().toString();
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the wrapped intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The title view of a preference row (a row is clickable; a category header is not). */
    private static TextView title(View view, String text) {
        // A matching title counts only if its grandparent row has a click listener, so a category
        // header with the same text is skipped.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                && ((View) view.getParent().getParent()).hasOnClickListeners()) {
            return (TextView) view;
        }
        // Depth-first search through the children; a view that is not a ViewGroup ends the loop at
        // once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = title(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // Null when no clickable row has this title.
        return null;
    }
}
