/*
 * Drives one round at a time of UploadManager.uploadGames against the harness's local server and
 * checks what the server received and what remains in local storage. Each test starts from an
 * empty sport_video folder and a fresh login. It builds a game with startGame and writes clips and
 * their scene files with clip. It may seed partial server state with serverScene, then runs
 * uploadRound and asserts on the server's games, videos, events, finished scenes and uploaded
 * bytes. The static helpers are shared with UploadQueueFragmentTest.
 */
package com.ixnezo.vicam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import base.ExtendedVideo;
import base.GameManager;
import base.tv.entities.DaoSession;
import base.tv.entities.Event;
import base.tv.q2e.PostGame;
import base.tv.q2e.PostTeam;
import base.tv.q2e.Result;
import connector.HttpConnector;
import connector.Vicam;
import export.ExportService;
import gui.VideoListItem;
import server.Server;
import settings.RecordSettings;
import upload.UploadManager;
import util.FileIO;

public class UploadManagerTest extends AppHarness {

    /**
     * Deletes the whole sport_video tree first, so the games, clips and isolate folder a test
     * inspects are only those it writes itself, then logs the trainer in and syncs.
     */
    @Before
    public void login() {
        clearStorage();
        loginAndSync(TRAINER, TRAINER_PASSWORD);
    }

    @Test
    public void loopCreatesGameUploadsScenesAndFinishesGame() throws Exception {
        // Game id 0 and an empty server: the round itself has to create the game.
        GameManager gm = startGame(app, 201, 202, 21, 0, System.currentTimeMillis());
        File folder = new File(gm.getGamePath());
        // A clip with no server scene (videoId 0), so the round must create the scene before
        // sending its bytes.
        File mp4 = clip(app, gm, 754, sample(), 0, 0);
        // An event file in the game folder; the server's copy of it must later carry bookmark type
        // 7 and team 201.
        FileIO.writeFile(new File(folder, "1.event"), new Gson().toJson(new Event(2, 754000, 1, 12, 0, "Goal", 48.1, 11.5, 520, 7, 1, 0, 201)));
        uploadRound(app, false);

        assertEquals(1, server.games.size());
        long gameId = server.games.keySet().iterator().next();
        assertEquals("live", server.games.get(gameId).get("type").getAsString());
        // After creation game.pro is renamed with the server id between underscores, and the
        // second round below updates this same game instead of creating another.
        assertTrue(new File(folder, "game.pro_" + gameId + "_").exists());
        assertFalse(new File(folder, "game.pro").exists());
        // Both the mp4 and its scene file are deleted once the scene is finished.
        assertFalse(mp4.exists() || txt(mp4).exists());
        long videoId = server.finished.keySet().iterator().next();
        JsonObject video = server.videos.get(videoId);
        assertEquals(gameId, video.get("game_id").getAsLong());
        // The scene text is the desc set by clip, "Goal " plus the second.
        assertEquals("Goal 754", video.get("text").getAsString());
        assertArrayEquals(sample(), server.getUploaded(videoId));
        JsonObject event = server.events.values().iterator().next();
        assertEquals(7, event.get("bookmark_type").getAsLong());
        assertEquals(201, event.get("team_id").getAsLong());
        // loadVideos reads the game's videos back from the server, so the heading must match the
        // uploaded text.
        List<VideoListItem> listed = HttpConnector.loadVideos(app, gameId);
        assertEquals(1, listed.size());
        assertEquals("Goal 754", listed.get(0).getHeading());

        // Ending the game and running another round turns the same server game from live to
        // standard and removes the local folder.
        gm.endGame();
        uploadRound(app, false);
        assertEquals(1, server.games.size());
        assertEquals("standard", server.games.get(gameId).get("type").getAsString());
        assertFalse(folder.exists());
    }

    @Test
    public void resumesAtServerOffsetAndAcceptsRepeatedFinish() throws Exception {
        // big is 2,600,000 bytes, so it needs a third chunk; small fits in one.
        byte[] big = big();
        byte[] small = sample();
        // The server holds the first 1,500,000 of 2,600,000 bytes, unfinished; the second scene is
        // complete and already finished.
        long partial = serverScene(app, big, 1500000, big.length, false);
        long done = serverScene(app, small, small.length, small.length, true);
        GameManager gm = startGame(app, 201, 202, 21, 0, System.currentTimeMillis());
        // The scene file claims only 1,024,000 bytes sent, fewer than the 1,500,000 the server
        // holds; the byte-for-byte check below passes only if the round continues from the
        // server's count.
        File a = clip(app, gm, 100, big, partial, 1024000);
        // Every byte is marked sent, so the round only finishes this scene a second time, and that
        // must succeed.
        File b = clip(app, gm, 200, small, done, small.length);
        uploadRound(app, false);

        assertArrayEquals(big, server.getUploaded(partial));
        assertArrayEquals(small, server.getUploaded(done));
        assertTrue(server.finished.containsKey(partial));
        // Two videos means neither scene was created anew.
        assertEquals(2, server.videos.size());
        assertFalse(a.exists() || b.exists());
    }

    @Test
    public void unknownVideoOrOtherFileSizeCreatesSceneAgain() throws Exception {
        // shorter is 5,000 bytes less than the clip, so its size differs from the length the stale
        // scene announced.
        byte[] clip = sample();
        byte[] shorter = Arrays.copyOf(clip, clip.length - 5000);
        // Stale scene: 10,000 bytes held of an announced clip.length + 10,000.
        long stale = serverScene(app, clip, 10000, clip.length + 10000, false);
        GameManager gm = startGame(app, 201, 202, 21, 0, System.currentTimeMillis());
        // Points at scene id 99, which no serverScene call created.
        clip(app, gm, 100, clip, 99, 0);
        // Points at the stale scene, but with a file whose size differs from the announced length.
        clip(app, gm, 200, shorter, stale, 0);
        uploadRound(app, false);

        // The stale scene plus one new scene per clip; the stale one is never finished.
        assertEquals(3, server.videos.size());
        assertFalse(server.finished.containsKey(stale));
        assertEquals(2, server.finished.size());
        for (long id : server.finished.keySet()) {
            // Each finished scene is matched to its clip by text: Goal 100 must hold the full
            // clip, Goal 200 the shorter one.
            byte[] expected = server.videos.get(id).get("text").getAsString().equals("Goal 100") ? clip : shorter;
            assertArrayEquals(expected, server.getUploaded(id));
        }
    }

    @Test
    public void refusedGameStaysAndIsUploadedWhenTheBackEndAnswers() throws Exception {
        // One game with id 0, started a minute earlier, and one with id 7 and another guest and
        // competition.
        GameManager created = startGame(app, 201, 202, 21, 0, System.currentTimeMillis() - 60000);
        GameManager edited = startGame(app, 201, 203, 22, 7, System.currentTimeMillis());
        clip(app, created, 100, sample(), 0, 0);
        clip(app, edited, 100, sample(), 0, 0);
        List<JsonObject> posts = new ArrayList<>();
        // The harness server is stopped so that a server on the same port 18080 can answer every
        // request with 400 and record each JSON body.
        server.stop();
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        refusing.createContext("/", ex -> {
            synchronized (posts) {
                // The HttpServer handler fills posts from its own threads, hence the lock.
                posts.add(JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject());
            }
            byte[] reply = "{\"error\":\"bad-request\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(400, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        refusing.start();
        try {
            // The round runs on an interrupted thread, so its waits between attempts return at
            // once.
            uploadRound(app, true);
        } finally {
            refusing.stop(0);
            // This runs in finally, so the harness field points at a running server even when the
            // round throws.
            server = Server.start(18080, null);
        }
        // Posts with an id field count as edits; the test pins their number at 11 and needs more
        // than one other post, so a change in how often the loop repeats requests shows up here.
        long edits = posts.stream().filter(p -> p.has("id")).count();
        assertEquals(11, edits);
        assertTrue(posts.size() - edits > 1);
        // Refused games keep their game.pro under that name.
        assertTrue(new File(created.getGamePath(), "game.pro").exists());
        assertTrue(new File(edited.getGamePath(), "game.pro").exists());

        // Once the server is restarted, the trainer logs in again, and a normal round must create
        // both games and finish both clips.
        HttpConnector.login(TRAINER, TRAINER_PASSWORD, app);
        uploadRound(app, false);
        assertEquals(2, server.games.size());
        assertEquals(2, server.finished.size());
    }

    @Test
    public void restartDuringTheUploadThatCreatedTheSceneCreatesItAgain() throws Exception {
        GameManager gm = startGame(app, 201, 202, 21, 0, System.currentTimeMillis());
        File mp4 = clip(app, gm, 100, sample(), 0, 0);
        // The scene file is reset through UploadManager before any round has run. The round must
        // then leave the first scene it created unfinished and put every byte into a second one.
        new UploadManager(app).restartProgressInSceneFile(new Gson().fromJson(FileIO.readFile(txt(mp4)), ExtendedVideo.class));
        uploadRound(app, false);

        assertEquals(2, server.videos.size());
        long first = server.videos.keySet().iterator().next();
        assertFalse(server.finished.containsKey(first));
        assertArrayEquals(sample(), server.getUploaded(server.finished.keySet().iterator().next()));
    }

    @Test
    public void damagedFilesAreRepairedIsolatedOrDropped() throws Exception {
        // The start time is 86,400,000 ms after the epoch, and the date in game.pro is then
        // overwritten with a fixed old value. The assertions require the server's date to lie
        // within two minutes of now.
        GameManager gm = startGame(app, 201, 202, 21, 0, 86400000L);
        File pro = new File(gm.getGamePath(), "game.pro");
        FileIO.writeFile(pro, FileIO.readFile(pro).replaceFirst("\"date\":\"[^\"]*\"", "\"date\":\"05.03.2020 14:03\""));
        File good = clip(app, gm, 10, sample(), 0, 0);
        File truncated = clip(app, gm, 20, sample(), 0, 0);
        String json = FileIO.readFile(txt(truncated));
        // The truncated clip's scene file keeps only the first half of its JSON, so it no longer
        // parses.
        FileIO.writeFile(txt(truncated), json.substring(0, json.length() / 2));
        File missing = clip(app, gm, 30, sample(), 0, 0);
        // missing keeps its scene file but loses its mp4; that scene file must be gone after the
        // round.
        missing.delete();
        // tiny is 4,000 zero bytes; both its files must be dropped, with no upload.
        File tiny = clip(app, gm, 40, new byte[4000], 0, 0);
        uploadRound(app, false);

        JsonObject game = server.games.values().iterator().next();
        long date = new SimpleDateFormat(Server.DATE_FORMAT, Locale.US).parse(game.get("date").getAsString()).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - date) < 120000);
        // Only the good clip is uploaded.
        assertEquals(1, server.finished.size());
        assertFalse(good.exists() || txt(missing).exists() || tiny.exists() || txt(tiny).exists());
        // A scene file that cannot be read is moved, with its mp4, into sport_video/isolate rather
        // than deleted.
        File isolate = new File(Environment.getExternalStorageDirectory(), "sport_video/isolate");
        assertTrue(new File(isolate, txt(truncated).getName()).exists() && new File(isolate, truncated.getName()).exists());
        assertFalse(truncated.exists());
    }

    static void clearStorage() {
        FileIO.deleteRecursive(new File(FileIO.getExternalStorageDirectory(), "sport_video"));
    }

    static File txt(File mp4) {
        // String.replace swaps every ".mp4" in the path, so this relies on the extension appearing
        // only at the end, as it does in the paths clip builds.
        return new File(mp4.getPath().replace(".mp4", ".txt"));
    }

    static byte[] sample() throws IOException {
        // The clip is read from the test classpath; a missing resource gives a null stream, and
        // readAllBytes then throws.
        try (InputStream in = UploadManagerTest.class.getResourceAsStream("/sample.mp4")) {
            return in.readAllBytes();
        }
    }

    /** The sample clip repeated past two chunks (1,024,000 bytes each). */
    private static byte[] big() throws IOException {
        byte[] s = sample();
        byte[] big = new byte[2600000];
        // The sample is copied back to back, and Math.min trims the last copy: with a
        // 1,000,000-byte sample the copies start at 0, 1,000,000 and 2,000,000, and the last one
        // is 600,000 bytes long.
        for (int i = 0; i < big.length; i += s.length) {
            System.arraycopy(s, 0, big, i, Math.min(s.length, big.length - i));
        }
        return big;
    }

    /** Starts a game the way CameraActivity.setupGame does: a "live" PostGame handed to GameManager.createGame. */
    static GameManager startGame(Context app, long home, long guest, long competition, long gameId, long start) {
        DaoSession db = ((Vicam) app).getDaoSession();
        RecordSettings settings = new RecordSettings(app);
        settings.setHomeTeam(db.getTeamDao().load(home));
        settings.setGuestTeam(db.getTeamDao().load(guest));
        settings.setCompetition(db.getCompetitionDao().load(competition));
        PostGame game = new PostGame();
        game.setChannel_id(settings.getCompetition().getChannel_id());
        game.setDate(new Date(start));
        game.setCompetition(competition);
        game.setImei("");
        game.setVersion("1.0");
        game.setType("live");
        PostTeam h = new PostTeam();
        h.setHome();
        h.setId(home);
        PostTeam g = new PostTeam();
        g.setGuest();
        g.setId(guest);
        game.getTeams().add(h);
        game.getTeams().add(g);
        game.setServerUrl(HttpConnector.getBaseUrl());
        // A gameId of 0 leaves the game for the upload loop to create; the refused-game test
        // passes 7 for a game that already has a server id.
        game.setId(gameId);
        GameManager gm = new GameManager(new ExportService(), settings);
        // The login name stored in preferences goes with the game, or an empty string if none is
        // stored.
        gm.createGame(game, PreferenceManager.getDefaultSharedPreferences(app).getString("login", ""));
        return gm;
    }

    /**
     * Writes a clip and its scene file as CameraActivity.makeClip does (UploadManager.addVideo); videoId > 0 marks the
     * scene created on the server with that id, as UploadManager does before sending data.
     */
    static File clip(Context app, GameManager gm, int second, byte[] data, long videoId, long offset) throws IOException {
        // The name comes from the second, inside the game folder, so each clip in a test needs a
        // distinct second.
        File mp4 = new File(gm.getGamePath() + "/clip_video_" + second + ".mp4");
        Files.write(mp4.toPath(), data);
        ExtendedVideo video = new ExtendedVideo();
        video.setGameDesc("Home vs Guest");
        video.setPath(mp4.getPath());
        video.setType(1);
        video.setDesc("Goal " + second);
        video.setTeamId(201);
        // timeMin is whole minutes while timeSecond keeps the full count: second 754 gives 12 and
        // 754.
        video.setTimeMin(second / 60);
        video.setTimeSecond(second);
        // A videoId of 0 or less leaves the scene as never created on the server; offset is used
        // only in this branch.
        if (videoId > 0) {
            video.setCreatedOnServer(true);
            video.setVideoId(videoId);
            video.setUploadedOffset(offset);
        }
        new UploadManager(app).addVideo(mp4.getAbsolutePath(), new Gson().toJson(video));
        return mp4;
    }

    /** What an earlier run left on the server: the scene created, its first bytes sent with fileLength, maybe finished. */
    static long serverScene(Context app, byte[] data, int held, long fileLength, boolean finish) {
        // Creates an empty scene and reads its id from the JSON reply.
        Result created = HttpConnector.uploadScene("{}", app);
        long id = JsonParser.parseString(created.getValue()).getAsJsonObject().get("id").getAsLong();
        UploadManager um = new UploadManager(app);
        // Sends the first held bytes at offset 0 while announcing fileLength, which may exceed
        // what is sent or differ from a later local file.
        assertEquals(200, um.uploadVideo(HttpConnector.getBaseUrl(), id, 0, Arrays.copyOf(data, held), "", fileLength).getCode());
        if (finish) {
            // Finishing uses held as the final offset.
            assertEquals(200, um.finishVideo(HttpConnector.getBaseUrl(), id, held, "", fileLength).getCode());
        }
        return id;
    }

    /**
     * One round of the upload loop (UploadManager.uploadGames) on its own thread, as MainActivity's loop runs it;
     * interrupted: that thread is interrupted (logout, onDestroy), so its waits return at once.
     */
    static void uploadRound(Context app, boolean interrupted) throws InterruptedException {
        Thread t = new Thread(() -> {
            if (interrupted) {
                // The thread interrupts itself before uploadGames starts, so the flag is already
                // set when the round's waits check it.
                Thread.currentThread().interrupt();
            }
            new UploadManager(app).uploadGames();
        });
        t.start();
        // Waits up to 60,000 ms, and the assertion fails the test if the round has not returned by
        // then.
        t.join(60000);
        assertFalse("upload round still running", t.isAlive());
    }
}
