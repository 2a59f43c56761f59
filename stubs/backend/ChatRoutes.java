// Stand-in for the app's REST backend, which can't be had here: the chat routes. Chats live in
// "chats": chat_type 1 (direct) or 2 (group), chat_users (ids), chat_admins (ids), chat_groupname.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ChatRoutes {
    private ChatRoutes() {}

    static void register(BackendStandIn backend) {
        backend.route("POST", "api/chats", ChatRoutes::addChat);
        backend.route("DELETE", "api/chats/{id}", ChatRoutes::deleteGroup);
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

    private static boolean sameUsers(JsonArray a, JsonArray b) {
        if (a == null || a.size() != b.size()) return false;
        for (JsonElement id : b) if (!a.contains(id)) return false;
        return true;
    }
}
