/*
 * Stand-in for the app's back-end server (the v4 HTTP API that connector.HttpConnector and upload.UploadManager call),
 * which cannot be had here. Implements shared/protocol.md on the JDK's com.sun.net.httpserver with Gson; seed data in
 * server/seed.json beside this file.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The back end on 127.0.0.1. Tests start it in-process with {@link #start(int, File)}, read what it received through the
 * public fields and {@link #getUploaded(long)}, and {@link #stop()} it; {@link #main(String[])} runs it as a process.
 */
public class Server {

    /** The app's Gson date format (Locale.US, 24-hour hour plus a marker). */
    public static final String DATE_FORMAT = "MMM d, yyyy HH:mm:ss a";
    /** Prefix the app puts before a club's logo file name (RecordSelecClubFragment). */
    static final String CLUB_LOGO_URL = "https://media-portal.example/media/club_logos/";
    static final String VIDEO_INSTANCE = "videos";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    /** Seed data (seed.json); tests may change it before the app syncs. */
    public final JsonObject seed;
    /** Access token to login, refresh token to login. */
    public final Map<String, String> tokens = new HashMap<>();
    public final Map<String, String> refreshTokens = new HashMap<>();
    /** Received games (last posted JSON, with "id"), events and scenes (TransportVideo JSON with "id"), by id. */
    public final Map<Long, JsonObject> games = new LinkedHashMap<>();
    public final Map<Long, String> gameOwners = new HashMap<>();
    public final Map<Long, JsonObject> events = new LinkedHashMap<>();
    public final Map<Long, JsonObject> videos = new LinkedHashMap<>();
    /** First file_length per video id, and the time each finished upload was finished. */
    public final Map<Long, Long> fileLengths = new HashMap<>();
    public final Map<Long, Date> finished = new LinkedHashMap<>();
    /** Bodies of the e-mail posts (#12). */
    public final List<JsonObject> emails = new ArrayList<>();

    private final Map<String, Long> offlineIds = new HashMap<>();
    private final Map<Long, ByteArrayOutputStream> bytes = new HashMap<>();
    private final File folder;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private Server(int port, File folder) throws IOException {
        this.folder = folder;
        seed = loadSeed();
        if (folder != null) {
            folder.mkdirs();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port); folder holds the uploaded bytes, null = in memory. */
    public static Server start(int port, File folder) throws IOException {
        Server server = new Server(port, folder);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** "http://127.0.0.1:port/", the value the app's server_url points at. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The bytes received so far for a video id (empty if none). */
    public synchronized byte[] getUploaded(long videoId) {
        try {
            if (folder == null) {
                ByteArrayOutputStream out = bytes.get(videoId);
                return out == null ? new byte[0] : out.toByteArray();
            }
            File file = videoFile(videoId);
            return file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080,
                args.length > 1 ? new File(args[1]) : null);
        System.out.println("Server stand-in listening on " + server.getBaseUrl());
    }

    private static JsonObject loadSeed() throws IOException {
        InputStream in = Server.class.getResourceAsStream("seed.json");
        if (in == null) {
            in = Files.newInputStream(Paths.get("stubs/server/server/seed.json"));
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                route(ex, ex.getRequestMethod(), ex.getRequestURI().getPath().replaceFirst("^/+", ""), body);
            }
        } catch (RuntimeException e) {
            send(ex, 400, error("bad-request"));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String method, String path, byte[] body) throws IOException {
        boolean post = method.equals("POST");
        if (post && path.equals("v4/auth/login")) {
            JsonObject b = json(body);
            for (JsonElement u : seed.getAsJsonArray("users")) {
                JsonObject user = u.getAsJsonObject();
                if (user.get("login").getAsString().equals(str(b, "login"))
                        && user.get("password").getAsString().equals(str(b, "password"))) {
                    send(ex, 200, issueTokens(str(b, "login")));
                    return;
                }
            }
            send(ex, 401, error("invalid-credentials"));
            return;
        }
        if (post && path.equals("v4/auth/refresh")) {
            String login = refreshTokens.remove(str(json(body), "refresh_token"));
            send(ex, login == null ? 401 : 200, login == null ? error("invalid-token") : issueTokens(login));
            return;
        }
        if (path.equals("v4/account/state")) {
            send(ex, 200, accountState(query(ex, "imei")));
            return;
        }
        if (path.startsWith("media/")) {
            media(ex, path.substring("media/".length()));
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String login = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
        if (login == null) {
            send(ex, 401, error("invalid-token"));
        } else if (!post && path.equals("v4/sync")) {
            send(ex, 200, sync(login));
        } else if (post && path.equals("v4/game")) {
            JsonObject game = json(body);
            boolean create = !game.has("id") || game.get("id").isJsonNull();
            long id = create ? nextId(games) : game.get("id").getAsLong();
            game.addProperty("id", id);
            games.put(id, game);
            gameOwners.put(id, login);
            send(ex, create ? 201 : 200, idReply(id));
        } else if (post && path.equals("v4/event")) {
            JsonObject event = json(body);
            long id = nextId(events);
            event.addProperty("id", id);
            events.put(id, event);
            send(ex, 201, idReply(id));
        } else if (post && path.equals("v4/upload/video")) {
            JsonObject video = json(body);
            String offlineId = str(video, "offlineId");
            Long id = offlineId == null ? null : offlineIds.get(offlineId);
            if (id == null) {
                id = nextId(videos);
                video.addProperty("id", id);
                videos.put(id, video);
                if (offlineId != null) {
                    offlineIds.put(offlineId, id);
                }
            }
            send(ex, 201, idReply(id));
        } else if (post && path.matches("v4/upload/video/\\d+")) {
            upload(ex, Long.parseLong(path.substring("v4/upload/video/".length())),
                    multipart(ex.getRequestHeaders().getFirst("Content-Type"), body));
        } else if (!post && path.equals("v4/games")) {
            send(ex, 200, gameList(login));
        } else if (!post && path.matches("v4/games/\\d+/videos")) {
            send(ex, 200, videoList(ex, Long.parseLong(path.split("/")[2])));
        } else if (post && path.equals("v4/email")) {
            emails.add(json(body));
            send(ex, 200, new JsonObject());
        } else {
            send(ex, 404, error("not-found"));
        }
    }

    private JsonObject issueTokens(String login) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        tokens.put(access, login);
        refreshTokens.put(refresh, login);
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", access);
        reply.addProperty("refresh_token", refresh);
        reply.addProperty("expires_in", 3600);
        reply.addProperty("token_type", "Bearer");
        return reply;
    }

    private JsonObject accountState(String imei) {
        JsonObject reply = new JsonObject();
        reply.addProperty("action", "none");
        for (JsonElement d : seed.getAsJsonArray("devices")) {
            JsonObject device = d.getAsJsonObject();
            if (device.get("imei").getAsString().equals(imei) && device.get("show_reset_link").getAsBoolean()) {
                reply.addProperty("action", "show_reset_link");
                reply.add("reset_link", device.get("reset_link"));
            }
        }
        return reply;
    }

    /** Master data of the user's channels: their competitions, teams, recboxes, and the clubs, team types and bookmarks these use. */
    private JsonObject sync(String login) {
        Set<Long> channels = new HashSet<>();
        for (JsonElement c : user(login).getAsJsonArray("channels")) {
            channels.add(c.getAsLong());
        }
        JsonArray teams = select("teams", "channel_id", channels);
        JsonArray recboxes = select("recboxes", "channel", channels);
        Set<Long> bookmarks = new HashSet<>();
        for (int i = 1; i <= 6; i++) {
            bookmarks.addAll(values(recboxes, "bookmarkDef" + i));
        }
        JsonObject reply = new JsonObject();
        reply.add("channels", select("channels", "id", channels));
        reply.add("competitions", select("competitions", "channel_id", channels));
        reply.add("clubs", select("clubs", "id", values(teams, "club_id")));
        reply.add("team_types", select("team_types", "id", values(teams, "team_type_id")));
        reply.add("teams", teams);
        reply.add("recboxes", recboxes);
        reply.add("bookmarks", select("bookmarks", "id", bookmarks));
        return reply;
    }

    /** The user's games, oldest first, with team names and club logos from the seed. */
    private JsonArray gameList(String login) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject game : games.values()) {
            if (login.equals(gameOwners.get(game.get("id").getAsLong()))) {
                list.add(game);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject g) -> time(str(g, "date"))).thenComparingLong(g -> g.get("id").getAsLong()));
        JsonArray reply = new JsonArray();
        for (JsonObject game : list) {
            JsonObject home = find("teams", num(game, "team_home_id"));
            JsonObject away = find("teams", num(game, "team_away_id"));
            JsonObject item = new JsonObject();
            item.add("id", game.get("id"));
            item.addProperty("home_team_name", home == null ? null : str(home, "name"));
            item.addProperty("away_team_name", away == null ? null : str(away, "name"));
            item.addProperty("home_goals", num(game, "team_home_goals"));
            item.addProperty("away_goals", num(game, "team_away_goals"));
            item.addProperty("home_logo", logo(home));
            item.addProperty("away_logo", logo(away));
            item.addProperty("date", str(game, "date"));
            reply.add(item);
        }
        return reply;
    }

    /** The finished uploads of a game; each file is at base_url + amazon_instance + "/" + url (served by #11). */
    private JsonArray videoList(HttpExchange ex, long gameId) {
        JsonArray reply = new JsonArray();
        for (Map.Entry<Long, Date> done : finished.entrySet()) {
            JsonObject video = videos.get(done.getKey());
            if (num(video, "game_id") == gameId) {
                JsonObject item = new JsonObject();
                item.add("text", video.get("text"));
                item.add("minute", video.get("minute"));
                item.addProperty("url", done.getKey() + ".mp4");
                item.addProperty("base_url", "http://127.0.0.1:" + ex.getLocalAddress().getPort() + "/media/");
                item.addProperty("amazon_instance", VIDEO_INSTANCE);
                item.addProperty("created", new SimpleDateFormat(DATE_FORMAT, Locale.US).format(done.getValue()));
                reply.add(item);
            }
        }
        return reply;
    }

    /** One chunk or the finish request of a video upload, by the chunk rules of protocol.md. */
    private void upload(HttpExchange ex, long id, Map<String, byte[]> form) throws IOException {
        boolean finish = "1".equals(text(form, "finish"));
        if (!videos.containsKey(id)) {
            send(ex, 400, error(finish ? "wrong-filesize" : "no-event"));
            return;
        }
        long fileLength = Long.parseLong(text(form, "file_length"));
        Long first = fileLengths.putIfAbsent(id, fileLength);
        if (first != null && first != fileLength) {
            send(ex, 400, error("wrong-filesize"));
            return;
        }
        long stored = getUploaded(id).length;
        if (finish) {
            if (stored == fileLength) {
                finished.putIfAbsent(id, new Date());
                send(ex, 200, offsetReply(-100));
            } else {
                send(ex, 400, error("wrong-filesize"));
            }
            return;
        }
        byte[] chunk = form.getOrDefault("file", new byte[0]);
        if (Long.parseLong(text(form, "offset")) != stored || chunk.length != Long.parseLong(text(form, "length"))) {
            send(ex, 409, offsetReply(stored));
            return;
        }
        if (folder == null) {
            bytes.computeIfAbsent(id, k -> new ByteArrayOutputStream()).write(chunk);
        } else {
            Files.write(videoFile(id).toPath(), chunk, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        send(ex, 200, offsetReply(stored + chunk.length));
    }

    /** GET media/videos/<id>.mp4: the bytes of a finished upload. */
    private void media(HttpExchange ex, String file) throws IOException {
        Matcher m = Pattern.compile(VIDEO_INSTANCE + "/(\\d+)\\.mp4").matcher(file);
        if (!m.matches() || !finished.containsKey(Long.parseLong(m.group(1)))) {
            send(ex, 404, error("not-found"));
            return;
        }
        byte[] data = getUploaded(Long.parseLong(m.group(1)));
        ex.getResponseHeaders().set("Content-Type", "video/mp4");
        ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
        ex.getResponseBody().write(data);
    }

    /** Splits a multipart/form-data body into its parts by name. */
    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        String boundary = "--" + contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delimiter = ("\r\n" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (pos >= 0) {
            int start = pos + delimiter.length - 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (body.length < start + 2 || body[start] == '-' || headEnd < 0) {
                break;
            }
            int end = indexOf(body, delimiter, headEnd + 4);
            Matcher name = PART_NAME.matcher(new String(body, start, headEnd - start, StandardCharsets.UTF_8));
            if (end < 0 || !name.find()) {
                break;
            }
            parts.put(name.group(1), Arrays.copyOfRange(body, headEnd + 4, end));
            pos = end + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private File videoFile(long id) {
        return new File(folder, id + ".mp4");
    }

    private JsonObject user(String login) {
        for (JsonElement u : seed.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("login").getAsString().equals(login)) {
                return u.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no user " + login);
    }

    /** The seed entries of a kind whose long field is in the given set. */
    private JsonArray select(String kind, String field, Set<Long> wanted) {
        JsonArray result = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray(kind)) {
            if (wanted.contains(num(e.getAsJsonObject(), field))) {
                result.add(e);
            }
        }
        return result;
    }

    private JsonObject find(String kind, long id) {
        JsonArray found = select(kind, "id", Set.of(id));
        return found.isEmpty() ? null : found.get(0).getAsJsonObject();
    }

    private static Set<Long> values(JsonArray array, String field) {
        Set<Long> result = new HashSet<>();
        for (JsonElement e : array) {
            JsonElement value = e.getAsJsonObject().get(field);
            if (value != null && !value.isJsonNull()) {
                result.add(value.getAsLong());
            }
        }
        return result;
    }

    private String logo(JsonObject team) {
        JsonObject club = team == null ? null : find("clubs", num(team, "club_id"));
        String logo = club == null ? null : str(club, "logo");
        return logo == null || logo.isEmpty() ? null : CLUB_LOGO_URL + logo;
    }

    private static long time(String date) {
        try {
            return date == null ? 0 : new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static long nextId(Map<Long, ?> map) {
        return map.keySet().stream().mapToLong(Long::longValue).max().orElse(0) + 1;
    }

    private static long num(JsonObject o, String key) {
        JsonElement value = o.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }

    private static String str(JsonObject o, String key) {
        JsonElement value = o.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String text(Map<String, byte[]> form, String key) {
        byte[] value = form.get(key);
        return value == null ? null : new String(value, StandardCharsets.UTF_8).trim();
    }

    private static String query(HttpExchange ex, String key) {
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(key + "=")) {
                return URLDecoder.decode(pair.substring(key.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static JsonObject json(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject error(String error) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", error);
        return reply;
    }

    private static JsonObject idReply(long id) {
        JsonObject reply = new JsonObject();
        reply.addProperty("id", id);
        return reply;
    }

    private static JsonObject offsetReply(long offset) {
        JsonObject reply = new JsonObject();
        reply.addProperty("offset", offset);
        return reply;
    }

    private static void send(HttpExchange ex, int code, JsonElement reply) throws IOException {
        byte[] data = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, data.length);
        ex.getResponseBody().write(data);
    }
}
