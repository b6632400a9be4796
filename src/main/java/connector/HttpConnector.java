/*
 * Talks to the back end through static methods that build a request body, pass it through request
 * and send, and turn the returned Result into a token, list items or database rows. With a
 * context, request sends the stored bearer token; on a 401 it calls refreshAccessToken once and
 * then repeats the same bytes. fetchToken serves both login and refresh and stores any good token
 * it gets. synchronize runs loadSync on its own thread and counts running syncs in a shared
 * AtomicInteger that isSynchronized reads. Uploads build their multipart body in memory with
 * mapAndByteArrayToMultipartEntity before postMultipartUrl sends it.
 */
package connector;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import auth.AccessToken;
import auth.TokenManager;

import base.tv.entities.Bookmark;
import base.tv.entities.Channel;
import base.tv.entities.Club;
import base.tv.entities.Competition;
import base.tv.entities.DaoSession;
import base.tv.entities.Recbox;
import base.tv.entities.Team;
import base.tv.entities.TeamCompetition;
import base.tv.entities.TeamType;
import base.tv.q2e.Result;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.ixnezo.vicam.R;

import gui.GameListItem;
import gui.VideoListItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client of the back end's HTTP API (shared/protocol.md). Every request but login, refresh and
 * account state carries the stored token; a 401 refreshes it once and repeats the request.
 */
public class HttpConnector {

    private static final Logger log = LoggerFactory.getLogger(HttpConnector.class);
    /**
     * Content type of every JSON body sent by postJson and fetchToken.
     */
    private static final String JSON = "application/json; charset=UTF-8";
    // Same date pattern as the upload JSON, e.g. "Mar 5, 2020 14:03:07 PM".
    private static final Gson gson = new GsonBuilder().setDateFormat("MMM d, yyyy HH:mm:ss a").create();
    /**
     * Number of sync threads started and not yet finished. It rises on the caller's thread before
     * the thread starts, so isSynchronized sees the sync at once, and falls in the thread's
     * finally block, so a failed sync still brings it back to zero.
     */
    private static final AtomicInteger syncsRunning = new AtomicInteger();

    /** A multipart/form-data body and its boundary, made by mapAndByteArrayToMultipartEntity. */
    public static class MultipartEntity {
        /**
         * Must be the same string that postMultipartUrl puts into the Content-Type header, or the
         * server cannot split the parts.
         */
        final String boundary;
        final byte[] body;

        MultipartEntity(String boundary, byte[] body) {
            this.boundary = boundary;
            this.body = body;
        }
    }

    /** JSON row of v4/games. */
    private static class GameJson {
        /**
         * Field names equal the JSON keys, since this Gson instance sets no field naming policy.
         */
        long id;
        String home_team_name, away_team_name, home_logo, away_logo, date;
        int home_goals, away_goals;
    }

    /** JSON row of v4/games/{id}/videos. */
    private static class VideoJson {
        /**
         * Names follow the JSON keys; created is passed on as the item's second argument.
         */
        String text, url, base_url, amazon_instance, created;
        int minute;
    }

    /** The string resource server_url, ending with "/". */
    public static String getBaseUrl() {
        // Reads the resource through the application instance, so this only works once
        // Vicam.onCreate has run.
        String url = Vicam.getInstance().getString(R.string.server_url);
        // Appending the slash lets callers join relative paths such as "v4/games" directly; a
        // value ending in "api" becomes "api/".
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Logs in, stores the token and the default preference "login"; null on any failure.
     */
    public static AccessToken login(String login, String password, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        JsonObject body = new JsonObject();
        body.addProperty("login", login);
        body.addProperty("password", password);
        // Null values are left out by Gson.
        body.addProperty("imei", prefs.getString("imei", null));
        body.addProperty("firebase_token", prefs.getString("firebase_token", null));
        // fetchToken has already saved the token when it returns non-null, so only the login name
        // is left to store here.
        AccessToken token = fetchToken("v4/auth/login", body, context);
        if (token != null) {
            prefs.edit().putString("login", login).commit();
        }
        return token;
    }

    /**
     * Replaces the stored token with a fresh one; returns it, or null (nothing stored, refused).
     * Synchronized, since the upload thread and a 401 retry may refresh at once.
     */
    public static synchronized AccessToken refreshAccessToken(Context context) {
        // Without a stored token there is no refresh token to send, so the method gives up and
        // request returns the 401 as it is.
        AccessToken old = TokenManager.loadActualToken(context);
        if (old == null) {
            return null;
        }
        JsonObject body = new JsonObject();
        body.addProperty("refresh_token", old.getRefreshToken());
        // On success fetchToken replaces the stored token. On a refusal nothing is written, the
        // old token stays, and the null makes request skip its retry.
        return fetchToken("v4/auth/refresh", body, context);
    }

    private static AccessToken fetchToken(String path, JsonObject body, Context context) {
        // No context is passed, so no Authorization header is sent and a 401 here never calls
        // refreshAccessToken again from inside fetchToken.
        Result result = request("POST", getBaseUrl() + path, gson.toJson(body).getBytes(StandardCharsets.UTF_8), JSON, null, null);
        try {
            // A non-200 reply, or a body without an access token, gives null. A body that is not
            // JSON throws and is caught below. Either way the method ends in the warning that logs
            // the whole Result.
            AccessToken token = result.getCode() == 200 ? gson.fromJson(result.getValue(), AccessToken.class) : null;
            if (token != null && token.getAccessToken() != null) {
                TokenManager.saveActualToken(token, context);
                return token;
            }
        } catch (JsonParseException e) {
            log.warn("Bad token reply", e);
        }
        log.warn("{} failed: {}", path, result);
        return null;
    }

    /**
     * Starts loading the user's master data into the database on its own thread; see isSynchronized.
     */
    public static void synchronize(Context context) {
        // The thread keeps only the application context, so an Activity passed in is not held
        // while the download runs.
        Context app = context.getApplicationContext();
        // Counted before start, so an isSynchronized call made right after this method returns
        // already sees false.
        syncsRunning.incrementAndGet();
        new Thread(() -> {
            try {
                // Any exception, including a reply that is not a JSON object, ends here. An
                // exception inside runInTx leaves the transaction unmarked, so none of the tables
                // change.
                loadSync(app);
            } catch (Exception e) {
                log.error("Synchronization failed", e);
            } finally {
                syncsRunning.decrementAndGet();
            }
        }, "sync").start();
    }

    private static void loadSync(Context context) {
        // Authenticated GET; a 401 gets one token refresh and a retry before the code is checked.
        Result result = request("GET", getBaseUrl() + "v4/sync", null, null, null, context);
        if (result.getCode() != 200) {
            log.warn("Synchronization failed: {}", result);
            return;
        }
        JsonObject root = JsonParser.parseString(result.getValue()).getAsJsonObject();
        // A team's "competitions" are ids, written as TeamCompetition rows, not Gson's Team.competitions.
        List<Team> teams = new ArrayList<>();
        List<TeamCompetition> links = new ArrayList<>();
        for (JsonElement element : root.getAsJsonArray("teams")) {
            JsonObject json = element.getAsJsonObject();
            JsonElement competitions = json.remove("competitions");
            Team team = gson.fromJson(json, Team.class);
            teams.add(team);
            // A team without the key, or with a non-array value, gets no link rows.
            if (competitions != null && competitions.isJsonArray()) {
                for (JsonElement id : competitions.getAsJsonArray()) {
                    // Each id becomes one link row; team 7 with competitions [2,5] yields two
                    // rows, linking 7 to 2 and 7 to 5.
                    links.add(new TeamCompetition(null, team.getId(), id.getAsLong()));
                }
            }
        }
        DaoSession ds = ((Vicam) context.getApplicationContext()).getDaoSession();
        // All tables are written in one transaction, so readers see either the old data or the new
        // data.
        ds.runInTx(() -> {
            ds.getChannelDao().insertOrReplaceInTx(gson.fromJson(root.get("channels"), Channel[].class));
            ds.getCompetitionDao().insertOrReplaceInTx(gson.fromJson(root.get("competitions"), Competition[].class));
            ds.getClubDao().insertOrReplaceInTx(gson.fromJson(root.get("clubs"), Club[].class));
            ds.getTeamTypeDao().insertOrReplaceInTx(gson.fromJson(root.get("team_types"), TeamType[].class));
            ds.getTeamDao().insertOrReplaceInTx(teams);
            // Links are cleared before insertion, because insertOrReplace alone keeps rows the
            // reply no longer lists; the other tables are only upserted.
            ds.getTeamCompetitionDao().deleteAll();
            ds.getTeamCompetitionDao().insertOrReplaceInTx(links);
            ds.getRecboxDao().insertOrReplaceInTx(gson.fromJson(root.get("recboxes"), Recbox[].class));
            ds.getBookmarkDao().insertOrReplaceInTx(gson.fromJson(root.get("bookmarks"), Bookmark[].class));
        });
        // Reached only after the transaction returns normally, so last_sync records the last sync
        // that completed.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("last_sync", new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date())).commit();
    }

    /**
     * Local and cheap: true when no synchronization runs and at least one channel is stored.
     */
    public static boolean isSynchronized(Context context) {
        // A stored channel serves as the sign that at least one sync has completed.
        return syncsRunning.get() == 0
                && ((Vicam) context.getApplicationContext()).getDaoSession().getChannelDao().count() > 0;
    }

    /** Creates (no "id") or edits (with "id") a game: 201/200 {"id":N}. */
    public static Result uploadGame(String json, Context context) {
        return postJson("v4/game", json, context);
    }

    /** 201 {"id":N}. */
    public static Result uploadEvent(String json, Context context) {
        return postJson("v4/event", json, context);
    }

    /** Creates the video record of a scene: 201 {"id":N}. */
    public static Result uploadScene(String json, Context context) {
        return postJson("v4/upload/video", json, context);
    }

    /**
     * Passing the context makes these posts carry the token and get the 401 retry.
     */
    private static Result postJson(String path, String json, Context context) {
        return request("POST", getBaseUrl() + path, json.getBytes(StandardCharsets.UTF_8), JSON, null, context);
    }

    /**
     * Builds a multipart/form-data body: one field per parameter and the part "file" holding body.
     */
    public static MultipartEntity mapAndByteArrayToMultipartEntity(Map<String, String> params, byte[] body) {
        // The boundary is "vicam" plus 32 hex digits from a random UUID, so it is new for every
        // body.
        String boundary = "vicam" + UUID.randomUUID().toString().replace("-", "");
        StringBuilder head = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Each parameter becomes its own part: a delimiter line, a Content-Disposition header
            // with the name, a blank line, the value and a CRLF.
            head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                    .append(param.getKey()).append("\"\r\n\r\n").append(param.getValue()).append("\r\n");
        }
        // The file part comes last, so its raw bytes can be copied between the text head and the
        // closing delimiter.
        head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"file\"\r\n")
                .append("Content-Type: application/octet-stream\r\n\r\n");
        byte[] start = head.toString().getBytes(StandardCharsets.UTF_8);
        // The leading CRLF ends the file part's data; the trailing "--" marks the last delimiter.
        byte[] end = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        // Sized to the exact total. This write overload of ByteArrayOutputStream throws no
        // IOException, so no try is needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(start.length + body.length + end.length);
        out.write(start, 0, start.length);
        out.write(body, 0, body.length);
        out.write(end, 0, end.length);
        return new MultipartEntity(boundary, out.toByteArray());
    }

    /** Posts a chunk of the video upload; headers (may be null) are added to the request. */
    public static Result postMultipartUrl(String url, MultipartEntity entity, Map<String, String> headers, Context context) {
        // The url is used as given, not joined to getBaseUrl.
        return request("POST", url, entity.body, "multipart/form-data; boundary=" + entity.boundary, headers, context);
    }

    /** The user's games, oldest first; empty on failure. */
    public static List<GameListItem> loadGames(Context context) {
        List<GameListItem> games = new ArrayList<>();
        Result result = request("GET", getBaseUrl() + "v4/games", null, null, null, context);
        try {
            if (result.getCode() == 200) {
                for (GameJson g : gson.fromJson(result.getValue(), GameJson[].class)) {
                    // The score text joins both goal counts with a colon; 2 and 1 give "2:1".
                    games.add(new GameListItem(g.home_team_name, g.away_team_name, g.home_goals + ":" + g.away_goals,
                            g.home_logo, g.away_logo, g.id, g.date));
                }
            }
        } catch (JsonParseException e) {
            log.warn("Bad games reply", e);
        }
        return games;
    }

    /** The finished videos of a game; empty on failure. */
    public static List<VideoListItem> loadVideos(Context context, long gameId) {
        List<VideoListItem> videos = new ArrayList<>();
        Result result = request("GET", getBaseUrl() + "v4/games/" + gameId + "/videos", null, null, null, context);
        try {
            if (result.getCode() == 200) {
                for (VideoJson v : gson.fromJson(result.getValue(), VideoJson[].class)) {
                    // The third and fourth arguments are always null for rows built here.
                    videos.add(new VideoListItem(v.text, v.created, null, null, v.url, v.base_url, v.amazon_instance));
                }
            }
        } catch (JsonParseException e) {
            log.warn("Bad videos reply", e);
        }
        return videos;
    }

    /** Sends the address from the preference anoying_popup_given_email for a game. */
    public static Result sendEmailAddress(Context context, long gameId) {
        JsonObject body = new JsonObject();
        // If the preference is unset, the null is left out of the JSON and only game_id is sent.
        body.addProperty("email", PreferenceManager.getDefaultSharedPreferences(context).getString("anoying_popup_given_email", null));
        body.addProperty("game_id", gameId);
        return postJson("v4/email", gson.toJson(body), context);
    }

    /** Unauthenticated; the reply body, or null without an id or when the request failed. */
    public static String checkAccountState(String imei) {
        if (imei == null) {
            return null;
        }
        try {
            // Encoding by charset name declares UnsupportedEncodingException, an IOException,
            // which is the only exception caught here; request reports its own failures as code
            // -1. The null context means no token is sent and no retry is made.
            Result result = request("GET", getBaseUrl() + "v4/account/state?imei=" + URLEncoder.encode(imei, "UTF-8"), null, null, null, null);
            return result.getCode() == 200 ? result.getValue() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Sends a request; with a context it carries the stored token and a 401 refreshes the token
     * once and repeats the request.
     */
    private static Result request(String method, String url, byte[] body, String contentType, Map<String, String> headers, Context context) {
        Result result = send(method, url, body, contentType, headers, context);
        // The retry happens only when the refresh produced a token. The same body bytes are sent
        // again, and a second 401 is returned as it is.
        if (result.getCode() == 401 && context != null && refreshAccessToken(context) != null) {
            result = send(method, url, body, contentType, headers, context);
        }
        return result;
    }

    /** One HTTP exchange; the error body of a 4xx/5xx is the value, an I/O error gives code -1. */
    private static Result send(String method, String url, byte[] body, String contentType, Map<String, String> headers, Context context) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            // Connect timeout 15 s, read timeout 60 s; hitting either raises an IOException, which
            // ends as code -1.
            con.setConnectTimeout(15000);
            con.setReadTimeout(60000);
            con.setRequestMethod(method);
            // The token is read on every send, so the retry after a refresh picks up the new one.
            AccessToken token = context == null ? null : TokenManager.loadActualToken(context);
            if (token != null) {
                con.setRequestProperty("Authorization", "Bearer " + token.getAccessToken());
            }
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // Caller headers are set after Authorization, so a header of the same name
                    // replaces it.
                    con.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                con.setDoOutput(true);
                // Set after the caller's headers, so this Content-Type wins over one passed in
                // headers.
                con.setRequestProperty("Content-Type", contentType);
                // Closing the stream completes the body before the response is read.
                try (OutputStream out = con.getOutputStream()) {
                    out.write(body);
                }
            }
            // getResponseCode returns 4xx and 5xx codes without throwing, but getInputStream would
            // throw for them, so the error stream is read instead; it may be null when there is no
            // body.
            int code = con.getResponseCode();
            InputStream in = code >= 400 ? con.getErrorStream() : con.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    reply.write(buf, 0, n);
                }
                in.close();
            }
            // The reply is always decoded as UTF-8, whatever charset the server names.
            return new Result(code, reply.toString("UTF-8"));
        } catch (IOException e) {
            log.warn("{} {} failed: {}", method, url, e.toString());
            // The exception text becomes the value, as Result describes for code -1.
            return new Result(-1, e.toString());
        } finally {
            if (con != null) {
                // Runs on every path, including the I/O error path.
                con.disconnect();
            }
        }
    }
}
