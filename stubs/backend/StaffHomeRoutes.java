// Stand-in for the backend's staff task, feature and badge-count endpoints (part of the REST backend stand-in):
// tasks are stored in the "tasks" collection with their assignee and author expanded in answers, features come
// (service_categories, given to the user by the home check) are seeded in data.json, and badge counts are counted
// from the stored tasks.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class StaffHomeRoutes {
    /** Task statuses: 1 open, 2 assigned, 3 closed, 4 completed. */
    private static final int OPEN = 1, ASSIGNED = 2, CLOSED = 3, COMPLETED = 4;

    private StaffHomeRoutes() {}

    static void register(BackendStandIn backend) {
        backend.route("GET", "api/tasks", (req, st) -> {
            Map<String, List<String>> query = new LinkedHashMap<>(req.query);
            String from = first(query.remove("filters[created_from]"));
            String to = first(query.remove("filters[created_to]"));
            String search = first(query.remove("filters[search]"));
            List<JsonObject> kept = new ArrayList<>();
            for (JsonObject task : BackendStandIn.filter(st.list("tasks"), query)) {
                String created = text(task, "created_at");
                if (from != null && !from.isEmpty() && (created == null || created.compareTo(from) < 0)) continue;
                if (to != null && !to.isEmpty() && (created == null || created.compareTo(endOfDay(to)) > 0)) continue;
                if (search != null && !search.isEmpty() && !contains(task, "title", search) && !contains(task, "description", search)) continue;
                kept.add(expand(st, task));
            }
            kept.sort(Comparator.comparing((JsonObject t) -> String.valueOf(text(t, "created_at"))).reversed());
            return BackendStandIn.ok("Success", BackendStandIn.page(kept, query));
        });
        backend.route("GET", "api/tasks/{id}", (req, st) -> BackendStandIn.ok("Success", expand(st, task(st, req))));
        backend.route("POST", "api/tasks", (req, st) -> {
            JsonObject body = req.body;
            String title = text(body, "title");
            if (title == null || title.trim().isEmpty()) {
                throw new BackendStandIn.Failure(422, "The title field is required.", "validation_error");
            }
            JsonObject task = new JsonObject();
            for (Map.Entry<String, JsonElement> field : body.entrySet()) task.add(field.getKey(), field.getValue());
            task.remove("_id");
            dueDate(task);
            number(task, "priority");
            number(task, "task_type");
            if (text(task, "assigned_by") == null || text(task, "assigned_by").isEmpty()) {
                task.addProperty("assigned_by", text(req.user, "_id"));
            }
            if (text(task, "property_id") == null || text(task, "property_id").isEmpty()) {
                task.addProperty("property_id", text(req.user, "property_id"));
            }
            boolean assigned = has(task, "assigned_to") || has(task, "assigned_to_group");
            task.addProperty("task_status", assigned ? ASSIGNED : OPEN);
            return BackendStandIn.ok("The task has been created.", expand(st, st.put("tasks", task)));
        });
        backend.route("PUT", "api/tasks/{id}", (req, st) -> {
            JsonObject task = task(st, req);
            int before = status(task);
            for (Map.Entry<String, JsonElement> field : req.body.entrySet()) {
                if (!field.getKey().equals("_id")) task.add(field.getKey(), field.getValue());
            }
            dueDate(task);
            number(task, "priority");
            number(task, "task_type");
            number(task, "task_status");
            String message = "The task has been updated.";
            if (req.body.has("assigned_to") && has(task, "assigned_to") && status(task) == OPEN) {
                task.addProperty("task_status", ASSIGNED);
                task.add("started_by", ref(req.user));
            }
            if (status(task) == CLOSED && before != CLOSED) {
                task.add("closed_by", ref(req.user));
                message = "The task has been closed.";
            }
            return BackendStandIn.ok(message, expand(st, st.put("tasks", task)));
        });
        backend.route("PUT", "api/tasks/{id}/complete", (req, st) -> {
            JsonObject task = task(st, req);
            String note = text(req.body, "completion_note");
            if (note == null || note.trim().isEmpty()) {
                throw new BackendStandIn.Failure(422, "The completion note field is required.", "validation_error");
            }
            task.addProperty("completion_note", note.trim());
            task.addProperty("task_status", COMPLETED);
            task.add("closed_by", ref(req.user));
            return BackendStandIn.ok("The task has been completed.", expand(st, st.put("tasks", task)));
        });
        backend.route("GET", "api/notification-count", (req, st) -> {
            String userId = text(req.user, "_id");
            String propertyId = text(req.user, "property_id");
            int mine = 0, all = 0;
            for (JsonObject task : st.list("tasks")) {
                int s = status(task);
                if (s != OPEN && s != ASSIGNED) continue;
                if (propertyId == null || propertyId.equals(text(task, "property_id"))) all++;
                if (userId != null && userId.equals(text(task, "assigned_to"))) mine++;
            }
            JsonObject counts = new JsonObject();
            counts.addProperty("my_task_count", mine);
            counts.addProperty("all_tasks_count", all);
            JsonObject features = new JsonObject();
            features.addProperty("tm", mine);
            counts.add("features", features);
            return BackendStandIn.ok("Success", counts);
        });
    }

    private static JsonObject task(Store st, BackendStandIn.Request req) {
        JsonObject task = st.get("tasks", req.pathParams.get("id"));
        if (task == null) throw new BackendStandIn.Failure(404, "The task was not found.", "not_found");
        return task;
    }

    /** A copy of the task with its assignee and author as user objects (names only, no passwords). */
    private static JsonObject expand(Store st, JsonObject task) {
        JsonObject out = task.deepCopy();
        JsonObject assignee = has(task, "assigned_to") ? st.get("users", text(task, "assigned_to")) : null;
        if (assignee != null) out.add("assigned_to_user", ref(assignee));
        JsonObject author = has(task, "assigned_by") ? st.get("users", text(task, "assigned_by")) : null;
        if (author != null) out.add("assigned_by_user", ref(author));
        return out;
    }

    private static JsonObject ref(JsonObject user) {
        JsonObject ref = new JsonObject();
        if (user == null) return ref;
        for (String key : new String[] {"_id", "firstname", "lastname", "email", "phone_no", "profile_img", "user_type_id"}) {
            if (user.has(key)) ref.add(key, user.get(key));
        }
        return ref;
    }

    private static int status(JsonObject task) {
        JsonElement s = task.get("task_status");
        try {
            return s == null || s.isJsonNull() ? OPEN : Integer.parseInt(s.getAsString().trim());
        } catch (NumberFormatException e) {
            return OPEN;
        }
    }

    /** A due date the app sends as day/month/year hour:minute ("5/3/2026 9:30") is stored as an ISO date. */
    private static void dueDate(JsonObject task) {
        String v = text(task, "finish_before");
        java.util.regex.Matcher m = v == null ? null
                : java.util.regex.Pattern.compile("(\\d{1,2})/(\\d{1,2})/(\\d{4})(?:\\s+(\\d{1,2}):(\\d{1,2}))?").matcher(v.trim());
        if (m == null || !m.matches()) return;
        int hour = m.group(4) == null ? 0 : Integer.parseInt(m.group(4));
        int minute = m.group(5) == null ? 0 : Integer.parseInt(m.group(5));
        task.addProperty("finish_before", String.format(Locale.ROOT, "%s-%02d-%02dT%02d:%02d:00.000Z", m.group(3),
                Integer.parseInt(m.group(2)), Integer.parseInt(m.group(1)), hour, minute));
    }

    /** A numeric field sent as text ("3") is stored as a number. */
    private static void number(JsonObject o, String key) {
        JsonElement v = o.get(key);
        if (v == null || !v.isJsonPrimitive() || v.getAsJsonPrimitive().isNumber()) return;
        try {
            o.add(key, new JsonPrimitive(Integer.parseInt(v.getAsString().trim())));
        } catch (NumberFormatException e) {
            o.remove(key);
        }
    }

    private static boolean has(JsonObject o, String key) {
        String v = text(o, key);
        return v != null && !v.isEmpty();
    }

    private static boolean contains(JsonObject o, String key, String part) {
        String v = text(o, key);
        return v != null && v.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    private static String text(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() || !v.isJsonPrimitive() ? null : v.getAsString();
    }

    private static String first(List<String> values) {
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** The last moment of the day of an ISO date, so an end date includes that whole day. */
    private static String endOfDay(String iso) {
        return iso.length() >= 10 ? iso.substring(0, 10) + "T23:59:59.999Z" : iso;
    }
}
