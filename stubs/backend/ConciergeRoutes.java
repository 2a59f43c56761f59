// Stand-in for the app's REST backend, which can't be had here: the concierge home, the property's service
// categories ("concierge_categories", by property_id) each with its first vendors ("concierge_vendors", by
// category_id); the vendors' products ("concierge_products"), the resident's open cart and orders ("carts", by
// user_id; status "open" for the cart), the vendors' bookable services ("concierge_services") and the resident's
// bookings of them ("concierge_reservations", listed with their service), and what a booking or a cart costs with
// the fees of a payment type (its payment is PaymentRoutes', which charges nothing).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

final class ConciergeRoutes {
    private ConciergeRoutes() {}

    static void register(BackendStandIn backend) {
        backend.route("GET", "api/concierge-home", ConciergeRoutes::home);
        backend.route("GET", "api/concierge-vendors/{id}/products", (req, st) -> {
            List<JsonObject> products = new ArrayList<>();
            for (JsonObject p : st.list("concierge_products")) if (req.pathParams.get("id").equals(text(p, "concierge_vendor_id"))) products.add(p);
            return BackendStandIn.ok("Success", BackendStandIn.page(BackendStandIn.filter(products, req.query), req.query));
        });
        backend.route("GET", "api/concierge-vendors/{id}/services", (req, st) -> {
            List<JsonObject> services = new ArrayList<>();
            for (JsonObject sv : st.list("concierge_services")) if (req.pathParams.get("id").equals(text(sv, "concierge_vendor_id"))) services.add(sv);
            return BackendStandIn.ok("Success", BackendStandIn.page(BackendStandIn.filter(services, req.query), req.query));
        });
        backend.route("POST", "api/concierge-reservations", ConciergeRoutes::reserve);
        backend.route("GET", "api/concierge-reservations", (req, st) -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject r : st.list("concierge_reservations")) {
                r.add("concierge_service", st.get("concierge_services", text(r, "concierge_service_id")));
                if (text(req.user, "_id").equals(text(r, "users_id"))) mine.add(r);
            }
            return BackendStandIn.ok("Success", BackendStandIn.page(BackendStandIn.filter(mine, req.query), req.query));
        });
        backend.route("GET", "api/carts", (req, st) -> {
            openCart(req, st);
            List<JsonObject> orders = new ArrayList<>();
            for (JsonObject order : st.list("carts")) {
                if (!text(req.user, "_id").equals(text(order, "user_id"))) continue;
                for (JsonElement line : order.getAsJsonArray("products")) {
                    JsonObject l = line.getAsJsonObject();
                    JsonObject product = st.get("concierge_products", text(l, "product_id"));
                    if (product == null) continue;
                    product.add("quantity", l.get("quantity"));
                    product.add("concierge_vendor", st.get("concierge_vendors", text(product, "concierge_vendor_id")));
                    l.add("product", product);
                }
                if ("open".equals(text(order, "status"))) orders.add(0, order); else orders.add(order);
            }
            JsonArray result = new JsonArray();
            orders.forEach(result::add);
            JsonObject body = new JsonObject();
            body.addProperty("code", 200);
            body.add("result", result);
            return body;
        });
        backend.route("PUT", "api/carts", (req, st) -> {
            JsonObject cart = openCart(req, st);
            JsonArray lines = new JsonArray();
            JsonArray sent = req.body.has("products") ? req.body.getAsJsonArray("products") : new JsonArray();
            for (JsonElement line : sent) {
                JsonObject l = line.getAsJsonObject();
                if (st.get("concierge_products", text(l, "product_id")) == null) {
                    throw new BackendStandIn.Failure(404, "The product was not found.", "not_found");
                }
                if (number(text(l, "quantity"), 0) < 1) throw new BackendStandIn.Failure(422, "The quantity must be at least 1.", "validation_error");
                JsonObject kept = new JsonObject();
                kept.addProperty("product_id", text(l, "product_id"));
                kept.addProperty("quantity", number(text(l, "quantity"), 0));
                lines.add(kept);
            }
            cart.add("products", lines);
            return BackendStandIn.ok("The cart was updated.", st.put("carts", cart));
        });
        backend.route("POST", "api/concierge-vendors/{id}/reservation-costs", (req, st) -> {
            double amount = amountOf(req, st);
            double fees = Math.round(("bank_account".equals(text(req.body, "payment_type")) ? 1.0 : amount * 0.03 + 0.30) * 100) / 100.0;
            JsonObject body = new JsonObject();
            body.addProperty("msg", "Success");
            body.addProperty("amount_without_fees", amount);
            body.addProperty("processing_fees", fees);
            body.addProperty("amount_with_processing_fees", Math.round((amount + fees) * 100) / 100.0);
            return body;
        });
    }

    /**
     * Books a service from time_from to time_to (ISO UTC): the cost is the flat price plus the hourly or daily
     * price for the span; the booking is pending with all of it due, and no other booking of the service may overlap.
     */
    private static JsonObject reserve(BackendStandIn.Request req, Store st) {
        JsonObject service = st.get("concierge_services", text(req.body, "concierge_service_id"));
        if (service == null) throw new BackendStandIn.Failure(404, "The service was not found.", "not_found");
        java.time.Instant from;
        java.time.Instant to;
        try {
            from = java.time.Instant.parse(text(req.body, "time_from"));
            to = java.time.Instant.parse(text(req.body, "time_to"));
        } catch (RuntimeException e) {
            throw new BackendStandIn.Failure(422, "The time_from and time_to fields must be dates.", "validation_error");
        }
        if (!to.isAfter(from)) throw new BackendStandIn.Failure(422, "The booking must end after it starts.", "validation_error");
        for (JsonObject r : st.list("concierge_reservations")) {
            if (text(service, "_id").equals(text(r, "concierge_service_id")) && !"cancelled".equals(text(r, "status"))
                    && java.time.Instant.parse(text(r, "time_from")).isBefore(to) && java.time.Instant.parse(text(r, "time_to")).isAfter(from)) {
                throw new BackendStandIn.Failure(422, "This time is already booked.", "slot_taken");
            }
        }
        double hours = java.time.Duration.between(from, to).toMinutes() / 60.0;
        double cost = decimal(service, "additional_flat_price");
        if ("PRICE_PER_HOUR".equals(text(service, "price_type"))) cost += hours * decimal(service, "cost_per_hour");
        if ("PRICE_PER_DAY".equals(text(service, "price_type"))) cost += Math.floor(hours / 24) * decimal(service, "cost_per_day");
        JsonObject r = new JsonObject();
        r.addProperty("concierge_service_id", text(service, "_id"));
        r.addProperty("concierge_vendor_id", text(service, "concierge_vendor_id"));
        r.addProperty("users_id", text(req.user, "_id"));
        r.addProperty("time_from", text(req.body, "time_from"));
        r.addProperty("time_to", text(req.body, "time_to"));
        r.addProperty("status", "pending");
        String amount = String.format(java.util.Locale.US, "%.2f", cost);
        r.addProperty("cost", amount);
        r.addProperty("amount_due", amount);
        return BackendStandIn.ok("The service was booked.", st.put("concierge_reservations", r));
    }

    private static double decimal(JsonObject o, String field) {
        return text(o, field).isEmpty() ? 0 : o.get(field).getAsDouble();
    }

    /** The user's open cart, stored empty when there is none. */
    private static JsonObject openCart(BackendStandIn.Request req, Store st) {
        for (JsonObject order : st.list("carts")) {
            if (text(req.user, "_id").equals(text(order, "user_id")) && "open".equals(text(order, "status"))) return order;
        }
        JsonObject cart = new JsonObject();
        cart.addProperty("user_id", text(req.user, "_id"));
        cart.addProperty("status", "open");
        cart.add("products", new JsonArray());
        return st.put("carts", cart);
    }

    /** What the user's service booking or order reservation_id costs (for an order, the vendor's products in it). */
    private static double amountOf(BackendStandIn.Request req, Store st) {
        JsonObject booking = st.get("concierge_reservations", text(req.body, "reservation_id"));
        if (booking != null && text(req.user, "_id").equals(text(booking, "users_id"))
                && req.pathParams.get("id").equals(text(booking, "concierge_vendor_id"))) {
            return Double.parseDouble(text(booking, "amount_due"));
        }
        JsonObject order = st.get("carts", text(req.body, "reservation_id"));
        if (order == null || !text(req.user, "_id").equals(text(order, "user_id"))) {
            throw new BackendStandIn.Failure(404, "The reservation was not found.", "not_found");
        }
        double amount = 0;
        for (JsonElement line : order.getAsJsonArray("products")) {
            JsonObject product = st.get("concierge_products", text(line.getAsJsonObject(), "product_id"));
            if (product == null || !req.pathParams.get("id").equals(text(product, "concierge_vendor_id"))) continue;
            String price = text(product, "offer_price").isEmpty() ? text(product, "original_price") : text(product, "offer_price");
            amount += Double.parseDouble(price) * line.getAsJsonObject().get("quantity").getAsInt();
        }
        return Math.round(amount * 100) / 100.0;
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
