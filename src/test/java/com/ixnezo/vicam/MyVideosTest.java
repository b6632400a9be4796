/*
 * Tests the my-videos page of the main activity against the harness's server. Games posted through
 * the upload path are listed newest first, and tapping one opens its detail page with the videos
 * that have a finish time. Tapping a video starts the player activity with that video's URL. A
 * second test checks that with no network nothing loads and the empty label shows. The first test
 * fills the server's video and finish-time maps before navigating, and it holds the server's lock
 * while screens open so their replies wait.
 */
package com.ixnezo.vicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import base.tv.entities.TransportGame;
import upload.GameUpload;

public class MyVideosTest extends MainScreenHarness {

    @Test
    public void gamesNewestFirstThenAGamesVideosThenThePlayer() throws Exception {
        MainActivity main = startMain(TRAINER, TRAINER_PASSWORD);
        // The older game, 201 at home against 202 with a 2:1 score, gets the videos below; the
        // later one (203 against 201) must therefore be row 0.
        long older = postGame(201, 202, 2, 1, new Date(1620000000000L));
        postGame(203, 201, 0, 3, new Date(1622000000000L));
        // Each video text holds bookmark, score and minute; the detail rows split "Goal(Penalty)
        // 2:0 30" into the bookmark "Goal(Penalty)" and the heading " 2:0 ".
        JsonObject video = new JsonObject();
        video.addProperty("game_id", older);
        video.addProperty("text", "Goal 1:0 12");
        video.addProperty("minute", 12);
        server.videos.put(7L, video);
        server.finished.put(7L, new Date());
        // Gson's deepCopy keeps video 7's stored object unchanged when the penalty text is set.
        JsonObject penalty = video.deepCopy();
        penalty.addProperty("text", "Goal(Penalty) 2:0 30");
        server.videos.put(8L, penalty);
        server.finished.put(8L, new Date());

        MyVideosFragment games;
        // Replies wait until the screen is up; the loading threads then leave the adapters' lists to the UI thread.
        synchronized (server) {
            games = (MyVideosFragment) navigate(main, 2);
        }
        // A second's wait still leaves the adapter at 0; the rows are expected only in the polling
        // below, together with the hidden loading dialog.
        Thread.sleep(1000);
        assertEquals(0, games.listView.getAdapter().getCount());
        waitFor(() -> games.listView.getAdapter().getCount() == 2 && hidden(ShadowDialog.getLatestDialog()));
        assertEquals(View.GONE, games.noVideos.getVisibility());
        // Row 0 is the later-dated game and row 1 the older one, whose score 2:1 is the home:away
        // goals posted above.
        assertRow(games.listView, 0, R.id.text_team_1, "FC Nordstadt U19");
        assertRow(games.listView, 1, R.id.text_team_1, "VfR Seeburg U17");
        assertRow(games.listView, 1, R.id.text_score, "2:1");
        // The tap runs under the lock so the detail page's request also waits until the page is
        // shown.
        synchronized (server) {
            tap(games.listView, 1);
        }

        GameDetailFragment detail = (GameDetailFragment) shown(main);
        assertEquals("Union Mittelfeld U17", ((TextView) detail.getView().findViewById(R.id.text_team_2)).getText().toString());
        ListView videos = detail.getView().findViewById(R.id.listview);
        Thread.sleep(1000);
        assertEquals(0, videos.getAdapter().getCount());
        waitFor(() -> videos.getAdapter().getCount() == 2);
        // Row 0 is video 7, whose minute 12 is shown as "12. min.".
        assertRow(videos, 0, R.id.text_bookmark, "Goal");
        assertRow(videos, 0, R.id.text_timer, "12. min.");
        assertRow(videos, 1, R.id.text_bookmark, "Goal(Penalty)");
        assertRow(videos, 1, R.id.heading, " 2:0 ");
        tap(videos, 0);

        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The URL is the server base plus media/videos/<id>.mp4; here the id is 7.
        assertEquals(server.getBaseUrl() + "media/videos/7.mp4", play.getStringExtra("url"));
        // Builds the player from that same intent to check that its VideoView received the URL as
        // its URI.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        VideoView view = player.findViewById(R.id.video_view);
        assertEquals(play.getStringExtra("url"), shadowOf(view).getVideoURIString());
    }

    @Test
    public void offlineLoadsNothingAndShowsTheNoVideosLabel() {
        MainActivity main = startMain(TRAINER, TRAINER_PASSWORD);
        postGame(201, 202, 2, 1, new Date());
        // Wi-Fi type with connected set to false, so the page sees no network before it is opened.
        setNetwork(ConnectivityManager.TYPE_WIFI, 0, false);
        MyVideosFragment games = (MyVideosFragment) navigate(main, 2);
        waitFor(() -> games.noVideos.getVisibility() == View.VISIBLE);
        assertEquals(0, games.listView.getAdapter().getCount());
    }

    /** Creates a game on the server as the upload loop does (GameUpload over HttpConnector.uploadGame). */
    private long postGame(long home, long away, long homeGoals, long awayGoals, Date date) {
        // A standard game on channel 2 and competition 21, the synced trainer data the list rows
        // draw their names from.
        TransportGame game = new TransportGame();
        game.setType(TransportGame.Type.STANDARD);
        game.setChannel_id(2L);
        game.setCompetition_id(21L);
        game.setTeam_home_id(home);
        game.setTeam_away_id(away);
        game.setTeam_home_goals(homeGoals);
        game.setTeam_away_goals(awayGoals);
        game.setDate(date);
        long id = new GameUpload(app).addGame(game);
        // A positive id is the sign the server accepted the game.
        assertTrue(id > 0);
        return id;
    }

    private static void assertRow(ListView list, int position, int id, String text) {
        // A fresh row from getView with no recycled view, so the check needs no laid-out list.
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(text, ((TextView) row.findViewById(id)).getText().toString());
    }

    private static void tap(ListView list, int position) {
        // The item id passed is the position; idling afterwards lets the click's screen change run
        // before the caller inspects it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }
}
