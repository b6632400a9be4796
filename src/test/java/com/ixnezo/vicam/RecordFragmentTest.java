/*
 * Tests RecordFragment inside RecordActivity when the activity is started with recordSettings.
 * Starting a game creates a folder under upload/<trainer>, and a bookmark cuts a clip with a JSON
 * description plus, when enabled, a highlight copy. Recreating the screen frees the old fragment's
 * recorder, camera and timer. A time set before the start does not change the folder's timestamp,
 * and pause segments are joined into a full-game video. recorded() writes a sample MP4 to the
 * recorder's output path, and each fragment goes into hosts so its timer is cancelled after the
 * test.
 */
package com.ixnezo.vicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.lang.reflect.Method;

import base.CameraPreview;
import base.ExtendedVideo;
import gui.BookmarkButton;
import settings.RecordSettings;
import util.Tools;

public class RecordFragmentTest extends RecorderHarness {

    @Test
    public void recordActivityWithSettingsRecordsAGameAndCutsAClip() throws Exception {
        // With this flag set, a clip is also copied to sport_videos as a highlight.
        prefs.edit().putBoolean("save_highlights", true).commit();
        // Bookmark 1 waits 2 seconds before and 1 after, which gives the clip length checked
        // below.
        RecordSettings settings = trainerGame(syncTrainer(1, 2, 1));
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class,
                new Intent(app, RecordActivity.class).putExtra("recordSettings", settings)).setup().get();
        RecordFragment fragment = (RecordFragment) activity.getFragmentManager().findFragmentById(R.id.main_container);
        // Registered so the harness cancels this fragment's timer after the test.
        hosts.add(fragment);
        View view = fragment.getView();
        assertEquals("VfR Seeburg U17", ((TextView) view.findViewById(R.id.text_home_club)).getText().toString());

        view.findViewById(R.id.button_start_game).performClick();
        File[] games = new File(root(), "sport_video/upload/" + TRAINER).listFiles();
        assertEquals(1, games.length);
        File game = games[0];
        assertTrue(new File(game, "game.pro").exists());
        // The recorder's output path must be video_full.mp4 in the new game folder; the sample is
        // copied there as the recorded video.
        File segment = recorded((MediaRecorder) field(fragment, "recorder"));
        assertEquals(new File(game, "video_full.mp4"), segment);

        view.findViewById(R.id.button_action_home).performClick();
        LinearLayout row = view.findViewById(R.id.container_bookmark_buttons);
        // The home action opens a row of four bookmark buttons, the first of them Goal.
        assertEquals(4, row.getChildCount());
        BookmarkButton goal = (BookmarkButton) row.getChildAt(0);
        assertEquals("Goal", goal.getText().toString());
        goal.performClick();
        assertEquals("1:0", ((TextView) view.findViewById(R.id.text_score)).getText().toString());

        waitFor(() -> game.list((dir, name) -> name.startsWith("clip_video_") && name.endsWith(".txt")).length == 1);
        File txt = game.listFiles((dir, name) -> name.endsWith(".txt"))[0];
        // The clip is 2 + 1 seconds, so 3000 ms within 150 ms.
        assertEquals(3000, Tools.getVideoLength(app, new File(txt.getPath().replace(".txt", ".mp4"))), 150);
        // The description joins the bookmark, the new score and the home club's title.
        assertEquals("Goal 1:0 VfR Seeburg - youth 0", new Gson().fromJson(read(txt), ExtendedVideo.class).getDesc());
        // Cutting leaves no other video_ segment beside the full recording.
        assertEquals(0, game.list((dir, name) -> name.startsWith("video_") && !name.equals("video_full.mp4")).length);
        // After the cut the recorder still writes to the same segment file.
        assertEquals(shadowOf((MediaRecorder) field(fragment, "recorder")).getOutputPath(), segment.getPath());
        waitFor(() -> view.findViewById(R.id.button_action_home).getVisibility() == View.VISIBLE);
        // The highlight must be a copy of the clip, byte length for byte length.
        long clip = new File(txt.getPath().replace(".txt", ".mp4")).length();
        File highlights = new File(root(), "sport_video/sport_videos");
        waitFor(() -> highlights.listFiles((dir, name) -> name.startsWith("highlight_")).length == 1
                && highlights.listFiles((dir, name) -> name.startsWith("highlight_"))[0].length() == clip);
    }

    @Test
    public void recreatingTheScreenKeepsItOpenAndFreesTheLeftOnesRecorderCameraAndTimer() throws Exception {
        ActivityController<RecordActivity> controller = Robolectric.buildActivity(RecordActivity.class,
                new Intent(app, RecordActivity.class).putExtra("recordSettings", trainerGame(syncTrainer(1, 2, 1)))).setup();
        // The first fragment; after recreate it is the one whose resources must have been freed.
        RecordFragment left = fragment(controller.get());
        Camera camera = ((CameraPreview) field(left, "mPreview")).getmCamera();
        controller.recreate();
        // The old recorder is released, its camera released, and its timer refuses new tasks.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf((MediaRecorder) field(left, "recorder")).getState());
        assertTrue(shadowOf(camera).isReleased());
        assertTimerCancelled(left);
        // Recreating must not finish the activity, and the new fragment shows the same settings.
        assertFalse(controller.get().isFinishing());
        View view = fragment(controller.get()).getView();
        assertEquals("VfR Seeburg U17", ((TextView) view.findViewById(R.id.text_home_club)).getText().toString());
    }

    @Test
    public void theTimeSetBeforeTheStartKeepsTodaysDate() throws Exception {
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class,
                new Intent(app, RecordActivity.class).putExtra("recordSettings", trainerGame(syncTrainer(1, 2, 1)))).setup().get();
        View view = fragment(activity).getView();
        view.findViewById(R.id.text_time).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // NumberPicker's private setValueInternal with notify true fires the change listener as a
        // user scroll does; the public setValue would not.
        Method change = android.widget.NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        change.setAccessible(true);
        change.invoke(dialog.findViewById(R.id.minute_picker), 12, true);
        dialog.findViewById(R.id.button_set_time).performClick();
        assertEquals("12:00", ((TextView) view.findViewById(R.id.text_time)).getText().toString());
        // A timestamp in seconds, taken before the start.
        long now = System.currentTimeMillis() / 1000;
        view.findViewById(R.id.button_start_game).performClick();
        File game = new File(root(), "sport_video/upload/" + TRAINER).listFiles()[0];
        // The game folder is named by a seconds timestamp no earlier than one second before the
        // start, so the 12:00 set on the clock did not move it.
        assertTrue(Long.parseLong(game.getName()) >= now - 1);
        // After the start the clock counts on from the time that was set.
        waitFor(() -> ((TextView) view.findViewById(R.id.text_time)).getText().toString().startsWith("12:0"));
    }

    @Test
    public void theSegmentsBeforeEachPauseMakeTheFullGame() throws Exception {
        // With this flag set, finishing joins the segments into a fullGame file.
        prefs.edit().putBoolean("save_full_video", true).commit();
        RecordFragment fragment = fragment(Robolectric.buildActivity(RecordActivity.class,
                new Intent(app, RecordActivity.class).putExtra("recordSettings", trainerGame(syncTrainer(1, 2, 1)))).setup().get());
        View view = fragment.getView();
        view.findViewById(R.id.button_start_game).performClick();
        MediaRecorder recorder = field(fragment, "recorder");
        // Two pauses: the first continues the game and the second finishes it, so two segments are
        // recorded.
        for (int pause = 0; pause < 2; pause++) {
            // Each pass writes the sample into the current output and waits until game time has
            // advanced before pausing.
            recorded(recorder);
            long second = ((RecordSettings) field(fragment, "recordSettings")).getActualTime();
            waitFor(() -> ((RecordSettings) field(fragment, "recordSettings")).getActualTime() > second);
            view.findViewById(R.id.button_pause).performClick();
            ShadowDialog.getLatestDialog().findViewById(pause == 0 ? R.id.button_continue_game : R.id.button_finish_game).performClick();
        }
        // Confirms the finish alert; idling lets the join run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        File[] full = new File(root(), "sport_video/sport_videos").listFiles((dir, name) -> name.startsWith("fullGame"));
        assertEquals(1, full.length);
        // 12000 ms is the length of the two recorded segments together, within 200 ms.
        assertEquals(12000, Tools.getVideoLength(app, full[0]), 200);
    }

    private RecordFragment fragment(RecordActivity activity) {
        // Also registers the fragment so its timer is cancelled after the test.
        RecordFragment fragment = (RecordFragment) activity.getFragmentManager().findFragmentById(R.id.main_container);
        hosts.add(fragment);
        return fragment;
    }
}
