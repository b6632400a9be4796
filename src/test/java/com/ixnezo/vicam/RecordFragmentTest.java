package com.ixnezo.vicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import base.ExtendedVideo;
import gui.BookmarkButton;
import settings.RecordSettings;
import util.Tools;

public class RecordFragmentTest extends RecorderHarness {

    @Test
    public void recordActivityWithSettingsRecordsAGameAndCutsAClip() throws Exception {
        RecordSettings settings = trainerGame(syncTrainer(1, 2, 1));
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class,
                new Intent(app, RecordActivity.class).putExtra("recordSettings", settings)).setup().get();
        RecordFragment fragment = (RecordFragment) activity.getFragmentManager().findFragmentById(R.id.main_container);
        hosts.add(fragment);
        View view = fragment.getView();
        assertEquals("VfR Seeburg U17", ((TextView) view.findViewById(R.id.text_home_club)).getText().toString());

        view.findViewById(R.id.button_start_game).performClick();
        File[] games = new File(root(), "sport_video/upload/" + TRAINER).listFiles();
        assertEquals(1, games.length);
        File game = games[0];
        assertTrue(new File(game, "game.pro").exists());
        File segment = recorded((MediaRecorder) field(fragment, "recorder"));
        assertEquals(new File(game, "video_full.mp4"), segment);

        view.findViewById(R.id.button_action_home).performClick();
        LinearLayout row = view.findViewById(R.id.container_bookmark_buttons);
        assertEquals(4, row.getChildCount());
        BookmarkButton goal = (BookmarkButton) row.getChildAt(0);
        assertEquals("Goal", goal.getText().toString());
        goal.performClick();
        assertEquals("1:0", ((TextView) view.findViewById(R.id.text_score)).getText().toString());

        waitFor(() -> game.list((dir, name) -> name.startsWith("clip_video_") && name.endsWith(".txt")).length == 1);
        File txt = game.listFiles((dir, name) -> name.endsWith(".txt"))[0];
        assertEquals(3000, Tools.getVideoLength(app, new File(txt.getPath().replace(".txt", ".mp4"))), 150);
        assertEquals("Goal 1:0 VfR Seeburg - youth 0", new Gson().fromJson(read(txt), ExtendedVideo.class).getDesc());
        assertEquals(0, game.list((dir, name) -> name.startsWith("video_") && !name.equals("video_full.mp4")).length);
        assertEquals(shadowOf((MediaRecorder) field(fragment, "recorder")).getOutputPath(), segment.getPath());
        waitFor(() -> view.findViewById(R.id.button_action_home).getVisibility() == View.VISIBLE);
    }
}
