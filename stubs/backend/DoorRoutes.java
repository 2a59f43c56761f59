// Stand-in for the backend's mobile-key endpoints (part of the REST backend stand-in): the property's Schlage
// set-up (kept in the "schlage_configs" collection, one per property_id) and the user's Schlage credentials, issued
// fresh on each request and valid for a day.
package backend;

import com.google.gson.JsonObject;
import java.util.UUID;

final class DoorRoutes {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private DoorRoutes() {}

    static void register(BackendStandIn backend) {
        backend.route("GET", "api/schlage/config-info", (req, st) -> {
            String propertyId = req.user == null || !req.user.has("property_id") ? null : req.user.get("property_id").getAsString();
            for (JsonObject config : st.list("schlage_configs")) {
                if (config.has("property_id") && config.get("property_id").getAsString().equals(propertyId)) {
                    JsonObject data = new JsonObject();
                    data.add("subscription_key_primary", config.get("subscription_key_primary"));
                    data.add("integration_id", config.get("integration_id"));
                    return BackendStandIn.ok("Success", data);
                }
            }
            throw new BackendStandIn.Failure(404, "Schlage is not set up for this property.", "not_found");
        });
        backend.route("POST", "api/schlage/credentials", (req, st) -> {
            if (req.user == null) throw new BackendStandIn.Failure(401, "Please sign in again.", "unauthorized");
            JsonObject data = new JsonObject();
            data.addProperty("id_token", UUID.randomUUID().toString());
            data.addProperty("access_token", UUID.randomUUID().toString());
            data.addProperty("guid", req.user.get("_id").getAsString());
            data.addProperty("expiry_time", String.valueOf(System.currentTimeMillis() + DAY_MS));
            return BackendStandIn.ok("Success", data);
        });
        // The assignment categories come as a plain array (the app reads data as a list).
        backend.route("GET", "api/assignment-categories", (req, st) -> {
            com.google.gson.JsonArray data = new com.google.gson.JsonArray();
            for (JsonObject category : st.list("assignment_categories")) data.add(category);
            return BackendStandIn.ok("Success", data);
        });
        // The BluBox sign-in the property issued to the user ("blubox_users", one per user_id).
        backend.route("GET", "api/blubox/login-credentials", (req, st) -> {
            if (req.user == null) throw new BackendStandIn.Failure(401, "Please sign in again.", "unauthorized");
            String userId = req.user.get("_id").getAsString();
            for (JsonObject login : st.list("blubox_users")) {
                if (login.has("user_id") && login.get("user_id").getAsString().equals(userId)) {
                    JsonObject data = new JsonObject();
                    data.add("email", login.get("email"));
                    data.add("password", login.get("password"));
                    return BackendStandIn.ok("Success", data);
                }
            }
            throw new BackendStandIn.Failure(404, "BluBox is not set up for this user.", "not_found");
        });
        // The VingCard invitation code issued to the user ("vingcard_invitations", one per user_id).
        backend.route("GET", "api/vingcard/invitation-code", (req, st) -> {
            if (req.user == null) throw new BackendStandIn.Failure(401, "Please sign in again.", "unauthorized");
            String userId = req.user.get("_id").getAsString();
            for (JsonObject invitation : st.list("vingcard_invitations")) {
                if (invitation.has("user_id") && invitation.get("user_id").getAsString().equals(userId)) {
                    JsonObject data = new JsonObject();
                    data.add("invitation_code", invitation.get("invitation_code"));
                    return BackendStandIn.ok("Success", data);
                }
            }
            throw new BackendStandIn.Failure(404, "No VingCard invitation for this user.", "not_found");
        });
    }
}
