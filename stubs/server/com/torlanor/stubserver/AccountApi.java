// Stand-in for the app's REST server (used by tests and the start command): OAuth tokens, users,
// anonymous users, password resets, social-login links and devices.
package com.torlanor.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.torlanor.stubserver.StubServer.ApiError;
import com.torlanor.stubserver.StubServer.Part;
import com.torlanor.stubserver.StubServer.Req;
import com.torlanor.stubserver.StubServer.Resp;

final class AccountApi {
    /** Profile fields a user may set on themselves (everything else in a User body is ignored). */
    private static final List<String> PROFILE_KEYS = Arrays.asList("first_name", "last_name", "phone_number", "website",
            "store_front_name", "store_front_url", "wants_new_match_email", "wants_conversation_message_received_email",
            "wants_product_updates_email", "wants_promotions_and_contests_email", "wants_item_posted_email");
    private static final int MIN_PASSWORD = 6;

    private final Store store;

    private AccountApi(Store store) {
        this.store = store;
    }

    static void register(StubServer s, Store store) {
        AccountApi a = new AccountApi(store);
        s.open("POST", "/oauth/token", a::token);
        s.open("POST", "/api/users", r -> a.createUser(r, false));
        s.open("POST", "/api/anon_users", r -> a.createUser(r, true));
        s.open("POST", "/api/users/password", a::resetPassword);
        s.route("GET", "/api/users/{id}", a::showUser);
        s.route("PATCH", "/api/users/{id}", a::updateUser);
        s.route("PUT", "/api/users/{id}", a::updateUser);
        s.route("DELETE", "/api/anon_users/{id}", a::deleteAnonymousUser);
        s.route("POST", "/api/facebook_users", a::linkFacebook);
        s.route("DELETE", "/api/facebook_users/{id}", a::unlinkFacebook);
        s.route("POST", "/api/devices", a::createDevice);
    }

    // ---------------------------------------------------------------- OAuth

    private Object token(Req r) {
        String grant = r.param("grant_type");
        if (!store.clientId.equals(r.param("client_id")) || !store.clientSecret.equals(r.param("client_secret"))) {
            return oauthError(401, "invalid_client", "Client authentication failed");
        }
        Store.User user;
        if ("password".equals(grant)) {
            user = store.userByEmail(r.param("username"));
            String password = r.param("password");
            if (user == null || password == null || !Store.hash(password).equals(user.passwordHash)) {
                return oauthError(401, "invalid_grant", "Invalid email or password");
            }
        } else if ("refresh_token".equals(grant)) {
            Store.Token old = store.tokensByRefresh.get(r.param("refresh_token"));
            if (old == null || old.refreshUsed) return oauthError(401, "invalid_grant", "The refresh token is invalid");
            old.refreshUsed = true;
            store.tokensByRefresh.remove(old.refreshToken);
            user = store.user(old.userId);
            if (user == null) return oauthError(401, "invalid_grant", "The refresh token is invalid");
        } else if ("assertion".equals(grant) || "facebook".equals(grant)) {
            String assertion = r.param("assertion");
            user = null;
            for (Store.FacebookLink f : store.facebookLinks.values()) {
                if (assertion != null && assertion.equals(f.accessToken)) user = store.user(f.userId);
            }
            if (user == null) return oauthError(401, "invalid_grant", "No account is linked to this social login");
        } else {
            return oauthError(400, "unsupported_grant_type", "Unsupported grant type: " + grant);
        }
        Store.Token t = store.issueToken(user);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", t.accessToken);
        o.addProperty("refresh_token", t.refreshToken);
        o.addProperty("token_type", "bearer");
        o.addProperty("expires_in", store.tokenTtlSeconds);
        return o;
    }

    private static Resp oauthError(int status, String code, String message) {
        Resp resp = Resp.error(status, java.util.Collections.singletonList(message));
        resp.json.getAsJsonObject().addProperty("error", code);
        resp.json.getAsJsonObject().addProperty("error_description", message);
        return resp;
    }

    // ---------------------------------------------------------------- users

    private Object createUser(Req r, boolean anonymous) {
        JsonObject b = r.json("user");
        String email = Views.str(b, "email");
        String password = Views.str(b, "password");
        List<String> errors = new ArrayList<>();
        checkEmail(email, null, errors);
        checkPassword(password, errors);
        if (!errors.isEmpty()) throw new ApiError(422, errors);
        Store.User u = new Store.User();
        u.id = store.nextId("user");
        u.email = email.trim();
        u.passwordHash = Store.hash(password);
        u.anonymous = anonymous;
        applyProfile(u, b);
        store.users.put(u.id, u);
        return Resp.status(201, Views.envelope("user", new Views(store, u, null).user(u)));
    }

    private void checkEmail(String email, Store.User self, List<String> errors) {
        if (email == null || email.trim().isEmpty()) {
            errors.add("Email can't be blank");
        } else if (!email.trim().matches("[^@\\s]+@[^@\\s]+")) {
            errors.add("Email is invalid");
        } else {
            Store.User other = store.userByEmail(email);
            if (other != null && other != self) errors.add("Email has already been taken");
        }
    }

    private static void checkPassword(String password, List<String> errors) {
        if (password == null || password.isEmpty()) {
            errors.add("Password can't be blank");
        } else if (password.length() < MIN_PASSWORD) {
            errors.add("Password is too short (minimum is " + MIN_PASSWORD + " characters)");
        }
    }

    private static void applyProfile(Store.User u, JsonObject b) {
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            if (!PROFILE_KEYS.contains(e.getKey())) continue;
            if (e.getValue().isJsonNull()) u.profile.remove(e.getKey());
            else if (e.getValue().isJsonPrimitive()) u.profile.add(e.getKey(), e.getValue());
        }
    }

    /** "me" or a number; the caller's own id only where own is true. */
    private Store.User userFromPath(Req r, boolean own) {
        String id = r.path("id");
        if ("me".equals(id)) return r.user;
        Store.User u;
        try {
            u = store.user(Long.parseLong(id));
        } catch (NumberFormatException e) {
            u = null;
        }
        if (u == null) throw new ApiError(404, "User not found");
        if (own && u.id != r.user.id) throw new ApiError(403, "You can only change your own account");
        return u;
    }

    private Object showUser(Req r) {
        Store.User u = userFromPath(r, false);
        Views v = new Views(store, r.user, MarketApi.position(store, r));
        JsonObject o = v.user(u);
        List<Store.Item> list = new ArrayList<>();
        for (Store.Item i : store.items.values()) {
            if (i.userId == u.id && !i.deleted && (u.id == r.user.id || !Views.bool(i.attrs, "sold"))) list.add(0, i);
        }
        o.add("items", v.items(list));
        if (u.storeFront != null) o.add("store_front", v.storeFront(u.storeFront));
        return Views.envelope("user", o);
    }

    private Object updateUser(Req r) {
        Store.User u = userFromPath(r, true);
        if (r.contentType().startsWith("multipart/")) {
            Part image = r.parts.containsKey("user[image]") ? r.parts.get("user[image]") : r.parts.get("image");
            if (image == null || image.data.length == 0) throw new ApiError(422, "Image can't be blank");
            u.image = store.saveUpload(image.fileName, image.contentType, image.data);
            u.thumb = store.saveThumbnail(u.image);
        } else {
            JsonObject b = r.json("user");
            List<String> errors = new ArrayList<>();
            String email = Views.str(b, "email");
            if (email != null && !email.trim().equalsIgnoreCase(u.email)) checkEmail(email, u, errors);
            String password = Views.str(b, "password");
            if (password != null && !password.isEmpty()) checkPassword(password, errors);
            if (!errors.isEmpty()) throw new ApiError(422, errors);
            if (email != null && !email.trim().isEmpty()) u.email = email.trim();
            if (password != null && !password.isEmpty()) u.passwordHash = Store.hash(password);
            applyProfile(u, b);
        }
        return Views.envelope("user", new Views(store, r.user, null).user(u));
    }

    private Object resetPassword(Req r) {
        String email = Views.str(r.json("user"), "email");
        if (email == null || email.trim().isEmpty()) throw new ApiError(422, "Email can't be blank");
        Store.User u = store.userByEmail(email);
        if (u == null || u.anonymous) throw new ApiError(422, "Email not found");
        Store.PasswordReset reset = new Store.PasswordReset();
        reset.userId = u.id;
        reset.email = u.email;
        store.passwordResets.add(reset);
        return Resp.status(201, new JsonObject());
    }

    /** DELETE with a body {id, email}: the email must match the anonymous user's. */
    private Object deleteAnonymousUser(Req r) {
        Store.User u;
        try {
            u = store.user(Long.parseLong(r.path("id")));
        } catch (NumberFormatException e) {
            u = null;
        }
        if (u == null) throw new ApiError(404, "User not found");
        if (!u.anonymous) throw new ApiError(422, "User is not anonymous");
        String email = Views.str(r.json("anon_user"), "email");
        if (email != null && !email.equalsIgnoreCase(u.email)) throw new ApiError(422, "Email does not match");
        JsonObject shown = new Views(store, u, null).user(u);
        store.deleteUser(u);
        return Views.envelope("user", shown);
    }

    // ---------------------------------------------------------------- social login links

    /** Links {uid, access_token} to the caller; a uid linked before keeps its user and takes the new token. */
    private Object linkFacebook(Req r) {
        JsonObject b = r.json("facebook_user");
        String uid = Views.str(b, "uid"), accessToken = Views.str(b, "access_token");
        List<String> errors = new ArrayList<>();
        if (uid == null || uid.isEmpty()) errors.add("Uid can't be blank");
        if (accessToken == null || accessToken.isEmpty()) errors.add("Access token can't be blank");
        if (!errors.isEmpty()) throw new ApiError(422, errors);
        Store.FacebookLink link = null;
        for (Store.FacebookLink f : store.facebookLinks.values()) if (f.uid.equals(uid)) link = f;
        if (link == null) {
            link = new Store.FacebookLink();
            link.id = store.nextId("facebook_user");
            link.uid = uid;
            link.userId = r.user.id;
            store.facebookLinks.put(link.id, link);
        }
        link.accessToken = accessToken;
        Store.User owner = store.user(link.userId);
        Views v = new Views(store, owner, null);
        JsonObject o = Views.envelope("user", v.user(owner));
        o.add("facebook_user", v.facebookUser(link));
        return Resp.status(201, o);
    }

    /** The id is the link's id or its uid. */
    private Object unlinkFacebook(Req r) {
        String id = r.path("id");
        Store.FacebookLink found = null;
        for (Store.FacebookLink f : store.facebookLinks.values()) {
            if (f.userId == r.user.id && (String.valueOf(f.id).equals(id) || f.uid.equals(id))) found = f;
        }
        if (found == null) throw new ApiError(404, "Facebook user not found");
        store.facebookLinks.remove(found.id);
        return Views.envelope("user", new Views(store, r.user, null).user(r.user));
    }

    // ---------------------------------------------------------------- devices

    private Object createDevice(Req r) {
        JsonObject b = r.json("device");
        String token = Views.str(b, "token");
        if (token == null || token.trim().isEmpty()) throw new ApiError(422, "Token can't be blank");
        Store.Device d = null;
        for (Store.Device x : store.devices.values()) if (x.token.equals(token)) d = x;
        if (d == null) {
            d = new Store.Device();
            d.id = store.nextId("device");
            d.token = token;
            store.devices.put(d.id, d);
        }
        d.userId = r.user.id;
        String platform = Views.str(b, "platform");
        d.platform = platform == null ? "android" : platform;
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("token", d.token);
        o.addProperty("platform", d.platform);
        o.addProperty("user_id", d.userId);
        return Resp.status(201, Views.envelope("device", o));
    }
}
