// Stand-in for the app's REST backend, which can't be had here: the community routes (news feed
// posts, marketplace listings, polls). Posts live in "community-posts"; who liked a post is kept in
// its "liked_by" list, and each answer carries like_status and likes_count for the asking user.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class CommunityRoutes {
    private static final String POSTS = "community-posts";

    private CommunityRoutes() {}

    static void register(BackendStandIn backend) {
        backend.route("POST", "api/community-posts/like", CommunityRoutes::like);
        backend.route("GET", "api/community-posts/{id}", (req, st) ->
                BackendStandIn.ok("Success", view(post(st, req.pathParams.get("id")), req.user)));
        backend.route("DELETE", "api/community-posts/{id}", (req, st) -> {
            JsonObject post = post(st, req.pathParams.get("id"));
            if (!userId(req.user).equals(text(post, "users_id"))) {
                throw new BackendStandIn.Failure(403, "Only the author can delete this post.", "forbidden");
            }
            st.delete(POSTS, text(post, "_id"));
            return BackendStandIn.ok("Post deleted successfully.", view(post, req.user));
        });
    }

    /** Sets or clears the user's like; liking twice counts once. */
    private static JsonObject like(BackendStandIn.Request req, Store st) {
        JsonObject post = post(st, text(req.body, "news_id"));
        String user = userId(req.user);
        boolean like = req.body.has("like_status") && req.body.get("like_status").getAsBoolean();
        JsonArray likedBy = post.has("liked_by") ? post.getAsJsonArray("liked_by") : new JsonArray();
        JsonPrimitive me = new JsonPrimitive(user);
        likedBy.remove(me);
        if (like) likedBy.add(me);
        post.add("liked_by", likedBy);
        st.put(POSTS, post);
        return BackendStandIn.ok(like ? "Post liked." : "Post unliked.", view(post, req.user));
    }

    private static JsonObject post(Store st, String id) {
        JsonObject post = id == null ? null : st.get(POSTS, id);
        if (post == null) throw new BackendStandIn.Failure(404, "This post is no longer available.", "not_found");
        return post;
    }

    /** The post as the app reads it: without liked_by, with the user's like state and the counts. */
    static JsonObject view(JsonObject post, JsonObject user) {
        JsonObject out = post.deepCopy();
        JsonArray likedBy = post.has("liked_by") ? post.getAsJsonArray("liked_by") : new JsonArray();
        out.remove("liked_by");
        out.addProperty("likes_count", likedBy.size());
        out.addProperty("like_status", likedBy.contains(new JsonPrimitive(userId(user))));
        return out;
    }

    private static String userId(JsonObject user) {
        String id = text(user, "_id");
        return id == null ? "" : id;
    }

    private static String text(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
