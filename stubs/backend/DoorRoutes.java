// Stand-in for the backend's mobile-key endpoints (part of the REST backend stand-in): the property's Schlage
// set-up (kept in the "schlage_configs" collection, one per property_id) and the user's Schlage credentials, issued
// fresh on each request and valid for a day. Salto: the property's Clay SDK key ("salto_configs", one per
// property_id), the user's Salto account ("salto_users", one per user_id, with the device's endpoint id; login needs it verified) and the user's
// key data; HID: the user's invitation code ("hid_invitations", one per user_id); OpenPath: the user's account id
// and mobile-access token ("openpath_users", one per user_id). Door access: the property's doors and lifts ("doors",
// type 4 a lift) with their beacons, each opening kept in "door_openings" and each beacon report in "nearby_beacons".
// Salto SVN: the user's account and mobile key ("salto_svn_users", one per user_id) and the property's doors
// ("salto_svn_doors", opened by guid by the users in their user_ids), each opening kept in "salto_svn_openings".
// Elevator calls ("elevator-calls"): from a terminal to a floor it serves, listed per user.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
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
            if (!account.has("endpoint_id")) account.addProperty("endpoint_id", UUID.randomUUID().toString());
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
        // The user's key data for the device (kept per account until it registers again); without an account
        // the answer carries the action "salto_login" and no key.
        backend.route("POST", "api/salto/mkey", (req, st) -> {
            if (req.user == null) throw new BackendStandIn.Failure(401, "Please sign in again.", "unauthorized");
            JsonObject account = byField(st, "salto_users", "user_id", userId(req));
            JsonObject body = new JsonObject();
            if (account == null) {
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
        // The user's OpenPath mobile-access token and account id ("openpath_users", one per user_id), issued on the first request.
        backend.route("POST", "api/openpath/token", (req, st) -> {
            if (req.user == null) throw new BackendStandIn.Failure(401, "Please sign in again.", "unauthorized");
            JsonObject account = byField(st, "openpath_users", "user_id", userId(req));
            if (account == null) {
                account = new JsonObject();
                account.addProperty("user_id", userId(req));
                account.addProperty("token", UUID.randomUUID().toString());
                account.addProperty("openpath_user_id", 100001 + st.list("openpath_users").size());
                st.put("openpath_users", account);
            }
            JsonObject data = new JsonObject();
            data.add("token", account.get("token"));
            data.add("openpath_user_id", account.get("openpath_user_id"));
            return BackendStandIn.ok("Success", data);
        });

        // The doors and lifts of the user's property.
        backend.route("GET", "api/doors-access", (req, st) -> {
            List<JsonObject> doors = new ArrayList<>();
            for (JsonObject door : st.list("doors")) if (sameProperty(door, req)) doors.add(door);
            return BackendStandIn.ok("Success", BackendStandIn.page(doors, req.query));
        });
        backend.route("POST", "api/doors/{id}/open", (req, st) -> {
            JsonObject door = st.get("doors", req.pathParams.get("id"));
            if (door == null || !sameProperty(door, req)) throw new BackendStandIn.Failure(404, "The door was not found.", "not_found");
            return open(st, door, req, null);
        });
        // A door of the amenity the user booked, opened for that booking.
        backend.route("POST", "api/reservations/{id}/doors/{doorId}/open", (req, st) -> {
            JsonObject reservation = st.get("reservations", req.pathParams.get("id"));
            if (reservation == null || !reservation.has("user_id") || !reservation.get("user_id").getAsString().equals(userId(req))) {
                throw new BackendStandIn.Failure(404, "The reservation was not found.", "not_found");
            }
            JsonObject door = st.get("doors", req.pathParams.get("doorId"));
            if (door == null || !sameProperty(door, req)) throw new BackendStandIn.Failure(404, "The door was not found.", "not_found");
            return open(st, door, req, reservation.get("_id").getAsString());
        });
        // A beacon the user's phone entered (is_inside_region 1) or left (0).
        backend.route("POST", "api/beacons/nearby", (req, st) -> {
            if (req.user == null) throw new BackendStandIn.Failure(401, "Please sign in again.", "unauthorized");
            JsonObject report = req.body.deepCopy();
            report.addProperty("user_id", userId(req));
            report.addProperty("reported_at", Store.now());
            return BackendStandIn.ok("Success", st.put("nearby_beacons", report));
        });

        // An elevator call from a terminal (the current floor) to one of the floors it serves; the names come from
        // the terminal and the floor. The user's calls are listed newest first.
        backend.route("POST", "api/elevator-calls", (req, st) -> {
            if (req.user == null) throw new BackendStandIn.Failure(401, "Please sign in again.", "unauthorized");
            String terminalId = req.body.has("terminal_id") ? req.body.get("terminal_id").getAsString() : null;
            String floorId = req.body.has("floor_id") ? req.body.get("floor_id").getAsString() : null;
            JsonObject terminal = terminalId == null ? null : st.get("elevator-terminals", terminalId);
            JsonObject floor = floorId == null ? null : st.get("elevator-floors", floorId);
            if (terminal == null) throw new BackendStandIn.Failure(422, "Please select your current floor.", "validation_error");
            if (floor == null || !terminalId.equals(floor.get("terminal_id").getAsString())) {
                throw new BackendStandIn.Failure(422, "This elevator does not go to the selected floor.", "validation_error");
            }
            JsonObject call = new JsonObject();
            call.addProperty("user_id", userId(req));
            call.addProperty("terminal_id", terminalId);
            call.addProperty("floor_id", floorId);
            call.add("current_floor", terminal.get("name"));
            call.add("destination_floor", floor.get("name"));
            call.addProperty("is_nfc_tap", req.body.has("is_nfc_tap") && req.body.get("is_nfc_tap").getAsBoolean());
            call.addProperty("created_at", Store.now());
            return BackendStandIn.ok("The elevator is on its way.", st.put("elevator-calls", call));
        });
        backend.route("GET", "api/elevator-calls", (req, st) -> {
            List<JsonObject> calls = new ArrayList<>();
            for (JsonObject call : st.list("elevator-calls")) {
                if (call.has("user_id") && call.get("user_id").getAsString().equals(userId(req))) calls.add(0, call);
            }
            return BackendStandIn.ok("Success", BackendStandIn.page(calls, req.query));
        });

        // Salto SVN: registering gives the user an account and a mobile key valid for a day.
        backend.route("POST", "api/salto-svn/register", (req, st) -> {
            if (req.user == null) throw new BackendStandIn.Failure(401, "Please sign in again.", "unauthorized");
            JsonObject property = st.get("properties", propertyId(req));
            if (property == null || !property.has("salto_svn") || !property.getAsJsonObject("salto_svn").get("enabled").getAsBoolean()) {
                throw new BackendStandIn.Failure(422, "Salto is not set up for this property.", "not_enabled");
            }
            JsonObject account = byField(st, "salto_svn_users", "user_id", userId(req));
            if (account == null) account = new JsonObject();
            account.addProperty("user_id", userId(req));
            return BackendStandIn.ok("Your Salto key is ready.", saltoSvnKey(st, account));
        });
        backend.route("GET", "api/salto-svn/mkey", (req, st) -> {
            JsonObject account = byField(st, "salto_svn_users", "user_id", userId(req));
            if (account == null) throw new BackendStandIn.Failure(404, "Please register for Salto first.", "not_registered");
            return BackendStandIn.ok("Success", saltoSvnKey(st, account));
        });
        // The property's Salto doors; without an account the answer asks the app to register again.
        backend.route("GET", "api/salto-svn/doors", (req, st) -> {
            if (byField(st, "salto_svn_users", "user_id", userId(req)) == null) return registerAgain();
            JsonArray doors = new JsonArray();
            for (JsonObject door : st.list("salto_svn_doors")) {
                if (!sameProperty(door, req)) continue;
                JsonObject row = new JsonObject();
                row.add("guid", door.get("guid"));
                row.add("name", door.get("name"));
                doors.add(row);
            }
            return BackendStandIn.ok("Success", doors);
        });
        backend.route("POST", "api/salto-svn/doors/{id}/open", (req, st) -> {
            if (byField(st, "salto_svn_users", "user_id", userId(req)) == null) return registerAgain();
            JsonObject door = byField(st, "salto_svn_doors", "guid", req.pathParams.get("id"));
            if (door == null || !sameProperty(door, req)) throw new BackendStandIn.Failure(404, "The door was not found.", "not_found");
            boolean allowed = false;
            for (JsonElement id : door.getAsJsonArray("user_ids")) allowed |= id.getAsString().equals(userId(req));
            if (!allowed) throw new BackendStandIn.Failure(403, "You have no access to " + door.get("name").getAsString() + ".", "access_denied");
            JsonObject opening = new JsonObject();
            opening.add("guid", door.get("guid"));
            opening.addProperty("user_id", userId(req));
            opening.addProperty("opened_at", Store.now());
            st.put("salto_svn_openings", opening);
            return BackendStandIn.ok(door.get("name").getAsString() + " is open.", new JsonObject());
        });
    }

    private static boolean sameProperty(JsonObject item, BackendStandIn.Request req) {
        String propertyId = propertyId(req);
        return propertyId != null && item.has("property_id") && item.get("property_id").getAsString().equals(propertyId);
    }

    /** Keeps the opening and answers that the door is open. */
    private static JsonObject open(Store st, JsonObject door, BackendStandIn.Request req, String reservationId) {
        JsonObject opening = new JsonObject();
        opening.add("door_id", door.get("_id"));
        opening.addProperty("user_id", userId(req));
        if (reservationId != null) opening.addProperty("reservation_id", reservationId);
        opening.addProperty("is_nfc", "true".equals(req.param("is_nfc")));
        if (req.param("scan_id") != null) opening.addProperty("scan_id", Integer.parseInt(req.param("scan_id")));
        opening.addProperty("opened_at", Store.now());
        st.put("door_openings", opening);
        return BackendStandIn.ok(door.get("name").getAsString() + " is open.", new JsonObject());
    }

    /** A fresh mobile key for the account, valid for a day. */
    private static JsonObject saltoSvnKey(Store st, JsonObject account) {
        account.addProperty("mobile_key", Base64.getEncoder().encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8)));
        account.addProperty("expire_at", System.currentTimeMillis() + DAY_MS);
        st.put("salto_svn_users", account);
        JsonObject data = new JsonObject();
        data.add("mobile_key", account.get("mobile_key"));
        data.add("expire_at", account.get("expire_at"));
        return data;
    }

    private static JsonObject registerAgain() {
        JsonObject body = new JsonObject();
        body.addProperty("msg", "Please register for Salto again.");
        body.addProperty("action", "salto_svn_user_register");
        return body;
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
        data.add("endpoint_id", account.get("endpoint_id"));
        return data;
    }
}
