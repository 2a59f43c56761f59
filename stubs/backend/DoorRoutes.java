// Stand-in for the backend's mobile-key endpoints (part of the REST backend stand-in): the property's Schlage
// set-up (kept in the "schlage_configs" collection, one per property_id) and the user's Schlage credentials, issued
// fresh on each request and valid for a day. Salto: the property's Clay SDK key ("salto_configs", one per
// property_id), the user's Salto account ("salto_users", one per user_id; login needs it verified) and the user's
// key data; HID: the user's invitation code ("hid_invitations", one per user_id); OpenPath: the user's
// mobile-access token ("openpath_users", one per user_id).
package backend;

import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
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

        // The property's key for the Clay (Salto) SDK.
        backend.route("GET", "api/salto/sdk-key", (req, st) -> {
            JsonObject config = byField(st, "salto_configs", "property_id", propertyId(req));
            if (config == null) throw new BackendStandIn.Failure(404, "Salto is not set up for this property.", "not_found");
            JsonObject data = new JsonObject();
            data.add("salto_api_key", config.get("salto_api_key"));
            return BackendStandIn.ok("Success", data);
        });
        // Creates (or replaces) the user's Salto account; it must be verified through the emailed link before login.
        backend.route("POST", "api/salto/users", (req, st) -> {
            String email = requireEmail(req);
            JsonObject account = byField(st, "salto_users", "user_id", userId(req));
            if (account == null) account = new JsonObject();
            account.addProperty("user_id", userId(req));
            account.addProperty("email", email);
            account.addProperty("verified", false);
            account.remove("mkey_data");
            st.put("salto_users", account);
            return BackendStandIn.ok("A verification email was sent to " + email + ".", saltoUserData(account));
        });
        backend.route("POST", "api/salto/users/verification-email", (req, st) -> {
            JsonObject account = requireSaltoUser(req, st);
            String email = req.body.has("email") ? req.body.get("email").getAsString() : account.get("email").getAsString();
            account.addProperty("email", email);
            st.put("salto_users", account);
            return BackendStandIn.ok("A verification email was sent to " + email + ".", saltoUserData(account));
        });
        backend.route("POST", "api/salto/users/login", (req, st) -> {
            JsonObject account = requireSaltoUser(req, st);
            if (!account.has("verified") || !account.get("verified").getAsBoolean()) {
                throw new BackendStandIn.Failure(400, "Please verify your Salto email first.", "not_verified");
            }
            return BackendStandIn.ok("Success", saltoUserData(account));
        });
        // The user's key data for the device (kept per account until it registers again); without a verified
        // account the answer carries the action "salto_login" and no key.
        backend.route("POST", "api/salto/mkey", (req, st) -> {
            if (req.user == null) throw new BackendStandIn.Failure(401, "Please sign in again.", "unauthorized");
            JsonObject account = byField(st, "salto_users", "user_id", userId(req));
            JsonObject body = new JsonObject();
            if (account == null || !account.has("verified") || !account.get("verified").getAsBoolean()) {
                body.addProperty("msg", "Please log in to Salto.");
                body.addProperty("action", "salto_login");
                return body;
            }
            if (!account.has("mkey_data")) {
                account.addProperty("mkey_data", Base64.getEncoder().encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8)));
            }
            if (req.body.has("endpoint_id")) account.add("endpoint_id", req.body.get("endpoint_id"));
            if (req.body.has("salto_sdk_public_key")) account.add("salto_sdk_public_key", req.body.get("salto_sdk_public_key"));
            st.put("salto_users", account);
            JsonObject data = new JsonObject();
            data.add("mkey_data", account.get("mkey_data"));
            return BackendStandIn.ok("Success", data);
        });
        // The HID invitation code issued to the user; POST issues a fresh one.
        backend.route("GET", "api/hid/invitation-code", (req, st) -> {
            if (req.user == null) throw new BackendStandIn.Failure(401, "Please sign in again.", "unauthorized");
            JsonObject invitation = byField(st, "hid_invitations", "user_id", userId(req));
            if (invitation == null) throw new BackendStandIn.Failure(404, "No HID invitation for this user.", "not_found");
            JsonObject data = new JsonObject();
            data.add("invitation_code", invitation.get("invitation_code"));
            return BackendStandIn.ok("Success", data);
        });
        backend.route("POST", "api/hid/invitation-code", (req, st) -> {
            if (req.user == null) throw new BackendStandIn.Failure(401, "Please sign in again.", "unauthorized");
            JsonObject invitation = byField(st, "hid_invitations", "user_id", userId(req));
            if (invitation == null) invitation = new JsonObject();
            invitation.addProperty("user_id", userId(req));
            invitation.addProperty("invitation_code", UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase());
            st.put("hid_invitations", invitation);
            JsonObject data = new JsonObject();
            data.add("invitation_code", invitation.get("invitation_code"));
            return BackendStandIn.ok("Success", data);
        });
        // The user's OpenPath mobile-access token ("openpath_users", one per user_id), issued on the first request.
        backend.route("POST", "api/openpath/token", (req, st) -> {
            if (req.user == null) throw new BackendStandIn.Failure(401, "Please sign in again.", "unauthorized");
            JsonObject account = byField(st, "openpath_users", "user_id", userId(req));
            if (account == null) {
                account = new JsonObject();
                account.addProperty("user_id", userId(req));
                account.addProperty("token", UUID.randomUUID().toString());
                st.put("openpath_users", account);
            }
            JsonObject data = new JsonObject();
            data.add("token", account.get("token"));
            return BackendStandIn.ok("Success", data);
        });
    }

    private static String userId(BackendStandIn.Request req) {
        return req.user == null ? null : req.user.get("_id").getAsString();
    }

    private static String propertyId(BackendStandIn.Request req) {
        return req.user == null || !req.user.has("property_id") ? null : req.user.get("property_id").getAsString();
    }

    /** The first object of the collection whose field equals value, or null. */
    private static JsonObject byField(Store st, String collection, String field, String value) {
        if (value == null) return null;
        for (JsonObject o : st.list(collection)) {
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    private static String requireEmail(BackendStandIn.Request req) {
        if (req.user == null) throw new BackendStandIn.Failure(401, "Please sign in again.", "unauthorized");
        String email = req.body.has("email") ? req.body.get("email").getAsString().trim() : "";
        if (!email.contains("@")) throw new BackendStandIn.Failure(422, "Please enter a valid email.", "invalid");
        return email;
    }

    private static JsonObject requireSaltoUser(BackendStandIn.Request req, Store st) {
        if (req.user == null) throw new BackendStandIn.Failure(401, "Please sign in again.", "unauthorized");
        JsonObject account = byField(st, "salto_users", "user_id", userId(req));
        if (account == null) throw new BackendStandIn.Failure(404, "No Salto account for this user.", "not_found");
        return account;
    }

    private static JsonObject saltoUserData(JsonObject account) {
        JsonObject data = new JsonObject();
        data.add("email", account.get("email"));
        data.addProperty("login_required", !account.has("verified") || !account.get("verified").getAsBoolean());
        return data;
    }
}
