// Stand-in for the app's REST server (used by tests and the start command): renders stored records as
// the JSON the app's models read (snake_case names, dates as yyyy-MM-dd'T'HH:mm:ss UTC).
package com.torlanor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/** JSON for one caller (private fields only for their own records) at one position (for distances). */
final class Views {
    private static final long DAY = 24L * 3600 * 1000;
    private static final String[] PRIVATE_FLAGS = {"wants_new_match_email", "wants_conversation_message_received_email",
            "wants_product_updates_email", "wants_promotions_and_contests_email", "wants_item_posted_email"};

    private final Store store;
    private final Store.User viewer;
    private final double[] here;

    Views(Store store, Store.User viewer, double[] here) {
        this.store = store;
        this.viewer = viewer;
        this.here = here;
    }

    static JsonObject envelope(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    static String date(Date d) { return d == null ? null : utc("yyyy-MM-dd'T'HH:mm:ss").format(d); }

    static String day(Date d) { return d == null ? null : utc("yyyy-MM-dd").format(d); }

    static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    /** Rails-style "5 minutes ago". */
    static String ago(Date then) {
        // Unlike Rails' time_ago_in_words, which rounds and switches to "about 1 hour" from 45
        // minutes and to years after twelve months, this truncates at each unit and counts only
        // months past 30 days, so 50 minutes gives "50 minutes ago" and 400 days gives "13 months
        // ago".
        long s = Math.max(0, (Store.now() - then.getTime()) / 1000);
        if (s < 60) return "less than a minute ago";
        long m = s / 60;
        if (m < 60) return m == 1 ? "1 minute ago" : m + " minutes ago";
        long h = m / 60;
        if (h < 24) return h == 1 ? "about 1 hour ago" : "about " + h + " hours ago";
        long d = h / 24;
        if (d < 30) return d == 1 ? "1 day ago" : d + " days ago";
        long mo = d / 30;
        return mo == 1 ? "about 1 month ago" : mo + " months ago";
    }

    // ---------------------------------------------------------------- users

    static String profileName(Store.User u) {
        if (u.anonymous) return "Anonymous";
        String first = str(u.profile, "first_name");
        String last = str(u.profile, "last_name");
        if (first != null && !first.trim().isEmpty()) {
            return first.trim() + (last != null && !last.trim().isEmpty() ? " " + last.trim().charAt(0) + "." : "");
        }
        return u.email == null ? "User " + u.id : u.email.replaceAll("@.*", "");
    }

    JsonObject user(Store.User u) {
        boolean self = viewer != null && viewer.id == u.id;
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        for (Map.Entry<String, JsonElement> e : u.profile.entrySet()) {
            if (self || !e.getKey().startsWith("wants_")) o.add(e.getKey(), e.getValue());
        }
        o.addProperty("profile_name", profileName(u));
        o.addProperty("anonymous", u.anonymous);
        o.addProperty("is_dealership?", u.dealership);
        o.addProperty("is_store_front?", u.storeFront != null);
        if (u.dealershipUrl != null) o.addProperty("dealership_url", u.dealershipUrl);
        if (u.image != null) {
            o.addProperty("image_url", u.image.url());
            o.addProperty("thumb_url", (u.thumb != null ? u.thumb : u.image).url());
        }
        int links = 0;
        Store.FacebookLink link = null;
        for (Store.FacebookLink f : store.facebookLinks.values()) {
            if (f.userId == u.id) {
                links++;
                link = f;
            }
        }
        o.addProperty("facebook_users_count", links);
        if (self || u.storeFront != null) o.addProperty("email", u.email); // a store's address is its contact
        if (self) {
            for (String flag : PRIVATE_FLAGS) if (!o.has(flag)) o.addProperty(flag, true);
            if (u.stripeCustomerId != null) o.addProperty("stripe_customer_id", u.stripeCustomerId);
            if (link != null) o.add("facebook_user", facebookUser(link));
        }
        o.addProperty("created_at", date(u.createdAt));
        return o;
    }

    JsonObject facebookUser(Store.FacebookLink f) {
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        o.addProperty("uid", f.uid);
        o.addProperty("user_id", f.userId);
        if (viewer != null && viewer.id == f.userId) o.addProperty("access_token", f.accessToken);
        return o;
    }

    JsonObject storeFront(Store.StoreFront s) {
        JsonObject o = s.attrs.deepCopy();
        o.addProperty("id", s.id);
        o.addProperty("user_id", s.userId);
        if (!o.has("store_front_hours")) o.add("store_front_hours", new JsonArray());
        return o;
    }

    // ---------------------------------------------------------------- categories

    /** A category without its children (for items, alerts and parent links). */
    JsonObject categorySummary(Long id) {
        JsonObject c = store.category(id);
        if (c == null) return null;
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : c.entrySet()) {
            if (!e.getKey().equals("children_categories")) o.add(e.getKey(), e.getValue());
        }
        o.addProperty("blacklisted", viewer != null && viewer.blacklistedCategoryIds.contains(id));
        return o;
    }

    /** A category with its children (minus excluded keys), each child naming its parent. */
    JsonObject categoryTree(JsonObject c, Set<String> excludedKeys) {
        long id = c.get("id").getAsLong();
        JsonObject o = categorySummary(id);
        Long parent = store.parentOf(id);
        if (parent != null) o.add("parent_category", categorySummary(parent));
        JsonArray children = new JsonArray();
        if (c.has("children_categories")) {
            for (JsonElement e : c.getAsJsonArray("children_categories")) {
                JsonObject child = e.getAsJsonObject();
                if (!excluded(child, excludedKeys)) children.add(categoryTree(child, excludedKeys));
            }
        }
        o.add("children_categories", children);
        return o;
    }

    static boolean excluded(JsonObject category, Set<String> keys) {
        return category.has("key") && keys.contains(category.get("key").getAsString().toLowerCase());
    }

    // ---------------------------------------------------------------- items

    Float distanceTo(Store.Item i) {
        Double lat = num(i.attrs, "latitude"), lon = num(i.attrs, "longitude");
        if (here == null || lat == null || lon == null) return null;
        return (float) (Math.round(Store.distanceKm(here[0], here[1], lat, lon) * 10) / 10.0);
    }

    boolean hasActiveUpsell(Store.Item i, int type) {
        long now = Store.now();
        for (Store.ItemUpsell u : store.itemUpsells.values()) {
            if (u.itemId == i.id && u.type == type && u.endsOn.getTime() >= now) return true;
        }
        return false;
    }

    JsonObject item(Store.Item i) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i.id);
        for (Map.Entry<String, JsonElement> e : i.attrs.entrySet()) o.add(e.getKey(), e.getValue());
        o.addProperty("sold", bool(i.attrs, "sold"));
        o.addProperty("allow_calls", bool(i.attrs, "allow_calls"));
        if (!o.has("price")) o.addProperty("price", 0);
        JsonArray ids = new JsonArray();
        JsonArray cats = new JsonArray();
        for (Long c : i.categoryIds) {
            ids.add(String.valueOf(c));
            JsonObject summary = categorySummary(c);
            if (summary != null) cats.add(summary);
        }
        o.add("category_ids", ids);
        o.add("categories", cats);
        if (!i.categoryIds.isEmpty()) {
            o.addProperty("category_id", String.valueOf(i.categoryIds.get(0)));
            o.add("category", categorySummary(i.categoryIds.get(0)));
        }
        Float distance = distanceTo(i);
        if (distance != null) o.addProperty("distance", distance);
        o.addProperty("complete_address", completeAddress(i.attrs));
        if ("GarageSale".equals(str(i.attrs, "type"))) garageSaleFields(i, o);
        vehicleTitles(o);
        o.addProperty("new", Store.now() - i.createdAt.getTime() < 7 * DAY);
        o.addProperty("has_featured_upsell", hasActiveUpsell(i, 0));
        o.addProperty("has_bump_upsell", hasActiveUpsell(i, 1));
        o.addProperty("has_pinned_upsell", hasActiveUpsell(i, 2));
        JsonArray images = new JsonArray();
        boolean video = false;
        for (Store.Media m : i.images) {
            images.add(itemImage(m));
            video |= m.video != null;
        }
        o.add("item_images", images);
        o.addProperty("has_video", video);
        o.addProperty("item_views_count", i.views);
        Store.User owner = store.user(i.userId);
        if (owner != null) {
            o.add("user", user(owner));
            if (owner.storeFront != null) o.add("store_front", storeFront(owner.storeFront));
        }
        o.addProperty("created_at", date(i.createdAt));
        o.addProperty("updated_at", date(i.updatedAt));
        return o;
    }

    JsonArray items(Collection<Store.Item> list) {
        JsonArray a = new JsonArray();
        for (Store.Item i : list) a.add(item(i));
        return a;
    }

    JsonObject itemImage(Store.Media m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("item_id", m.itemId);
        o.addProperty("default", m.isDefault);
        if (m.image != null) {
            o.addProperty("image_url", m.image.url());
            o.addProperty("thumb_url", (m.thumb != null ? m.thumb : m.image).url());
        }
        if (m.video != null) o.addProperty("video_url", m.video.url());
        return o;
    }

    private static String completeAddress(JsonObject a) {
        StringBuilder sb = new StringBuilder();
        for (String key : new String[]{"address", "city", "state", "zipcode", "country"}) {
            String v = str(a, key);
            if (v != null && !v.trim().isEmpty()) sb.append(sb.length() > 0 ? ", " : "").append(v.trim());
        }
        return sb.toString();
    }

    /** Derived garage-sale fields; the stored times ("HH:mm") go out as yyyy-MM-dd'T'HH:mm:ss.SSS'Z' on the sale day. */
    private void garageSaleFields(Store.Item i, JsonObject o) {
        String day = str(i.attrs, "first_garage_sale_is_on");
        Date first;
        try {
            first = day == null ? null : utc("yyyy-MM-dd").parse(day);
        } catch (ParseException e) {
            first = null;
        }
        if (first == null) return;
        Date startOfToday;
        try {
            startOfToday = utc("yyyy-MM-dd").parse(day(new Date()));
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
        o.addProperty("days_to_sale", String.valueOf((first.getTime() - startOfToday.getTime()) / DAY));
        boolean twoDays = bool(i.attrs, "has_second_date");
        o.addProperty("has_second_date", twoDays);
        Date second = new Date(first.getTime() + DAY);
        SimpleDateFormat pretty = utc("EEEE, MMMM d");
        o.addProperty("first_day_starts_on_formatted", pretty.format(first));
        o.addProperty("first_times_formatted", timeRange(i.attrs, "first_garage_sale_starts_at", "first_garage_sale_ends_at"));
        o.addProperty("first_garage_sale_starts_at", isoTime(first, str(i.attrs, "first_garage_sale_starts_at")));
        o.addProperty("first_garage_sale_ends_at", isoTime(first, str(i.attrs, "first_garage_sale_ends_at")));
        if (twoDays) {
            o.addProperty("second_day_starts_on_formatted", pretty.format(second));
            o.addProperty("second_times_formatted", timeRange(i.attrs, "second_garage_sale_starts_at", "second_garage_sale_ends_at"));
        }
        o.addProperty("second_garage_sale_starts_at", isoTime(second, str(i.attrs, "second_garage_sale_starts_at")));
        o.addProperty("second_garage_sale_ends_at", isoTime(second, str(i.attrs, "second_garage_sale_ends_at")));
    }

    private static String isoTime(Date day, String hhmm) {
        return hhmm == null ? null : day(day) + "T" + hhmm + ":00.000Z";
    }

    private static String timeRange(JsonObject a, String startKey, String endKey) {
        String start = clock(str(a, startKey)), end = clock(str(a, endKey));
        if (start == null && end == null) return null;
        return (start == null ? "?" : start) + " - " + (end == null ? "?" : end);
    }

    /** "14:30" → "2:30 PM". */
    private static String clock(String hhmm) {
        if (hhmm == null) return null;
        int h = Integer.parseInt(hhmm.substring(0, 2)), m = Integer.parseInt(hhmm.substring(3, 5));
        return String.format(Locale.US, "%d:%02d %s", h % 12 == 0 ? 12 : h % 12, m, h < 12 ? "AM" : "PM");
    }

    void vehicleTitles(JsonObject o) {
        String makeId = str(o, "vehicle_make_id"), modelId = str(o, "vehicle_model_id");
        if (makeId == null) return;
        for (JsonElement e : store.vehicleMakes) {
            JsonObject make = e.getAsJsonObject();
            if (!make.get("id").getAsString().equals(makeId)) continue;
            o.addProperty("vehicle_make", make.get("title").getAsString());
            for (JsonElement me : make.getAsJsonArray("models")) {
                JsonObject model = me.getAsJsonObject();
                if (model.get("id").getAsString().equals(modelId)) o.addProperty("vehicle_model", model.get("title").getAsString());
            }
        }
    }

    // ---------------------------------------------------------------- conversations

    JsonObject message(Store.Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("conversation_id", m.conversationId);
        o.addProperty("body", m.body);
        o.addProperty("sender_id", String.valueOf(m.senderId));
        Store.User sender = store.user(m.senderId);
        if (sender != null) o.add("sender", user(sender));
        JsonArray receipts = new JsonArray();
        for (Store.Receipt r : m.receipts) {
            JsonObject ro = new JsonObject();
            ro.addProperty("id", r.id);
            ro.addProperty("receiver_id", String.valueOf(r.receiverId));
            ro.addProperty("is_read", r.read);
            receipts.add(ro);
        }
        o.add("receipts", receipts);
        o.addProperty("created_at", date(m.createdAt));
        o.addProperty("updated_at", date(m.createdAt));
        return o;
    }

    JsonObject conversation(Store.Conversation c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        JsonArray items = new JsonArray();
        Store.Item item = store.items.get(c.itemId);
        if (item != null) items.add(item(item));
        o.add("items", items);
        JsonArray participants = new JsonArray();
        for (Long id : c.participantIds) {
            Store.User u = store.user(id);
            if (u != null) participants.add(user(u));
        }
        o.add("participants", participants);
        if (!c.messages.isEmpty()) o.add("last_message", message(c.messages.get(c.messages.size() - 1)));
        int unread = 0;
        if (viewer != null) {
            for (Store.Message m : c.messages) {
                for (Store.Receipt r : m.receipts) if (r.receiverId == viewer.id && !r.read) unread++;
            }
        }
        o.addProperty("unread_count", unread);
        o.addProperty("created_at", date(c.createdAt));
        o.addProperty("updated_at", date(c.updatedAt));
        return o;
    }

    // ---------------------------------------------------------------- alerts, notifications, orders

    JsonObject alert(Store.Alert a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("name", a.name);
        if (a.categoryId != null) {
            o.addProperty("category_id", String.valueOf(a.categoryId));
            o.add("category", categorySummary(a.categoryId));
        } else if (a.categoryTitle != null) {
            JsonObject c = new JsonObject();
            c.addProperty("title", a.categoryTitle);
            o.add("category", c);
        }
        if (a.latitude != null) o.addProperty("latitude", a.latitude);
        if (a.longitude != null) o.addProperty("longitude", a.longitude);
        if (a.distance != null) o.addProperty("distance", a.distance);
        o.addProperty("created_at", date(a.createdAt));
        return o;
    }

    JsonObject notification(Store.Notification n) {
        JsonObject o = new JsonObject();
        o.addProperty("id", n.id);
        o.addProperty("type", n.type);
        o.addProperty("is_read", n.read);
        o.addProperty("is_opened", n.opened);
        o.addProperty("distance_of_time", ago(n.createdAt));
        o.addProperty("message", n.message);
        o.addProperty("body_text", n.body);
        if (n.itemId != null) o.addProperty("item_id", n.itemId);
        if (n.conversationId != null) o.addProperty("conversation_id", n.conversationId);
        o.addProperty("created_at", date(n.createdAt));
        return o;
    }

    JsonObject order(Store.Order ord) {
        JsonObject o = new JsonObject();
        o.addProperty("id", ord.id);
        if (ord.itemId != null) o.addProperty("item_id", String.valueOf(ord.itemId));
        o.addProperty("upsell_id", String.valueOf(ord.upsellId));
        o.addProperty("kind", ord.kind);
        o.addProperty("amount", ord.amount);
        o.addProperty("charge_id", ord.chargeId);
        o.addProperty("stripe_customer_id", ord.stripeCustomerId);
        o.addProperty("status", "paid");
        o.addProperty("created_at", date(ord.createdAt));
        return o;
    }

    JsonObject itemUpsell(Store.ItemUpsell u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        Store.Item item = store.items.get(u.itemId);
        if (item != null) o.add("item", item(item));
        Store.Order ord = store.orders.get(u.orderId);
        if (ord != null) o.add("order", order(ord));
        o.addProperty("upsell_type", u.type);
        o.addProperty("price", u.price);
        o.addProperty("ends_on", day(u.endsOn));
        return o;
    }

    // ---------------------------------------------------------------- JSON helpers

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static Double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return null;
        try {
            return e.getAsDouble();
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "true".equalsIgnoreCase(e.getAsString()));
    }
}
