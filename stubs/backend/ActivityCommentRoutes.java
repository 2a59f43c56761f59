// Stand-in for the app's REST backend, which can't be had here: comments added to a staff activity.
// Each is stored in "activity_comments" with its author; the answer carries code 200, which the app checks.
package backend;

import com.google.gson.JsonObject;

final class ActivityCommentRoutes {
    private ActivityCommentRoutes() {}

    static void register(BackendStandIn backend) {
        backend.route("POST", "api/activities/comments", ActivityCommentRoutes::addComment);
    }

    private static JsonObject addComment(BackendStandIn.Request req, Store st) {
        if (!req.body.has("activity_id") || req.body.get("activity_id").isJsonNull()) {
            throw new BackendStandIn.Failure(422, "The activity is missing.", "no_activity");
        }
        JsonObject c = req.body.deepCopy();
        c.add("users_id", req.user.get("_id"));
        c.addProperty("created", Store.now());
        JsonObject answer = BackendStandIn.ok("The comment has been added.", st.put("activity_comments", c));
        answer.addProperty("code", 200);
        return answer;
    }
}
