// Stand-in for the app's backend (api.php?rquest=...) and Google's Places web API: an in-process HTTP server for the tests.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.cryptonode.jncryptor.AES256JNCryptor;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's own backend and Google's Places web API, on http://127.0.0.1:18089 (loopback only).
 * It answers from in-memory state seeded from {@code stubserver/seed.json} on the class path.
 * <ul>
 * <li>{@code POST /api/api_3_0/api.php?rquest=<action>}: JSON body (keys matched loosely: case and '_' ignored),
 * JSON reply whose code is under {@code "responseCode"} ("1" = success). Actions: login, registration,
 * socialLogin, checkUserSocialLogin, forgotPassword, getCountry, updateCountry, updateLatLong, updateDeviceToken,
 * injuryList, listspecificUserNotifications, deleteNotificationMessage, updateProfile, updatePassword,
 * changeNotificationSettings. Passwords arrive as Base64 of JNCryptor (AES256) data, decrypted with the passphrase.</li>
 * <li>{@code GET /api/version.txt}: the version text, no trailing newline.</li>
 * <li>{@code GET /files/zips/<folder>.zip}, {@code /files/icons/<folder>.png}, {@code /files/videos/<folder>.mp4}:
 * the files an injury's URLs name, made in memory (zip with {@code <folder>.html} and {@code css/style.css}), with Content-Length and byte ranges.</li>
 * <li>{@code GET /maps/api/place/nearbysearch/json?location=lat,lng&radius=m&types=t&key=k} (nearest first,
 * {@value #PAGE_SIZE} a page, {@code next_page_token} / {@code pagetoken=}), {@code /maps/api/place/details/json?placeid=},
 * {@code /maps/api/place/photo?maxwidth=&photo_reference=} (PNG).</li>
 * </ul>
 * Test API: {@link #start(String)}, {@link #stop()}, {@link #addUser}, {@link #user(String)},
 * {@link #addNotification(String, String)}, {@link #notifications(String)}, {@link #addInjury(Map)},
 * {@link #addHospital(String, String, double, double)}, {@link #setVersion(String)}, {@link #setFailing(String)}.
 */
public class StandInServer {

    public static final int PORT = 18089;
    public static final String BASE = "http://localhost:" + PORT;
    /**
     * A page holds three results here, while Google's Nearby Search returns up to 20 a page, so a
     * few seeded hospitals are enough to make a second page.
     */
    public static final int PAGE_SIZE = 3;

    private static final String[] INJURY_KEYS = {"injury_id", "injury_title", "image_path", "creation_date", "videoname",
            "video_url", "injury_description", "folder_name", "injury_order", "comma_separate_continent_names", "isDeleted",
            "color_code", "time_stamp"};

    private final String passphrase;
    private HttpServer http;
    private ExecutorService pool;
    private String version;
    private String failing;
    private final Map<String, String[]> countries = new LinkedHashMap<>(); // id -> name, continent, emergency_no
    private final List<Map<String, String>> users = new ArrayList<>();
    private final List<Map<String, String>> notifications = new ArrayList<>();
    private final List<Map<String, String>> injuries = new ArrayList<>();
    private final List<JsonObject> hospitals = new ArrayList<>();
    private final Map<String, List<JsonObject>> pages = new HashMap<>();
    private int nextUserId = 1, nextNotificationId = 1, nextPlaceId = 1, nextPageToken = 1;

    private StandInServer(String passphrase) {
        this.passphrase = passphrase;
    }

    /** Seeds the state and starts listening on 127.0.0.1:18089. */
    public static StandInServer start(String passphrase) {
        StandInServer server = new StandInServer(passphrase);
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
            server.seed(new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.pool);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Adds an account (password plain, null for a social one; ids "" or null when none); returns its user_id. */
    public synchronized String addUser(String email, String password, String firstName, String lastName, String countryId,
                                       boolean activated, String facebookId, String twitterId) {
        return newUser(email, password, firstName, lastName, countryId, activated ? "1" : "0", facebookId, twitterId).get("user_id");
    }

    /** A copy of the account with this email or user_id (keys as in the seed plus user_id, device_token, latitude, ...), or null. */
    public synchronized Map<String, String> user(String emailOrId) {
        Map<String, String> u = byEmail(emailOrId);
        if (u == null) u = byId(emailOrId);
        return u == null ? null : new LinkedHashMap<>(u);
    }

    /** Adds a notification for the user, time-stamped now (epoch seconds); returns its notification_id. */
    public synchronized String addNotification(String userId, String message) {
        return newNotification(userId, message, "1", String.valueOf(System.currentTimeMillis() / 1000)).get("notification_id");
    }

    /** Copies of the user's notifications, oldest first. */
    public synchronized List<Map<String, String>> notifications(String userId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> n : notificationsOf(userId)) list.add(new LinkedHashMap<>(n));
        return list;
    }

    /**
     * Adds an injury, or replaces the one with the same injury_id. Keys as InjuryBean's JSON (plus "page", the text of
     * its HTML page); folder_name, injury_title and comma_separate_continent_names are needed, the rest is filled in
     * (time_stamp newer than every other, URLs under /files/). Returns the injury_id.
     */
    public synchronized String addInjury(Map<String, String> fields) {
        Map<String, String> injury = new LinkedHashMap<>(fields);
        long newest = System.currentTimeMillis() / 1000;
        int maxId = 0;
        for (Map<String, String> i : injuries) {
            newest = Math.max(newest, Long.parseLong(i.get("time_stamp")) + 1);
            maxId = Math.max(maxId, Integer.parseInt(i.get("injury_id")));
        }
        injury.putIfAbsent("injury_id", String.valueOf(maxId + 1));
        injury.putIfAbsent("time_stamp", String.valueOf(newest));
        injury.putIfAbsent("injury_order", injury.get("injury_id"));
        putInjury(injury);
        return injury.get("injury_id");
    }

    /** Adds a place of type hospital with one photo and no reviews; returns its place_id. */
    public synchronized String addHospital(String name, String vicinity, double lat, double lng) {
        String placeId = "pl-added-" + nextPlaceId++;
        JsonObject h = new JsonObject();
        h.addProperty("place_id", placeId);
        h.addProperty("name", name);
        h.addProperty("vicinity", vicinity);
        JsonArray types = new JsonArray();
        types.add("hospital");
        h.add("types", types);
        JsonObject location = new JsonObject();
        location.addProperty("lat", lat);
        location.addProperty("lng", lng);
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        h.add("geometry", geometry);
        h.addProperty("formatted_address", vicinity);
        h.addProperty("formatted_phone_number", "");
        h.addProperty("website", "");
        h.add("reviews", new JsonArray());
        JsonObject photo = new JsonObject();
        photo.addProperty("photo_reference", "ph-" + placeId);
        photo.addProperty("width", 400);
        photo.addProperty("height", 300);
        JsonArray photos = new JsonArray();
        photos.add(photo);
        h.add("photos", photos);
        hospitals.add(h);
        return placeId;
    }

    public synchronized void setVersion(String version) {
        this.version = version;
    }

    /** Requests to this path (e.g. "/api/api_3_0/api.php") answer 500 with no body until another path or null is set. */
    public synchronized void setFailing(String path) {
        failing = path;
    }

    // ---- seed ----

    private void seed(JsonObject seed) {
        version = seed.get("version").getAsString();
        for (JsonElement e : seed.getAsJsonArray("countries")) {
            Map<String, String> c = strings(e.getAsJsonObject());
            countries.put(c.get("country_id"), new String[]{c.get("name"), c.get("continent"), c.get("emergency_no")});
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            Map<String, String> u = strings(e.getAsJsonObject());
            newUser(u.get("email"), u.get("password"), u.get("first_name"), u.get("last_name"), u.get("country_id"),
                    u.get("activated"), u.get("facebook_id"), u.get("twitter_id"));
        }
        for (JsonElement e : seed.getAsJsonArray("notifications")) {
            Map<String, String> n = strings(e.getAsJsonObject());
            newNotification(byEmail(n.get("email")).get("user_id"), n.get("message"), n.get("message_type"), n.get("timestamp"));
        }
        for (JsonElement e : seed.getAsJsonArray("injuries")) putInjury(strings(e.getAsJsonObject()));
        for (JsonElement e : seed.getAsJsonArray("hospitals")) hospitals.add(e.getAsJsonObject());
    }

    private Map<String, String> newUser(String email, String password, String first, String last, String countryId,
                                        String activated, String facebookId, String twitterId) {
        Map<String, String> u = new LinkedHashMap<>();
        u.put("user_id", String.valueOf(nextUserId++));
        u.put("email", email == null ? "" : email);
        u.put("password", password);
        u.put("first_name", first == null ? "" : first);
        u.put("last_name", last == null ? "" : last);
        u.put("address", "");
        u.put("country_id", countryId);
        u.put("facebook_id", facebookId == null ? "" : facebookId);
        u.put("twitter_id", twitterId == null ? "" : twitterId);
        u.put("health_tips_alerts", "1");
        u.put("news_alerts", "1");
        u.put("activated", activated);
        users.add(u);
        return u;
    }

    private Map<String, String> newNotification(String userId, String message, String type, String timestamp) {
        Map<String, String> n = new LinkedHashMap<>();
        n.put("notification_id", String.valueOf(nextNotificationId++));
        n.put("user_id", userId);
        n.put("message", message);
        n.put("timestamp", timestamp);
        n.put("message_type", type);
        n.put("unique_string", UUID.randomUUID().toString());
        notifications.add(n);
        return n;
    }

    private void putInjury(Map<String, String> injury) {
        String folder = injury.get("folder_name");
        injury.putIfAbsent("creation_date", "");
        injury.putIfAbsent("videoname", "");
        injury.putIfAbsent("isDeleted", "0");
        injury.putIfAbsent("color_code", "#E53935");
        injury.putIfAbsent("page", injury.get("injury_title"));
        injury.putIfAbsent("image_path", BASE + "/files/icons/" + folder + ".png");
        injury.putIfAbsent("injury_description", BASE + "/files/zips/" + folder + ".zip");
        injury.putIfAbsent("video_url", injury.get("videoname").isEmpty() ? "" : BASE + "/files/videos/" + folder + ".mp4");
        injuries.removeIf(i -> i.get("injury_id").equals(injury.get("injury_id")));
        injuries.add(injury);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                if (path.equals(failing)) {
                    send(ex, 500, "text/plain", new byte[0]);
                } else if (path.equals("/api/version.txt")) {
                    send(ex, 200, "text/plain; charset=utf-8", version.getBytes(StandardCharsets.UTF_8));
                } else if (path.endsWith("/api.php")) {
                    String action = query.get("rquest") == null ? "" : query.get("rquest").toLowerCase(Locale.ROOT);
                    json(ex, api(action, request(query, body)));
                } else if (path.startsWith("/files/")) {
                    file(ex, path);
                } else if (path.equals("/maps/api/place/nearbysearch/json")) {
                    json(ex, nearby(query));
                } else if (path.equals("/maps/api/place/details/json")) {
                    json(ex, details(query));
                } else if (path.equals("/maps/api/place/photo")) {
                    photo(ex, query);
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject api(String action, Map<String, String> r) {
        switch (action) {
            case "login": return login(r);
            case "registration": return registration(r);
            case "sociallogin": return socialLogin(r);
            case "checkusersociallogin": return checkSocial(r);
            case "forgotpassword": return forgotPassword(r);
            case "getcountry": return countryList();
            case "updatecountry": return updateCountry(r);
            case "updatelatlong": return updateLatLong(r);
            case "updatedevicetoken": return updateDeviceToken(r);
            case "injurylist": return injuryList(r);
            case "listspecificusernotifications": return listNotifications(r);
            case "deletenotificationmessage": return deleteNotification(r);
            case "updateprofile": return updateProfile(r);
            case "updatepassword": return updatePassword(r);
            case "changenotificationsettings": return notificationSettings(r);
            default: return code("0", "Unknown request " + action);
        }
    }

    // ---- backend actions ----

    private JsonObject login(Map<String, String> r) {
        Map<String, String> u = byEmail(get(r, "email", "emailuser"));
        String password = decrypt(get(r, "password"));
        if (u == null || password == null || !password.equals(u.get("password"))) return code("2", "Wrong email or password.");
        if (!"1".equals(u.get("activated"))) return code("3", "Account not activated.");
        device(u, r);
        position(u, r);
        return userJson(u, code("1", "Login successful."));
    }

    private JsonObject registration(Map<String, String> r) {
        String email = get(r, "email", "emailuser");
        if (email == null || email.trim().isEmpty()) return code("0", "Email missing.");
        if (byEmail(email.trim()) != null) return code("2", "Email already in use.");
        String password = decrypt(get(r, "password"));
        if (password == null || password.isEmpty()) return code("0", "Password unreadable.");
        Map<String, String> u = newUser(email.trim(), password, get(r, "firstname"), get(r, "lastname"), get(r, "countryid"),
                "1", get(r, "facebookid"), get(r, "twitterid"));
        JsonObject o = userJson(u, code("1", "Registration successful."));
        o.addProperty("emailStatus", "1");
        return o;
    }

    private JsonObject socialLogin(Map<String, String> r) {
        String facebookId = nz(get(r, "facebookid")), twitterId = nz(get(r, "twitterid")), email = nz(get(r, "email", "emailuser")).trim();
        if (facebookId.isEmpty() && twitterId.isEmpty()) return code("0", "No social id.");
        Map<String, String> u = bySocial(facebookId, twitterId);
        if (u == null && !email.isEmpty()) u = byEmail(email);
        if (u == null) {
            u = newUser(email, null, get(r, "firstname"), get(r, "lastname"), get(r, "countryid"), "1", facebookId, twitterId);
        } else {
            if (!facebookId.isEmpty()) u.put("facebook_id", facebookId);
            if (!twitterId.isEmpty()) u.put("twitter_id", twitterId);
            if (!email.isEmpty() && byEmail(email) == null) u.put("email", email);
            if (countries.containsKey(get(r, "countryid"))) u.put("country_id", get(r, "countryid"));
            if (!nz(get(r, "firstname")).isEmpty()) u.put("first_name", get(r, "firstname"));
            if (!nz(get(r, "lastname")).isEmpty()) u.put("last_name", get(r, "lastname"));
        }
        device(u, r);
        return userJson(u, code("1", "Social login successful."));
    }

    private JsonObject checkSocial(Map<String, String> r) {
        Map<String, String> u = bySocial(nz(get(r, "facebookid")), nz(get(r, "twitterid")));
        if (u == null) return code("2", "Social account not registered.");
        device(u, r);
        position(u, r);
        return userJson(u, code("1", "Social account registered."));
    }

    private JsonObject forgotPassword(Map<String, String> r) {
        Map<String, String> u = byEmail(get(r, "email", "emailuser"));
        if (u == null) return code("2", "Email does not exist.");
        u.put("reset_requested", "1");
        JsonObject o = code("1", "Password reset instructions were sent to " + u.get("email") + ".");
        o.addProperty("emailStatus", "1");
        o.addProperty("userName", u.get("first_name"));
        o.addProperty("user_id", u.get("user_id"));
        return o;
    }

    private JsonObject countryList() {
        if (countries.isEmpty()) return code("2", "No countries.");
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String[]> c : countries.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("country_id", c.getKey());
            o.addProperty("name", c.getValue()[0]);
            list.add(o);
        }
        JsonObject o = code("1", "");
        o.add("listOfCountries", list);
        return o;
    }

    private JsonObject updateCountry(Map<String, String> r) {
        Map<String, String> u = byId(get(r, "userid"));
        if (u == null) return code("2", "User not found.");
        String countryId = get(r, "countryid");
        if (!countries.containsKey(countryId)) {
            countryId = null;
            for (Map.Entry<String, String[]> c : countries.entrySet())
                if (c.getValue()[0].equalsIgnoreCase(nz(get(r, "countryname")))) countryId = c.getKey();
        }
        if (countryId == null) return code("3", "Country not found.");
        u.put("country_id", countryId);
        JsonObject o = code("1", "Country updated.");
        o.addProperty("country_id", countryId);
        o.addProperty("country_name", countries.get(countryId)[0]);
        o.addProperty("continentName", countries.get(countryId)[1]);
        o.addProperty("emergency_no", countries.get(countryId)[2]);
        return o;
    }

    private JsonObject updateLatLong(Map<String, String> r) {
        Map<String, String> u = byId(get(r, "userid"));
        if (u == null) return code("2", "User not found.");
        position(u, r);
        return code("1", "Position updated.");
    }

    private JsonObject updateDeviceToken(Map<String, String> r) {
        Map<String, String> u = byId(get(r, "userid"));
        if (u == null) return code("2", "User not found.");
        device(u, r);
        return code("1", "Device registered.");
    }

    /** Injuries shown in the continent of the request's country (else the user's), newer than time_stamp, oldest first. */
    private JsonObject injuryList(Map<String, String> r) {
        String countryId = get(r, "countryid");
        if (!countries.containsKey(countryId) && byId(get(r, "userid")) != null) countryId = byId(get(r, "userid")).get("country_id");
        if (!countries.containsKey(countryId)) return code("0", "Unknown country.");
        String continent = countries.get(countryId)[1];
        long since = parseLong(get(r, "timestamp"), Long.MIN_VALUE);
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> i : injuries) {
            boolean visible = false;
            for (String c : i.get("comma_separate_continent_names").split(",")) visible |= c.trim().equalsIgnoreCase(continent);
            if (visible && Long.parseLong(i.get("time_stamp")) > since) found.add(i);
        }
        found.sort(Comparator.comparingLong(i -> Long.parseLong(i.get("time_stamp"))));
        JsonArray list = new JsonArray();
        for (Map<String, String> i : found) {
            JsonObject o = new JsonObject();
            for (String k : INJURY_KEYS) o.addProperty(k, i.get(k));
            list.add(o);
        }
        JsonObject o = code("1", "");
        o.add("injury_list", list);
        return o;
    }

    private JsonObject listNotifications(Map<String, String> r) {
        Map<String, String> u = byId(get(r, "userid"));
        if (u == null) return code("2", "User not found.");
        JsonArray list = new JsonArray();
        for (Map<String, String> n : notificationsOf(u.get("user_id"))) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"notification_id", "message", "timestamp", "message_type", "unique_string"}) o.addProperty(k, n.get(k));
            list.add(o);
        }
        JsonObject o = code("1", "");
        o.add("notification_list", list);
        return o;
    }

    private JsonObject deleteNotification(Map<String, String> r) {
        String userId = get(r, "userid"), id = get(r, "notificationid"), unique = get(r, "uniquestring");
        boolean removed = notifications.removeIf(n -> n.get("user_id").equals(userId)
                && (id != null ? n.get("notification_id").equals(id) : n.get("unique_string").equals(unique)));
        return removed ? code("1", "Notification deleted.") : code("2", "Notification not found.");
    }

    private JsonObject updateProfile(Map<String, String> r) {
        Map<String, String> u = byId(get(r, "userid"));
        if (u == null) return code("0", "User not found.");
        String email = nz(get(r, "email")).trim();
        if (!email.contains("@")) return code("3", "Invalid email.");
        Map<String, String> owner = byEmail(email);
        if (owner != null && owner != u) return code("2", "Email already in use.");
        u.put("email", email);
        if (get(r, "firstname") != null) u.put("first_name", get(r, "firstname"));
        if (get(r, "lastname") != null) u.put("last_name", get(r, "lastname"));
        position(u, r);
        return code("1", "Profile updated.");
    }

    private JsonObject updatePassword(Map<String, String> r) {
        Map<String, String> u = byId(get(r, "userid"));
        if (u == null) u = byEmail(get(r, "email"));
        if (u == null) return code("0", "User not found.");
        String oldPassword = decrypt(get(r, "oldpassword")), newPassword = decrypt(get(r, "newpassword"));
        if (oldPassword == null || !oldPassword.equals(u.get("password"))) return code("2", "Invalid password.");
        if (newPassword == null || newPassword.isEmpty() || newPassword.equals(oldPassword)) return code("3", "Password not updated.");
        u.put("password", newPassword);
        position(u, r);
        return code("1", "Password updated.");
    }

    private JsonObject notificationSettings(Map<String, String> r) {
        Map<String, String> u = byId(get(r, "userid"));
        if (u == null) u = byEmail(get(r, "email"));
        if (u == null) return code("2", "Email does not exist.");
        String news = get(r, "newsalerts", "newsalertsnotification"), tips = get(r, "healthtipsalerts", "firstaidfasttipsnotification");
        if ((news == null || news.equals(u.get("news_alerts"))) && (tips == null || tips.equals(u.get("health_tips_alerts"))))
            return code("3", "No change performed.");
        if (news != null) u.put("news_alerts", news);
        if (tips != null) u.put("health_tips_alerts", tips);
        position(u, r);
        JsonObject o = code("1", "Notification settings changed.");
        o.addProperty("news_alerts", u.get("news_alerts"));
        o.addProperty("health_tips_alerts", u.get("health_tips_alerts"));
        return o;
    }

    // ---- Google Places ----

    private JsonObject nearby(Map<String, String> q) {
        // The key parameter is never read by nearby, details or photo, whereas Google's Places web
        // API refuses requests that lack a valid key.
        List<JsonObject> found;
        if (q.get("pagetoken") != null) {
            // A token can be used at once here and is dropped once used, whereas Google's
            // next_page_token becomes valid only after a short delay and answers INVALID_REQUEST
            // until then.
            found = pages.remove(q.get("pagetoken"));
            if (found == null) return places("INVALID_REQUEST");
        } else {
            String[] location = nz(q.get("location")).split(",");
            double lat, lng, radius;
            try {
                lat = Double.parseDouble(location[0].trim());
                lng = Double.parseDouble(location[1].trim());
                // Any radius is accepted here, whereas Google's Nearby Search caps radius at 50000
                // metres.
                radius = Double.parseDouble(nz(q.get("radius")).trim());
            } catch (RuntimeException e) {
                return places("INVALID_REQUEST");
            }
            String types = nz(q.get("types"));
            found = new ArrayList<>();
            for (JsonObject h : hospitals) {
                boolean typed = types.isEmpty() || types.equals("null");
                for (String t : types.split("\\|")) typed |= h.getAsJsonArray("types").toString().contains("\"" + t + "\"");
                if (typed && distance(h, lat, lng) <= radius) found.add(h);
            }
            // Results come nearest first here, whereas Google ranks Nearby Search by prominence
            // unless rankby=distance is requested.
            found.sort(Comparator.comparingDouble(h -> distance(h, lat, lng)));
        }
        JsonObject o = places(found.isEmpty() ? "ZERO_RESULTS" : "OK");
        if (found.size() > PAGE_SIZE) {
            String token = "pt" + nextPageToken++ + "x" + Long.toHexString(System.nanoTime());
            pages.put(token, new ArrayList<>(found.subList(PAGE_SIZE, found.size())));
            o.addProperty("next_page_token", token);
        }
        JsonArray results = o.getAsJsonArray("results");
        for (JsonObject h : found.subList(0, Math.min(PAGE_SIZE, found.size()))) {
            JsonObject item = new JsonObject();
            // Each result keeps only these six fields, whereas Google's results carry more, such
            // as icon and rating.
            for (String k : new String[]{"place_id", "name", "vicinity", "geometry", "types", "photos"}) item.add(k, h.get(k));
            results.add(item);
        }
        return o;
    }

    private JsonObject details(Map<String, String> q) {
        String placeId = q.get("placeid") != null ? q.get("placeid") : q.get("place_id");
        for (JsonObject h : hospitals) {
            if (h.get("place_id").getAsString().equals(placeId)) {
                JsonObject o = new JsonObject();
                o.addProperty("status", "OK");
                o.add("result", h);
                return o;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", placeId == null ? "INVALID_REQUEST" : "NOT_FOUND");
        return o;
    }

    private void photo(HttpExchange ex, Map<String, String> q) throws IOException {
        String reference = q.get("photo_reference");
        for (int index = 0; index < hospitals.size(); index++) {
            JsonArray photos = hospitals.get(index).getAsJsonArray("photos");
            for (JsonElement p : photos == null ? new JsonArray() : photos) {
                if (p.getAsJsonObject().get("photo_reference").getAsString().equals(reference)) {
                    long maxWidth = parseLong(q.get("maxwidth"), 0);
                    // Google's Place Photo needs maxwidth or maxheight and redirects to the real
                    // image, up to 1600 pixels wide. Here maxheight is ignored, a missing or
                    // non-positive maxwidth gives 64, and any larger width is capped at 64. The
                    // height is three quarters of the width, so maxwidth=400 yields a 64x48 solid
                    // PNG whose colour steps with the hospital's index modulo 5.
                    int width = maxWidth <= 0 ? 64 : (int) Math.min(64, maxWidth);
                    send(ex, 200, "image/png", png(width, Math.max(1, width * 3 / 4), 0x3060A0 + 0x202000 * (index % 5)));
                    return;
                }
            }
        }
        send(ex, 404, "text/plain", "no such photo".getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject places(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.add("results", new JsonArray());
        return o;
    }

    private static double distance(JsonObject place, double lat, double lng) {
        JsonObject l = place.getAsJsonObject("geometry").getAsJsonObject("location");
        return haversine(lat, lng, l.get("lat").getAsDouble(), l.get("lng").getAsDouble());
    }

    private static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    // ---- injury files ----

    private void file(HttpExchange ex, String path) throws IOException {
        byte[] data = null;
        for (Map<String, String> i : injuries) {
            if (path.equals(pathOf(i.get("injury_description")))) data = zip(i);
            else if (path.equals(pathOf(i.get("image_path")))) data = png(48, 48, Integer.parseInt(i.get("color_code").substring(1), 16));
            else if (path.equals(pathOf(i.get("video_url")))) data = mp4(i);
            if (data != null) break;
        }
        if (data == null) {
            send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] fromTo = range.substring(6).split("-", -1);
            int from = fromTo[0].isEmpty() ? Math.max(0, data.length - Integer.parseInt(fromTo[1])) : Integer.parseInt(fromTo[0]);
            int to = fromTo[0].isEmpty() || fromTo[1].isEmpty() ? data.length - 1 : Math.min(data.length - 1, Integer.parseInt(fromTo[1]));
            if (from >= data.length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            byte[] part = new byte[to - from + 1];
            System.arraycopy(data, from, part, 0, part.length);
            send(ex, 206, type(path), part);
            return;
        }
        send(ex, 200, type(path), data);
    }

    private static String pathOf(String url) {
        try {
            return url == null || url.isEmpty() ? null : new URI(URLDecoder.decode(url, "UTF-8")).getPath();
        } catch (Exception e) {
            return null;
        }
    }

    private static String type(String path) {
        return path.endsWith(".zip") ? "application/zip" : path.endsWith(".png") ? "image/png" : "video/mp4";
    }

    /** A zip of {@code <folder>.html} (the page) and {@code css/style.css}, with no folder entries. */
    private static byte[] zip(Map<String, String> injury) throws IOException {
        String title = escape(injury.get("injury_title"));
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title><link rel=\"stylesheet\" href=\"css/style.css\"></head>\n<body><h1>" + title + "</h1>\n<p>"
                + escape(injury.get("page")) + "</p></body></html>\n";
        String css = "body{font-family:sans-serif;margin:16px}h1{color:" + injury.get("color_code") + "}\n";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(injury.get("folder_name") + ".html"));
            zip.write(html.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("css/style.css"));
            zip.write(css.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /** A few bytes in MP4 form: an ftyp box and a free box naming the injury. */
    private static byte[] mp4(Map<String, String> injury) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(24);
        out.writeBytes("ftypisom");
        out.writeInt(0x200);
        out.writeBytes("isommp41");
        byte[] note = ("stand-in video: " + injury.get("injury_title")).getBytes(StandardCharsets.UTF_8);
        out.writeInt(8 + note.length);
        out.writeBytes("free");
        out.write(note);
        return bytes.toByteArray();
    }

    /** A solid-colour RGB PNG. */
    private static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw, new Deflater(9))) {
            for (int y = 0; y < height; y++) {
                deflate.write(0);
                for (int x = 0; x < width; x++) {
                    deflate.write(rgb >> 16 & 0xFF);
                    deflate.write(rgb >> 8 & 0xFF);
                    deflate.write(rgb & 0xFF);
                }
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return bytes.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    // ---- helpers ----

    private JsonObject userJson(Map<String, String> u, JsonObject o) {
        String[] country = countries.getOrDefault(u.get("country_id"), new String[]{"", "", ""});
        for (String k : new String[]{"user_id", "first_name", "last_name", "email", "address", "country_id", "facebook_id",
                "twitter_id", "health_tips_alerts", "news_alerts"}) o.addProperty(k, u.get(k));
        o.addProperty("country_name", country[0]);
        o.addProperty("continentName", country[1]);
        o.addProperty("emergency_no", country[2]);
        o.addProperty("is_social_password_generated", u.get("password") == null ? 0 : 1);
        return o;
    }

    private void device(Map<String, String> u, Map<String, String> r) {
        if (get(r, "devicetoken") != null) u.put("device_token", get(r, "devicetoken"));
        if (get(r, "devicetype") != null) u.put("device_type", get(r, "devicetype"));
    }

    private void position(Map<String, String> u, Map<String, String> r) {
        if (get(r, "latitude") != null) u.put("latitude", get(r, "latitude"));
        if (get(r, "longitude") != null) u.put("longitude", get(r, "longitude"));
    }

    private Map<String, String> byId(String id) {
        for (Map<String, String> u : users) if (u.get("user_id").equals(id)) return u;
        return null;
    }

    private Map<String, String> byEmail(String email) {
        for (Map<String, String> u : users) if (email != null && u.get("email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private Map<String, String> bySocial(String facebookId, String twitterId) {
        for (Map<String, String> u : users)
            if (!facebookId.isEmpty() && facebookId.equals(u.get("facebook_id")) || !twitterId.isEmpty() && twitterId.equals(u.get("twitter_id")))
                return u;
        return null;
    }

    private List<Map<String, String>> notificationsOf(String userId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> n : notifications) if (n.get("user_id").equals(userId)) list.add(n);
        list.sort(Comparator.comparingLong((Map<String, String> n) -> Long.parseLong(n.get("timestamp")))
                .thenComparingInt(n -> Integer.parseInt(n.get("notification_id"))));
        return list;
    }

    private String decrypt(String base64) {
        if (base64 == null || base64.isEmpty()) return null;
        try {
            byte[] plain = new AES256JNCryptor().decryptData(Base64.getMimeDecoder().decode(base64), passphrase.toCharArray());
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static JsonObject code(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", code);
        o.addProperty("msg", message);
        return o;
    }

    /** Query and JSON body (or a form whose field holds JSON) with keys lower-cased and '_' removed. */
    private static Map<String, String> request(Map<String, String> query, byte[] body) {
        Map<String, String> r = new HashMap<>();
        query.forEach((k, v) -> r.put(norm(k), v));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (!text.startsWith("{")) {
            for (Map.Entry<String, String> f : form(text).entrySet()) {
                if (f.getValue().trim().startsWith("{")) text = f.getValue().trim();
                else r.put(norm(f.getKey()), f.getValue());
            }
        }
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet()) {
                if (!e.getValue().isJsonNull())
                    r.put(norm(e.getKey()), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        return r;
    }

    private static String get(Map<String, String> r, String... keys) {
        for (String k : keys) if (r.get(k) != null) return r.get(k);
        return null;
    }

    private static Map<String, String> strings(JsonObject o) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (e.getValue().isJsonPrimitive()) m.put(e.getKey(), e.getValue().getAsString());
        return m;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                m.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return m;
    }

    private static String norm(String key) {
        return key.toLowerCase(Locale.ROOT).replace("_", "");
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static long parseLong(String s, long fallback) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String escape(String s) {
        return nz(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }

    private static void json(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            ex.getResponseBody().write(data);
        }
    }
}
