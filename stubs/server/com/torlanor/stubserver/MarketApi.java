// Stand-in for the app's REST server (used by tests and the start command): listings and their media,
// search, categories, conversations, alerts, notifications, reports, orders and reference data.
package com.torlanor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.torlanor.stubserver.StubServer.ApiError;
import com.torlanor.stubserver.StubServer.Part;
import com.torlanor.stubserver.StubServer.Req;
import com.torlanor.stubserver.StubServer.Resp;

final class MarketApi {
    static final int PER_PAGE = 20;
    private static final long DAY = 24L * 3600 * 1000;
    /** Item fields a client may set, under their JSON names. */
    private static final List<String> ITEM_KEYS = Arrays.asList("type", "title", "description", "price", "allow_calls",
            "latitude", "longitude", "accuracy", "address", "city", "state", "zipcode", "country",
            "first_garage_sale_is_on", "first_garage_sale_starts_at", "first_garage_sale_ends_at",
            "second_garage_sale_starts_at", "second_garage_sale_ends_at", "has_second_date", "sold",
            "vehicle_make", "vehicle_make_id", "vehicle_model", "vehicle_model_id", "vehicle_trim", "vehicle_year",
            "vehicle_seats", "vehicle_doors", "vehicle_automatic", "vehicle_fuel_type", "vehicle_body_type",
            "vehicle_kilometres", "vehicle_colour", "rate_unit", "buy_now_link");
    private static final List<String> TIME_KEYS = Arrays.asList("first_garage_sale_starts_at", "first_garage_sale_ends_at",
            "second_garage_sale_starts_at", "second_garage_sale_ends_at");
    private static final List<String> TYPES = Arrays.asList("GarageSale", "Service", "Vehicle");

    private final Store store;

    private MarketApi(Store store) {
        this.store = store;
    }

    static void register(StubServer s, Store store) {
        MarketApi m = new MarketApi(store);
        s.route("GET", "/api/categories", m::categories);
        s.route("POST", "/api/blacklisted_categories/update_all", m::blacklistCategories);
        s.route("GET", "/api/torlanor_properties", r -> Views.envelope("properties", store.properties.deepCopy()));
        s.route("GET", "/api/vehicle-makes", r -> Views.envelope("vehicle_makes", store.vehicleMakes.deepCopy()));
        s.route("GET", "/api/upsells", r -> m.upsells("promotion"));
        s.route("GET", "/api/upsells/garage_sale", r -> m.upsells("garage_sale"));

        s.route("GET", "/api/items", m::listItems);
        s.route("POST", "/api/items", m::createItem);
        s.route("GET", "/api/items/{id}", m::showItem);
        s.route("PATCH", "/api/items/{id}", m::updateItem);
        s.route("PUT", "/api/items/{id}", m::updateItem);
        s.route("DELETE", "/api/items/{id}", m::deleteItem);
        s.route("POST", "/api/items/{item_id}/item_images", m::createItemImage);
        s.route("PATCH", "/api/items/{item_id}/item_images/{id}", m::updateItemImage);
        s.route("DELETE", "/api/items/{item_id}/item_images/{id}", m::deleteItemImage);
        s.route("GET", "/api/store_fronts/{id}", m::storeFront);

        s.route("GET", "/api/conversations", m::conversations);
        s.route("POST", "/api/conversations", m::startConversation);
        s.route("GET", "/api/conversations/{id}", m::conversation);
        s.route("GET", "/api/conversations/{id}/messages", m::messages);
        s.route("POST", "/api/conversations/{id}/messages", m::reply);
        s.route("POST", "/api/conversations/{id}/opt_outs", m::optOut);
        s.route("POST", "/api/reports", m::report);

        s.route("GET", "/api/alerts", m::alerts);
        s.route("POST", "/api/alerts", m::createAlert);
        s.route("DELETE", "/api/alerts/{id}", m::deleteAlert);
        s.route("GET", "/api/notifications", m::notifications);
        s.route("GET", "/api/notifications/unread_count", m::unreadCount);
        s.route("GET", "/api/notifications/{id}/mark_as_opened", r -> m.markNotification(r, false));
        s.route("GET", "/api/notifications/{id}/mark_as_read", r -> m.markNotification(r, true));

        s.route("POST", "/api/orders/create_promotion", r -> m.createOrder(r, "promotion"));
        s.route("POST", "/api/orders/create_garage_sale", r -> m.createOrder(r, "garage_sale"));
        s.route("POST", "/api/orders/create_service", r -> m.createOrder(r, "service"));
        s.route("GET", "/api/item_upsells", m::itemUpsells);
    }

    // ---------------------------------------------------------------- helpers

    /** The caller's position: latitude+longitude, else a known postal code, else null. */
    static double[] position(Store store, Req r) {
        Double lat = r.doubleParam("latitude"), lon = r.doubleParam("longitude");
        if (lat != null && lon != null) return new double[]{lat, lon};
        return store.locatePostal(r.param("postal"));
    }

    private Views views(Req r) { return new Views(store, r.user, position(store, r)); }

    private static long id(String raw, String what) {
        try {
            return Long.parseLong(raw);
        } catch (NumberFormatException | NullPointerException e) {
            throw new ApiError(404, what + " not found");
        }
    }

    private Store.Item liveItem(String rawId) {
        Store.Item i = store.items.get(id(rawId, "Item"));
        if (i == null || i.deleted) throw new ApiError(404, "Item not found");
        return i;
    }

    private Store.Item ownItem(Req r, String rawId) {
        Store.Item i = liveItem(rawId);
        if (i.userId != r.user.id) throw new ApiError(403, "You can only change your own items");
        return i;
    }

    private static <T> List<T> page(List<T> all, Req r) {
        int page = Math.max(1, r.intParam("page", 1));
        int per = Math.max(1, Math.min(100, r.intParam("per_page", PER_PAGE)));
        int from = Math.min(all.size(), (page - 1) * per);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + per)));
    }

    private static boolean matchesWords(String query, String text) {
        if (query == null) return true;
        String haystack = text.toLowerCase(Locale.ROOT);
        for (String word : query.toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!word.isEmpty() && !haystack.contains(word)) return false;
        }
        return true;
    }

    private static String searchText(Store.Item i) {
        String title = Views.str(i.attrs, "title"), description = Views.str(i.attrs, "description");
        return (title == null ? "" : title) + " " + (description == null ? "" : description);
    }

    // ---------------------------------------------------------------- reference data

    private Object categories(Req r) {
        Set<String> excluded = new HashSet<>();
        for (String k : r.params("exclude_keys[]")) excluded.add(k.toLowerCase());
        for (String k : r.params("exclude_keys")) excluded.add(k.toLowerCase());
        JsonArray list;
        String parentKey = r.param("parent_key");
        if (parentKey != null) {
            JsonObject parent = store.categoryByKey(parentKey);
            if (parent == null) throw new ApiError(404, "Category not found");
            list = parent.has("children_categories") ? parent.getAsJsonArray("children_categories") : new JsonArray();
        } else {
            list = store.categories;
        }
        return Views.envelope("categories", categoryList(r, list, excluded));
    }

    private JsonArray categoryList(Req r, JsonArray list, Set<String> excluded) {
        Views v = new Views(store, r.user, null);
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            if (!Views.excluded(e.getAsJsonObject(), excluded)) out.add(v.categoryTree(e.getAsJsonObject(), excluded));
        }
        return out;
    }

    private Object blacklistCategories(Req r) {
        List<String> raw = r.params("category_ids[]");
        raw.addAll(r.params("category_ids"));
        Set<Long> ids = new HashSet<>();
        for (String s : raw) {
            if (s.trim().isEmpty()) continue;
            long cid;
            try {
                cid = Long.parseLong(s.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(422, "Category " + s + " does not exist");
            }
            if (store.category(cid) == null) throw new ApiError(422, "Category " + s + " does not exist");
            ids.add(cid);
        }
        r.user.blacklistedCategoryIds.clear();
        r.user.blacklistedCategoryIds.addAll(ids);
        return Views.envelope("categories", categoryList(r, store.categories, new HashSet<>()));
    }

    /** "promotion": featured, bump, pinned. "garage_sale": those plus the garage-sale listing fee. */
    private Object upsells(String scope) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.upsells) {
            String s = Views.str(e.getAsJsonObject(), "scope");
            if ("promotion".equals(s) || scope.equals(s)) out.add(e.deepCopy());
        }
        return Views.envelope("upsells", out);
    }

    // ---------------------------------------------------------------- items

    private Object listItems(Req r) {
        double[] here = position(store, r);
        Views v = new Views(store, r.user, here);
        String query = r.param("q");
        Double priceMax = r.doubleParam("price_max"), maxDistance = r.doubleParam("max_distance");
        Long category = null;
        String rawCategory = r.param("category_id");
        if (rawCategory != null) {
            JsonObject c = rawCategory.matches("\\d+") ? store.category(Long.parseLong(rawCategory)) : store.categoryByKey(rawCategory);
            if (c == null) return Views.envelope("items", new JsonArray());
            category = c.get("id").getAsLong();
        }
        List<Store.Item> hits = new ArrayList<>();
        for (Store.Item i : store.items.values()) {
            if (i.deleted || Views.bool(i.attrs, "sold")) continue;
            if (category != null ? !inCategory(i, category) : hiddenFromMainList(i, r.user)) continue;
            if (!matchesWords(query, searchText(i))) continue;
            Double price = Views.num(i.attrs, "price");
            if (priceMax != null && (price == null ? 0 : price) > priceMax) continue;
            Float distance = v.distanceTo(i);
            if (maxDistance != null && here != null && (distance == null || distance > maxDistance)) continue;
            hits.add(i);
        }
        hits.sort(Comparator.comparing((Store.Item i) -> !v.hasActiveUpsell(i, 2))
                .thenComparing(i -> v.distanceTo(i) == null ? Float.MAX_VALUE : v.distanceTo(i))
                .thenComparing((Store.Item i) -> i.bumpedAt, Comparator.reverseOrder())
                .thenComparing((Store.Item i) -> i.id, Comparator.reverseOrder()));
        return Views.envelope("items", v.items(page(hits, r)));
    }

    private boolean inCategory(Store.Item i, long category) {
        for (Long c : i.categoryIds) if (store.isWithin(c, category)) return true;
        return false;
    }

    /** Without a category filter, items whose categories are all blacklisted or kept out of the main search are left out. */
    private boolean hiddenFromMainList(Store.Item i, Store.User viewer) {
        if (i.categoryIds.isEmpty()) return false;
        for (Long c : i.categoryIds) {
            boolean hidden = false;
            for (Long b : viewer.blacklistedCategoryIds) hidden |= store.isWithin(c, b);
            for (Long a = c; a != null; a = store.parentOf(a)) hidden |= Views.bool(store.category(a), "exclude_from_main_search");
            if (!hidden) return false;
        }
        return true;
    }

    private Object showItem(Req r) {
        Store.Item i = liveItem(r.path("id"));
        if (i.userId != r.user.id) i.views++;
        Views v = views(r);
        JsonObject o = v.item(i);
        List<Store.Item> related = new ArrayList<>();
        Long primary = i.categoryIds.isEmpty() ? null : i.categoryIds.get(0);
        for (Store.Item other : store.items.values()) {
            if (other == i || other.deleted || Views.bool(other.attrs, "sold")) continue;
            if (primary != null ? inCategory(other, primary) : Views.str(other.attrs, "type") == null && Views.str(i.attrs, "type") == null) {
                related.add(0, other);
            }
        }
        related.sort(Comparator.comparing(x -> v.distanceTo(x) == null ? Float.MAX_VALUE : v.distanceTo(x)));
        o.add("related_items", v.items(related.subList(0, Math.min(6, related.size()))));
        JsonObject category = store.category(primary);
        o.addProperty("related_title", category != null ? "More in " + category.get("title").getAsString() : "More listings");
        return Views.envelope("item", o);
    }

    private Object createItem(Req r) {
        Store.Item i = new Store.Item();
        applyItem(i, r.json("item"), true);
        i.id = store.nextId("item");
        i.userId = r.user.id;
        store.items.put(i.id, i);
        notifyAlerts(i);
        return Resp.status(201, Views.envelope("item", views(r).item(i)));
    }

    private Object updateItem(Req r) {
        Store.Item i = ownItem(r, r.path("id"));
        applyItem(i, r.json("item"), false);
        i.updatedAt = new Date();
        return Views.envelope("item", views(r).item(i));
    }

    private Object deleteItem(Req r) {
        Store.Item i = ownItem(r, r.path("id"));
        i.deleted = true;
        i.updatedAt = new Date();
        return Views.envelope("item", views(r).item(i));
    }

    /** Copies the settable fields, checks them (422 with every problem), and fills categories and coordinates. */
    private void applyItem(Store.Item i, JsonObject b, boolean creating) {
        JsonObject next = i.attrs.deepCopy();
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            if (!ITEM_KEYS.contains(e.getKey())) continue;
            JsonElement value = e.getValue();
            boolean blank = value.isJsonNull() || (value.isJsonPrimitive() && value.getAsString().trim().isEmpty());
            if (blank || !value.isJsonPrimitive()) next.remove(e.getKey());
            else next.add(e.getKey(), value);
        }
        List<String> errors = new ArrayList<>();
        String type = Views.str(next, "type");
        if (type != null && !TYPES.contains(type)) errors.add("Type is invalid");
        if ("Vehicle".equals(type) && Views.str(next, "title") == null) vehicleTitle(next);
        if (Views.str(next, "title") == null) errors.add("Title can't be blank");
        if (next.has("price")) {
            Double price = Views.num(next, "price");
            if (price == null) errors.add("Price is not a number");
            else if (price < 0) errors.add("Price must be greater than or equal to 0");
        }
        for (String key : new String[]{"Latitude", "Longitude"}) {
            if (next.has(key.toLowerCase()) && Views.num(next, key.toLowerCase()) == null) errors.add(key + " is not a number");
        }
        if ("GarageSale".equals(type)) {
            String day = Views.str(next, "first_garage_sale_is_on");
            if (day == null) errors.add("First garage sale is on can't be blank");
            else if (!day.matches("\\d{4}-\\d{2}-\\d{2}.*")) errors.add("First garage sale is on is invalid");
            else next.addProperty("first_garage_sale_is_on", day.substring(0, 10));
        }
        for (String key : TIME_KEYS) {
            if (!next.has(key)) continue;
            String hhmm = clockTime(Views.str(next, key));
            if (hhmm == null) errors.add(Character.toUpperCase(key.charAt(0)) + key.substring(1).replace('_', ' ') + " is invalid");
            else next.addProperty(key, hhmm);
        }
        List<Long> categoryIds = categoriesFrom(b, errors);
        if (!errors.isEmpty()) throw new ApiError(422, errors);

        for (String key : new ArrayList<>(i.attrs.keySet())) i.attrs.remove(key);
        for (Map.Entry<String, JsonElement> e : next.entrySet()) i.attrs.add(e.getKey(), e.getValue());
        if (categoryIds != null) {
            i.categoryIds.clear();
            i.categoryIds.addAll(categoryIds);
        }
        if (i.categoryIds.isEmpty() && type != null) {
            JsonObject byType = store.categoryByKey(type.equals("GarageSale") ? "GarageSales" : type + "s");
            if (byType != null) i.categoryIds.add(byType.get("id").getAsLong());
        }
        if (!i.attrs.has("latitude") || !i.attrs.has("longitude")) {
            double[] ll = store.locatePostal(Views.str(i.attrs, "zipcode"));
            if (ll != null) {
                i.attrs.addProperty("latitude", ll[0]);
                i.attrs.addProperty("longitude", ll[1]);
            }
        }
    }

    /** A vehicle listing without a title is named by its year, make and model ("2020 Borealis City"). */
    private void vehicleTitle(JsonObject attrs) {
        JsonObject named = attrs.deepCopy();
        new Views(store, null, null).vehicleTitles(named);
        StringBuilder title = new StringBuilder();
        for (String key : new String[]{"vehicle_year", "vehicle_make", "vehicle_model"}) {
            String v = Views.str(named, key);
            if (v != null) title.append(title.length() > 0 ? " " : "").append(v);
        }
        if (title.length() > 0) attrs.addProperty("title", title.toString());
    }

    /** category_ids (first = primary) else category_id; null when the body names none. */
    private List<Long> categoriesFrom(JsonObject b, List<String> errors) {
        List<String> raw = new ArrayList<>();
        if (b.has("category_ids") && b.get("category_ids").isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray("category_ids")) if (e.isJsonPrimitive()) raw.add(e.getAsString());
        }
        if (raw.isEmpty() && Views.str(b, "category_id") != null) raw.add(Views.str(b, "category_id"));
        if (raw.isEmpty()) return null;
        List<Long> ids = new ArrayList<>();
        for (String s : raw) {
            Long cid = s.matches("\\d+") ? Long.valueOf(s) : null;
            if (cid == null || store.category(cid) == null) errors.add("Category " + s + " does not exist");
            else if (!ids.contains(cid)) ids.add(cid);
        }
        return ids;
    }

    /** "09:30 AM", "9:30 pm", "21:30" or an ISO timestamp → "HH:mm"; null when unreadable. */
    static String clockTime(String text) {
        if (text == null) return null;
        Matcher iso = Pattern.compile("T(\\d{2}):(\\d{2})").matcher(text);
        if (iso.find()) return iso.group(1) + ":" + iso.group(2);
        Matcher m = Pattern.compile("^\\s*(\\d{1,2}):(\\d{2})\\s*([AaPp][Mm])?\\s*$").matcher(text);
        if (!m.find()) return null;
        int h = Integer.parseInt(m.group(1)), min = Integer.parseInt(m.group(2));
        if (m.group(3) != null) {
            if (h > 12) return null;
            h = h % 12 + (m.group(3).equalsIgnoreCase("pm") ? 12 : 0);
        }
        if (h > 23 || min > 59) return null;
        return String.format(Locale.US, "%02d:%02d", h, min);
    }

    // ---------------------------------------------------------------- item images

    private Object createItemImage(Req r) {
        Store.Item i = ownItem(r, r.path("item_id"));
        Part image = part(r, "item_image[image]", "image"), video = part(r, "item_image[video]", "video");
        if (image == null && video == null) throw new ApiError(422, "Image can't be blank");
        Store.Media m = new Store.Media();
        m.id = store.nextId("item_image");
        m.itemId = i.id;
        if (image != null) {
            m.image = store.saveUpload(image.fileName, image.contentType, image.data);
            m.thumb = store.saveThumbnail(m.image);
        }
        if (video != null) m.video = store.saveUpload(video.fileName, video.contentType, video.data);
        Part isDefault = r.parts.get("default");
        m.isDefault = i.images.isEmpty() || (isDefault != null && isDefault.text().replace("\"", "").equalsIgnoreCase("true"));
        if (m.isDefault) for (Store.Media other : i.images) other.isDefault = false;
        i.images.add(m);
        store.media.put(m.id, m);
        i.updatedAt = new Date();
        return Resp.status(201, Views.envelope("item_image", views(r).itemImage(m)));
    }

    private static Part part(Req r, String name, String alias) {
        Part p = r.parts.containsKey(name) ? r.parts.get(name) : r.parts.get(alias);
        return p == null || p.data.length == 0 ? null : p;
    }

    private Store.Media itemImage(Store.Item i, String rawId) {
        Store.Media m = store.media.get(id(rawId, "Item image"));
        if (m == null || m.itemId != i.id) throw new ApiError(404, "Item image not found");
        return m;
    }

    private Object updateItemImage(Req r) {
        Store.Item i = ownItem(r, r.path("item_id"));
        Store.Media m = itemImage(i, r.path("id"));
        JsonObject b = r.json("item_image");
        if (b.has("default") && b.get("default").isJsonPrimitive()) {
            m.isDefault = Views.bool(b, "default");
            if (m.isDefault) for (Store.Media other : i.images) other.isDefault = other == m;
        }
        i.updatedAt = new Date();
        return Views.envelope("item_image", views(r).itemImage(m));
    }

    private Object deleteItemImage(Req r) {
        Store.Item i = ownItem(r, r.path("item_id"));
        Store.Media m = itemImage(i, r.path("id"));
        i.images.remove(m);
        store.media.remove(m.id);
        if (m.isDefault && !i.images.isEmpty()) i.images.get(0).isDefault = true;
        i.updatedAt = new Date();
        return Views.envelope("item_image", views(r).itemImage(m));
    }

    /** By store-front id, else by the owning user's id: the store and a page of its listings. */
    private Object storeFront(Req r) {
        long raw = id(r.path("id"), "Store front");
        Store.StoreFront sf = store.storeFronts.get(raw);
        if (sf == null && store.user(raw) != null) sf = store.user(raw).storeFront;
        if (sf == null) throw new ApiError(404, "Store front not found");
        Views v = views(r);
        List<Store.Item> list = new ArrayList<>();
        for (Store.Item i : store.items.values()) {
            if (i.userId == sf.userId && !i.deleted && !Views.bool(i.attrs, "sold")) list.add(0, i);
        }
        JsonObject o = Views.envelope("store", v.storeFront(sf));
        o.add("items", v.items(page(list, r)));
        o.add("user", v.user(store.user(sf.userId)));
        return o;
    }

    // ---------------------------------------------------------------- conversations

    private Store.Conversation ownConversation(Req r) {
        Store.Conversation c = store.conversations.get(id(r.path("id"), "Conversation"));
        if (c == null || !c.participantIds.contains(r.user.id)) throw new ApiError(404, "Conversation not found");
        return c;
    }

    private Object conversations(Req r) {
        List<Store.Conversation> mine = new ArrayList<>();
        for (Store.Conversation c : store.conversations.values()) {
            if (c.participantIds.contains(r.user.id) && !c.optedOut.contains(r.user.id) && !c.messages.isEmpty()) mine.add(c);
        }
        mine.sort(Comparator.comparing((Store.Conversation c) -> c.updatedAt).reversed()
                .thenComparing(c -> c.id, Comparator.reverseOrder()));
        Views v = views(r);
        JsonArray out = new JsonArray();
        for (Store.Conversation c : page(mine, r)) out.add(v.conversation(c));
        return Views.envelope("conversations", out);
    }

    private Object conversation(Req r) {
        return Views.envelope("conversation", views(r).conversation(ownConversation(r)));
    }

    private Object startConversation(Req r) {
        Store.Item item = liveItem(r.param("item_id"));
        if (item.userId == r.user.id) throw new ApiError(422, "You cannot start a conversation about your own item");
        String body = messageBody(r);
        Store.Conversation c = null;
        for (Store.Conversation x : store.conversations.values()) {
            if (x.itemId == item.id && x.participantIds.contains(r.user.id) && x.participantIds.contains(item.userId)) c = x;
        }
        if (c == null) {
            c = new Store.Conversation();
            c.id = store.nextId("conversation");
            c.itemId = item.id;
            c.participantIds.add(r.user.id);
            c.participantIds.add(item.userId);
            store.conversations.put(c.id, c);
        }
        Store.Message m = post(c, r.user, body);
        JsonObject o = Views.envelope("conversation", views(r).conversation(c));
        o.add("message", views(r).message(m));
        return Resp.status(201, o);
    }

    private Object reply(Req r) {
        Store.Conversation c = ownConversation(r);
        Store.Message m = post(c, r.user, messageBody(r));
        JsonObject o = Views.envelope("conversation", views(r).conversation(c));
        o.add("message", views(r).message(m));
        return Resp.status(201, o);
    }

    private static String messageBody(Req r) {
        String body = Views.str(r.json("message"), "body");
        if (body == null || body.trim().isEmpty()) throw new ApiError(422, "Body can't be blank");
        return body;
    }

    /** Adds a message with an unread receipt for the other participant and notifies them. */
    private Store.Message post(Store.Conversation c, Store.User sender, String body) {
        for (Long other : c.participantIds) {
            if (other != sender.id && c.optedOut.contains(other)) {
                throw new ApiError(422, "The other user has left this conversation");
            }
        }
        c.optedOut.remove(sender.id);
        Store.Message m = new Store.Message();
        m.id = store.nextId("message");
        m.conversationId = c.id;
        m.senderId = sender.id;
        m.body = body;
        for (Long other : c.participantIds) {
            if (other == sender.id) continue;
            Store.Receipt receipt = new Store.Receipt();
            receipt.id = store.nextId("receipt");
            receipt.receiverId = other;
            m.receipts.add(receipt);
            Store.Notification n = notify(other, Store.Notification.CHAT, "New message from " + Views.profileName(sender), body);
            n.conversationId = c.id;
            n.itemId = c.itemId;
        }
        c.messages.add(m);
        c.updatedAt = m.createdAt;
        return m;
    }

    /** Lists the messages, oldest first, and marks the caller's receipts (and chat notifications) read. */
    private Object messages(Req r) {
        Store.Conversation c = ownConversation(r);
        Views v = views(r);
        JsonArray out = new JsonArray();
        for (Store.Message m : c.messages) {
            for (Store.Receipt receipt : m.receipts) if (receipt.receiverId == r.user.id) receipt.read = true;
            out.add(v.message(m));
        }
        for (Store.Notification n : store.notifications.values()) {
            if (n.userId == r.user.id && n.conversationId != null && n.conversationId == c.id) n.read = true;
        }
        return Views.envelope("messages", out);
    }

    private Object optOut(Req r) {
        Store.Conversation c = ownConversation(r);
        Store.OptOut o = new Store.OptOut();
        o.id = store.nextId("opt_out");
        o.userId = r.user.id;
        o.conversationId = c.id;
        o.reason = Views.str(r.json("opt_out"), "reason");
        store.optOuts.put(o.id, o);
        c.optedOut.add(r.user.id);
        JsonObject shown = new JsonObject();
        shown.addProperty("id", o.id);
        shown.addProperty("conversation_id", c.id);
        shown.addProperty("reason", o.reason);
        shown.addProperty("created_at", Views.date(o.createdAt));
        return Resp.status(201, Views.envelope("opt_out", shown));
    }

    private Object report(Req r) {
        JsonObject b = r.json("report");
        String type = Views.str(b, "reportable_type"), rid = Views.str(b, "reportable_id");
        if (type == null) type = "Item";
        if (rid == null) throw new ApiError(422, "Reportable can't be blank");
        if (type.equals("Item")) liveItem(rid);
        else if (type.equals("User") && store.user(id(rid, "User")) == null) throw new ApiError(404, "User not found");
        else if (!type.equals("User") && !type.equals("Conversation") && !type.equals("Message")) {
            throw new ApiError(422, "Reportable type is invalid");
        }
        Store.Report rep = new Store.Report();
        rep.id = store.nextId("report");
        rep.userId = r.user.id;
        rep.reportableId = rid;
        rep.reportableType = type;
        store.reports.put(rep.id, rep);
        JsonObject o = new JsonObject();
        o.addProperty("id", rep.id);
        o.addProperty("reportable_id", rid);
        o.addProperty("reportable_type", type);
        o.addProperty("created_at", Views.date(rep.createdAt));
        return Resp.status(201, Views.envelope("report", o));
    }

    // ---------------------------------------------------------------- alerts and notifications

    private Object alerts(Req r) {
        Views v = views(r);
        JsonArray out = new JsonArray();
        for (Store.Alert a : store.alerts.values()) if (a.userId == r.user.id) out.add(v.alert(a));
        return Views.envelope("alerts", out);
    }

    private Object createAlert(Req r) {
        JsonObject b = r.json("alert");
        String name = Views.str(b, "name");
        if (name == null || name.trim().isEmpty()) throw new ApiError(422, "Name can't be blank");
        Store.Alert a = new Store.Alert();
        a.name = name.trim();
        String categoryId = Views.str(b, "category_id");
        JsonObject category = b.has("category") && b.get("category").isJsonObject() ? b.getAsJsonObject("category") : new JsonObject();
        if (categoryId == null) categoryId = Views.str(category, "id");
        if (categoryId != null) {
            if (!categoryId.matches("\\d+") || store.category(Long.parseLong(categoryId)) == null) {
                throw new ApiError(422, "Category " + categoryId + " does not exist");
            }
            a.categoryId = Long.parseLong(categoryId);
        } else {
            String title = Views.str(category, "title");
            if (title != null && !title.equalsIgnoreCase("All") && !title.equalsIgnoreCase("Listings")) {
                a.categoryTitle = title;
                for (JsonElement e : store.categories) a.categoryId = findByTitle(e.getAsJsonObject(), title, a.categoryId);
            }
        }
        double[] here = position(store, r);
        a.latitude = Views.num(b, "latitude") != null ? Views.num(b, "latitude") : here == null ? null : here[0];
        a.longitude = Views.num(b, "longitude") != null ? Views.num(b, "longitude") : here == null ? null : here[1];
        a.distance = Views.num(b, "distance");
        if (a.distance != null && a.distance < 0) throw new ApiError(422, "Distance must be greater than or equal to 0");
        a.id = store.nextId("alert");
        a.userId = r.user.id;
        store.alerts.put(a.id, a);
        return Resp.status(201, Views.envelope("alert", views(r).alert(a)));
    }

    private Long findByTitle(JsonObject c, String title, Long found) {
        if (found != null) return found;
        if (c.get("title").getAsString().equalsIgnoreCase(title)) return c.get("id").getAsLong();
        if (c.has("children_categories")) {
            for (JsonElement e : c.getAsJsonArray("children_categories")) found = findByTitle(e.getAsJsonObject(), title, found);
        }
        return found;
    }

    private Object deleteAlert(Req r) {
        Store.Alert a = store.alerts.get(id(r.path("id"), "Alert"));
        if (a == null || a.userId != r.user.id) throw new ApiError(404, "Alert not found");
        store.alerts.remove(a.id);
        return Views.envelope("alert", views(r).alert(a));
    }

    /** Tells the owner of every other user's alert that the new item matches (words, category, distance). */
    private void notifyAlerts(Store.Item item) {
        for (Store.Alert a : store.alerts.values()) {
            if (a.userId == item.userId || !matchesWords(a.name, searchText(item))) continue;
            if (a.categoryId != null && !inCategory(item, a.categoryId)) continue;
            Double lat = Views.num(item.attrs, "latitude"), lon = Views.num(item.attrs, "longitude");
            if (a.distance != null && a.latitude != null && a.longitude != null && lat != null && lon != null
                    && Store.distanceKm(a.latitude, a.longitude, lat, lon) > a.distance) continue;
            Store.Notification n = notify(a.userId, Store.Notification.ALERT, "New match for your alert \"" + a.name + "\"",
                    Views.str(item.attrs, "title"));
            n.itemId = item.id;
        }
    }

    private Store.Notification notify(long userId, int type, String message, String body) {
        Store.Notification n = new Store.Notification();
        n.id = store.nextId("notification");
        n.userId = userId;
        n.type = type;
        n.message = message;
        n.body = body;
        store.notifications.put(n.id, n);
        return n;
    }

    private Object notifications(Req r) {
        Views v = views(r);
        List<Store.Notification> mine = new ArrayList<>();
        for (Store.Notification n : store.notifications.values()) if (n.userId == r.user.id) mine.add(0, n);
        JsonArray out = new JsonArray();
        for (Store.Notification n : mine) out.add(v.notification(n));
        return Views.envelope("notifications", out);
    }

    private Object unreadCount(Req r) {
        int count = 0;
        for (Store.Notification n : store.notifications.values()) if (n.userId == r.user.id && !n.read) count++;
        JsonObject o = new JsonObject();
        o.addProperty("count", count);
        return o;
    }

    private Object markNotification(Req r, boolean read) {
        Store.Notification n = store.notifications.get(id(r.path("id"), "Notification"));
        if (n == null || n.userId != r.user.id) throw new ApiError(404, "Notification not found");
        n.opened = true;
        if (read) n.read = true;
        return Views.envelope("notification", views(r).notification(n));
    }

    // ---------------------------------------------------------------- orders

    /**
     * promotion: a featured/bump/pinned upsell on an own item that is no garage sale; garage_sale: the
     * same or the listing fee on an own garage sale; service: a service upsell, item optional. The
     * charge goes through Billing; a declined charge is a 402 and changes nothing. A promotion the item
     * already has is not sold again.
     */
    private Object createOrder(Req r, String kind) {
        JsonObject b = r.json("order");
        String upsellId = Views.str(b, "upsell_id");
        JsonObject upsell = upsellId != null && upsellId.matches("\\d+") ? store.upsell(Long.parseLong(upsellId)) : null;
        if (upsell == null) throw new ApiError(422, "Upsell is invalid");
        String scope = Views.str(upsell, "scope");
        boolean fits = kind.equals("service") ? "service".equals(scope)
                : kind.equals("garage_sale") ? "promotion".equals(scope) || "garage_sale".equals(scope)
                : "promotion".equals(scope);
        if (!fits) throw new ApiError(422, "Upsell is not available for this kind of order");
        String itemId = Views.str(b, "item_id");
        Store.Item item = null;
        if (itemId != null) {
            item = liveItem(itemId);
            if (item.userId != r.user.id) throw new ApiError(403, "You can only promote your own items");
        } else if (!kind.equals("service")) {
            throw new ApiError(422, "Item can't be blank");
        }
        String type = item == null ? null : Views.str(item.attrs, "type");
        if (kind.equals("garage_sale") && !"GarageSale".equals(type)) throw new ApiError(422, "Item is not a garage sale");
        if (kind.equals("promotion") && "GarageSale".equals(type)) throw new ApiError(422, "Garage sales are promoted through create_garage_sale");

        int upsellType = upsell.get("upsell_type").getAsInt();
        if (item != null && upsellType <= 2 && views(r).hasActiveUpsell(item, upsellType)) {
            throw new ApiError(422, "The item already has this promotion");
        }
        String customer = Views.str(b, "stripe_customer_id"), card = Views.str(b, "stripe_card_token");
        if (customer == null && card == null) throw new ApiError(422, "Payment details are missing");
        if (card == null && !customer.equals(r.user.stripeCustomerId)) throw new ApiError(422, "Unknown customer");
        String amount = price(upsell, type, kind);
        if (amount == null) throw new ApiError(422, "Upsell has no price for this item");
        // Unlike a real payment service, the outcome here depends only on the Billing switch and
        // not on the card or customer. With Billing in its default unpaid state, every order stops
        // at the 402 below and no order is stored.
        Billing.Charge charge = Billing.charge(card != null ? card : customer, amount,
                Views.str(upsell, "title") + (item == null ? "" : " for item " + item.id));
        if (!charge.succeeded) throw new ApiError(402, "Payment declined");

        if (r.user.stripeCustomerId == null) r.user.stripeCustomerId = "cus_stub_" + store.nextId("customer");
        Store.Order o = new Store.Order();
        o.id = store.nextId("order");
        o.userId = r.user.id;
        o.itemId = item == null ? null : item.id;
        o.upsellId = upsell.get("id").getAsLong();
        o.kind = kind;
        o.amount = amount;
        o.chargeId = charge.id;
        o.stripeCustomerId = r.user.stripeCustomerId;
        store.orders.put(o.id, o);
        if (item != null && upsellType <= 2) {
            Store.ItemUpsell iu = new Store.ItemUpsell();
            iu.id = store.nextId("item_upsell");
            iu.itemId = item.id;
            iu.orderId = o.id;
            iu.type = upsellType;
            iu.price = Float.parseFloat(amount);
            iu.endsOn = new Date(Store.now() + DAY * Math.max(1, upsell.has("duration_days") ? upsell.get("duration_days").getAsInt() : 7));
            store.itemUpsells.put(iu.id, iu);
            if (upsellType == 1) item.bumpedAt = new Date();
        }
        return Resp.status(201, Views.envelope("order", views(r).order(o)));
    }

    /** The upsell's price for the item's type, falling back to item_price (as the app's Upsell.getPrice does). */
    private static String price(JsonObject upsell, String itemType, String kind) {
        String key = "GarageSale".equals(itemType) ? "garage_sale_price" : "Service".equals(itemType) ? "service_price"
                : "Vehicle".equals(itemType) ? "auto_price" : kind.equals("service") ? "service_price" : "item_price";
        String p = Views.str(upsell, key);
        return p != null ? p : Views.str(upsell, "item_price");
    }

    private Object itemUpsells(Req r) {
        Views v = views(r);
        List<Store.ItemUpsell> mine = new ArrayList<>();
        long now = Store.now();
        for (Store.ItemUpsell u : store.itemUpsells.values()) {
            Store.Item item = store.items.get(u.itemId);
            if (item != null && item.userId == r.user.id && !item.deleted && u.endsOn.getTime() >= now) mine.add(0, u);
        }
        JsonArray out = new JsonArray();
        for (Store.ItemUpsell u : mine) out.add(v.itemUpsell(u));
        return Views.envelope("item_upsells", out);
    }
}
