// Stand-in for the app's REST backend, which can't be had here: the staff activity log. Activities are services
// of the activity categories (kept in "services", listed through api/services with the staff lists' search
// criteria, see ValetRoutes); their comments live in "activity_comments". Photos come as base64 data and are kept as uploads.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Base64;

final class ActivityRoutes {
    private ActivityRoutes() {}

    static void register(BackendStandIn backend) {
        backend.route("POST", "api/activities", (req, st) -> addActivity(backend, req, st));
        backend.route("POST", "api/activities/details", ActivityRoutes::details);
        backend.route("POST", "api/activities/comments", (req, st) -> addComment(backend, req, st));
    }

    /** A new entry of the log, written by the caller. */
    private static JsonObject addActivity(BackendStandIn backend, BackendStandIn.Request req, Store st) {
        if (!has(req.body, "title") || !has(req.body, "services_category_id")) {
            throw new BackendStandIn.Failure(422, "The title and the category are required.", "missing_fields");
        }
        JsonObject a = req.body.deepCopy();
        a.remove("_id");
        a.add("created_by", author(req.user));
        a.addProperty("created", Store.now());
        a.addProperty("status", true);
        a.addProperty("is_deleted", false);
        if (!has(a, "location")) a.addProperty("location", ""); // the form asks for none: an entry's location is empty
        JsonObject unit = has(a, "unit_id") ? st.get("units", a.get("unit_id").getAsString()) : null;
        if (unit != null) a.add("unit_number", unit.get("unit_number"));
        a.add("images", uploads(backend, req.body));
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
    private static JsonObject addComment(BackendStandIn backend, BackendStandIn.Request req, Store st) {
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
        c.add("images", uploads(backend, req.body));
        JsonObject answer = BackendStandIn.ok("The comment has been added.", st.put("activity_comments", c));
        answer.addProperty("code", 200);
        return answer;
    }

    /** The body's base64 "images", each kept as an upload and given as {"url": "uploads/<name>"}. */
    private static JsonArray uploads(BackendStandIn backend, JsonObject body) {
        JsonArray images = new JsonArray();
        if (!body.has("images") || !body.get("images").isJsonArray()) return images;
        for (JsonElement data : body.getAsJsonArray("images")) {
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(data.getAsString().replaceFirst("^data:[^,]*,", ""));
            } catch (IllegalArgumentException e) {
                throw new BackendStandIn.Failure(422, "An image is not valid base64 data.", "invalid_image");
            }
            boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
            String name = Store.newId() + (png ? ".png" : ".jpg");
            backend.addUpload(name, png ? "image/png" : "image/jpeg", bytes);
            JsonObject file = new JsonObject();
            file.addProperty("url", "uploads/" + name);
            images.add(file);
        }
        return images;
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
