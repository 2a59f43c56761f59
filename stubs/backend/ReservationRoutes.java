// Stand-in for the app's reservation endpoints (part of the backend stand-in, see BackendStandIn): amenity
// availability per day and per slot, booking prices with add-ons, booking, cancelling, confirming, rejecting,
// returning lent items, comments and the ledger balance, over the "amenities", "amenity-items" and "reservations"
// collections of data.json. Times in requests and answers are UTC ISO strings; days are the property's days.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class ReservationRoutes {
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    /** Statuses that hold their time: awaiting approval, pending, confirmed, cancellation pending, booked. */
    private static final Set<Integer> ACTIVE = Set.of(0, 1, 2, 4, 10);
    private static final int STEP_MINUTES = 30;

    private ReservationRoutes() {}

    static void register(BackendStandIn b) {
        b.addUpload("guest-suite-agreement.pdf", "application/pdf", agreementPdf());
        b.route("GET", "api/amenities/{id}/availability", (req, st) -> availability(st, amenity(st, req), req));
        b.route("GET", "api/amenities/{id}/slots", (req, st) -> slots(st, amenity(st, req), req));
        b.route("POST", "api/amenities/{id}/cost", (req, st) -> {
            JsonObject amenity = amenity(st, req);
            JsonObject data = new JsonObject();
            double addons = addonsCost(amenity, req.body);
            data.addProperty("addons_cost", addons);
            data.addProperty("total_cost", basePrice(amenity, req.body) + addons);
            return BackendStandIn.ok("Success", data);
        });
        b.route("GET", "api/reservations", (req, st) -> {
            List<JsonObject> kept = new ArrayList<>();
            String from = req.param("start_date");
            String to = req.param("end_date");
            for (JsonObject r : BackendStandIn.filter(st.list("reservations"), req.query)) {
                String start = startOf(r);
                if (from != null && start != null && start.compareTo(from) < 0) continue;
                if (to != null && start != null && start.compareTo(to) > 0) continue;
                kept.add(r);
            }
            kept.sort((x, y) -> String.valueOf(startOf(x)).compareTo(String.valueOf(startOf(y))));
            return BackendStandIn.ok("Success", BackendStandIn.page(kept, req.query));
        });
        b.route("POST", "api/reservations", (req, st) -> BackendStandIn.ok("Your booking is made.", book(st, req)));
        b.route("PUT", "api/reservations/{id}/cancel", (req, st) -> status(st, req, 5, "The booking is canceled."));
        b.route("PUT", "api/reservations/{id}/approve", (req, st) -> status(st, req, 1, "The booking is approved."));
        b.route("PUT", "api/reservations/{id}/confirm", (req, st) -> {
            JsonObject r = reservation(st, req);
            if (req.body.has("amount_due")) r.add("amount_due", req.body.get("amount_due"));
            if (req.body.has("amount_paid")) r.add("amount_paid", req.body.get("amount_paid"));
            r.addProperty("is_booked", 2);
            return BackendStandIn.ok("The booking is confirmed.", st.put("reservations", r));
        });
        b.route("PUT", "api/reservations/{id}/reject", (req, st) -> {
            String reason = text(req.body, "reason");
            if (reason == null || reason.isBlank()) {
                throw new BackendStandIn.Failure(422, "Please enter a reason for rejecting.", "validation_error");
            }
            JsonObject r = reservation(st, req);
            r.addProperty("rejection_reason", reason);
            r.addProperty("is_booked", 3);
            return BackendStandIn.ok("The booking is rejected.", st.put("reservations", r));
        });
        b.route("PUT", "api/reservations/{id}/return", (req, st) -> {
            JsonObject r = reservation(st, req);
            r.addProperty("is_returned", true);
            String itemId = text(r, "item_id");
            JsonObject item = itemId == null ? null : st.get("amenity-items", itemId);
            if (item != null) {
                item.addProperty("is_available", true);
                st.put("amenity-items", item);
            }
            return BackendStandIn.ok("The item is returned.", st.put("reservations", r));
        });
        b.route("GET", "api/reservations/{id}/comments", (req, st) -> {
            reservation(st, req);
            List<JsonObject> comments = new ArrayList<>();
            for (JsonObject c : st.list("reservation-comments")) {
                if (req.pathParams.get("id").equals(text(c, "reservation_id"))) comments.add(c);
            }
            return BackendStandIn.ok("Success", BackendStandIn.page(comments, req.query));
        });
        b.route("POST", "api/reservations/{id}/comments", (req, st) -> {
            reservation(st, req);
            String comment = text(req.body, "comment");
            if (comment == null || comment.isBlank()) {
                throw new BackendStandIn.Failure(422, "Please write a comment.", "validation_error");
            }
            JsonObject c = new JsonObject();
            c.addProperty("reservation_id", req.pathParams.get("id"));
            c.addProperty("comment", comment);
            c.addProperty("user_id", text(req.user, "_id"));
            c.addProperty("user_name", fullName(req.user));
            return BackendStandIn.ok("The comment is added.", st.put("reservation-comments", c));
        });
        b.route("GET", "api/reservations/ledger-balance", (req, st) -> {
            double balance = 0;
            for (JsonObject r : st.list("reservations")) {
                if (text(req.user, "_id").equals(text(r, "user_id")) && ACTIVE.contains(intOf(r, "is_booked", -1))) {
                    balance += number(r, "amount_due");
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("balance", balance);
            return BackendStandIn.ok("Success", data);
        });
        b.route("POST", "api/amenity-items/{id}/book", (req, st) -> {
            JsonObject item = st.get("amenity-items", req.pathParams.get("id"));
            if (item == null) throw new BackendStandIn.Failure(404, "Not found.", "not_found");
            if (item.has("is_available") && !item.get("is_available").getAsBoolean()) {
                throw new BackendStandIn.Failure(409, "This item is lent out.", "item_unavailable");
            }
            JsonObject amenity = st.get("amenities", text(item, "amenity_id"));
            JsonObject user = userFor(st, req);
            JsonObject r = new JsonObject();
            r.addProperty("amenity_id", text(item, "amenity_id"));
            if (amenity != null) r.add("amenity", amenity);
            r.addProperty("item_id", text(item, "_id"));
            r.add("item_start_time", req.body.get("item_start_time"));
            r.add("item_estimated_time", req.body.get("item_estimated_time"));
            r.addProperty("is_booked", 10);
            owner(r, user);
            item.addProperty("is_available", false);
            st.put("amenity-items", item);
            return BackendStandIn.ok("The item is lent out.", st.put("reservations", r));
        });
    }

    // ---- availability ----

    private static JsonObject availability(Store st, JsonObject amenity, BackendStandIn.Request req) {
        ZoneId zone = zoneOf(st, amenity);
        LocalDate first = day(req.param("start_date"), zone).withDayOfMonth(1);
        JsonArray days = new JsonArray();
        for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
            JsonObject day = new JsonObject();
            day.addProperty("date", d.toString());
            day.addProperty("is_holiday", isHoliday(amenity, d));
            List<JsonObject> slots = daySlots(st, amenity, d, zone);
            long taken = slots.stream().filter(s -> s.get("slot_available_capacity").getAsInt() == 0).count();
            day.addProperty("reserved_percentage", taken == 0 ? 0 : taken == slots.size() ? 100 : 50);
            days.add(day);
        }
        return results(days);
    }

    private static JsonObject slots(Store st, JsonObject amenity, BackendStandIn.Request req) {
        ZoneId zone = zoneOf(st, amenity);
        LocalDate d = day(req.param("start_date"), zone);
        JsonArray out = new JsonArray();
        if (isHoliday(amenity, d)) return results(out);
        if ("true".equals(req.param("hourly"))) {
            LocalTime open = LocalTime.parse(text(amenity, "open_time"));
            LocalTime close = LocalTime.parse(text(amenity, "close_time"));
            ZonedDateTime dayStart = d.atStartOfDay(zone);
            List<JsonObject> booked = active(st, text(amenity, "_id"));
            // The grid runs from the first day to the last (date_for_overnight, else end_date's day); each later
            // day starts with a date header row and its minutes count on from the first day's midnight.
            String overnight = req.param("date_for_overnight");
            LocalDate last = overnight != null && !overnight.isEmpty() ? LocalDate.parse(overnight)
                    : req.param("end_date") != null ? day(req.param("end_date"), zone) : d;
            for (LocalDate cur = d; !cur.isAfter(last); cur = cur.plusDays(1)) {
                if (!cur.equals(d)) {
                    JsonObject header = new JsonObject();
                    header.addProperty("is_date_header", true);
                    header.addProperty("time_from", iso(cur.atStartOfDay(zone)));
                    out.add(header);
                }
                for (LocalTime t = open; !t.isAfter(close); t = t.plusMinutes(STEP_MINUTES)) {
                    ZonedDateTime at = cur.atTime(t).atZone(zone);
                    JsonObject s = new JsonObject();
                    s.addProperty("time_in_minutes", (int) Duration.between(dayStart, at).toMinutes());
                    s.addProperty("hourly_slot_time", at.format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US)));
                    s.addProperty("time_from", iso(at));
                    s.addProperty("time_to", iso(at.plusMinutes(STEP_MINUTES)));
                    s.addProperty("is_reserved", overlaps(booked, at.toInstant(), at.plusMinutes(STEP_MINUTES).toInstant()) > 0
                            && t.isBefore(close));
                    out.add(s);
                    if (t.equals(close)) break;
                }
            }
        } else {
            for (JsonObject s : daySlots(st, amenity, d, zone)) out.add(s);
        }
        return results(out);
    }

    /** The named slots of a slot-based amenity on one day, with what is left of each; hourly steps otherwise. */
    private static List<JsonObject> daySlots(Store st, JsonObject amenity, LocalDate d, ZoneId zone) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> booked = active(st, text(amenity, "_id"));
        if (amenity.has("slots")) {
            for (JsonElement e : amenity.getAsJsonArray("slots")) {
                JsonObject def = e.getAsJsonObject();
                ZonedDateTime from = d.atTime(LocalTime.parse(text(def, "start"))).atZone(zone);
                ZonedDateTime to = d.atTime(LocalTime.parse(text(def, "end"))).atZone(zone);
                int capacity = intOf(def, "capacity", 1);
                JsonObject s = new JsonObject();
                s.addProperty("slot_id", text(def, "slot_id"));
                s.addProperty("slot_name", text(def, "slot_name"));
                s.addProperty("slot_price", number(def, "price"));
                s.addProperty("slot_capacity", capacity);
                s.addProperty("slot_available_capacity", Math.max(0, capacity - overlaps(booked, from.toInstant(), to.toInstant())));
                s.addProperty("time_from", iso(from));
                s.addProperty("time_to", iso(to));
                out.add(s);
            }
        } else if (amenity.has("open_time")) {
            LocalTime open = LocalTime.parse(text(amenity, "open_time"));
            LocalTime close = LocalTime.parse(text(amenity, "close_time"));
            for (LocalTime t = open; t.isBefore(close); t = t.plusMinutes(STEP_MINUTES)) {
                ZonedDateTime from = d.atTime(t).atZone(zone);
                JsonObject s = new JsonObject();
                s.addProperty("slot_available_capacity", overlaps(booked, from.toInstant(), from.plusMinutes(STEP_MINUTES).toInstant()) > 0 ? 0 : 1);
                out.add(s);
            }
        }
        return out;
    }

    // ---- booking ----

    private static JsonObject book(Store st, BackendStandIn.Request req) {
        JsonObject body = req.body;
        JsonObject amenity = st.get("amenities", text(body, "amenity_id"));
        if (amenity == null) throw new BackendStandIn.Failure(404, "The amenity was not found.", "not_found");
        Instant from = instant(text(body, "timefrom"));
        Instant to = instant(text(body, "timeto"));
        if (from == null || to == null || !to.isAfter(from)) {
            throw new BackendStandIn.Failure(422, "Please choose when the booking starts and ends.", "validation_error");
        }
        if (from.isBefore(Instant.now())) {
            throw new BackendStandIn.Failure(422, "The booking time has already passed.", "time_passed");
        }
        long minutes = Duration.between(from, to).toMinutes();
        String slotId = text(body, "slot_id");
        if (slotId == null) {
            int min = intOf(amenity, "min_time_allowed", 0);
            int max = intOf(amenity, "max_time_allowed", Integer.MAX_VALUE);
            if (minutes < min) throw new BackendStandIn.Failure(422, "The booking is shorter than the minimum time.", "min_time");
            if (minutes > max) throw new BackendStandIn.Failure(422, "The booking is longer than the maximum time.", "max_time");
        }
        int capacity = 1;
        if (slotId != null && amenity.has("slots")) {
            for (JsonElement e : amenity.getAsJsonArray("slots")) {
                if (slotId.equals(text(e.getAsJsonObject(), "slot_id"))) capacity = intOf(e.getAsJsonObject(), "capacity", 1);
            }
        }
        if (overlaps(active(st, text(amenity, "_id")), from, to) >= capacity) {
            throw new BackendStandIn.Failure(409, "This time is already booked.", "already_booked");
        }
        JsonObject user = userFor(st, req);
        double total = basePrice(amenity, body) + addonsCost(amenity, body);
        boolean paid = amenity.has("is_reservation_payment_on") && amenity.get("is_reservation_payment_on").getAsBoolean();
        JsonObject r = new JsonObject();
        r.addProperty("amenity_id", text(amenity, "_id"));
        r.add("amenity", amenity);
        r.addProperty("timefrom", text(body, "timefrom"));
        r.addProperty("timeto", text(body, "timeto"));
        if (slotId != null) r.addProperty("slot_id", slotId);
        r.add("addons", chosenAddons(amenity, body));
        if (body.has("questions")) r.add("questions", body.get("questions"));
        r.addProperty("total_cost", total);
        r.addProperty("amount_due", paid ? total : 0.0);
        r.addProperty("amount_paid", 0.0);
        r.addProperty("is_pay_later", true);
        // Paid amenities and staff approval keep the booking pending; free ones are booked at once.
        r.addProperty("is_booked", paid || Boolean.TRUE.equals(bool(amenity, "requires_approval")) ? 1 : 10);
        owner(r, user);
        return st.put("reservations", r);
    }

    private static JsonObject status(Store st, BackendStandIn.Request req, int status, String msg) {
        JsonObject r = reservation(st, req);
        r.addProperty("is_booked", status);
        return BackendStandIn.ok(msg, st.put("reservations", r));
    }

    private static double basePrice(JsonObject amenity, JsonObject body) {
        String slotId = text(body, "slot_id");
        if (slotId != null && amenity.has("slots")) {
            for (JsonElement e : amenity.getAsJsonArray("slots")) {
                if (slotId.equals(text(e.getAsJsonObject(), "slot_id"))) return number(e.getAsJsonObject(), "price");
            }
        }
        Instant from = instant(text(body, "timefrom"));
        Instant to = instant(text(body, "timeto"));
        if (from == null || to == null) return 0;
        return number(amenity, "hourly_price") * Duration.between(from, to).toMinutes() / 60.0;
    }

    private static double addonsCost(JsonObject amenity, JsonObject body) {
        double sum = 0;
        for (JsonElement e : chosenAddons(amenity, body)) {
            JsonObject a = e.getAsJsonObject();
            sum += number(a, "flat_price") * intOf(a, "quantity", 0);
        }
        return sum;
    }

    /** The amenity's add-ons that the body asks for ({"addons": [{"_id", "quantity"}]}), with their quantities. */
    private static JsonArray chosenAddons(JsonObject amenity, JsonObject body) {
        JsonArray out = new JsonArray();
        if (!body.has("addons") || !body.get("addons").isJsonArray() || !amenity.has("addons")) return out;
        for (JsonElement wanted : body.getAsJsonArray("addons")) {
            int quantity = intOf(wanted.getAsJsonObject(), "quantity", 0);
            if (quantity <= 0) continue;
            for (JsonElement e : amenity.getAsJsonArray("addons")) {
                JsonObject a = e.getAsJsonObject();
                if (String.valueOf(text(a, "_id")).equals(text(wanted.getAsJsonObject(), "_id"))) {
                    int left = intOf(a, "available_quantity", Integer.MAX_VALUE);
                    if (quantity > left) {
                        throw new BackendStandIn.Failure(422, "Only " + left + " of " + text(a, "name") + " are left.", "addon_quantity");
                    }
                    JsonObject chosen = a.deepCopy();
                    chosen.addProperty("quantity", quantity);
                    out.add(chosen);
                }
            }
        }
        return out;
    }

    // ---- helpers ----

    /** A one-page PDF with the guest suite agreement's text, the disclaimer document of the seeded suite. */
    private static byte[] agreementPdf() {
        String text = "BT /F1 14 Tf 50 740 Td (Guest suite agreement: guests leave by 11 AM; the resident pays for damage.) Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    private static JsonObject amenity(Store st, BackendStandIn.Request req) {
        JsonObject amenity = st.get("amenities", req.pathParams.get("id"));
        if (amenity == null) throw new BackendStandIn.Failure(404, "The amenity was not found.", "not_found");
        return amenity;
    }

    private static JsonObject reservation(Store st, BackendStandIn.Request req) {
        JsonObject r = st.get("reservations", req.pathParams.get("id"));
        if (r == null) throw new BackendStandIn.Failure(404, "The booking was not found.", "not_found");
        return r;
    }

    /** The booking's owner: the resident named by user_id (staff booking for one), else the signed-in user. */
    private static JsonObject userFor(Store st, BackendStandIn.Request req) {
        String userId = text(req.body, "user_id");
        JsonObject user = userId == null ? null : st.get("users", userId);
        return user != null ? user : req.user;
    }

    private static void owner(JsonObject r, JsonObject user) {
        r.addProperty("user_id", text(user, "_id"));
        r.addProperty("user_name", fullName(user));
        if (user.has("unit")) r.add("unit", user.get("unit"));
        JsonElement props = user.get("associated_properties");
        if (props != null && props.isJsonArray() && props.getAsJsonArray().size() > 0) {
            r.add("property_id", props.getAsJsonArray().get(0).getAsJsonObject().get("property_id"));
        }
    }

    private static List<JsonObject> active(Store st, String amenityId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : st.list("reservations")) {
            if (amenityId.equals(text(r, "amenity_id")) && ACTIVE.contains(intOf(r, "is_booked", -1)) && r.has("timefrom")) {
                out.add(r);
            }
        }
        return out;
    }

    private static int overlaps(List<JsonObject> bookings, Instant from, Instant to) {
        int n = 0;
        for (JsonObject r : bookings) {
            Instant f = instant(text(r, "timefrom"));
            Instant t = instant(text(r, "timeto"));
            if (f != null && t != null && f.isBefore(to) && t.isAfter(from)) n++;
        }
        return n;
    }

    private static boolean isHoliday(JsonObject amenity, LocalDate d) {
        if (!amenity.has("closed_weekdays")) return false;
        for (JsonElement e : amenity.getAsJsonArray("closed_weekdays")) {
            if (e.getAsInt() == d.getDayOfWeek().getValue()) return true;
        }
        return false;
    }

    private static ZoneId zoneOf(Store st, JsonObject amenity) {
        JsonObject property = st.get("properties", String.valueOf(text(amenity, "property_id")));
        String zone = property == null ? null : text(property, "timezone");
        return zone == null ? ZoneOffset.UTC : ZoneId.of(zone);
    }

    /** The property's day of a UTC ISO time; today when absent. */
    private static LocalDate day(String time, ZoneId zone) {
        Instant at = instant(time);
        return (at == null ? Instant.now() : at).atZone(zone).toLocalDate();
    }

    private static JsonObject results(JsonArray items) {
        JsonObject data = new JsonObject();
        data.addProperty("count", items.size());
        data.add("results", items);
        return BackendStandIn.ok("Success", data);
    }

    private static String startOf(JsonObject r) {
        String start = text(r, "timefrom");
        return start != null ? start : text(r, "item_start_time");
    }

    private static String iso(ZonedDateTime at) {
        return at.withZoneSameInstant(ZoneOffset.UTC).format(ISO);
    }

    private static Instant instant(String iso) {
        if (iso == null) return null;
        try {
            return Instant.parse(iso);
        } catch (Exception e) {
            return null;
        }
    }

    private static String fullName(JsonObject user) {
        return (String.valueOf(text(user, "firstname")) + " " + String.valueOf(text(user, "lastname"))).replace("null", "").trim();
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Boolean bool(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsBoolean();
    }

    private static double number(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static int intOf(JsonObject o, String name, int fallback) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? fallback : e.getAsInt();
    }
}
