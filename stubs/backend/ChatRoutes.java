// Stand-in for the app's REST backend, which can't be had here: the chat routes. Chats live in
// "chats": chat_type 1 (direct) or 2 (group), chat_users (ids), chat_admins (ids), chat_groupname.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ChatRoutes {
    private ChatRoutes() {}

    static void register(BackendStandIn backend) {
        backend.route("POST", "api/chats", ChatRoutes::addChat);
        backend.route("DELETE", "api/chats/{id}", ChatRoutes::deleteGroup);
        backend.route("POST", "api/chats/list", ChatRoutes::listChats);
        backend.route("GET", "api/chats/{id}", ChatRoutes::chatDetails);
        backend.route("DELETE", "api/chats/{id}/users/{userId}", (req, st) -> removeFrom(req, st, "chat_users"));
        backend.route("DELETE", "api/chats/{id}/admins/{userId}", (req, st) -> removeFrom(req, st, "chat_admins"));
        backend.route("PUT", "api/chats/{id}/users", (req, st) -> replaceList(req, st, "chat_users"));
        backend.route("PUT", "api/chats/{id}/admins", (req, st) -> replaceList(req, st, "chat_admins"));
        backend.route("GET", "api/chats/{id}/threads", ChatRoutes::threads);
        backend.route("POST", "api/chats/{id}/threads", ChatRoutes::addThread);
        backend.route("POST", "api/services/threads", ChatRoutes::addServiceThread);
        backend.route("POST", "api/comments", ChatRoutes::addComment);
    }

    /** A direct chat with one user (the existing one if there is one) or a group with the caller as admin. */
    private static JsonObject addChat(BackendStandIn.Request req, Store st) {
        String me = req.user.get("_id").getAsString();
        int type = req.body.has("chat_type") ? req.body.get("chat_type").getAsInt() : 1;
        JsonArray to = req.body.has("to_users_id") && req.body.get("to_users_id").isJsonArray()
                ? req.body.getAsJsonArray("to_users_id") : new JsonArray();
        if (to.isEmpty()) throw new BackendStandIn.Failure(422, "Choose at least one participant.", "no_participants");
        JsonArray users = new JsonArray();
        users.add(me);
        for (JsonElement id : to) if (!users.contains(id)) users.add(id);
        if (type == 1) {
            for (JsonObject chat : st.list("chats")) {
                if (chat.get("chat_type").getAsInt() == 1 && sameUsers(chat.getAsJsonArray("chat_users"), users)) {
                    return BackendStandIn.ok("The chat already exists.", chat);
                }
            }
        }
        JsonObject chat = new JsonObject();
        chat.addProperty("chat_type", type);
        chat.add("chat_users", users);
        JsonArray admins = new JsonArray();
        if (type == 2) admins.add(me);
        chat.add("chat_admins", admins);
        String name = req.body.has("chat_groupname") ? req.body.get("chat_groupname").getAsString() : "";
        chat.addProperty("chat_groupname", name);
        chat.addProperty("last_message", req.body.has("message") ? req.body.get("message").getAsString() : "");
        chat.addProperty("last_updated", Store.now());
        chat.add("chat_group_image", new JsonArray());
        return BackendStandIn.ok("The chat has been created.", st.put("chats", chat));
    }

    /** Deletes a group chat; only one of its admins may. */
    private static JsonObject deleteGroup(BackendStandIn.Request req, Store st) {
        JsonObject chat = st.get("chats", req.pathParams.get("id"));
        if (chat == null) throw new BackendStandIn.Failure(404, "The chat was not found.", "not_found");
        if (!chat.getAsJsonArray("chat_admins").contains(req.user.get("_id"))) {
            throw new BackendStandIn.Failure(403, "Only a group admin can delete the group.", "not_admin");
        }
        st.delete("chats", chat.get("_id").getAsString());
        return BackendStandIn.ok("The group has been deleted.", null);
    }

    private static JsonObject chatOf(BackendStandIn.Request req, Store st) {
        JsonObject chat = st.get("chats", req.pathParams.get("id"));
        if (chat == null) throw new BackendStandIn.Failure(404, "The chat was not found.", "not_found");
        return chat;
    }

    /** The author part of a message: the user's names, picture and id. */
    private static JsonObject author(JsonObject user) {
        JsonObject author = new JsonObject();
        for (String key : new String[] {"_id", "firstname", "lastname", "profile_img", "user_type_id"}) {
            if (user != null && user.has(key)) author.add(key, user.get(key));
        }
        return author;
    }

    /** The caller's chats of chat_type (or only chat_id), newest first, a page of per_page. */
    private static JsonObject listChats(BackendStandIn.Request req, Store st) {
        JsonElement me = req.user.get("_id");
        String chatId = req.body.has("chat_id") && !req.body.get("chat_id").isJsonNull() ? req.body.get("chat_id").getAsString() : null;
        int type = req.body.has("chat_type") ? req.body.get("chat_type").getAsInt() : 1;
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject chat : st.list("chats")) {
            if (!chat.getAsJsonArray("chat_users").contains(me)) continue;
            if (chatId != null ? chatId.equals(chat.get("_id").getAsString()) : chat.get("chat_type").getAsInt() == type) kept.add(withMembers(chat, st, "chat_users"));
        }
        kept.sort((a, b) -> String.valueOf(b.get("last_updated")).compareTo(String.valueOf(a.get("last_updated"))));
        Map<String, List<String>> paging = new HashMap<>();
        paging.put("page", List.of(String.valueOf(req.body.has("page_number") ? req.body.get("page_number").getAsInt() : 1)));
        paging.put("per_page", List.of(String.valueOf(req.body.has("per_page") ? req.body.get("per_page").getAsInt() : 10)));
        return BackendStandIn.ok("Chats.", BackendStandIn.page(kept, paging));
    }

    /** The chat with its members' contact records in chat_users_list. */
    private static JsonObject chatDetails(BackendStandIn.Request req, Store st) {
        return BackendStandIn.ok("Chat details.", withMembers(chatOf(req, st), st, "chat_users_list"));
    }

    /** A copy of the chat with its members' contact records under field (the list rows name them in chat_users). */
    private static JsonObject withMembers(JsonObject stored, Store st, String field) {
        JsonObject chat = stored.deepCopy();
        JsonArray members = new JsonArray();
        for (JsonElement id : stored.getAsJsonArray("chat_users")) {
            JsonObject user = st.get("users", id.getAsString());
            if (user != null) members.add(author(user));
        }
        chat.add(field, members);
        return chat;
    }

    /** A member leaves (or is removed), or loses the admin role. */
    private static JsonObject removeFrom(BackendStandIn.Request req, Store st, String field) {
        JsonObject chat = chatOf(req, st);
        JsonArray kept = new JsonArray();
        for (JsonElement id : chat.getAsJsonArray(field)) if (!id.getAsString().equals(req.pathParams.get("userId"))) kept.add(id);
        chat.add(field, kept);
        if (field.equals("chat_users")) chat.add("chat_admins", keepOnly(chat.getAsJsonArray("chat_admins"), kept));
        st.put("chats", chat);
        return BackendStandIn.ok("The chat has been updated.", null);
    }

    /** Stores the group's whole member (or admin) id list. */
    private static JsonObject replaceList(BackendStandIn.Request req, Store st, String field) {
        JsonObject chat = chatOf(req, st);
        if (!chat.getAsJsonArray("chat_admins").contains(req.user.get("_id"))) {
            throw new BackendStandIn.Failure(403, "Only a group admin can change the group.", "not_admin");
        }
        chat.add(field, req.body.has("chat_users") ? req.body.getAsJsonArray("chat_users") : new JsonArray());
        st.put("chats", chat);
        return BackendStandIn.ok("The chat has been updated.", chat);
    }

    private static JsonArray keepOnly(JsonArray ids, JsonArray allowed) {
        JsonArray kept = new JsonArray();
        if (ids != null) for (JsonElement id : ids) if (allowed.contains(id)) kept.add(id);
        return kept;
    }

    /** The chat's messages, newest first, a page of per_page. */
    private static JsonObject threads(BackendStandIn.Request req, Store st) {
        String chatId = chatOf(req, st).get("_id").getAsString();
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject m : st.list("chat_threads")) if (chatId.equals(m.get("chat_id").getAsString())) kept.add(m);
        kept.sort((a, b) -> b.get("created").getAsString().compareTo(a.get("created").getAsString()));
        return BackendStandIn.ok("Messages.", BackendStandIn.page(kept, req.query));
    }

    /** A new message of the caller; its pictures are kept as sent. The chat's last message follows. */
    private static JsonObject addThread(BackendStandIn.Request req, Store st) {
        JsonObject chat = chatOf(req, st);
        if (!chat.getAsJsonArray("chat_users").contains(req.user.get("_id"))) {
            throw new BackendStandIn.Failure(403, "You are not a member of this chat.", "not_member");
        }
        JsonObject m = new JsonObject();
        m.addProperty("chat_id", chat.get("_id").getAsString());
        String text = req.body.has("post_data") && req.body.getAsJsonObject("post_data").has("message")
                ? req.body.getAsJsonObject("post_data").get("message").getAsString() : "";
        m.addProperty("message", text);
        m.add("users_id", req.user.get("_id"));
        m.add("author", author(req.user));
        m.addProperty("created", Store.now());
        JsonArray images = new JsonArray();
        if (req.body.has("images")) for (JsonElement data : req.body.getAsJsonArray("images")) {
            JsonObject image = new JsonObject();
            image.addProperty("url", data.getAsString());
            images.add(image);
        }
        m.add("images", images);
        if (req.body.has("comment_post_unique_id")) m.add("comment_post_unique_id", req.body.get("comment_post_unique_id"));
        chat.addProperty("last_message", text);
        chat.addProperty("last_updated", m.get("created").getAsString());
        st.put("chats", chat);
        return BackendStandIn.ok("The message has been sent.", st.put("chat_threads", m));
    }

    /**
     * A comment on a service's thread: text, pictures or documents (kept as sent). It is kept with the comments of
     * api/comments, the service as their content_id and its category as their service_id, so both sides list it.
     */
    private static JsonObject addServiceThread(BackendStandIn.Request req, Store st) {
        if (!req.body.has("service_id") || req.body.get("service_id").isJsonNull()) {
            throw new BackendStandIn.Failure(422, "The service is missing.", "no_service");
        }
        JsonObject t = new JsonObject();
        t.add("content_id", req.body.get("service_id"));
        t.add("service_id", req.body.get("services_category_id"));
        t.addProperty("message", req.body.has("message") && !req.body.get("message").isJsonNull() ? req.body.get("message").getAsString() : "");
        t.add("users_id", author(req.user));
        t.addProperty("created", Store.now());
        t.add("images", urls(req.body, "images"));
        t.add("documents", urls(req.body, "documents"));
        JsonObject answer = BackendStandIn.ok("The comment has been added.", st.put("comments", t));
        answer.addProperty("code", 200);
        return answer;
    }

    /** A comment on an item's thread, by the caller; the unique id comes back so the app can match it. */
    private static JsonObject addComment(BackendStandIn.Request req, Store st) {
        JsonObject c = new JsonObject();
        for (String key : new String[] {"content_id", "service_id", "message", "comment_post_unique_id"}) {
            if (req.body.has(key)) c.add(key, req.body.get(key));
        }
        c.add("users_id", author(req.user));
        c.addProperty("created", Store.now());
        c.add("images", urls(req.body, "images"));
        c.add("documents", urls(req.body, "documents"));
        return BackendStandIn.ok("The comment has been added.", st.put("comments", c));
    }

    private static JsonArray urls(JsonObject body, String field) {
        JsonArray out = new JsonArray();
        if (body.has(field) && body.get(field).isJsonArray()) for (JsonElement data : body.getAsJsonArray(field)) {
            JsonObject file = new JsonObject();
            file.addProperty("url", data.getAsString());
            out.add(file);
        }
        return out;
    }

    private static boolean sameUsers(JsonArray a, JsonArray b) {
        if (a == null || a.size() != b.size()) return false;
        for (JsonElement id : b) if (!a.contains(id)) return false;
        return true;
    }
}
