/*
 * Tests MainActivity's home page against the fake server. They cover what the first sync stores,
 * when a restart syncs again, the coloured status tiles for battery, storage and network, channel
 * choice, bottom navigation, and the sync dialog giving up with the server down. The battery and
 * network helpers send the system broadcasts the page listens for and idle the looper so the views
 * update before the asserts.
 */
package com.ixnezo.vicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import auth.TokenManager;
import base.tv.entities.DaoSession;
import base.tv.entities.Channel;
import connector.HttpConnector;
import connector.Vicam;
import util.ChannelManager;
import util.FileIO;

public class HomePageFragmentTest extends MainScreenHarness {

    /**
     * ARGB values expected as the status tiles' GradientDrawable background colours, compared with
     * getDefaultColor in assertStatus.
     */
    private static final int GREEN = 0xFF43A047, YELLOW = 0xFFFBC02D, RED = 0xFFE53935;

    @Test
    public void firstStartStoresSyncedDataThenClosesSyncDialog() {
        MainActivity main = startMain(TRAINER, TRAINER_PASSWORD);
        DaoSession ds = ((Vicam) app).getDaoSession();
        assertEquals(1, ds.getChannelDao().count());
        assertEquals(3, ds.getCompetitionDao().count());
        assertEquals(3, ds.getTeamDao().count());
        assertEquals(1, ds.getRecboxDao().count());
        assertEquals(4, ds.getBookmarkDao().count());
        // last_sync is stored as day.month.year hours:minutes:seconds, for example 01.01.2020
        // 10:00:00.
        assertTrue(prefs.getString("last_sync", "").matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("Jugend Cup", text(main, R.id.text_channel));
        // After the first sync the actual channel is id 2, the one named Jugend Cup.
        assertEquals(2, ChannelManager.getActualChannelId(app));
    }

    @Test
    public void restartSyncsOnlyAfter72HoursAndClearsOnlyWhenOnline() {
        startMain(TRAINER, TRAINER_PASSWORD);
        DaoSession ds = ((Vicam) app).getDaoSession();
        // Local changes made after the first sync: team 201 removed and a channel 99 that the
        // server does not know about.
        ds.getTeamDao().deleteByKey(201L);
        ds.getChannelDao().insert(new Channel(99, "Local", null));
        // last_sync is still fresh here, so opening again does not sync and team 201 stays
        // deleted.
        openMain();
        assertNull(ds.getTeamDao().load(201L));
        // An old last_sync makes the next open sync again.
        prefs.edit().putString("last_sync", "01.01.2020 10:00:00").commit();
        // With the network reported as disconnected, the sync still restores team 201 but keeps
        // the local channel 99.
        setNetwork(ConnectivityManager.TYPE_WIFI, 0, false);
        openMain();
        assertNotNull(ds.getTeamDao().load(201L));
        assertNotNull(ds.getChannelDao().load(99L));
        prefs.edit().putString("last_sync", "01.01.2020 10:00:00").commit();
        // Once the network is connected, the sync clears local data, so channel 99 is gone.
        setNetwork(ConnectivityManager.TYPE_WIFI, 0, true);
        openMain();
        assertNull(ds.getChannelDao().load(99L));
    }

    @Test
    public void statusShowsBatteryStorageAndNetworkWithColours() {
        // With Robolectric's 4096-byte blocks, 1867676 available blocks give 7,650,000,896 bytes,
        // shown as 7.65 GB.
        ShadowStatFs.registerStats(FileIO.getExternalStorageDirectory(), 4000000, 1867676, 1867676);
        // The percentage is level over scale, so 45 of 50 is shown as 90 %.
        battery(45, 50);
        MainActivity main = startMain(TRAINER, TRAINER_PASSWORD);
        assertStatus(main, R.id.battery_level, "90 %", GREEN);
        assertStatus(main, R.id.storage, "7.65 GB", YELLOW);
        battery(40, 100);
        assertStatus(main, R.id.battery_level, "40 %", YELLOW);
        // 1000000 blocks give 4,096,000,000 bytes, shown as 4.1 GB and coloured red.
        ShadowStatFs.registerStats(FileIO.getExternalStorageDirectory(), 4000000, 1000000, 1000000);
        battery(29, 100);
        assertStatus(main, R.id.battery_level, "29 %", RED);
        assertStatus(main, R.id.storage, "4.1 GB", RED);
        // EDGE mobile data is shown yellow and LTE green, both labelled as a cellular network.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true);
        assertStatus(main, R.id.connectivity, app.getString(R.string.celular_network), YELLOW);
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
        assertStatus(main, R.id.connectivity, app.getString(R.string.celular_network), GREEN);
        network(ConnectivityManager.TYPE_WIFI, 0, true);
        assertStatus(main, R.id.connectivity, app.getString(R.string.wifi_network), GREEN);
        // A Wi-Fi network that is not connected is shown as no connection in red.
        network(ConnectivityManager.TYPE_WIFI, 0, false);
        assertStatus(main, R.id.connectivity, app.getString(R.string.no_network_connection), RED);
    }

    @Test
    public void channelChosenOnHomePageIsSavedAndShown() {
        // Gives the trainer channel 1 in the seed, so the channel list offers two entries.
        addChannel(TRAINER, 1);
        MainActivity main = startMain(TRAINER, TRAINER_PASSWORD);
        assertEquals("Jugend Cup", text(main, R.id.text_channel));
        main.findViewById(R.id.button_change_channel).performClick();
        // Picks from the list dialog the change button opened.
        pick("Kreisliga TV");
        assertEquals("Kreisliga TV", text(main, R.id.text_channel));
        assertEquals(1, ChannelManager.getActualChannelId(app));
        assertEquals("Kreisliga TV", ChannelManager.getActualChannel(app).getName());
    }

    @Test
    public void bottomNavigationOpensEachPage() {
        MainActivity main = startMain(TRAINER, TRAINER_PASSWORD);
        assertTrue(navigate(main, 1) instanceof UploadQueueFragment);
        // With the home page left, no receiver for battery broadcasts stays registered.
        assertEquals(0, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).size());
        assertTrue(navigate(main, 2) instanceof MyVideosFragment);
        assertTrue(navigate(main, 3) instanceof CustomPreferencesFragment);
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true); // ignored by the left home page
        assertTrue(navigate(main, 0) instanceof HomePageFragment);
        assertNotNull(shown(main).getView());
        // Returning to the home page registers exactly one battery receiver again.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).size());
    }

    @Test
    public void syncDialogGivesUpWhenServerIsDownAndLogsOut() {
        // Logs in first so MainActivity has a token, then stops the server so the home page's sync
        // cannot succeed.
        assertNotNull(HttpConnector.login(TRAINER, TRAINER_PASSWORD, app));
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomePageFragment home = (HomePageFragment) shown(main);
        home.syncCounter = 40; // as after 40 one-second ticks, so the next tick gives up
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The sync dialog is hidden before the cant_sync alert is shown.
        assertTrue(hidden(home.syncDialog));
        assertEquals(app.getString(R.string.cant_sync), shadowOf(dialog).getTitle().toString());
        // Confirming the alert logs out: LoginActivity starts, MainActivity finishes, and the
        // token and login name are cleared.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(TokenManager.loadActualToken(app));
        assertEquals("", prefs.getString("login", ""));
    }

    private void battery(int level, int scale) {
        // A sticky broadcast is kept by the system, so a receiver registered later also gets the
        // latest level.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
        idle();
    }

    private void network(int type, int subtype, boolean connected) {
        // setNetwork changes what the connectivity service reports, and the broadcast tells the
        // listening page to read it again.
        setNetwork(type, subtype, connected);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    private static void assertStatus(MainActivity main, int id, String text, int colour) {
        TextView view = main.findViewById(id);
        assertEquals(text, view.getText().toString());
        // Reads the colour the tile's GradientDrawable background was given.
        assertEquals(colour, ((GradientDrawable) view.getBackground()).getColor().getDefaultColor());
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
