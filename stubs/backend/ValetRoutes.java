// Stand-in for the app's REST backend, which can't be had here: valet requests. A request is a service of the valet
// category (kept in "services", so staff list it through api/services); the cars or cabs a resident has booked live
// in "valet_assignments" (one per user_id); comments on a request are the "comments" whose content_id is its id.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ValetRoutes {
    static final String VALET_CATEGORY = "5629c4de3949c780667d5c5e";

    private ValetRoutes() {}

    static void register(BackendStandIn backend) {
        backend.route("GET", "api/valets", ValetRoutes::list);
        backend.route("GET", "api/valets/assignments", ValetRoutes::assignments);
        backend.route("POST", "api/valets", ValetRoutes::add);
        backend.route("POST", "api/valets/details", ValetRoutes::details);
        backend.route("POST", "api/valets/{id}/cancel", ValetRoutes::cancel);
        backend.route("POST", "api/valets/{id}/picked-up", ValetRoutes::pickedUp);
        backend.route("GET", "api/services", ValetRoutes::services);
    }

    /**
     * The staff lists of services (valet requests, visitors, activities), newest first, through the plain filters and
     * the search criteria: unit_id, start_date/end_date (the created day), service_id (service number), created_by[i],
     * title (a part of it), status (1 awaiting pick-up, 2 picked up) and is_cancel.
     */
    private static JsonObject services(BackendStandIn.Request req, Store st) {
        Map<String, List<String>> plain = new LinkedHashMap<>(req.query);
        Map<String, String> criteria = new LinkedHashMap<>();
        List<String> createdBy = new ArrayList<>();
        for (String key : new ArrayList<>(plain.keySet())) {
            String name = key.startsWith("filters[") ? key.substring(8, key.indexOf(']')) : "";
            if (name.equals("created_by")) createdBy.addAll(plain.remove(key));
            else if (Arrays.asList("unit_id", "start_date", "end_date", "service_id", "title", "status", "is_cancel").contains(name)) {
                criteria.put(name, plain.remove(key).get(0));
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : BackendStandIn.filter(st.list("services"), plain)) {
            String unit = s.has("units_id") && s.get("units_id").isJsonObject() ? text(s.getAsJsonObject("units_id"), "_id")
                    : s.has("units_id") ? text(s, "units_id") : text(s, "unit_id");
            boolean cancelled = !text(s, "cancelled_by").isEmpty();
            if (criteria.containsKey("unit_id") && !criteria.get("unit_id").equals(unit)) continue;
            String day = text(s, "created").length() >= 10 ? text(s, "created").substring(0, 10) : "";
            if (criteria.containsKey("start_date") && day.compareTo(criteria.get("start_date")) < 0) continue;
            if (criteria.containsKey("end_date") && day.compareTo(criteria.get("end_date")) > 0) continue;
            if (criteria.containsKey("title") && !text(s, "title").toLowerCase().contains(criteria.get("title").toLowerCase())) continue;
            if (criteria.containsKey("service_id") && !criteria.get("service_id").equals(text(s, "service_number"))) continue;
            String author = s.has("created_by") && s.get("created_by").isJsonObject() ? text(s.getAsJsonObject("created_by"), "_id") : ownerOf(s);
            if (!createdBy.isEmpty() && !createdBy.contains(author)) continue;
            if ("2".equals(criteria.get("status")) && !flag(s, "is_signed")) continue;
            if ("1".equals(criteria.get("status")) && (flag(s, "is_signed") || cancelled)) continue;
            if ("true".equals(criteria.get("is_cancel")) && !cancelled) continue;
            found.add(s);
        }
        found.sort(Comparator.comparing((JsonObject s) -> text(s, "created")).reversed());
        return BackendStandIn.ok("Success", BackendStandIn.page(found, req.query));
    }

    /** The caller's valet requests, newest first; a closed one (picked up or cancelled) is signed, no longer in progress. */
    private static JsonObject list(BackendStandIn.Request req, Store st) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject s : st.list("services")) if (isValet(s) && ownerOf(s).equals(userId(req))) mine.add(s);
        mine.sort(Comparator.comparing((JsonObject s) -> text(s, "created")).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject s : mine) {
            if (!isOpen(s)) s.addProperty("is_signed", true);
            data.add(s);
        }
        return BackendStandIn.ok("Success", data);
    }

    /** The cars or cabs the caller has booked, as {_id, name, description}. */
    private static JsonObject assignments(BackendStandIn.Request req, Store st) {
        JsonArray data = new JsonArray();
        for (JsonObject a : st.list("valet_assignments")) {
            if (!userId(req).equals(text(a, "user_id"))) continue;
            JsonObject item = new JsonObject();
            item.add("_id", a.get("_id"));
            item.add("name", a.get("name"));
            item.add("description", a.get("description"));
            data.add(item);
        }
        return BackendStandIn.ok("Success", data);
    }

    /**
     * A new request to bring the caller's car; refused with 400 while the same request (same car, same time) of
     * theirs is still open.
     */
    private static JsonObject add(BackendStandIn.Request req, Store st) {
        int minutes = 0;
        try {
            minutes = Integer.parseInt(text(req.body, "minutes"));
        } catch (NumberFormatException ignored) {
            // no time sent: as soon as possible
        }
        for (JsonObject s : st.list("services")) {
            if (isValet(s) && ownerOf(s).equals(userId(req)) && isOpen(s) && text(s, "minutes").equals(String.valueOf(minutes))
                    && carOf(s).equals(carOf(req.body))) {
                throw new BackendStandIn.Failure(400, "A valet request is already in progress.", "request_in_progress");
            }
        }
        JsonObject s = new JsonObject();
        s.addProperty("services_category_id", VALET_CATEGORY);
        s.addProperty("cat_slug", "cl");
        s.addProperty("property_id", text(req.user, "property_id"));
        s.add("users_id", author(req.user));
        JsonObject unit = st.get("units", text(req.user, "units_id"));
        if (unit != null) {
            JsonObject u = new JsonObject();
            u.add("_id", unit.get("_id"));
            u.add("unit_number", unit.get("unit_number"));
            s.add("units_id", u);
        }
        s.addProperty("message", text(req.body, "message"));
        s.addProperty("minutes", minutes);
        JsonArray keys = new JsonArray();
        if (minutes > 0) {
            s.addProperty("staff_message_key", "valet_staff_bring_out_vehicle_request");
            keys.add(String.valueOf(minutes));
        } else {
            s.addProperty("staff_message_key", "valet_staff_bring_out_vehicle_asap_request");
        }
        s.add("staff_message_dynamic_keys", keys);
        if (req.body.has("assignment_service") && req.body.get("assignment_service").isJsonObject()) {
            s.add("assignment_service", req.body.get("assignment_service"));
        }
        s.addProperty("service_number", String.valueOf(1000 + countValets(st) + 1));
        for (String flag : new String[] {"is_signed", "is_closed", "is_deleted", "is_completed"}) s.addProperty(flag, false);
        s.addProperty("status", true);
        s.addProperty("created", Store.now());
        st.put("services", s);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("msg", "Your valet request has been sent.");
        return answer;
    }

    /** One request (its category expanded) with its comments, {"code", "service_data", "thread_data"}; residents see only their own. */
    private static JsonObject details(BackendStandIn.Request req, Store st) {
        String id = req.body.has("service_id") ? text(req.body, "service_id") : text(req.body, "serviceId");
        JsonObject s = valet(st, id);
        if (!isStaff(req) && !ownerOf(s).equals(userId(req))) {
            throw new BackendStandIn.Failure(403, "This valet request is not yours.", "forbidden");
        }
        JsonObject data = s.deepCopy();
        JsonObject category = new JsonObject();
        category.addProperty("_id", VALET_CATEGORY);
        category.addProperty("slug", "cl");
        category.addProperty("name", "Valet");
        data.add("services_category_id", category);
        if (data.has("cancelled_by") && !data.get("cancelled_by").isJsonNull()) {
            JsonObject by = new JsonObject();
            by.add("_id", data.get("cancelled_by"));
            data.add("cancelled_by", by);
        }
        JsonArray threads = new JsonArray();
        for (JsonObject t : st.list("comments")) if (s.get("_id").getAsString().equals(text(t, "content_id"))) threads.add(t);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.add("service_data", data);
        answer.add("thread_data", threads);
        return answer;
    }

    /** The resident withdraws an open request of theirs. */
    private static JsonObject cancel(BackendStandIn.Request req, Store st) {
        JsonObject s = valet(st, req.pathParams.get("id"));
        if (!ownerOf(s).equals(userId(req))) throw new BackendStandIn.Failure(403, "This valet request is not yours.", "forbidden");
        if (!isOpen(s)) throw new BackendStandIn.Failure(422, "This valet request is already closed.", "closed");
        s.addProperty("cancelled_by", userId(req));
        s.addProperty("is_closed", true);
        s.addProperty("last_updated", Store.now());
        st.put("services", s);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("msg", "Your valet request has been cancelled.");
        return answer;
    }

    /** Staff hand the car over: the request is signed and completed. */
    private static JsonObject pickedUp(BackendStandIn.Request req, Store st) {
        if (!isStaff(req)) throw new BackendStandIn.Failure(403, "Only staff can mark a vehicle as picked up.", "forbidden");
        JsonObject s = valet(st, req.pathParams.get("id"));
        if (!isOpen(s)) throw new BackendStandIn.Failure(422, "This valet request is already closed.", "closed");
        s.addProperty("is_signed", true);
        s.addProperty("is_completed", true);
        s.addProperty("signed_by", userId(req));
        s.addProperty("last_updated", Store.now());
        st.put("services", s);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("message", "The vehicle has been marked as picked up.");
        return answer;
    }

    private static JsonObject valet(Store st, String id) {
        JsonObject s = id == null || id.isEmpty() ? null : st.get("services", id);
        if (s == null || !isValet(s)) throw new BackendStandIn.Failure(404, "The valet request was not found.", "not_found");
        return s;
    }

    private static int countValets(Store st) {
        int n = 0;
        for (JsonObject s : st.list("services")) if (isValet(s)) n++;
        return n;
    }

    private static boolean isValet(JsonObject s) {
        return VALET_CATEGORY.equals(text(s, "services_category_id"));
    }

    private static boolean isOpen(JsonObject s) {
        return !flag(s, "is_signed") && !flag(s, "is_closed") && !flag(s, "is_deleted") && !flag(s, "is_completed")
                && text(s, "cancelled_by").isEmpty();
    }

    private static boolean isStaff(BackendStandIn.Request req) {
        return req.user != null && req.user.has("user_type_id") && req.user.get("user_type_id").getAsInt() == 3;
    }

    private static String ownerOf(JsonObject s) {
        JsonElement u = s.get("users_id");
        if (u == null || u.isJsonNull()) return "";
        return u.isJsonObject() ? text(u.getAsJsonObject(), "_id") : u.getAsString();
    }

    /** The booked car or cab a request names, "" for none. */
    private static String carOf(JsonObject o) {
        JsonElement a = o.get("assignment_service");
        return a != null && a.isJsonObject() ? text(a.getAsJsonObject(), "_id") : "";
    }

    private static String userId(BackendStandIn.Request req) {
        return text(req.user, "_id");
    }

    private static boolean flag(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsBoolean();
    }

    private static String text(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    private static JsonObject author(JsonObject user) {
        JsonObject a = new JsonObject();
        for (String f : new String[] {"_id", "firstname", "lastname", "profile_img", "colour", "user_type_id"}) {
            if (user != null && user.has(f)) a.add(f, user.get(f));
        }
        return a;
    }
}
