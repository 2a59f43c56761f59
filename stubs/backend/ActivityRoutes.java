// Stand-in for the app's REST backend, which can't be had here: the staff activity log. Activities are services
// of the activity categories (kept in "services", listed through api/services); their comments live in
// "activity_comments".
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ActivityRoutes {
    private ActivityRoutes() {}

    static void register(BackendStandIn backend) {
        backend.route("POST", "api/activities", ActivityRoutes::addActivity);
        backend.route("POST", "api/activities/details", ActivityRoutes::details);
        backend.route("POST", "api/activities/comments", ActivityRoutes::addComment);
    }

    /** A new entry of the log, written by the caller. */
    private static JsonObject addActivity(BackendStandIn.Request req, Store st) {
        if (!has(req.body, "title") || !has(req.body, "services_category_id")) {
            throw new BackendStandIn.Failure(422, "The title and the category are required.", "missing_fields");
        }
        JsonObject a = req.body.deepCopy();
        a.remove("_id");
        a.add("created_by", author(req.user));
        a.addProperty("created", Store.now());
        a.addProperty("status", true);
        a.addProperty("is_deleted", false);
        if (!a.has("images")) a.add("images", new JsonArray());
        JsonObject answer = BackendStandIn.ok("The activity has been added.", st.put("services", a));
        answer.addProperty("code", 200);
        return answer;
    }

    /** One activity with its comments, in the {"code","message","result"} form the details screen reads. */
    private static JsonObject details(BackendStandIn.Request req, Store st) {
        JsonObject a = has(req.body, "activity_id") ? st.get("services", req.body.get("activity_id").getAsString()) : null;
        if (a == null) throw new BackendStandIn.Failure(404, "The activity was not found.", "not_found");
        JsonArray comments = new JsonArray();
        for (JsonObject c : st.list("activity_comments")) {
            if (a.get("_id").getAsString().equals(c.get("activity_id").getAsString())) comments.add(c);
        }
        a.add("group_comments", comments);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("message", "");
        answer.add("result", a);
        return answer;
    }

    /** A comment (text or pictures) on an activity, by the caller. */
    private static JsonObject addComment(BackendStandIn.Request req, Store st) {
        if (!has(req.body, "activity_id") || st.get("services", req.body.get("activity_id").getAsString()) == null) {
            throw new BackendStandIn.Failure(422, "The activity is missing.", "no_activity");
        }
        JsonObject c = new JsonObject();
        c.add("activity_id", req.body.get("activity_id"));
        c.addProperty("comment", has(req.body, "comment") ? req.body.get("comment").getAsString() : "");
        c.add("commented_by", author(req.user));
        c.addProperty("created", Store.now());
        c.addProperty("status", true);
        c.addProperty("is_deleted", false);
        JsonArray images = new JsonArray();
        if (req.body.has("images") && req.body.get("images").isJsonArray()) {
            for (JsonElement data : req.body.getAsJsonArray("images")) {
                JsonObject file = new JsonObject();
                file.addProperty("url", data.getAsString());
                images.add(file);
            }
        }
        c.add("images", images);
        JsonObject answer = BackendStandIn.ok("The comment has been added.", st.put("activity_comments", c));
        answer.addProperty("code", 200);
        return answer;
    }

    private static boolean has(JsonObject body, String field) {
        return body.has(field) && !body.get(field).isJsonNull();
    }

    private static JsonObject author(JsonObject user) {
        JsonObject a = new JsonObject();
        for (String f : new String[] {"_id", "firstname", "lastname", "profile_img", "colour", "user_type_id"}) {
            if (user != null && user.has(f)) a.add(f, user.get(f));
        }
        return a;
    }
}
