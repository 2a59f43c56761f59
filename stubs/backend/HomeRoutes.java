// Stand-in for the backend's resident home endpoints (part of the REST backend stand-in): the home feed, quick
// actions, social posts and weather of the user's property, the user's notifications (read on the first page),
// the Discover links and categories with their dynamic-link requests, and the property contacts (plain REST over
// "property-contacts"). The home answers use the {"code", "msg", "result"} shape the home screen reads.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HomeRoutes {
    private static final String[] NETWORKS = {"fb", "twitter", "linkedin", "instagram"};

    private HomeRoutes() {}

    static void register(BackendStandIn backend) {
        backend.route("GET", "api/home-feeds", (req, st) -> {
            List<JsonObject> feeds = ofProperty(st.list("home_feeds"), propertyId(req));
            feeds.sort(Comparator.comparing((JsonObject f) -> String.valueOf(text(f, "created_at"))).reversed());
            JsonArray result = new JsonArray();
            feeds.forEach(result::add);
            return result("Success", result);
        });
        backend.route("GET", "api/quick-actions", (req, st) -> {
            String propertyId = propertyId(req);
            JsonObject property = propertyId == null ? null : st.get("properties", propertyId);
            if (property == null) throw new BackendStandIn.Failure(404, "The property was not found.", "not_found");
            List<JsonObject> actions = ofProperty(st.list("quick_actions"), propertyId);
            actions.sort(Comparator.comparingInt((JsonObject a) -> a.has("order") ? a.get("order").getAsInt() : 0));
            JsonArray list = new JsonArray();
            for (JsonObject action : actions) {
                JsonObject item = new JsonObject();
                item.addProperty("_id", text(action, "_id"));
                item.addProperty("title", text(action, "title"));
                item.addProperty("slug", text(action, "slug"));
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.addProperty("_id", propertyId);
            data.addProperty("name", text(property, "name"));
            data.add("quick_actions", list);
            return result("Success", data);
        });
        backend.route("GET", "api/social-feeds", (req, st) -> {
            Map<String, JsonArray> byNetwork = new LinkedHashMap<>();
            for (String network : NETWORKS) byNetwork.put(network, new JsonArray());
            for (JsonObject post : ofProperty(st.list("social_feeds"), text(userOf(req, st), "property_id"))) {
                JsonArray list = byNetwork.get(text(post, "network"));
                if (list == null) continue;
                JsonObject item = new JsonObject();
                for (String field : new String[] {"title", "text", "thumbnail", "url", "type"}) item.add(field, post.get(field));
                item.addProperty("isDefaultThumbnail", !post.has("thumbnail"));
                list.add(item);
            }
            JsonObject data = new JsonObject();
            byNetwork.forEach(data::add);
            return result("Success", data);
        });
        backend.route("GET", "api/weather", (req, st) -> {
            List<JsonObject> weather = ofProperty(st.list("weather"), text(userOf(req, st), "property_id"));
            if (weather.isEmpty()) throw new BackendStandIn.Failure(404, "No weather for this property.", "not_found");
            JsonObject data = weather.get(0);
            data.remove("property_id");
            return result("Success", data);
        });
        backend.route("GET", "api/notifications", (req, st) -> {
            String userId = text(req.user, "_id");
            Map<String, List<String>> query = new LinkedHashMap<>(req.query);
            boolean markRead = "true".equalsIgnoreCase(first(query.remove("markNotificationAsRead")));
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject n : BackendStandIn.filter(st.list("notifications"), query)) {
                if (userId != null && userId.equals(text(n, "notify_id"))) mine.add(n);
            }
            mine.sort(Comparator.comparing((JsonObject n) -> String.valueOf(text(n, "created"))).reversed());
            if (markRead) {
                for (JsonObject n : mine) {
                    if (!n.has("is_read") || !n.get("is_read").getAsBoolean()) {
                        n.addProperty("is_read", true);
                        st.put("notifications", n);
                    }
                }
            }
            JsonObject page = BackendStandIn.page(mine, query);
            page.addProperty("msg", "Success");
            return page;
        });
        backend.route("GET", "api/discover-links", (req, st) -> {
            String propertyId = text(req.user, "property_id");
            boolean home = "2".equals(req.param("type"));
            List<JsonObject> categories = new ArrayList<>();
            List<JsonObject> links = new ArrayList<>();
            for (JsonObject row : ofProperty(st.list("discover_links"), propertyId)) {
                if (home && !bool(row, "show_on_home")) continue;
                if (bool(row, "is_category")) categories.add(row);
                else if (text(row, "category_id") == null) links.add(row);
            }
            int sentCategories = Math.min(categories.size(), number(req, "categories_count"));
            int sentLinks = Math.min(links.size(), number(req, "uncategorized_links_count"));
            int perPage = number(req, "per_page");
            if (perPage <= 0) perPage = Integer.MAX_VALUE;
            JsonArray results = new JsonArray();
            while (results.size() < perPage && sentCategories < categories.size()) results.add(row(categories.get(sentCategories++)));
            while (results.size() < perPage && sentLinks < links.size()) results.add(row(links.get(sentLinks++)));
            JsonObject counts = new JsonObject();
            counts.addProperty("uncategorized_links_count", sentLinks);
            counts.addProperty("categories_count", sentCategories);
            JsonObject body = new JsonObject();
            body.addProperty("msg", "Success");
            body.add("results", results);
            body.add("document_count", counts);
            return body;
        });
        backend.route("GET", "api/discover-links/{id}/dynamic-link", (req, st) -> {
            JsonObject link = discoverRow(st, req.pathParams.get("id"));
            if (link.get("link_type") == null || link.get("link_type").getAsInt() != 1) {
                throw new BackendStandIn.Failure(422, "This link has no dynamic link.", "validation_error");
            }
            JsonObject data = new JsonObject();
            data.add("dynamic_url", link.get("dynamic_url"));
            data.add("dynamic_link_method", link.get("dynamic_link_method"));
            data.add("dynamic_link", link.get("dynamic_link"));
            return BackendStandIn.ok("Success", data);
        });
        BackendStandIn.Handler request = (req, st) -> {
            JsonObject link = discoverRow(st, req.pathParams.get("id"));
            JsonObject sent = new JsonObject();
            sent.addProperty("discover_link_id", text(link, "_id"));
            sent.addProperty("user_id", text(req.user, "_id"));
            sent.add("dynamic_link", req.body.has("dynamic_link") ? req.body.get("dynamic_link") : link.get("dynamic_link"));
            st.put("discover_requests", sent);
            String message = text(link, "request_message");
            return BackendStandIn.ok(message != null ? message : "Your request has been sent.", sent);
        };
        backend.route("POST", "api/discover-links/{id}/requests", request);
        backend.route("GET", "api/discover-links/{id}/requests", request);
        backend.route("GET", "api/discover-categories/{id}", (req, st) -> {
            JsonObject category = discoverRow(st, req.pathParams.get("id"));
            if (!bool(category, "is_category")) throw new BackendStandIn.Failure(404, "Not found.", "not_found");
            JsonArray links = new JsonArray();
            for (JsonObject row : st.list("discover_links")) {
                if (text(category, "_id").equals(text(row, "category_id"))) links.add(row(row));
            }
            JsonObject data = row(category);
            data.add("images", category.has("images") ? category.get("images") : new JsonArray());
            data.add("links", links);
            return BackendStandIn.ok("Success", data);
        });
    }

    /** {"code": 200, "msg": msg, "result": result}, the answer shape of the home endpoints. */
    private static JsonObject result(String msg, JsonElement result) {
        JsonObject body = new JsonObject();
        body.addProperty("code", 200);
        body.addProperty("msg", msg);
        body.add("result", result);
        return body;
    }

    /** The property_id query parameter, else the signed-in user's property. */
    private static String propertyId(BackendStandIn.Request req) {
        String id = req.param("property_id");
        return id != null && !id.isEmpty() ? id : text(req.user, "property_id");
    }

    /** The user named by the user_id query parameter, else the signed-in user. */
    private static JsonObject userOf(BackendStandIn.Request req, Store st) {
        String id = req.param("user_id");
        JsonObject user = id == null || id.isEmpty() ? null : st.get("users", id);
        return user != null ? user : req.user;
    }

    private static List<JsonObject> ofProperty(List<JsonObject> items, String propertyId) {
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject item : items) if (propertyId != null && propertyId.equals(text(item, "property_id"))) kept.add(item);
        return kept;
    }

    private static JsonObject discoverRow(Store st, String id) {
        JsonObject row = st.get("discover_links", id);
        if (row == null) throw new BackendStandIn.Failure(404, "The link was not found.", "not_found");
        return row;
    }

    /** A Discover row as the lists show it, without what only its own pages need. */
    private static JsonObject row(JsonObject row) {
        JsonObject copy = row.deepCopy();
        for (String field : new String[] {"images", "dynamic_url", "dynamic_link_method", "dynamic_link", "request_message"}) {
            copy.remove(field);
        }
        return copy;
    }

    private static int number(BackendStandIn.Request req, String name) {
        try {
            String value = req.param(name);
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean bool(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    private static String first(List<String> values) {
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }
}
