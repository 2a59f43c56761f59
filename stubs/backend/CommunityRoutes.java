// Stand-in for the app's REST backend, which can't be had here: the community routes (news feed
// posts, marketplace listings and their categories ("market-place-categories"), polls). Posts live in
// "community-posts"; who liked a post is kept in its "liked_by" list, and each answer carries like_status and
// likes_count for the asking user. A poll's votes are kept in its "votes" map (user id -> chosen option ids).
// A listing's buyer threads with its seller live in "market-place-comments" (content_id, buyer_id,
// group_comments). Event RSVPs live in "event-rsvps", one per user, event and occurrence, and are listed with
// the answering user as rsvp_user_info.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class CommunityRoutes {
    private static final String POSTS = "community-posts";
    private static final String RSVPS = "event-rsvps";
    private static final String THREADS = "market-place-comments";
    private static final List<String> EDITABLE = List.of("title", "description", "images", "price", "market_place_category_id");

    private CommunityRoutes() {}

    static void register(BackendStandIn backend) {
        backend.route("POST", "api/event-rsvps", CommunityRoutes::rsvp);
        backend.route("GET", "api/event-rsvps", CommunityRoutes::rsvps);
        backend.route("GET", "api/market-place-categories", (req, st) -> {
            JsonArray data = new JsonArray();
            for (JsonObject c : st.list("market-place-categories")) {
                if (String.valueOf(text(req.user, "property_id")).equals(text(c, "property_id"))) data.add(c);
            }
            return BackendStandIn.ok("Success", data);
        });
        backend.route("GET", "api/market-place-comments", CommunityRoutes::sellerThreads);
        backend.route("POST", "api/market-place-comments", CommunityRoutes::sellerComment);
        backend.route("POST", "api/community-posts", CommunityRoutes::create);
        backend.route("PUT", "api/community-posts/{id}", CommunityRoutes::update);
        backend.route("POST", "api/community-posts/like", CommunityRoutes::like);
        backend.route("POST", "api/community-posts/list", CommunityRoutes::list);
        backend.route("POST", "api/community-posts/{id}/vote", CommunityRoutes::vote);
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

    /**
     * A resident's new post: a general (resident news) post of the user's property, by the user, published now,
     * or with category 3 a marketplace listing with its price and market_place_category_id; a title is required.
     */
    private static JsonObject create(BackendStandIn.Request req, Store st) {
        if (text(req.body, "title") == null || text(req.body, "title").isBlank()) {
            throw new BackendStandIn.Failure(422, "The title is required.", "validation_error");
        }
        JsonObject post = new JsonObject();
        for (String key : EDITABLE) if (req.body.has(key)) post.add(key, req.body.get(key));
        post.addProperty("property_id", text(req.user, "property_id"));
        post.addProperty("users_id", userId(req.user));
        boolean listing = "3".equals(text(req.body, "category"));
        post.addProperty("category", listing ? 3 : 2);
        if (!listing) post.addProperty("services_category_id", "56a9e78bd42aba0fd731b1df");
        JsonObject author = new JsonObject();
        author.addProperty("_id", userId(req.user));
        author.addProperty("user_display_name", text(req.user, "firstname") + " " + text(req.user, "lastname"));
        author.addProperty("symbol_name", String.valueOf(text(req.user, "firstname")).substring(0, 1));
        post.add("author", author);
        post.addProperty("comments_count", 0);
        post.add("liked_by", new JsonArray());
        post.addProperty("published_date", java.time.Instant.now().toString());
        return BackendStandIn.ok("Post added successfully.", view(st.put(POSTS, post), req.user));
    }

    /** The author's changes to the title, description, images (and a listing's price and category) of a post. */
    private static JsonObject update(BackendStandIn.Request req, Store st) {
        JsonObject post = post(st, req.pathParams.get("id"));
        if (!userId(req.user).equals(text(post, "users_id"))) {
            throw new BackendStandIn.Failure(403, "Only the author can edit this post.", "forbidden");
        }
        for (String key : EDITABLE) if (req.body.has(key)) post.add(key, req.body.get(key));
        return BackendStandIn.ok("Post updated successfully.", view(st.put(POSTS, post), req.user));
    }

    /** A listing's buyer threads the user may read: all for its seller, else the user's own; comment_id picks one. */
    private static JsonObject sellerThreads(BackendStandIn.Request req, Store st) {
        String listing = text(post(st, first(req.query, "content_id")), "_id");
        String thread = first(req.query, "comment_id");
        String me = userId(req.user);
        boolean seller = me.equals(text(st.get(POSTS, listing), "users_id"));
        JsonArray data = new JsonArray();
        for (JsonObject t : st.list(THREADS)) {
            if (!listing.equals(text(t, "content_id")) || (thread != null && !thread.equals(text(t, "_id")))) continue;
            if (seller || me.equals(text(t, "buyer_id"))) data.add(t);
        }
        return BackendStandIn.ok("Success", data);
    }

    /**
     * A comment to a listing's seller, added to the thread comment_id names or else to the user's own thread
     * (started by the first comment); text or images are required. Answers the thread with only the new comment.
     */
    private static JsonObject sellerComment(BackendStandIn.Request req, Store st) {
        String message = text(req.body, "message");
        JsonArray images = req.body.has("images") ? req.body.getAsJsonArray("images") : new JsonArray();
        if ((message == null || message.isBlank()) && images.isEmpty()) {
            throw new BackendStandIn.Failure(422, "The comment is required.", "validation_error");
        }
        String listing = text(post(st, text(req.body, "content_id")), "_id");
        String me = userId(req.user);
        String threadId = text(req.body, "comment_id");
        JsonObject thread = null;
        for (JsonObject t : st.list(THREADS)) {
            if (threadId != null ? threadId.equals(text(t, "_id"))
                    : listing.equals(text(t, "content_id")) && me.equals(text(t, "buyer_id"))) thread = t;
        }
        if (thread == null) {
            if (threadId != null) throw new BackendStandIn.Failure(404, "This conversation is no longer available.", "not_found");
            thread = new JsonObject();
            thread.addProperty("content_id", listing);
            thread.addProperty("buyer_id", me);
            thread.add("group_comments", new JsonArray());
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("_id", Store.newId());
        comment.addProperty("comment", message == null ? "" : message);
        JsonObject user = new JsonObject();
        user.addProperty("_id", me);
        user.addProperty("user_display_name", text(req.user, "firstname") + " " + text(req.user, "lastname"));
        user.addProperty("symbol_name", String.valueOf(text(req.user, "firstname")).substring(0, 1));
        comment.add("user", user);
        comment.addProperty("created_at", Store.now());
        comment.addProperty("comment_post_unique_id", text(req.body, "comment_post_unique_id"));
        JsonArray urls = new JsonArray();
        for (JsonElement image : images) {
            JsonObject url = new JsonObject();
            url.addProperty("url", image.getAsString());
            urls.add(url);
        }
        comment.add("images", urls);
        thread.getAsJsonArray("group_comments").add(comment);
        JsonObject answer = st.put(THREADS, thread).deepCopy();
        JsonArray only = new JsonArray();
        only.add(comment);
        answer.add("group_comments", only);
        return BackendStandIn.ok("Comment posted.", answer);
    }

    private static String first(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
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

    /** One page (10 posts, newest first unless sort_field/sort_order say otherwise) of the posts passing the body's filters. */
    private static JsonObject list(BackendStandIn.Request req, Store st) {
        JsonObject b = req.body;
        String me = userId(req.user);
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject post : st.list(POSTS)) {
            String search = text(b, "search_title");
            if (search != null && !String.valueOf(text(post, "title")).toLowerCase().contains(search.toLowerCase())) continue;
            if (text(b, "property_id") != null && !text(b, "property_id").equals(text(post, "property_id"))) continue;
            if (!within(b, "category", post) || !within(b, "services_category_id", post)
                    || !within(b, "market_place_category_id", post)) continue;
            if (text(b, "my_post") != null && !text(b, "my_post").equals(text(post, "users_id"))) continue;
            if (b.has("my_liked") && b.get("my_liked").getAsBoolean()
                    && !view(post, req.user).get("like_status").getAsBoolean()) continue;
            if (b.has("my_commented") && b.get("my_commented").getAsBoolean() && !commentedBy(st, post, me)) continue;
            kept.add(view(post, req.user));
        }
        String field = text(b, "sort_field") == null ? "published_date" : text(b, "sort_field");
        Comparator<JsonObject> order = Comparator.comparing(p -> String.valueOf(text(p, field)));
        kept.sort("asc".equals(text(b, "sort_order")) ? order : order.reversed());
        String page = b.has("page") ? b.get("page").getAsString() : "1";
        return BackendStandIn.ok("Success", BackendStandIn.page(kept, Map.of("page", List.of(page), "per_page", List.of("10"))));
    }

    /** Whether the post's field is one of the body's list of allowed values (an absent or empty list allows all). */
    private static boolean within(JsonObject body, String key, JsonObject post) {
        JsonElement allowed = body.get(key);
        if (allowed == null || !allowed.isJsonArray() || allowed.getAsJsonArray().isEmpty()) return true;
        JsonElement value = post.get(key);
        for (JsonElement a : allowed.getAsJsonArray()) {
            if (value != null && !value.isJsonNull() && a.getAsString().equals(value.getAsString())) return true;
        }
        return false;
    }

    private static boolean commentedBy(Store st, JsonObject post, String user) {
        for (JsonObject comment : st.list("comments")) {
            JsonElement author = comment.get("users_id");
            String by = author != null && author.isJsonObject() ? text(author.getAsJsonObject(), "_id") : text(comment, "users_id");
            if (text(post, "_id").equals(text(comment, "content_id")) && user.equals(by)) return true;
        }
        return false;
    }

    /**
     * Keeps the user's RSVP to an event (or one occurrence of it), in place of the user's earlier answer there;
     * with all_occurrences, to the given occurrence and every later one of the event.
     */
    private static JsonObject rsvp(BackendStandIn.Request req, Store st) {
        JsonObject rsvp = req.body.deepCopy();
        rsvp.remove("_id");
        if (text(rsvp, "event_id") == null) throw new BackendStandIn.Failure(422, "The event is required.", "validation_error");
        boolean all = rsvp.has("all_occurrences") && rsvp.get("all_occurrences").getAsBoolean();
        rsvp.remove("all_occurrences");
        JsonObject from = text(rsvp, "event_occurrence_id") == null ? null : st.get("event-occurrences", text(rsvp, "event_occurrence_id"));
        if (all && from != null) {
            JsonObject answer = null;
            for (JsonObject o : st.list("event-occurrences")) {
                if (text(rsvp, "event_id").equals(text(o, "event_id"))
                        && String.valueOf(text(o, "start_date")).compareTo(String.valueOf(text(from, "start_date"))) >= 0) {
                    rsvp.addProperty("event_occurrence_id", text(o, "_id"));
                    answer = keepRsvp(st, rsvp, userId(req.user));
                }
            }
            answer.add("failed_occurrences", new JsonArray());
            return BackendStandIn.ok("Your RSVP has been updated for all occurrences.", answer);
        }
        return BackendStandIn.ok("Created.", keepRsvp(st, rsvp, userId(req.user)));
    }

    private static JsonObject keepRsvp(Store st, JsonObject rsvp, String user) {
        for (JsonObject old : st.list(RSVPS)) {
            if (user.equals(text(old, "users_id")) && text(rsvp, "event_id").equals(text(old, "event_id"))
                    && String.valueOf(text(rsvp, "event_occurrence_id")).equals(String.valueOf(text(old, "event_occurrence_id")))) {
                st.delete(RSVPS, text(old, "_id"));
            }
        }
        rsvp.addProperty("users_id", user);
        return st.put(RSVPS, rsvp);
    }

    /** One page of the RSVPs passing the filters, is_attending as 1/0 and each with its user's public fields. */
    private static JsonObject rsvps(BackendStandIn.Request req, Store st) {
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject rsvp : BackendStandIn.filter(st.list(RSVPS), req.query)) {
            boolean attending = rsvp.has("is_attending") && rsvp.get("is_attending").getAsBoolean();
            rsvp.addProperty("is_attending", attending ? 1 : 0);
            JsonObject user = st.get("users", text(rsvp, "users_id"));
            if (user != null) {
                JsonObject info = new JsonObject();
                for (String key : List.of("_id", "firstname", "lastname", "colour", "profile_img", "user_type_id", "email")) {
                    if (user.has(key)) info.add(key, user.get(key));
                }
                rsvp.add("rsvp_user_info", info);
            }
            kept.add(rsvp);
        }
        return BackendStandIn.ok("Success", BackendStandIn.page(kept, req.query));
    }

    /** Records the user's choice (one option unless the poll is_multiple), once; answers the poll with its results. */
    private static JsonObject vote(BackendStandIn.Request req, Store st) {
        JsonObject poll = post(st, req.pathParams.get("id"));
        JsonArray chosen = req.body.has("polls_option_ids") ? req.body.getAsJsonArray("polls_option_ids") : new JsonArray();
        boolean multiple = poll.has("is_multiple") && poll.get("is_multiple").getAsBoolean();
        if (chosen.isEmpty() || (!multiple && chosen.size() > 1)) {
            throw new BackendStandIn.Failure(422, multiple ? "Choose at least one option." : "Choose one option.", "validation_error");
        }
        JsonArray options = poll.has("options") ? poll.getAsJsonArray("options") : new JsonArray();
        for (JsonElement id : chosen) {
            boolean known = false;
            for (JsonElement o : options) known |= id.getAsString().equals(text(o.getAsJsonObject(), "_id"));
            if (!known) throw new BackendStandIn.Failure(422, "This option is not part of the poll.", "validation_error");
        }
        JsonObject votes = poll.has("votes") ? poll.getAsJsonObject("votes") : new JsonObject();
        String user = userId(req.user);
        if (votes.has(user)) throw new BackendStandIn.Failure(422, "You have already voted in this poll.", "already_voted");
        votes.add(user, chosen);
        poll.add("votes", votes);
        st.put(POSTS, poll);
        return BackendStandIn.ok("Your vote has been submitted.", view(poll, req.user));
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
        JsonObject votes = post.has("votes") ? post.getAsJsonObject("votes") : new JsonObject();
        out.remove("votes");
        // A poll's results (statistics) come with it once the user has voted; the app then shows them in place of the choices.
        if (post.has("options") && votes.has(userId(user))) {
            JsonArray results = new JsonArray();
            int total = 0;
            for (JsonElement o : post.getAsJsonArray("options")) {
                String id = text(o.getAsJsonObject(), "_id");
                int count = 0;
                for (Map.Entry<String, JsonElement> v : votes.entrySet()) {
                    if (v.getValue().getAsJsonArray().contains(new JsonPrimitive(id))) count++;
                }
                JsonObject result = new JsonObject();
                result.addProperty("_id", id);
                result.addProperty("count", count);
                results.add(result);
                total += count;
            }
            out.add("results", results);
            out.addProperty("total_votes", total);
        }
        if (post.has("options")) {
            out.addProperty("statistics", votes.has(userId(user)));
            out.addProperty("is_voted", votes.has(userId(user)));
            out.addProperty("given_vote", votes.has(userId(user)));
        }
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
