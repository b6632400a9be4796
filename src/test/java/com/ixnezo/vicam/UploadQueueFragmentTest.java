/*
 * Robolectric tests of the upload queue screen. MainActivity's queue tab lists each scene file
 * with its state, restarts or deletes one from a context menu and loads the clip's thumbnail. It
 * then uploads the remaining clip once the network changes to wifi. CameraActivity opens and hides
 * the same fragment as an overlay. Storage, games, clips and partial server scenes come from
 * UploadManagerTest's static helpers, against the harness's app and server.
 */
package com.ixnezo.vicam;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

import base.ExtendedVideo;
import base.GameManager;
import connector.Vicam;
import settings.RecordSettings;
import util.FileIO;

public class UploadQueueFragmentTest extends AppHarness {

    @Before
    public void login() {
        UploadManagerTest.clearStorage();
        loginAndSync(TRAINER, TRAINER_PASSWORD);
    }

    @Test
    public void queueTabListsClipsAndRestartsAndDeletesThem() throws Exception {
        byte[] data = UploadManagerTest.sample();
        // The server holds half the sample, unfinished; halfClip's scene file points at it with
        // the same half offset, which the row shows as 50%.
        long half = UploadManagerTest.serverScene(app, data, data.length / 2, data.length, false);
        GameManager gm = UploadManagerTest.startGame(app, 201, 202, 21, 0, System.currentTimeMillis());
        File halfClip = UploadManagerTest.clip(app, gm, 100, data, half, data.length / 2);
        File doneClip = UploadManagerTest.clip(app, gm, 200, data, 0, 0);
        // A JPEG beside halfClip's mp4 serves as its thumbnail.
        try (FileOutputStream jpg = new FileOutputStream(halfClip.getPath().replace(".mp4", ".jpg"))) {
            Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpg);
        }
        // doneClip has no server scene, but its scene file is rewritten with every byte marked
        // sent, which the row shows as Finalizing.
        ExtendedVideo done = scene(doneClip);
        done.setUploadedOffset(data.length);
        FileIO.writeFile(UploadManagerTest.txt(doneClip), new Gson().toJson(done));
        // halfClip's scene file is aged by a minute; the expected rows put the newer Goal 200
        // first.
        UploadManagerTest.txt(halfClip).setLastModified(System.currentTimeMillis() - 60000);
        gm.endGame();
        // Starts on a GPRS mobile connection; the upload is awaited only after the switch to wifi
        // below.
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS, true);

        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // With the stub BottomNavigationView, child 0 is the row of tab buttons and button 1 is
        // the queue tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) c.get().findViewById(R.id.navigation)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        idle();
        ListView list = c.get().findViewById(R.id.listview);
        assertEquals(Arrays.asList("Goal 200: Finalizing", "Goal 100: Uploaded: 50%"), rows(list));
        assertEquals(View.GONE, c.get().findViewById(R.id.text_no_videos).getVisibility());
        // Row 1 is Goal 100, the clip with the JPEG.
        ImageView thumbnail = list.getAdapter().getView(1, null, list).findViewById(R.id.image);
        // Picasso's dispatcher batches its results for 200 ms of the device's clock.
        waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            return thumbnail.getDrawable() instanceof BitmapDrawable;
        });

        // Row 0 (Goal 200) is deleted, and both its files go.
        contextMenu(list, 0, 1);
        assertFalse(doneClip.exists() || UploadManagerTest.txt(doneClip).exists());
        String offlineId = scene(halfClip).getOfflineId().toString();
        // After the delete, row 0 is Goal 100; a restart resets its offset to 0 and gives it a new
        // offline id.
        contextMenu(list, 0, 0);
        ExtendedVideo restarted = scene(halfClip);
        assertEquals(0, restarted.getUploadedOffset());
        assertNotEquals(offlineId, restarted.getOfflineId().toString());
        assertEquals(Arrays.asList("Goal 100: In queue"), rows(list));

        c.pause().stop().restart().resume();
        setNetwork(ConnectivityManager.TYPE_WIFI, 0, true);
        // The connectivity broadcast is what makes the activity notice wifi; the label and the
        // upload follow it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(app.getString(R.string.wifi_network), ((TextView) c.get().findViewById(R.id.connectivity)).getText().toString());
        waitFor(() -> server.finished.size() == 1
                && c.get().findViewById(R.id.text_no_videos).getVisibility() == View.VISIBLE);
        long uploaded = server.finished.keySet().iterator().next();
        // The finished scene is a new one, not the half scene that the restart left behind.
        assertNotEquals(half, uploaded);
        assertArrayEquals(data, server.getUploaded(uploaded));
    }

    @Test
    public void cameraQueueOverlayOpensAndHides() throws Exception {
        RecordSettings settings = new RecordSettings(app);
        settings.setHomeTeam(((Vicam) app).getDaoSession().getTeamDao().load(201L));
        settings.setGuestTeam(((Vicam) app).getDaoSession().getTeamDao().load(202L));
        settings.setCompetition(((Vicam) app).getDaoSession().getCompetitionDao().load(21L));
        ActivityController<CameraActivity> c = Robolectric.buildActivity(CameraActivity.class,
                new Intent(app, CameraActivity.class).putExtra("recordSettings", settings)).setup();
        CameraActivity camera = c.get();
        View overlay = camera.findViewById(R.id.fragment_container);
        // Tapping the progress container shows the queue fragment in fragment_container.
        camera.findViewById(R.id.upload_queue_progress_container).performClick();
        idle();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(camera.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof UploadQueueFragment);
        assertNotNull(overlay.findViewById(R.id.listview));
        camera.findViewById(R.id.button_hide_queue).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.button_hide_queue).getVisibility());
        // CameraActivity's private timer is cancelled by reflection before destroy; Timer.cancel
        // drops its scheduled tasks and lets its thread end.
        Field timer = CameraActivity.class.getDeclaredField("timer");
        timer.setAccessible(true);
        ((Timer) timer.get(camera)).cancel();
        c.pause().stop().destroy();
    }

    private static ExtendedVideo scene(File mp4) {
        return new Gson().fromJson(FileIO.readFile(UploadManagerTest.txt(mp4)), ExtendedVideo.class);
    }

    /** "heading: state" of each row the queue list shows. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build each row fresh.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.heading)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.text_uploaded)).getText());
        }
        return rows;
    }

    /** Long-presses a row and picks an entry (0 restart, 1 delete) of the context menu it opens. */
    private static void contextMenu(ListView list, int position, int entry) {
        // Measuring and laying out the list gives it child views, which getChildAt needs; position
        // is a child index, so it matches the adapter position only while the list is scrolled to
        // the top.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertTrue(list.showContextMenuForChild(list.getChildAt(position)));
        idle();
        // The context menu shows here as the latest AlertDialog, and clicking an item index picks
        // that entry.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(entry);
        idle();
    }
}
