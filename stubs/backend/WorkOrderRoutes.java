// Stand-in for the backend's work-order action endpoints (part of the REST backend stand-in): work orders live in
// the "work_orders" collection; approve, decline, start, reopen, complete, close, hold/resume, payment report,
// attachments added or removed, estimate answers and approver / sub-tenant answers change the stored order and
// answer with it; so do ratings and the material and
// labor lines. Labor rates are in "labor_rates", a unit's own rates in "labor_unit_rates". Materials and their categories are in "material_categories", a unit's own prices in "material_unit_prices"; a material line is answered with its material from there.
// The add / edit form (a resident's, or staff's for a chosen resident) adds and edits orders; its issues, problems,
// problem locations and unit suites are in "work-order-issues", "work-order-problems", "work-order-locations" and
// "suites", its custom questions in "work-order-questions"; the staff list's categories are in "work-order-categories".
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.HashSet;
import java.util.Set;

final class WorkOrderRoutes {
    /** Work-order statuses: 1 open, 2 in progress, 3 closed, 4 completed, 6 on hold. */
    private static final int OPEN = 1, IN_PROGRESS = 2, CLOSED = 3, COMPLETED = 4, ON_HOLD = 6;
    /** Approval statuses: 1 waiting, 2 approved, 3 declined. */
    private static final int WAITING = 1, APPROVED = 2, DECLINED = 3;

    private WorkOrderRoutes() {}

    static void register(BackendStandIn backend) {
        backend.route("GET", "api/work-orders/{id}", (req, st) -> BackendStandIn.ok("Success", order(st, req.pathParams.get("id"))));
        BackendStandIn.Handler approve = (req, st) -> {
            JsonObject wo = order(st, req.pathParams.get("id"));
            wo.addProperty("approval_status", APPROVED);
            return BackendStandIn.ok("The work order has been approved.", st.put("work_orders", wo));
        };
        BackendStandIn.Handler decline = (req, st) -> {
            JsonObject wo = order(st, req.pathParams.get("id"));
            wo.addProperty("approval_status", DECLINED);
            copy(req.body, wo, "wo_decline_reason");
            return BackendStandIn.ok("The work order has been declined.", st.put("work_orders", wo));
        };
        backend.route("PUT", "api/work-orders/{id}/approve", approve);
        backend.route("PUT", "api/work-orders/{id}/decline", decline);
        backend.route("PUT", "api/work-orders/{id}/complete", (req, st) -> {
            JsonObject wo = order(st, req.pathParams.get("id"));
            wo.addProperty("status", COMPLETED);
            return BackendStandIn.ok("The work order has been completed.", st.put("work_orders", wo));
        });
        backend.route("PUT", "api/work-orders/{id}/close", (req, st) -> {
            JsonObject wo = order(st, req.pathParams.get("id"));
            wo.addProperty("status", CLOSED);
            wo.addProperty("service_close_date", Store.now());
            wo.add("closed_by", ref(req.user));
            amounts(req.body, wo);
            return BackendStandIn.ok("The work order has been closed.", st.put("work_orders", wo));
        });
        backend.route("PUT", "api/work-orders/{id}/payment-report", (req, st) -> {
            JsonObject wo = order(st, req.pathParams.get("id"));
            amounts(req.body, wo);
            return BackendStandIn.ok("The payment report has been updated.", st.put("work_orders", wo));
        });
        backend.route("PUT", "api/work-orders/{id}/hold", (req, st) -> {
            JsonObject wo = order(st, req.pathParams.get("id"));
            boolean hold = !req.body.has("on_hold") || req.body.get("on_hold").getAsBoolean();
            int status = status(wo);
            if (hold && status != IN_PROGRESS) throw new BackendStandIn.Failure(422, "Only a work order in progress can be put on hold.", "validation_error");
            if (!hold && status != ON_HOLD) throw new BackendStandIn.Failure(422, "The work order is not on hold.", "validation_error");
            wo.addProperty("status", hold ? ON_HOLD : IN_PROGRESS);
            copy(req.body, wo, "note");
            return BackendStandIn.ok(hold ? "The work order is on hold." : "The work order has been resumed.", st.put("work_orders", wo));
        });
        backend.route("PUT", "api/work-orders/{id}/attachments/delete", (req, st) -> {
            JsonObject wo = order(st, req.pathParams.get("id"));
            JsonObject data = req.body.has("data") ? req.body.getAsJsonObject("data") : new JsonObject();
            remove(wo, "images", ids(data, "delete_images"));
            remove(wo, "documents", ids(data, "delete_documents"));
            return BackendStandIn.ok("The attachment has been deleted.", st.put("work_orders", wo));
        });
        backend.route("PUT", "api/work-orders/approval", (req, st) -> {
            JsonObject wo = order(st, text(req.body, "service_id"));
            boolean approved = req.body.has("approved") && !req.body.get("approved").isJsonNull() && req.body.get("approved").getAsBoolean();
            wo.addProperty("approval_status", approved ? APPROVED : DECLINED);
            copy(req.body, wo, "wo_decline_reason");
            return BackendStandIn.ok(approved ? "The work order has been approved." : "The work order has been declined.", st.put("work_orders", wo));
        });
        backend.route("PUT", "api/work-orders/{id}/sub-tenant/approve", approve);
        backend.route("PUT", "api/work-orders/{id}/sub-tenant/decline", decline);
        backend.route("PUT", "api/work-orders/{id}/start", (req, st) -> {
            JsonObject wo = order(st, req.pathParams.get("id"));
            wo.addProperty("status", IN_PROGRESS);
            wo.addProperty("started_date", Store.now());
            wo.add("started_by", ref(req.user));
            return BackendStandIn.ok("The work order has been started.", st.put("work_orders", wo));
        });
        backend.route("PUT", "api/work-orders/{id}/reopen", (req, st) -> {
            JsonObject wo = order(st, req.pathParams.get("id"));
            wo.addProperty("status", IN_PROGRESS);
            wo.addProperty("re_opened_date", Store.now());
            wo.add("re_opened_by", ref(req.user));
            return BackendStandIn.ok("The work order has been reopened.", st.put("work_orders", wo));
        });
        // new attachments come as data URIs; each is kept as an image or document with its own id
        backend.route("POST", "api/work-orders/{id}/attachments", (req, st) -> {
            JsonObject wo = order(st, req.pathParams.get("id"));
            for (String key : new String[] {"images", "documents"}) {
                if (!req.body.has(key) || !req.body.get(key).isJsonArray()) continue;
                for (JsonElement e : req.body.getAsJsonArray(key)) {
                    JsonObject file = new JsonObject();
                    file.addProperty("_id", Store.newId());
                    file.add("url", e);
                    lines(wo, key).add(file);
                }
            }
            return BackendStandIn.ok("The attachment has been added.", st.put("work_orders", wo));
        });
        // the staff's estimate: one line in "estimation", written whole when added and field by field when changed;
        // its attachments come as data URIs like the order's own
        backend.route("POST", "api/work-orders/{id}/estimation", (req, st) -> {
            JsonObject wo = order(st, req.pathParams.get("id"));
            JsonObject estimate = req.body.deepCopy();
            estimate.addProperty("_id", Store.newId());
            JsonArray estimation = new JsonArray();
            estimation.add(estimate);
            wo.add("estimation", estimation);
            return BackendStandIn.ok("The estimate has been added.", st.put("work_orders", wo));
        });
        backend.route("PUT", "api/work-orders/{id}/estimation", (req, st) -> {
            JsonObject wo = order(st, req.pathParams.get("id"));
            JsonObject estimate = estimate(wo);
            for (String key : req.body.keySet()) if (!key.equals("_id")) estimate.add(key, req.body.get(key));
            return BackendStandIn.ok("The estimate has been updated.", st.put("work_orders", wo));
        });
        backend.route("PUT", "api/work-orders/{id}/estimation/attachments", (req, st) -> {
            JsonObject wo = order(st, req.pathParams.get("id"));
            JsonObject estimate = estimate(wo);
            remove(estimate, "images", ids(req.body, "delete_images"));
            remove(estimate, "documents", ids(req.body, "delete_documents"));
            for (String key : new String[] {"images", "documents"}) {
                if (!req.body.has(key) || !req.body.get(key).isJsonArray()) continue;
                for (JsonElement e : req.body.getAsJsonArray(key)) {
                    JsonObject file = new JsonObject();
                    file.addProperty("_id", Store.newId());
                    file.add("url", e);
                    lines(estimate, key).add(file);
                }
            }
            return BackendStandIn.ok("The estimate has been updated.", st.put("work_orders", wo));
        });
        // the resident's answer to the estimate (accepted: 1 accepted, 2 declined) goes on each estimate line
        backend.route("PUT", "api/work-orders/{id}/estimate", (req, st) -> {
            JsonObject wo = order(st, req.pathParams.get("id"));
            for (JsonElement e : lines(wo, "estimation")) {
                if (e.isJsonObject()) copy(req.body, e.getAsJsonObject(), "accepted");
            }
            return BackendStandIn.ok("The estimate has been answered.", st.put("work_orders", wo));
        });
        backend.route("PUT", "api/work-orders/rating", (req, st) -> {
            JsonObject wo = order(st, text(req.body, "service_id"));
            copy(req.body, wo, "rating");
            st.put("work_orders", wo);
            return BackendStandIn.ok("Thank you for your rating.", new JsonObject());
        });
        // material and labor lines: adding or changing one, or removing it, works out the order's amount due again
        backend.route("POST", "api/work-orders/{id}/materials", (req, st) -> {
            JsonObject wo = order(st, req.pathParams.get("id"));
            JsonObject line = req.body.deepCopy();
            line.addProperty("_id", Store.newId());
            if (req.user != null && req.user.has("_id")) line.add("added_by", req.user.get("_id"));
            line.add("material", material(st, text(line, "material_id")));
            lines(wo, "materials").add(line);
            amountDue(wo);
            return BackendStandIn.ok("The material has been added.", st.put("work_orders", wo));
        });
        backend.route("PUT", "api/work-orders/{id}/materials/{materialId}", (req, st) -> {
            JsonObject wo = order(st, req.pathParams.get("id"));
            JsonObject line = line(wo, "materials", req.pathParams.get("materialId"));
            for (String key : req.body.keySet()) if (!key.equals("_id")) line.add(key, req.body.get(key));
            line.add("material", material(st, text(line, "material_id")));
            amountDue(wo);
            return BackendStandIn.ok("The material has been updated.", st.put("work_orders", wo));
        });
        backend.route("DELETE", "api/work-orders/{id}/materials/{materialId}", (req, st) -> {
            JsonObject wo = order(st, req.pathParams.get("id"));
            lines(wo, "materials").remove(line(wo, "materials", req.pathParams.get("materialId")));
            amountDue(wo);
            return BackendStandIn.ok("The material has been deleted.", st.put("work_orders", wo));
        });
        backend.route("POST", "api/work-orders/{id}/labors", (req, st) -> {
            JsonObject wo = order(st, req.pathParams.get("id"));
            JsonObject line = req.body.deepCopy();
            line.addProperty("_id", Store.newId());
            if (req.user != null && req.user.has("_id")) line.add("added_by", req.user.get("_id"));
            lines(wo, "labors").add(line);
            amountDue(wo);
            return BackendStandIn.ok("The labor has been added.", st.put("work_orders", wo));
        });
        backend.route("PUT", "api/work-orders/{id}/labors/{laborId}", (req, st) -> {
            JsonObject wo = order(st, req.pathParams.get("id"));
            JsonObject line = line(wo, "labors", req.pathParams.get("laborId"));
            for (String key : req.body.keySet()) if (!key.equals("_id")) line.add(key, req.body.get(key));
            amountDue(wo);
            return BackendStandIn.ok("The labor has been updated.", st.put("work_orders", wo));
        });
        // the property's labor rates ("labor_rates"), and a rate's hourly rate for one unit: the unit's own rate
        // from "labor_unit_rates" when it has one
        backend.route("GET", "api/labor-rates", (req, st) ->
                BackendStandIn.ok("Success", BackendStandIn.page(BackendStandIn.filter(st.list("labor_rates"), req.query), req.query)));
        backend.route("GET", "api/material-categories", (req, st) ->
                BackendStandIn.ok("Success", BackendStandIn.page(BackendStandIn.filter(st.list("material_categories"), req.query), req.query)));
        backend.route("GET", "api/labor-rates/{id}/unit-price", (req, st) -> {
            String laborRateId = req.pathParams.get("id");
            String unitId = req.param("unit_id");
            JsonObject price = new JsonObject();
            for (JsonObject r : st.list("labor_unit_rates")) {
                if (laborRateId.equals(text(r, "labor_rate_id")) && unitId != null && unitId.equals(text(r, "unit_id"))) {
                    price.addProperty("exception_rate", true);
                    price.add("rate", r.get("rate"));
                    return BackendStandIn.ok("Success", price);
                }
            }
            JsonObject rate = st.get("labor_rates", laborRateId);
            if (rate == null) throw new BackendStandIn.Failure(404, "The labor rate was not found.", "not_found");
            price.addProperty("exception_rate", false);
            price.add("rate", rate.get("rate"));
            return BackendStandIn.ok("Success", price);
        });
        backend.route("DELETE", "api/work-orders/{id}/labors/{laborId}", (req, st) -> {
            JsonObject wo = order(st, req.pathParams.get("id"));
            lines(wo, "labors").remove(line(wo, "labors", req.pathParams.get("laborId")));
            amountDue(wo);
            return BackendStandIn.ok("The labor has been deleted.", st.put("work_orders", wo));
        });
        // a material's unit cost for one unit: the unit's own price from "material_unit_prices" when it has one
        backend.route("GET", "api/materials/{id}/unit-price", (req, st) -> {
            String materialId = req.pathParams.get("id");
            String unitId = req.param("unit_id");
            JsonObject price = new JsonObject();
            for (JsonObject p : st.list("material_unit_prices")) {
                if (materialId.equals(text(p, "material_id")) && unitId != null && unitId.equals(text(p, "unit_id"))) {
                    price.addProperty("exception_rate", true);
                    price.add("unit_cost", p.get("unit_cost"));
                    return BackendStandIn.ok("Success", price);
                }
            }
            JsonObject material = material(st, materialId);
            if (material == null) throw new BackendStandIn.Failure(404, "The material was not found.", "not_found");
            price.addProperty("exception_rate", false);
            price.add("unit_cost", material.get("unit_cost"));
            return BackendStandIn.ok("Success", price);
        });
        // the resident's add / edit form: the locations of a problem ("work-order-locations" by problem_id), the
        // suites of a unit ("suites" by unit_id); issues, problems and questions are plain collections served by the REST
        backend.route("GET", "api/work-order-problems/{id}/locations", (req, st) ->
                BackendStandIn.ok("Success", BackendStandIn.page(having(st.list("work-order-locations"), "problem_id", req.pathParams.get("id")), req.query)));
        backend.route("GET", "api/units/{id}/suites", (req, st) ->
                BackendStandIn.ok("Success", BackendStandIn.page(having(st.list("suites"), "unit_id", req.pathParams.get("id")), req.query)));
        // the list: filters[...] on the stored fields, filters[search] on the order's number (its ID), filters[due_date_from]
        // and filters[due_date_to] on the days of its due date, newest first
        backend.route("GET", "api/work-orders", (req, st) -> {
            java.util.Map<String, java.util.List<String>> query = new java.util.HashMap<>(req.query);
            java.util.List<String> search = query.remove("filters[search]");
            java.util.List<String> from = query.remove("filters[due_date_from]"), to = query.remove("filters[due_date_to]");
            java.util.List<JsonObject> kept = new java.util.ArrayList<>();
            for (JsonObject wo : BackendStandIn.filter(st.list("work_orders"), query)) {
                String due = text(wo, "due_date") == null ? "" : text(wo, "due_date").substring(0, 10);
                if (from != null && due.compareTo(from.get(0).substring(0, 10)) < 0 || to != null && (due.isEmpty() || due.compareTo(to.get(0).substring(0, 10)) > 0)) continue;
                if (search == null || search.get(0).replace("#", "").trim().equals(text(wo, "ID"))) kept.add(0, wo);
            }
            return BackendStandIn.ok("Success", BackendStandIn.page(kept, req.query));
        });
        backend.route("POST", "api/work-orders", (req, st) -> {
            JsonObject wo = new JsonObject();
            form(req.body, wo);
            wo.addProperty("ID", String.valueOf(1001 + st.list("work_orders").size()));
            wo.add("work_order_id", wo.get("ID"));
            // staff add an order for the resident they chose; a resident's own order is theirs
            if (text(wo, "resident_id") == null && req.user != null) wo.add("resident_id", req.user.get("_id"));
            wo.addProperty("status", OPEN);
            wo.addProperty("approval_status", WAITING);
            return BackendStandIn.ok("The work order has been added.", st.put("work_orders", wo));
        });
        backend.route("PUT", "api/work-orders/{id}", (req, st) -> {
            JsonObject wo = order(st, req.pathParams.get("id"));
            form(req.body, wo);
            return BackendStandIn.ok("The work order has been updated.", st.put("work_orders", wo));
        });
    }

    /** The fields the add / edit form sends; the form's unit_id is kept as the order's units_id. */
    private static void form(JsonObject body, JsonObject wo) {
        for (String key : new String[] {"property_id", "resident_id", "issue_id", "problem_id", "location_id", "suite_id", "description", "due_date",
                "addition_notify", "addition_notify_emails", "custom_work_orders_questions"}) {
            copy(body, wo, key);
        }
        if (body.has("unit_id")) wo.add("units_id", body.get("unit_id"));
    }

    private static java.util.List<JsonObject> having(java.util.List<JsonObject> items, String key, String value) {
        java.util.List<JsonObject> kept = new java.util.ArrayList<>();
        for (JsonObject o : items) if (value != null && value.equals(text(o, key))) kept.add(o);
        return kept;
    }

    /** The order's estimate (the first line of "estimation"). */
    private static JsonObject estimate(JsonObject wo) {
        JsonArray estimation = lines(wo, "estimation");
        if (estimation.size() == 0 || !estimation.get(0).isJsonObject()) {
            throw new BackendStandIn.Failure(404, "The work order has no estimate.", "not_found");
        }
        return estimation.get(0).getAsJsonObject();
    }

    /** The order's array of lines of this kind, made when missing. */
    private static JsonArray lines(JsonObject wo, String key) {
        if (!wo.has(key) || !wo.get(key).isJsonArray()) wo.add(key, new JsonArray());
        return wo.getAsJsonArray(key);
    }

    private static JsonObject line(JsonObject wo, String key, String id) {
        for (JsonElement e : lines(wo, key)) {
            if (e.isJsonObject() && id != null && id.equals(text(e.getAsJsonObject(), "_id"))) return e.getAsJsonObject();
        }
        throw new BackendStandIn.Failure(404, "The line was not found on the work order.", "not_found");
    }

    /** A material of the catalogue ("material_categories"), by its id; null when none has it. */
    private static JsonObject material(Store st, String id) {
        for (JsonObject category : st.list("material_categories")) {
            if (!category.has("materials") || !category.get("materials").isJsonArray()) continue;
            for (JsonElement m : category.getAsJsonArray("materials")) {
                if (m.isJsonObject() && id != null && id.equals(text(m.getAsJsonObject(), "_id"))) return m.getAsJsonObject();
            }
        }
        return null;
    }

    /** amount_due: the total cost of every billable labor and material line. */
    private static void amountDue(JsonObject wo) {
        double due = 0;
        for (String key : new String[] {"labors", "materials"}) {
            for (JsonElement e : lines(wo, key)) {
                if (!e.isJsonObject()) continue;
                JsonObject line = e.getAsJsonObject();
                if (line.has("billable") && !line.get("billable").isJsonNull() && !line.get("billable").getAsBoolean()) continue;
                String cost = text(line, "total_cost");
                if (cost != null && !cost.isEmpty()) due += Double.parseDouble(cost);
            }
        }
        wo.addProperty("amount_due", due);
    }

    private static JsonObject order(Store st, String id) {
        JsonObject wo = id == null ? null : st.get("work_orders", id);
        if (wo == null) throw new BackendStandIn.Failure(404, "The work order was not found.", "not_found");
        return wo;
    }

    private static int status(JsonObject wo) {
        JsonElement s = wo.get("status");
        return s == null || s.isJsonNull() ? OPEN : s.getAsInt();
    }

    private static void amounts(JsonObject body, JsonObject wo) {
        for (String key : new String[] {"amount_due", "amount_paid"}) {
            String value = text(body, key);
            if (value != null && !value.isEmpty()) wo.addProperty(key, Double.parseDouble(value));
        }
        copy(body, wo, "closure_note");
    }

    private static Set<String> ids(JsonObject data, String key) {
        Set<String> ids = new HashSet<>();
        if (data.has(key) && data.get(key).isJsonArray()) {
            for (JsonElement e : data.getAsJsonArray(key)) if (!e.isJsonNull()) ids.add(e.getAsString());
        }
        return ids;
    }

    private static void remove(JsonObject wo, String key, Set<String> ids) {
        if (ids.isEmpty() || !wo.has(key) || !wo.get(key).isJsonArray()) return;
        JsonArray kept = new JsonArray();
        for (JsonElement e : wo.getAsJsonArray(key)) {
            if (!(e.isJsonObject() && ids.contains(text(e.getAsJsonObject(), "_id")))) kept.add(e);
        }
        wo.add(key, kept);
    }

    private static JsonObject ref(JsonObject user) {
        JsonObject ref = new JsonObject();
        if (user == null) return ref;
        for (String key : new String[] {"_id", "firstname", "lastname", "profile_img"}) {
            if (user.has(key)) ref.add(key, user.get(key));
        }
        return ref;
    }

    private static void copy(JsonObject from, JsonObject to, String key) {
        if (from != null && from.has(key)) to.add(key, from.get(key));
    }

    private static String text(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return null;
        return o.get(key).getAsString();
    }
}
