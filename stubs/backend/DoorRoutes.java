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
    }
}
