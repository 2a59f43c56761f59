// Stand-in for the backend's package endpoints (part of the REST backend stand-in): packages are stored in the
// "packages" collection, package rooms in "package_rooms"; a status change sets is_signed on every listed package.
// A resident's list holds only the packages they are notified of; staff register new packages with their photos.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PackageRoutes {
    private PackageRoutes() {}

    static void register(BackendStandIn backend) {
        backend.route("GET", "api/packages", (req, st) -> {
            Map<String, List<String>> query = new LinkedHashMap<>(req.query);
            List<String> excluded = query.remove("filters[excludePackageIds][]");
            List<JsonObject> kept = new ArrayList<>();
            boolean resident = "4".equals(text(req.user, "user_type_id"));
            for (JsonObject p : BackendStandIn.filter(st.list("packages"), query)) {
                if (excluded != null && excluded.contains(p.get("_id").getAsString())) continue;
                if (resident && !notifies(p, text(req.user, "_id"))) continue;
                kept.add(p);
            }
            return BackendStandIn.ok("Success", BackendStandIn.page(kept, query));
        });
        backend.route("POST", "api/packages", PackageRoutes::create);
        backend.route("GET", "api/packages/{id}", (req, st) -> BackendStandIn.ok("Success", pkg(st, req.pathParams.get("id"))));
        backend.route("PUT", "api/packages/{id}", (req, st) -> {
            JsonObject p = pkg(st, req.pathParams.get("id"));
            JsonElement roomId = req.body == null ? null : req.body.get("package_room_id");
            JsonObject room = roomId == null || roomId.isJsonNull() ? null : st.get("package_rooms", roomId.getAsString());
            if (room == null) throw new BackendStandIn.Failure(400, "Package location not found", "package_location_not_found");
            p.add("package_room", room);
            return BackendStandIn.ok("Package location updated", st.put("packages", p));
        });
        backend.route("POST", "api/packages/signature", (req, st) -> {
            JsonObject data = req.body.getAsJsonObject("data");
            boolean signed = data.get("signed").getAsInt() == 1;
            List<JsonObject> changed = new ArrayList<>();
            for (JsonElement id : req.body.getAsJsonArray("package_id")) {
                JsonObject p = pkg(st, id.getAsString());
                p.addProperty("is_signed", signed);
                if (req.body.has("signature_image")) p.add("signature_image", req.body.get("signature_image"));
                changed.add(st.put("packages", p));
            }
            return BackendStandIn.ok(signed ? "Packages picked up" : "Packages not picked up", BackendStandIn.page(changed, new LinkedHashMap<>()));
        });
        backend.route("GET", "api/package-rooms", (req, st) -> {
            Map<String, List<String>> query = new LinkedHashMap<>();
            String property = req.param("property_id");
            if (property != null) query.put("filters[property_id]", List.of(property));
            JsonObject data = new JsonObject();
            com.google.gson.JsonArray results = new com.google.gson.JsonArray();
            for (JsonObject room : BackendStandIn.filter(st.list("package_rooms"), query)) results.add(room);
            data.add("results", results);
            return BackendStandIn.ok("Success", data);
        });
    }

    /** A new un-picked package from the multipart "data" part and its "package_images" files, for one resident of a unit. */
    private static JsonObject create(BackendStandIn.Request req, Store st) {
        JsonElement dataPart = req.body.get("data");
        if (dataPart == null || !dataPart.isJsonObject()) throw new BackendStandIn.Failure(400, "Package data is missing", "invalid_body");
        JsonObject data = dataPart.getAsJsonObject();
        JsonArray notify = data.has("notify_id") && data.get("notify_id").isJsonArray() ? data.getAsJsonArray("notify_id") : new JsonArray();
        JsonObject resident = notify.isEmpty() ? null : st.get("users", notify.get(0).getAsString());
        if (resident == null) throw new BackendStandIn.Failure(400, "Please choose a resident", "resident_required");
        JsonObject unit = st.get("units", text(data, "units_id"));
        if (unit == null) throw new BackendStandIn.Failure(400, "Please choose a unit", "unit_required");
        String carrier = text(data, "carrier");
        if (carrier == null || carrier.isEmpty()) throw new BackendStandIn.Failure(400, "Please choose a carrier", "carrier_required");
        JsonObject p = new JsonObject();
        p.addProperty("property_id", text(data, "property_id"));
        p.addProperty("carrier", carrier);
        p.add("notify_id", notify);
        p.addProperty("units_id", text(unit, "_id"));
        p.addProperty("unit", text(unit, "unit_number"));
        JsonObject who = new JsonObject();
        for (String key : new String[] {"_id", "firstname", "lastname"}) who.add(key, resident.get(key));
        p.add("resident", who);
        String roomId = text(data, "package_room_id");
        JsonObject room = roomId == null ? null : st.get("package_rooms", roomId);
        if (roomId != null && room == null) throw new BackendStandIn.Failure(400, "Package location not found", "package_location_not_found");
        if (room != null) {
            p.addProperty("package_room_id", roomId);
            p.add("package_room", room);
        }
        p.addProperty("package_type", text(data, "package_type"));
        p.addProperty("author", text(req.user, "firstname") + " " + text(req.user, "lastname"));
        p.addProperty("author_id", text(req.user, "_id"));
        p.addProperty("is_signed", false);
        JsonArray documents = new JsonArray();
        JsonElement images = req.body.get("package_images");
        if (images != null && images.isJsonArray()) documents.addAll(images.getAsJsonArray());
        else if (images != null) documents.add(images);
        p.add("documents", documents);
        return BackendStandIn.ok("Package created", st.put("packages", p));
    }

    private static boolean notifies(JsonObject p, String userId) {
        JsonElement notify = p.get("notify_id");
        if (notify == null || !notify.isJsonArray()) return false;
        for (JsonElement id : notify.getAsJsonArray()) if (id.getAsString().equals(userId)) return true;
        return false;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject pkg(Store st, String id) {
        JsonObject p = st.get("packages", id);
        if (p == null) throw new BackendStandIn.Failure(404, "Package not found", "not_found");
        return p;
    }
}
