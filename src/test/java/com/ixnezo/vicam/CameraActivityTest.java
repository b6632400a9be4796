/*
 * Drives CameraActivity through whole games under Robolectric: starting a game, bookmarks that cut
 * clips from recorded segments, the clock dialog, pausing, zoom, finishing, resuming and canceling
 * a left game, and recreation. Each test calls startGame first, which builds the activity, taps
 * start and records the single game folder in the game field. Later assertions read what the
 * activity leaves in that folder, such as game.pro, game.unfinished, game.fin and clip files,
 * together with its private fields and views. Clip lengths are checked with Tools.getVideoLength
 * against a tolerance of 150 or 200 ms.
 */
package com.ixnezo.vicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Set;
import java.util.TreeSet;

import base.ExtendedVideo;
import base.tv.entities.DaoSession;
import base.tv.q2e.PostGame;
import gui.BookmarkButton;
import settings.RecordSettings;
import util.FileIO;
import util.Tools;

public class CameraActivityTest extends RecorderHarness {

    /**
     * Kept in step with activity; tests that recreate the screen or rebuild the camera from an
     * intent set both again.
     */
    private ActivityController<CameraActivity> controller;
    private CameraActivity activity;
    /**
     * The one folder under sport_video/upload/<trainer> that startGame found after the start tap;
     * the tests read the game's files from it.
     */
    private File game;

    @Test
    public void startingAGameWritesProjectExportAndOneButtonPerBookmark() throws Exception {
        // Robolectric's StatFs shadow uses 4096-byte blocks, so 3906250 available blocks give
        // 16,000,000,000 bytes. Storage.getFreeMemory turns that into 16000 MB, which the screen
        // shows as "16.0 GB".
        ShadowStatFs.registerStats(root(), 4000000, 3906250, 3906250);
        startGame(syncTrainer(1, 15, 5));
        waitFor(() -> text(R.id.storage_info).equals("16.0 GB"));
        PostGame pro = project();
        assertEquals("live", pro.getType());
        assertEquals(2, pro.getChannel_id());
        assertEquals(21, pro.getCompetition());
        assertEquals(201, pro.getTeams().get(0).getId());
        assertEquals("home", pro.getTeams().get(0).getType());
        assertEquals(202, pro.getTeams().get(1).getId());
        assertEquals("guest", pro.getTeams().get(1).getType());
        // The game folder is named after the project's start time in epoch seconds.
        assertEquals(pro.getDate().getTime() / 1000, Long.parseLong(game.getName()));

        // The export name comes from the same start time, formatted as yyyyMMdd_HHmmss in the
        // default time zone, which is why the test formats it the same way.
        String date = new SimpleDateFormat("yyyyMMdd_HHmmss").format(pro.getDate());
        String export = read(new File(root(), "sport_video/vid/g_" + date + ".game"));
        assertTrue(export, export.contains("\"team1Id\":201,\"team2Id\":202,\"team1Name\":\"VfR Seeburg U17\",\"team2Name\":\"Union Mittelfeld U17\""));

        LinearLayout row = activity.findViewById(R.id.container_bookmark_buttons);
        assertEquals(4, row.getChildCount());
        // A TreeSet sorts the labels, so the check does not depend on the order the buttons were
        // added in.
        Set<String> names = new TreeSet<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            names.add(((BookmarkButton) row.getChildAt(i)).getText().toString());
        }
        assertEquals("[Chance, Foul, Goal, Save]", names.toString());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.container_bookmark_buttons2)).getChildCount());
        // The first segment is written inside the game folder under a name built from the
        // activity's actualVideoFileId.
        assertEquals(new File(game, "video_full_" + field(activity, "actualVideoFileId") + ".mp4").getPath(),
                shadowOf(recorder()).getOutputPath());
        assertEquals(View.GONE, activity.findViewById(R.id.button_start_game).getVisibility());
    }

    @Test
    public void aBookmarkCutsItsClipFromTheRecordedSegmentAndCountsTheScore() throws Exception {
        startGame(syncTrainer(1, 2, 1));
        File segment = recorded(recorder());
        // A goal by the home team raises the home score at once, both on screen and in game.pro.
        long second = bookmark(true, "Goal");
        assertEquals("1:0", text(R.id.text_score));
        assertEquals(1, project().getTeams().get(0).getGoals());
        // The countdown container shows while the clip waits to be cut; the shadow metadata is
        // registered below for the clip's path.
        waitFor(() -> activity.findViewById(R.id.remain_coutner_container).getVisibility() == View.VISIBLE);
        File clip = new File(game, "clip_video_" + second + ".mp4");
        // These values feed the shadow retriever for this exact path: 320x240, 3000 ms, and a
        // frame at 1,500,000 µs, the middle of the 3 s clip, from which the .jpg is made.
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), 1500000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));

        File txt = new File(game, "clip_video_" + second + ".txt");
        waitFor(() -> txt.exists() && new File(game, "clip_video_" + second + ".jpg").exists());
        // A default bookmark gives a 3000 ms clip, which the next test compares against.
        assertEquals(3000, Tools.getVideoLength(app, clip), 150);
        ExtendedVideo video = new Gson().fromJson(read(txt), ExtendedVideo.class);
        // The description joins the bookmark name, the score after the goal, the home club's name
        // and a trailing 0.
        assertEquals("Goal 1:0 VfR Seeburg U17 0", video.getDesc());
        assertEquals(201, video.getTeamId());
        assertEquals(1, video.getTeam_home_score());
        waitFor(() -> activity.findViewById(R.id.button_action_home).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.remain_coutner_container).getVisibility());
        // Once the clip is cut, recording goes on in a new segment file, and the home action
        // button comes back.
        assertNotEquals(segment.getPath(), shadowOf(recorder()).getOutputPath());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder()).getState());
    }

    @Test
    public void tappingTheCountdownWaitsFiveSecondsMoreAndStartsTheClipEarlier() throws Exception {
        startGame(syncTrainer(1, 2, 1));
        recorded(recorder());
        long second = bookmark(true, "Goal");
        // The countdown is caught at "1" so the tap comes before the clip is cut. A tap adds five
        // seconds: 1 becomes 6.
        waitFor(() -> text(R.id.text_remain_home).equals("1"));
        activity.findViewById(R.id.remain_coutner_container).performClick();
        assertEquals("6", text(R.id.text_remain_home));
        waitFor(() -> text(R.id.text_remain_home).equals("5"));
        File txt = new File(game, "clip_video_" + second + ".txt");
        waitFor(txt::exists);
        // Five more seconds lengthen the clip from the 3000 ms of the previous test to 6000 ms.
        assertEquals(6000, Tools.getVideoLength(app, new File(game, "clip_video_" + second + ".mp4")), 150);
    }

    @Test
    public void aSegmentShorterThanTheBookmarkIsJoinedWithTheOneBefore() throws Exception {
        startGame(syncTrainer(5, 8, 1));
        recorded(recorder());
        long first = bookmark(false, "Save");
        // A Save by the guest team is not a goal, so the score stays 0:0.
        assertEquals("0:0", text(R.id.text_score));
        File firstTxt = new File(game, "clip_video_" + first + ".txt");
        // The wait holds until the first clip is written, a new recorder exists and the clock has
        // moved past the bookmark, so the second bookmark falls in a fresh segment.
        waitFor(() -> firstTxt.exists() && recorder() != null && gameSecond() > first);
        assertEquals(6000, Tools.getVideoLength(app, new File(game, "clip_video_" + first + ".mp4")), 150);
        recorded(recorder());
        long second = bookmark(false, "Save");
        File secondTxt = new File(game, "clip_video_" + second + ".txt");
        waitFor(secondTxt::exists);
        // The second clip, 9000 ms, is longer than the first, so it spans the segment before the
        // bookmark's own.
        assertEquals(9000, Tools.getVideoLength(app, new File(game, "clip_video_" + second + ".mp4")), 150);
        // A bookmark taken from the guest row is tied to the guest team, 202.
        assertEquals(202, new Gson().fromJson(read(secondTxt), ExtendedVideo.class).getTeamId());
    }

    @Test
    public void theClockDialogCorrectsTimeAndScore() throws Exception {
        startGame(syncTrainer(1, 15, 5));
        activity.findViewById(R.id.text_time).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker minutes = dialog.findViewById(R.id.minute_picker);
        // NumberPicker.setValue does not notify its listener, so the internal setter is called
        // with notify set to true. This mimics a user scroll to minute 12.
        Method change = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        change.setAccessible(true);
        change.invoke(minutes, 12, true);
        dialog.findViewById(R.id.button_team_home_up).performClick();
        dialog.findViewById(R.id.button_team_home_up).performClick();
        // Pressing down at a guest score of 0 keeps it at "0"; the score does not go below zero.
        dialog.findViewById(R.id.button_team_guest_down).performClick();
        assertEquals("0", ((TextView) dialog.findViewById(R.id.team_guest_score)).getText().toString());
        dialog.findViewById(R.id.button_team_guest_up).performClick();
        dialog.findViewById(R.id.button_set_time).performClick();
        assertFalse(dialog.isShowing());
        // Set time applies the dialog's scores to the screen and to game.pro.
        assertEquals("2:1", text(R.id.text_score));
        PostGame pro = project();
        assertEquals(2, pro.getTeams().get(0).getGoals());
        assertEquals(1, pro.getTeams().get(1).getGoals());
        // The clock restarts from 12 minutes and keeps running, so only the minute prefix is
        // checked.
        waitFor(() -> text(R.id.text_time).startsWith("12:0"));
    }

    @Test
    public void pauseLeaveContinueZoomAndFinish() throws Exception {
        // camera.s holds the two zoom levels, and the view button toggles between them: first 21,
        // then back to 7.
        FileIO.writeFile("/sport_video/", "camera.s", "{\"zoomDefault\":7,\"zoomZoomed\":21}");
        startGame(syncTrainer(1, 15, 5));
        Camera camera = field(activity, "mCamera");
        activity.findViewById(R.id.buttonView).performClick();
        assertEquals(21, camera.getParameters().getZoom());
        activity.findViewById(R.id.buttonView).performClick();
        assertEquals(7, camera.getParameters().getZoom());
        waitFor(() -> !text(R.id.text_time).equals("00:00"));

        activity.findViewById(R.id.button_pause).performClick();
        // Pausing releases the recorder (the field becomes null) and shows the pause dialog.
        assertNull(recorder());
        Dialog paused = ShadowDialog.getLatestDialog();
        assertTrue(paused.isShowing());
        String frozen = text(R.id.text_time);
        controller.pause().stop();
        // Stopping the screen writes the elapsed game seconds to game.unfinished. The clock is
        // still under a minute here, so "00:%02d" rebuilds its text.
        assertEquals(frozen, String.format("00:%02d", Long.parseLong(read(new File(game, "game.unfinished")))));
        // The 1.2 s sleep outlasts one clock tick; the unchanged text after resume shows that time
        // spent paused is not counted.
        Thread.sleep(1200);
        controller.start().resume();
        idle();
        assertEquals(frozen, text(R.id.text_time));

        paused.findViewById(R.id.buttonZoomSettings).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.zoom_settings_container).getVisibility());
        ((SeekBar) activity.findViewById(R.id.zoomSeekBar)).setProgress(5);
        activity.findViewById(R.id.button_save_settings).performClick();
        // Only zoomDefault changes. The file is rewritten with the seekbar value, and the camera
        // takes it at once.
        assertEquals("{\"zoomDefault\":5,\"zoomZoomed\":21}", read(new File(root(), "sport_video/camera.s")));
        assertEquals(5, ((Camera) field(activity, "mCamera")).getParameters().getZoom());

        // The pause dialog is looked up again because the zoom settings may have replaced it.
        paused = ShadowDialog.getLatestDialog();
        paused.findViewById(R.id.button_continue_game).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder()).getState());
        waitFor(() -> !text(R.id.text_time).equals(frozen));
        finish();
        assertTrue(new File(game, "game.fin").exists());
        assertFalse(new File(game, "game.unfinished").exists());
        // Finishing turns the project type from "live" to "standard", swaps game.unfinished for
        // game.fin and closes the screen.
        assertEquals("standard", project().getType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishingWithSaveFullVideoJoinsTheGamesSegments() throws Exception {
        prefs.edit().putBoolean("save_full_video", true).commit();
        startGame(syncTrainer(1, 15, 5));
        recorded(recorder());
        activity.findViewById(R.id.button_pause).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_continue_game).performClick();
        recorded(recorder());
        finish();
        // With save_full_video on, finishing asks for confirmation first; the joining of segments
        // then runs until the activity finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        File[] full = new File(root(), "sport_video/sport_videos").listFiles((dir, name) -> name.startsWith("fullGame"));
        assertEquals(1, full.length);
        // A single fullGame file in sport_videos holds both segments, recorded before and after
        // the pause, and join_ files are left in the game folder.
        assertEquals(12000, Tools.getVideoLength(app, full[0]), 200);
        assertEquals(2, game.list((dir, name) -> name.startsWith("join_")).length);
        assertTrue(new File(game, "game.fin").exists());
    }

    @Test
    public void anUnfinishedGameContinuesInTheCameraAndIsNotOfferedOnceFinished() throws Exception {
        RecordSettings left = leaveRunningGame();
        // With a left game, MainActivity offers at start to continue it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.button_continue_game).performClick();
        Intent intent = startedCamera(main.get());
        // The started intent carries the game's RecordSettings, marked as resumed, with the saved
        // seconds and the same guest team.
        RecordSettings resumed = parcelled(intent.getParcelableExtra("recordSettings"));
        assertTrue(resumed.isResumedGame());
        assertEquals(left.getUnfinishedGameTime(), resumed.getUnfinishedGameTime());
        assertEquals(202, resumed.getGuestTeam().getId());

        // MainActivity is paused as it would be while the camera screen runs over it.
        main.pause();
        controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        activity = controller.get();
        hosts.add(activity);
        assertEquals(app.getString(R.string.continue_game), text(R.id.button_start_game));
        // The resumed camera shows the saved seconds on its clock and labels the start button
        // "continue".
        assertEquals(String.format("00:%02d", left.getUnfinishedGameTime()), text(R.id.text_time));
        activity.findViewById(R.id.button_start_game).performClick();
        // Continuing reuses the existing game folder instead of making a second one.
        assertEquals(1, game.getParentFile().list().length);
        waitFor(() -> gameSecond() > left.getUnfinishedGameTime());
        finish();
        assertTrue(new File(game, "game.fin").exists());

        Dialog last = ShadowDialog.getLatestDialog();
        main.resume();
        // No new dialog appears on resume, so a finished game is not offered again.
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancelingAnUnfinishedGameMarksItCanceled() throws Exception {
        leaveRunningGame();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.button_cancel_game).performClick();
        assertFalse(offer.isShowing());
        // Canceling writes "canceled" into game.fin and removes game.unfinished, and no camera
        // screen is started.
        assertEquals("canceled", read(new File(game, "game.fin")));
        assertFalse(new File(game, "game.unfinished").exists());
        assertNull(startedCamera(main.get()));
        main.pause().resume();
        assertSame(offer, ShadowDialog.getLatestDialog());
    }

    @Test
    public void recreatingTheScreenMidGameOffersToContinueTheSameGame() throws Exception {
        startGame(syncTrainer(1, 15, 5));
        waitFor(() -> gameSecond() > 0);
        // Recreating the activity mid-game keeps the game second, so the new screen offers to
        // continue instead of starting over.
        controller.recreate();
        activity = controller.get();
        hosts.add(activity);
        long saved = gameSecond();
        assertTrue(saved > 0);
        assertEquals(app.getString(R.string.continue_game), text(R.id.button_start_game));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_start_game).getVisibility());
        activity.findViewById(R.id.button_start_game).performClick();
        // Continuing writes to the same game folder and starts recording again.
        assertEquals(1, game.getParentFile().list().length);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder()).getState());
        waitFor(() -> gameSecond() > saved);
    }

    @Test
    public void highlightsOfTwoGamesAtTheSameGameSecondAreBothKept() throws Exception {
        prefs.edit().putBoolean("save_highlights", true).commit();
        DaoSession dao = syncTrainer(1, 1, 0);
        File highlights = new File(root(), "sport_video/sport_videos");
        startGame(dao);
        recorded(recorder());
        long second = bookmark(true, "Goal");
        waitFor(() -> highlights.list((dir, name) -> name.startsWith("highlight_")).length == 1
                && game.list((dir, name) -> name.endsWith(".txt")).length == 1);
        // The whole upload folder of the trainer is removed, so startGame again finds exactly one
        // game folder.
        deleteTree(game.getParentFile());
        startGame(dao);
        recorded(recorder());
        // The second game is bookmarked at the same game second as the first, so its clip has the
        // same clip_video_<second> name.
        waitFor(() -> gameSecond() == second);
        assertEquals(second, bookmark(true, "Goal"));
        // Both highlights stay in sport_videos, so the second does not overwrite the first.
        waitFor(() -> highlights.list((dir, name) -> name.startsWith("highlight_")).length == 2);
    }

    @Test
    public void leavingBeforeTheGameFreesTheCameraUntilResumedAndClosingEndsTheTimer() throws Exception {
        // The camera is built without tapping start, so no game folder or recorder exists yet.
        controller = camera(trainerGame(syncTrainer(1, 15, 5)));
        activity = controller.get();
        Camera camera = field(activity, "mCamera");
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        controller.resume();
        // Resume opens a new Camera object, so the field is read again instead of reusing the
        // released one.
        assertFalse(shadowOf((Camera) field(activity, "mCamera")).isReleased());
        controller.pause().stop().destroy();
        assertTimerCancelled(activity);
    }

    @Test
    public void aRecorderThatCannotStartShowsTheCameraErrorDialog() throws Exception {
        // Clearing the shadow's camcorder profiles makes preparing the recorder fail when the game
        // starts.
        ShadowCamcorderProfile.reset();
        startGame(syncTrainer(1, 15, 5));
        idle();
        assertEquals(app.getString(R.string.camera_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The error dialog cannot be canceled, so the user cannot go back to a camera that failed
        // to record.
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
    }

    /** A running game (clock past 0) whose camera screen was left: game.unfinished, no game.fin; offline. */
    private RecordSettings leaveRunningGame() throws Exception {
        startGame(syncTrainer(1, 15, 5));
        waitFor(() -> !text(R.id.text_time).equals("00:00"));
        // The stop leaves game.unfinished behind. Its seconds are copied into the returned
        // settings so callers can compare them with what a resumed game shows.
        controller.pause().stop();
        RecordSettings settings = field(activity, "recordSettings");
        settings.setUnfinishedGameTime(Long.parseLong(read(new File(game, "game.unfinished"))));
        assertFalse(new File(game, "game.fin").exists());
        // The device is left offline before the tests start MainActivity.
        setNetwork(ConnectivityManager.TYPE_WIFI, 0, false);
        return settings;
    }

    private void startGame(DaoSession dao) {
        controller = camera(trainerGame(dao));
        activity = controller.get();
        assertEquals("VfR Seeburg U17", text(R.id.text_home_club));
        activity.findViewById(R.id.button_start_game).performClick();
        // Exactly one game folder must exist. A test that starts a second game must first delete
        // the earlier one, as the highlights test does.
        File[] games = new File(root(), "sport_video/upload/" + TRAINER).listFiles();
        assertEquals(1, games.length);
        game = games[0];
    }

    /** Opens the team's bookmark row and taps the named button; returns the game second the clip is named after. */
    private long bookmark(boolean home, String name) {
        // The home or guest action button opens the bookmark row; tapping a bookmark hides the row
        // again.
        activity.findViewById(home ? R.id.button_action_home : R.id.button_action_guest).performClick();
        LinearLayout row = activity.findViewById(R.id.container_bookmark_buttons);
        assertEquals(View.VISIBLE, row.getVisibility());
        for (int i = 0; i < row.getChildCount(); i++) {
            if (((BookmarkButton) row.getChildAt(i)).getText().toString().equals(name)) {
                row.getChildAt(i).performClick();
                assertEquals(View.GONE, row.getVisibility());
                // The second is read right after the tap, before the clock moves on.
                return gameSecond();
            }
        }
        // This is reached only when no button in the row has the given label.
        throw new AssertionError("no bookmark " + name);
    }

    /**
     * Drains the queue of intents started by main and returns the first one aimed at
     * CameraActivity, or null. Other intents are consumed and dropped.
     */
    private static Intent startedCamera(MainActivity main) {
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(CameraActivity.class.getName())) {
                return next;
            }
        }
        return null;
    }

    /**
     * Ends the game through the pause dialog's finish button, then runs the main looper so posted
     * work completes.
     */
    private void finish() {
        activity.findViewById(R.id.button_pause).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_finish_game).performClick();
        idle();
    }

    private MediaRecorder recorder() {
        return field(activity, "mMediaRecorder");
    }

    private PostGame project() throws Exception {
        return new Gson().fromJson(read(new File(game, "game.pro")), PostGame.class);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The game clock in seconds, from the activity's RecordSettings; bookmark clips are named
     * after it.
     */
    private long gameSecond() {
        return ((RecordSettings) field(activity, "recordSettings")).getActualTime();
    }
}
