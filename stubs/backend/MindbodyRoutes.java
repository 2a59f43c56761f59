// Stand-in for the app's REST backend, which can't be had here: the property's Mindbody classes ("mindbody_classes", by
// property_id, the class as Mindbody describes it under "class"), the residents registered as Mindbody clients
// ("mindbody_clients", by user_id; the user then carries "mindbody") and their class bookings ("mindbody_bookings").
package backend;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

final class MindbodyRoutes {
    private MindbodyRoutes() {}

    static void register(BackendStandIn backend) {
        backend.route("GET", "api/mindbody/classes", (req, st) -> {
            List<JsonObject> classes = new ArrayList<>();
            for (JsonObject c : st.list("mindbody_classes")) {
                if (text(req.user, "property_id").equals(text(c, "property_id"))) classes.add(withEnrollment(c, req, st));
            }
            return BackendStandIn.ok("Success", BackendStandIn.page(BackendStandIn.filter(classes, req.query), req.query));
        });
        backend.route("GET", "api/mindbody/classes/{id}", (req, st) ->
                BackendStandIn.ok("Success", withEnrollment(classOf(req, st), req, st)));
        backend.route("POST", "api/mindbody/classes/{id}/bookings", MindbodyRoutes::book);
        backend.route("DELETE", "api/mindbody/classes/{id}/bookings", (req, st) -> {
            JsonObject c = classOf(req, st);
            JsonObject booking = bookingOf(c, req, st);
            if (booking == null) throw new BackendStandIn.Failure(404, "You are not enrolled in this class.", "not_enrolled");
            st.delete("mindbody_bookings", text(booking, "_id"));
            return BackendStandIn.ok("Your enrollment was cancelled.", withEnrollment(booked(st, c, -1), req, st));
        });
        backend.route("POST", "api/mindbody/users", (req, st) -> {
            JsonObject client = clientOf(req, st);
            if (client != null) return BackendStandIn.ok("You are already registered on Mindbody.", client);
            client = new JsonObject();
            client.addProperty("user_id", text(req.user, "_id"));
            client.addProperty("client_id", String.valueOf(100000 + st.list("mindbody_clients").size() + 1));
            client = st.put("mindbody_clients", client);
            JsonObject user = st.get("users", text(req.user, "_id"));
            user.add("mindbody", client);
            st.put("users", user);
            return BackendStandIn.ok("You are registered on Mindbody.", client);
        });
    }

    /** Enrolls the caller (a Mindbody client) in a class that has a place left. */
    private static JsonObject book(BackendStandIn.Request req, Store st) {
        JsonObject c = classOf(req, st);
        JsonObject client = clientOf(req, st);
        if (client == null) throw new BackendStandIn.Failure(403, "Register on Mindbody to book classes.", "mindbody_user_not_registered");
        if (bookingOf(c, req, st) != null) throw new BackendStandIn.Failure(422, "You are already enrolled in this class.", "already_enrolled");
        JsonObject clazz = c.getAsJsonObject("class");
        if (clazz.has("max_capacity") && !clazz.get("max_capacity").isJsonNull()
                && clazz.get("total_booked").getAsInt() >= clazz.get("max_capacity").getAsInt()) {
            throw new BackendStandIn.Failure(422, "This class is full.", "class_full");
        }
        JsonObject booking = new JsonObject();
        booking.addProperty("class_id", text(clazz, "id"));
        booking.addProperty("user_id", text(req.user, "_id"));
        booking.addProperty("client_id", text(client, "client_id"));
        st.put("mindbody_bookings", booking);
        return BackendStandIn.ok("You are enrolled in the class.", withEnrollment(booked(st, c, 1), req, st));
    }

    /** The class of the path's Mindbody class id at the caller's property. */
    private static JsonObject classOf(BackendStandIn.Request req, Store st) {
        for (JsonObject c : st.list("mindbody_classes")) {
            if (req.pathParams.get("id").equals(text(c.getAsJsonObject("class"), "id"))
                    && text(req.user, "property_id").equals(text(c, "property_id"))) return c;
        }
        throw new BackendStandIn.Failure(404, "The class was not found.", "not_found");
    }

    /** Stores the class with its booked count changed by delta; a class with a place left is available. */
    private static JsonObject booked(Store st, JsonObject c, int delta) {
        JsonObject clazz = c.getAsJsonObject("class");
        int total = clazz.get("total_booked").getAsInt() + delta;
        clazz.addProperty("total_booked", total);
        clazz.addProperty("is_available", !clazz.has("max_capacity") || clazz.get("max_capacity").isJsonNull()
                || total < clazz.get("max_capacity").getAsInt());
        return st.put("mindbody_classes", c);
    }

    private static JsonObject withEnrollment(JsonObject c, BackendStandIn.Request req, Store st) {
        c.addProperty("is_enrolled", bookingOf(c, req, st) != null);
        return c;
    }

    private static JsonObject bookingOf(JsonObject c, BackendStandIn.Request req, Store st) {
        for (JsonObject b : st.list("mindbody_bookings")) {
            if (text(c.getAsJsonObject("class"), "id").equals(text(b, "class_id")) && text(req.user, "_id").equals(text(b, "user_id"))) return b;
        }
        return null;
    }

    private static JsonObject clientOf(BackendStandIn.Request req, Store st) {
        for (JsonObject client : st.list("mindbody_clients")) if (text(req.user, "_id").equals(text(client, "user_id"))) return client;
        return null;
    }

    private static String text(JsonObject o, String field) {
        return o != null && o.has(field) && o.get(field).isJsonPrimitive() ? o.get(field).getAsString() : "";
    }
}
