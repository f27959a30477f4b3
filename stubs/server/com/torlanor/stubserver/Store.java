// Stand-in for the app's REST server (used by tests and the start command): the in-memory state
// (records kept from requests, plus the reference data read from stubs/server-data).
package com.torlanor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import com.torlanor.stubserver.StubServer.ApiError;
import com.torlanor.stubserver.StubServer.Resp;

/**
 * Everything the server keeps. Records are plain classes with public fields; ids are numbers
 * counted per kind from 1. Not thread-safe: the server calls in while holding this object's lock.
 */
public final class Store {
    // ---------------------------------------------------------------- records

    public static final class User {
        public long id;
        public String email;
        public String passwordHash;
        public boolean anonymous;
        /** Profile fields as the client sends them (first_name, phone_number, wants_* ...). */
        public final JsonObject profile = new JsonObject();
        public Upload image;
        public Upload thumb;
        public String stripeCustomerId;
        public boolean dealership;
        public String dealershipUrl;
        public StoreFront storeFront;
        public final Set<Long> blacklistedCategoryIds = new LinkedHashSet<>();
        public Date createdAt = new Date();
    }

    public static final class Token {
        public String accessToken;
        public String refreshToken;
        public long userId;
        public long expiresAt;
        public boolean refreshUsed;
    }

    public static final class FacebookLink {
        public long id;
        public long userId;
        public String uid;
        public String accessToken;
    }

    public static final class StoreFront {
        public long id;
        public long userId;
        /** store_name, address, city, state, zipcode, latitude, longitude, store_front_hours ... */
        public JsonObject attrs = new JsonObject();
    }

    public static final class Item {
        public long id;
        public long userId;
        /** Client-settable fields, under their JSON names. */
        public final JsonObject attrs = new JsonObject();
        public final List<Long> categoryIds = new ArrayList<>();
        public final List<Media> images = new ArrayList<>();
        public long views;
        public boolean deleted;
        public Date createdAt = new Date();
        public Date updatedAt = new Date();
        /** Last bump; lists order recent bumps first among equals. */
        public Date bumpedAt = new Date();
    }

    /** An item image: a picture, a video, or both. */
    public static final class Media {
        public long id;
        public long itemId;
        public boolean isDefault;
        public Upload image;
        public Upload thumb;
        public Upload video;
    }

    /** An uploaded file, served back under /uploads/{id}/{file name}. */
    public static final class Upload {
        public long id;
        public String fileName;
        public String contentType;
        public byte[] data;

        public String url() { return "/uploads/" + id + "/" + fileName; }
    }

    public static final class Conversation {
        public long id;
        public long itemId;
        /** The user who wrote first, then the item's owner. */
        public final List<Long> participantIds = new ArrayList<>();
        public final List<Message> messages = new ArrayList<>();
        public final Set<Long> optedOut = new LinkedHashSet<>();
        public Date createdAt = new Date();
        public Date updatedAt = new Date();
    }

    public static final class Message {
        public long id;
        public long conversationId;
        public long senderId;
        public String body;
        public final List<Receipt> receipts = new ArrayList<>();
        public Date createdAt = new Date();
    }

    public static final class Receipt {
        public long id;
        public long receiverId;
        public boolean read;
    }

    public static final class Alert {
        public long id;
        public long userId;
        public String name;
        public Long categoryId;
        public String categoryTitle;
        public Double latitude;
        public Double longitude;
        public Double distance;
        public Date createdAt = new Date();
    }

    public static final class Notification {
        public static final int ADMIN = 0, CHAT = 1, ALERT = 2;
        public long id;
        public long userId;
        public int type;
        public String message;
        public String body;
        public boolean read;
        public boolean opened;
        public Long itemId;
        public Long conversationId;
        public Date createdAt = new Date();
    }

    public static final class Order {
        public long id;
        public long userId;
        public Long itemId;
        public long upsellId;
        /** "promotion", "garage_sale" or "service". */
        public String kind;
        public String amount;
        public String chargeId;
        public String stripeCustomerId;
        public Date createdAt = new Date();
    }

    public static final class ItemUpsell {
        public long id;
        public long itemId;
        public long orderId;
        public int type;
        public float price;
        public Date endsOn;
    }

    public static final class Report {
        public long id;
        public long userId;
        public String reportableId;
        public String reportableType;
        public Date createdAt = new Date();
    }

    public static final class OptOut {
        public long id;
        public long userId;
        public long conversationId;
        public String reason;
        public Date createdAt = new Date();
    }

    public static final class Device {
        public long id;
        public long userId;
        public String token;
        public String platform;
        public Date createdAt = new Date();
    }

    public static final class PasswordReset {
        public long userId;
        public String email;
        public Date createdAt = new Date();
    }

    // ---------------------------------------------------------------- state

    public final String clientId;
    public final String clientSecret;
    public final long tokenTtlSeconds;

    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<String, Token> tokensByAccess = new HashMap<>();
    public final Map<String, Token> tokensByRefresh = new HashMap<>();
    public final Map<Long, FacebookLink> facebookLinks = new LinkedHashMap<>();
    public final Map<Long, Item> items = new LinkedHashMap<>();
    public final Map<Long, Media> media = new LinkedHashMap<>();
    public final Map<Long, Upload> uploads = new LinkedHashMap<>();
    public final Map<Long, Conversation> conversations = new LinkedHashMap<>();
    public final Map<Long, Alert> alerts = new LinkedHashMap<>();
    public final Map<Long, Notification> notifications = new LinkedHashMap<>();
    public final Map<Long, Order> orders = new LinkedHashMap<>();
    public final Map<Long, ItemUpsell> itemUpsells = new LinkedHashMap<>();
    public final Map<Long, Report> reports = new LinkedHashMap<>();
    public final Map<Long, OptOut> optOuts = new LinkedHashMap<>();
    public final Map<Long, Device> devices = new LinkedHashMap<>();
    public final Map<Long, StoreFront> storeFronts = new LinkedHashMap<>();
    public final List<PasswordReset> passwordResets = new ArrayList<>();

    // reference data
    public final JsonArray categories;
    public final JsonArray upsells;
    public final JsonArray vehicleMakes;
    public final JsonArray properties;
    private final Map<Long, JsonObject> categoryById = new HashMap<>();
    private final Map<Long, Long> parentCategoryId = new HashMap<>();
    private final Map<String, double[]> postalCodes = new HashMap<>();

    private final Map<String, Long> sequences = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Store(File dataDir, String clientId, String clientSecret, long tokenTtlSeconds) throws IOException {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.tokenTtlSeconds = tokenTtlSeconds;
        if (!dataDir.isDirectory()) {
            throw new IOException("Reference data directory not found: " + dataDir.getAbsolutePath());
        }
        categories = readArray(dataDir, "categories.json");
        upsells = readArray(dataDir, "upsells.json");
        vehicleMakes = readArray(dataDir, "vehicle_makes.json");
        properties = readArray(dataDir, "torlanor_properties.json");
        indexCategories(categories, null);
        for (Map.Entry<String, JsonElement> e : readJson(dataDir, "postal_codes.json").getAsJsonObject().entrySet()) {
            JsonArray ll = e.getValue().getAsJsonArray();
            postalCodes.put(normalizePostal(e.getKey()), new double[]{ll.get(0).getAsDouble(), ll.get(1).getAsDouble()});
        }
    }

    private static JsonElement readJson(File dir, String name) throws IOException {
        try (Reader r = Files.newBufferedReader(new File(dir, name).toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }

    private static JsonArray readArray(File dir, String name) throws IOException {
        return readJson(dir, name).getAsJsonArray();
    }

    private void indexCategories(JsonArray list, Long parent) {
        for (JsonElement e : list) {
            JsonObject c = e.getAsJsonObject();
            long id = c.get("id").getAsLong();
            categoryById.put(id, c);
            if (parent != null) parentCategoryId.put(id, parent);
            if (c.has("children_categories")) indexCategories(c.getAsJsonArray("children_categories"), id);
        }
    }

    /**
     * Wall-clock time. Taken from new Date() rather than System.currentTimeMillis(), which Robolectric
     * swaps for its fake clock in the classes it loads (and new Date() is used for every stored date).
     */
    public static long now() {
        return new Date().getTime();
    }

    public long nextId(String kind) {
        long next = sequences.getOrDefault(kind, 0L) + 1;
        sequences.put(kind, next);
        return next;
    }

    // ---------------------------------------------------------------- users and tokens

    public User userByEmail(String email) {
        if (email == null) return null;
        for (User u : users.values()) {
            if (u.email != null && u.email.equalsIgnoreCase(email.trim())) return u;
        }
        return null;
    }

    public User user(long id) { return users.get(id); }

    static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    public Token issueToken(User user) {
        Token t = new Token();
        t.accessToken = randomToken();
        t.refreshToken = randomToken();
        t.userId = user.id;
        t.expiresAt = now() + tokenTtlSeconds * 1000L;
        tokensByAccess.put(t.accessToken, t);
        tokensByRefresh.put(t.refreshToken, t);
        return t;
    }

    /** Makes every access token stale (refresh tokens stay usable), e.g. to test a token refresh. */
    public void expireAccessTokens() {
        for (Token t : tokensByAccess.values()) t.expiresAt = 0;
    }

    /** The caller named by "Authorization: Bearer <token>", or a 401. */
    User authenticate(String header) {
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) {
            throw new ApiError(401, "You need to sign in or sign up before continuing");
        }
        Token t = tokensByAccess.get(header.substring(7).trim());
        if (t == null) throw new ApiError(401, "The access token is invalid");
        if (t.expiresAt < now()) throw new ApiError(401, "The access token expired");
        User u = users.get(t.userId);
        if (u == null) throw new ApiError(401, "The access token is invalid");
        return u;
    }

    public void deleteUser(User u) {
        users.remove(u.id);
        tokensByAccess.values().removeIf(t -> t.userId == u.id);
        tokensByRefresh.values().removeIf(t -> t.userId == u.id);
        facebookLinks.values().removeIf(f -> f.userId == u.id);
        alerts.values().removeIf(a -> a.userId == u.id);
        devices.values().removeIf(d -> d.userId == u.id);
        notifications.values().removeIf(n -> n.userId == u.id);
        for (Item i : items.values()) if (i.userId == u.id) i.deleted = true;
    }

    /** Test hook: turns a user into a store front (the app has no call that does this). */
    public StoreFront addStoreFront(long userId, JsonObject attrs) {
        User u = users.get(userId);
        if (u == null) throw new IllegalArgumentException("No user " + userId);
        StoreFront s = new StoreFront();
        s.id = nextId("store_front");
        s.userId = userId;
        s.attrs = attrs.deepCopy();
        storeFronts.put(s.id, s);
        u.storeFront = s;
        if (attrs.has("store_name") && !u.profile.has("store_front_name")) {
            u.profile.add("store_front_name", attrs.get("store_name"));
        }
        return s;
    }

    // ---------------------------------------------------------------- uploads

    public Upload saveUpload(String fileName, String contentType, byte[] data) {
        Upload up = new Upload();
        up.id = nextId("upload");
        String name = fileName == null ? "" : fileName.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty() || name.startsWith(".")) name = "file" + extensionFor(contentType);
        up.fileName = name;
        up.contentType = contentType == null ? "application/octet-stream" : contentType;
        up.data = data;
        uploads.put(up.id, up);
        return up;
    }

    /** A JPEG at most 300 px wide, or null when the upload is no picture ImageIO can read. */
    public Upload saveThumbnail(Upload image) {
        try {
            java.awt.image.BufferedImage src = ImageIO.read(new ByteArrayInputStream(image.data));
            if (src == null) return null;
            int w = Math.min(300, src.getWidth());
            int h = Math.max(1, src.getHeight() * w / src.getWidth());
            java.awt.image.BufferedImage dst = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = dst.createGraphics();
            g.drawImage(src, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (!ImageIO.write(dst, "jpg", out)) return null;
            return saveUpload("thumb_" + image.fileName.replaceAll("\\.[^.]*$", "") + ".jpg", "image/jpeg", out.toByteArray());
        } catch (IOException | RuntimeException | LinkageError e) {
            return null; // no thumbnail: clients get the full picture as thumb_url
        }
    }

    private static String extensionFor(String contentType) {
        if (contentType == null) return "";
        if (contentType.contains("jpeg")) return ".jpg";
        if (contentType.contains("png")) return ".png";
        if (contentType.contains("mp4")) return ".mp4";
        return "";
    }

    Resp serveUpload(String path) {
        String[] segs = path.split("/");
        if (segs.length >= 3) {
            try {
                Upload up = uploads.get(Long.parseLong(segs[2]));
                if (up != null) return Resp.bytes(up.data, up.contentType);
            } catch (NumberFormatException ignored) {
                // falls through to 404
            }
        }
        throw new ApiError(404, "Not found");
    }

    // ---------------------------------------------------------------- categories

    public JsonObject category(Long id) { return id == null ? null : categoryById.get(id); }

    public JsonObject categoryByKey(String key) {
        for (JsonObject c : categoryById.values()) {
            if (c.has("key") && c.get("key").getAsString().equalsIgnoreCase(key)) return c;
        }
        return null;
    }

    public Long parentOf(long categoryId) { return parentCategoryId.get(categoryId); }

    /** True when the category is the given one or lies below it. */
    public boolean isWithin(long categoryId, long ancestorId) {
        for (Long c = categoryId; c != null; c = parentCategoryId.get(c)) {
            if (c == ancestorId) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- upsells

    public JsonObject upsell(long id) {
        for (JsonElement e : upsells) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    // ---------------------------------------------------------------- places

    static String normalizePostal(String code) {
        return code == null ? "" : code.replaceAll("\\s+", "").toUpperCase();
    }

    /** Latitude and longitude of a postal code (whole code, else its first three characters), or null. */
    public double[] locatePostal(String code) {
        String p = normalizePostal(code);
        if (p.isEmpty()) return null;
        double[] ll = postalCodes.get(p);
        if (ll == null && p.length() > 3) ll = postalCodes.get(p.substring(0, 3));
        return ll;
    }

    /** Great-circle distance in kilometres. */
    public static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
