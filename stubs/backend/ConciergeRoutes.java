// Stand-in for the app's REST backend, which can't be had here: the concierge home, the property's service
// categories ("concierge_categories", by property_id) each with its first vendors ("concierge_vendors", by
// category_id).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

final class ConciergeRoutes {
    private ConciergeRoutes() {}

    static void register(BackendStandIn backend) {
        backend.route("GET", "api/concierge-home", ConciergeRoutes::home);
    }

    /** One page (page from 1, per_page) of the property's categories, each with vendors_per_category vendors. */
    private static JsonObject home(BackendStandIn.Request req, Store st) {
        String property = req.param("property_id");
        if (property == null || property.isEmpty()) property = text(req.user, "property_id");
        int page = Math.max(1, number(req.param("page"), 1));
        int perPage = Math.max(1, number(req.param("per_page"), 10));
        int vendorsPerCategory = Math.max(0, number(req.param("vendors_per_category"), 10));
        List<JsonObject> categories = new ArrayList<>();
        for (JsonObject c : st.list("concierge_categories")) if (property.equals(text(c, "property_id"))) categories.add(c);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(categories.size(), page * perPage); i++) {
            JsonObject category = categories.get(i).deepCopy();
            JsonArray vendors = new JsonArray();
            for (JsonObject v : st.list("concierge_vendors")) {
                if (vendors.size() < vendorsPerCategory && category.get("_id").getAsString().equals(text(v, "category_id"))) {
                    vendors.add(v);
                }
            }
            category.add("vendors", vendors);
            data.add(category);
        }
        return BackendStandIn.ok("Success", data);
    }

    private static int number(String value, int otherwise) {
        try {
            return value == null ? otherwise : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String text(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }
}
