// Stand-in for the backend's package endpoints (part of the REST backend stand-in): packages are stored in the
// "packages" collection, package rooms in "package_rooms"; a status change sets is_signed on every listed package.
package backend;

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
            for (JsonObject p : BackendStandIn.filter(st.list("packages"), query)) {
                if (excluded != null && excluded.contains(p.get("_id").getAsString())) continue;
                kept.add(p);
            }
            return BackendStandIn.ok("Success", BackendStandIn.page(kept, query));
        });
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

    private static JsonObject pkg(Store st, String id) {
        JsonObject p = st.get("packages", id);
        if (p == null) throw new BackendStandIn.Failure(404, "Package not found", "not_found");
        return p;
    }
}
