// Stand-in for the backend's account endpoints (part of the REST backend stand-in): the Auth0 check of an email,
// sign-up, the home check (the user, the property and the user's features; with sign-in, the app update that the
// app's version needs), profile and settings changes, the language, passwords, the personal QR code and package PIN,
// notification settings, the devices' push tokens, log out and account deletion.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.util.Locale;

final class AuthRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    private AuthRoutes() {}

    static void register(BackendStandIn backend) {
        backend.openRoute("GET", "api/auth0/check", (req, st) -> {
            String email = req.param("email");
            if (email == null || email.trim().isEmpty()) {
                throw new BackendStandIn.Failure(422, "The email field is required.", "validation_error");
            }
            JsonObject user = userByEmail(st, email);
            JsonObject property = user == null ? null : st.get("properties", text(user, "property_id"));
            JsonObject auth0 = property != null && property.has("auth0") && property.get("auth0").isJsonObject()
                    ? property.getAsJsonObject("auth0").deepCopy() : new JsonObject();
            if (!auth0.has("enabled")) auth0.addProperty("enabled", false);
            return BackendStandIn.ok("Success", auth0);
        });

        backend.openRoute("POST", "api/users/signup", (req, st) -> {
            JsonObject body = req.body;
            for (String field : new String[] {"property_id", "units_id", "firstname", "lastname", "email"}) {
                if (isBlank(text(body, field))) {
                    throw new BackendStandIn.Failure(422, "The " + field.replace('_', ' ') + " field is required.", "validation_error");
                }
            }
            JsonObject property = st.get("properties", text(body, "property_id"));
            if (property == null) throw new BackendStandIn.Failure(422, "The property was not found.", "validation_error");
            if (bool(property, "is_signup_disabled")) {
                throw new BackendStandIn.Failure(422, "Sign-up is closed for this property.", "signup_disabled");
            }
            JsonObject unit = st.get("units", text(body, "units_id"));
            if (unit == null || !text(property, "_id").equals(text(unit, "property_id"))) {
                throw new BackendStandIn.Failure(422, "The unit does not belong to the property.", "validation_error");
            }
            String email = text(body, "email").trim().toLowerCase(Locale.ROOT);
            if (userByEmail(st, email) != null) {
                throw new BackendStandIn.Failure(422, "The email has already been taken.", "email_taken");
            }
            boolean viaAuth0 = bool(body, "is_sign_up_via_auth0");
            if (!viaAuth0 && !isStrongPassword(text(body, "password"))) {
                throw new BackendStandIn.Failure(422, "The password must have at least 12 characters and three of: "
                        + "an upper-case letter, a lower-case letter, a digit, a special character.", "weak_password");
            }
            boolean approvalRequired = bool(property, "signup_approval_required");
            JsonObject user = new JsonObject();
            user.addProperty("email", email);
            user.addProperty("password", viaAuth0 ? null : text(body, "password"));
            user.addProperty("firstname", text(body, "firstname").trim());
            user.addProperty("lastname", text(body, "lastname").trim());
            user.addProperty("phone_no", text(body, "phone_no"));
            user.addProperty("user_type_id", "4");
            user.addProperty("property_id", text(property, "_id"));
            user.addProperty("units_id", text(unit, "_id"));
            JsonObject unitRef = new JsonObject();
            unitRef.addProperty("_id", text(unit, "_id"));
            unitRef.addProperty("unit_number", text(unit, "unit_number"));
            user.add("unit", unitRef);
            user.addProperty("locale", "en");
            user.addProperty("status", !approvalRequired);
            user.addProperty("is_deleted", false);
            user.addProperty("available_for_chat", true);
            user.addProperty("available_for_group_chat", true);
            JsonObject saved = st.put("users", user);
            return BackendStandIn.ok(approvalRequired
                    ? "Your account has been created and is waiting for the property's approval."
                    : "Your account has been created.", saved);
        });

        backend.route("GET", "api/home-check", (req, st) -> {
            JsonObject user = st.get("users", text(req.user, "_id"));
            JsonArray categories = new JsonArray();
            String type = text(user, "user_type_id");
            for (JsonObject category : st.list("service_categories")) {
                if (type == null || type.equals(text(category, "user_type_id"))) categories.add(category);
            }
            user.add("permissions", categories);
            JsonObject data = new JsonObject();
            data.add("user", user);
            JsonObject property = st.get("properties", text(user, "property_id"));
            if (property != null) data.add("property", property);
            data.add("service_categories", categories);
            return withAppUpdate(BackendStandIn.ok("Success", data), st, req);
        });

        backend.route("PUT", "api/users/{id}", (req, st) -> {
            JsonObject user = self(st, req);
            JsonObject body = req.body;
            String email = text(body, "email");
            if (email != null && !email.trim().equalsIgnoreCase(text(user, "email"))) {
                if (!String.valueOf(text(user, "password")).equals(text(body, "password"))) {
                    throw new BackendStandIn.Failure(422, "The password is incorrect.", "incorrect_password");
                }
                JsonObject other = userByEmail(st, email);
                if (other != null) throw new BackendStandIn.Failure(422, "The email has already been taken.", "email_taken");
                user.addProperty("email", email.trim().toLowerCase(Locale.ROOT));
            }
            for (String field : new String[] {"firstname", "lastname"}) {
                if (body.has(field) && isBlank(text(body, field))) {
                    throw new BackendStandIn.Failure(422, "The " + field + " field is required.", "validation_error");
                }
            }
            for (String field : new String[] {"firstname", "lastname", "phone_no", "available_for_chat",
                    "available_for_group_chat", "enable_call_for_visitor", "enable_call_for_visitor_video",
                    "is_allowed_in_kiosk"}) {
                JsonElement value = body.get(field);
                if (value != null && !value.isJsonNull()) user.add(field, value);
            }
            String image = text(body, "profile_img");
            if (!isBlank(image)) {
                user.addProperty("profile_img", image.startsWith("data:") ? image : "data:image/jpeg;base64," + image);
            }
            return BackendStandIn.ok("Your profile has been updated.", st.put("users", user));
        });

        backend.route("PUT", "api/users/{id}/locale", (req, st) -> {
            JsonObject user = self(st, req);
            String locale = text(req.body, "locale");
            if (isBlank(locale)) throw new BackendStandIn.Failure(422, "The locale field is required.", "validation_error");
            user.addProperty("locale", locale);
            st.put("users", user);
            JsonObject data = new JsonObject();
            data.addProperty("locale", locale);
            return BackendStandIn.ok("Your language has been updated.", data);
        });

        backend.openRoute("POST", "api/users/change_password", (req, st) -> {
            JsonObject body = req.body;
            boolean change = !body.has("change_password") || bool(body, "change_password");
            JsonObject user;
            if (change) {
                if (req.user == null) throw new BackendStandIn.Failure(401, "Unauthenticated.", "unauthenticated");
                user = st.get("users", text(req.user, "_id"));
                if (!String.valueOf(text(user, "password")).equals(text(body, "current_password"))) {
                    throw new BackendStandIn.Failure(422, "The current password is incorrect.", "incorrect_password");
                }
            } else {
                user = null;
                String hash = text(body, "hash_code");
                for (JsonObject candidate : st.list("users")) {
                    if (!isBlank(hash) && hash.equals(text(candidate, "password_reset_hash"))) user = candidate;
                }
                if (user == null) throw new BackendStandIn.Failure(422, "The reset link is invalid or has expired.", "invalid_hash");
                user.remove("password_reset_hash");
            }
            String password = text(body, "password");
            if (!isStrongPassword(password)) {
                throw new BackendStandIn.Failure(422, "The password must have at least 12 characters and three of: "
                        + "an upper-case letter, a lower-case letter, a digit, a special character.", "weak_password");
            }
            if (!password.equals(text(body, "confirm_password"))) {
                throw new BackendStandIn.Failure(422, "The password confirmation does not match.", "validation_error");
            }
            user.addProperty("password", password);
            st.put("users", user);
            return BackendStandIn.ok("Your password has been changed.", new JsonObject());
        });

        backend.route("GET", "api/users/{id}/qr_code", (req, st) -> {
            JsonObject user = self(st, req);
            if (isBlank(text(user, "qr_code_text"))) {
                user.addProperty("qr_code_text", "RL-" + text(user, "_id") + "-" + Long.toHexString(RANDOM.nextLong()));
                user = st.put("users", user);
            }
            JsonObject data = new JsonObject();
            data.addProperty("qr_code_text", text(user, "qr_code_text"));
            return BackendStandIn.ok("Success", data);
        });

        backend.route("POST", "api/users/{id}/package_pin", (req, st) -> {
            JsonObject user = self(st, req);
            user.addProperty("packages_pin_code", String.format("%06d", RANDOM.nextInt(1_000_000)));
            user = st.put("users", user);
            JsonObject data = new JsonObject();
            data.addProperty("packages_pin_code", text(user, "packages_pin_code"));
            return BackendStandIn.ok("Your package PIN has been changed.", data);
        });

        backend.route("POST", "api/users/{id}/delete_account", (req, st) -> {
            JsonObject user = self(st, req);
            if (!String.valueOf(text(user, "password")).equals(text(req.body, "password"))) {
                throw new BackendStandIn.Failure(422, "The password is incorrect.", "incorrect_password");
            }
            st.delete("users", text(user, "_id"));
            return BackendStandIn.ok("Your account has been deleted.", new JsonObject());
        });

        backend.route("POST", "api/notification_settings", (req, st) -> {
            JsonObject user = st.get("users", text(req.user, "_id"));
            JsonArray disallowed = new JsonArray();
            JsonElement settings = req.body.get("notification_settings");
            if (settings != null && settings.isJsonArray()) {
                for (JsonElement setting : settings.getAsJsonArray()) {
                    if (setting.isJsonObject() && !isBlank(text(setting.getAsJsonObject(), "service_category_id"))) {
                        JsonObject entry = new JsonObject();
                        entry.addProperty("service_category_id", text(setting.getAsJsonObject(), "service_category_id"));
                        disallowed.add(entry);
                    }
                }
            }
            user.add("disallowed_notifications", disallowed);
            return BackendStandIn.ok("Your notification settings have been saved.", st.put("users", user));
        });

        // The user's devices for pushes ("device_tokens", one per user and device uuid), answered with code 200.
        backend.route("POST", "api/device-token", (req, st) -> {
            JsonObject info = req.body.getAsJsonObject("device_info");
            if (isBlank(text(info, "device_token"))) throw new BackendStandIn.Failure(422, "The device token field is required.", "validation_error");
            JsonObject device = new JsonObject();
            for (JsonObject d : st.list("device_tokens")) {
                if (text(d, "user_id").equals(text(req.user, "_id")) && String.valueOf(text(d, "uuid")).equals(text(info, "uuid"))) device = d;
            }
            device.addProperty("user_id", text(req.user, "_id"));
            for (String field : new String[] {"uuid", "device_token", "model"}) device.add(field, info.get(field));
            device.add("app_type", req.body.get("app_type"));
            st.put("device_tokens", device);
            JsonObject answer = BackendStandIn.ok("The device has been registered.", new JsonObject());
            answer.addProperty("code", 200);
            return answer;
        });

        backend.route("POST", "api/logout", (req, st) -> BackendStandIn.ok("You have been signed out.", new JsonObject()));
    }

    /**
     * Adds "app_update" to a sign-in or home-check answer when the app's version (from its platform header) is older
     * than its platform's latest_version in "app_versions": required below the minimum_version, else offered.
     */
    static JsonObject withAppUpdate(JsonObject answer, Store st, BackendStandIn.Request req) {
        String[] platform = String.valueOf(req.platform).split("/");
        for (JsonObject app : st.list("app_versions")) {
            if (platform.length < 3 || !platform[0].equals(text(app, "platform")) || !older(platform[2], text(app, "latest_version"))) continue;
            boolean required = older(platform[2], text(app, "minimum_version"));
            JsonObject update = new JsonObject();
            update.addProperty("is_force_upgrade", required);
            update.add("play_store_url", app.get("store_url"));
            update.add("message", app.get(required ? "required_message" : "available_message"));
            answer.add("app_update", update);
        }
        return answer;
    }

    /** Whether dotted version a comes before b, part by part as numbers ("25.3.9" before "25.3.10"). */
    private static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p < q;
        }
        return false;
    }

    /** The signed-in user when the path's {id} is theirs; another user's account can't be changed. */
    private static JsonObject self(Store st, BackendStandIn.Request req) {
        String id = req.pathParams.get("id");
        if (!id.equals(text(req.user, "_id"))) throw new BackendStandIn.Failure(403, "This action is unauthorized.", "forbidden");
        JsonObject user = st.get("users", id);
        if (user == null) throw new BackendStandIn.Failure(404, "The user was not found.", "not_found");
        return user;
    }

    private static JsonObject userByEmail(Store st, String email) {
        for (JsonObject user : st.list("users")) {
            if (email.trim().equalsIgnoreCase(text(user, "email"))) return user;
        }
        return null;
    }

    /** At least 12 characters and three of: upper-case, lower-case, digit, special character. */
    private static boolean isStrongPassword(String password) {
        if (password == null || password.length() < 12) return false;
        int kinds = (password.chars().anyMatch(Character::isUpperCase) ? 1 : 0)
                + (password.chars().anyMatch(Character::isLowerCase) ? 1 : 0)
                + (password.chars().anyMatch(Character::isDigit) ? 1 : 0)
                + (password.chars().anyMatch(c -> !Character.isLetterOrDigit(c) && !Character.isWhitespace(c)) ? 1 : 0);
        return kinds >= 3;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean bool(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean()
                : "1".equals(e.getAsString()) || "true".equalsIgnoreCase(e.getAsString()));
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }
}
