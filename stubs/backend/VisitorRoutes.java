// Stand-in for the app's REST backend, which can't be had here: the visitor routes (pre-authorised
// guests, their visitor passes, arrivals at the kiosk). Guests live in "guests", their passes in
// "guest_schedules" (one pass per guest, holding its visits), arrivals in "services" (category
// VISITOR_CATEGORY, slug "bgfd"). These answers use the app's {"code", "message", ...} bodies; a
// refusal the app shows to the user (a watch-listed or existing guest) is code 400 in a 200 reply.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

final class VisitorRoutes {
    static final String VISITOR_CATEGORY = "5629c38a3949c780667d5c59";
    private static final int GUESTS_PER_PAGE = 10;
    private static final int SERVICES_PER_PAGE = 10;
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final DateTimeFormatter REQUEST_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);
    private static final SecureRandom RANDOM = new SecureRandom();

    private VisitorRoutes() {}

    static void install(BackendStandIn backend) {
        backend.route("POST", "api/guests/list", VisitorRoutes::guestList);
        backend.route("POST", "api/guests", VisitorRoutes::addGuest);
        backend.route("POST", "api/guests/bulk", VisitorRoutes::addBulkGuests);
        backend.route("POST", "api/guests/details", VisitorRoutes::guestContactDetails);
        backend.route("POST", "api/guests/property-list", VisitorRoutes::propertyList);
        backend.route("POST", "api/guest-schedules/details", VisitorRoutes::guestDetails);
        backend.route("POST", "api/guest-schedules/barcode", VisitorRoutes::barcode);
        backend.route("POST", "api/guest-schedules/validate", VisitorRoutes::validate);
        backend.route("POST", "api/guest-schedules", VisitorRoutes::addSchedule);
        backend.route("POST", "api/guest-schedules/bulk", VisitorRoutes::addBulkSchedules);
        backend.route("POST", "api/guest-schedules/edit", VisitorRoutes::editSchedule);
        backend.route("POST", "api/guest-schedules/bulk-edit", VisitorRoutes::editBulkSchedules);
        backend.route("POST", "api/guest-schedules/delete", VisitorRoutes::deleteSchedule);
        backend.route("GET", "api/unit-residents", VisitorRoutes::unitResidents);
        backend.route("POST", "api/services/list", VisitorRoutes::serviceList);
        backend.route("GET", "api/services/{id}", VisitorRoutes::serviceDetails);
        backend.route("POST", "api/services/confirm-guest-entry", VisitorRoutes::confirmGuestEntry);
        backend.route("POST", "api/services/{id}/lift-code", VisitorRoutes::generateLiftCode);
        backend.route("GET", "api/services/{id}/lift-code", VisitorRoutes::getLiftCode);
        backend.route("POST", "api/services/viewed-by", VisitorRoutes::viewedBy);
    }

    // region guests

    /** The resident's passes, newest first, each with its guest; page_number from 0, search on name, e-mail, phone. */
    private static JsonObject guestList(BackendStandIn.Request req, Store st) {
        String residentId = orElse(text(req.body, "resident_id"), text(req.user, "_id"));
        String search = lower(text(req.body, "search"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject schedule : st.list("guest_schedules")) {
            if (!residentId.equals(text(schedule, "resident_id"))) continue;
            JsonObject guest = st.get("guests", text(schedule, "guest_id"));
            if (guest == null) continue;
            String haystack = lower(text(guest, "firstname") + " " + text(guest, "lastname") + " "
                    + text(guest, "email") + " " + text(guest, "phone_no"));
            if (!search.isEmpty() && !haystack.contains(search)) continue;
            rows.add(listRow(guest, schedule));
        }
        return guestPage(rows, req);
    }

    /** The rows newest first, the body's page_number (from 0) of them, with listCount: all the rows. */
    private static JsonObject guestPage(List<JsonObject> rows, BackendStandIn.Request req) {
        rows.sort(Comparator.comparing((JsonObject o) -> orElse(text(o, "created"), "")).reversed());
        int page = Math.max(0, number(text(req.body, "page_number")));
        JsonArray results = new JsonArray();
        for (int i = page * GUESTS_PER_PAGE; i < Math.min(rows.size(), (page + 1) * GUESTS_PER_PAGE); i++) results.add(rows.get(i));
        JsonObject reply = reply(200, "Success");
        reply.addProperty("listCount", rows.size());
        reply.add("results", results);
        return reply;
    }

    private static JsonObject listRow(JsonObject guest, JsonObject schedule) {
        JsonObject row = new JsonObject();
        row.addProperty("guest_id", text(guest, "_id"));
        row.addProperty("schedule_id", text(schedule, "_id"));
        for (String key : new String[] {"firstname", "lastname", "email", "phone_no", "profile_img"}) copy(guest, row, key);
        for (String key : new String[] {"category", "unit_number", "notes", "created", "last_modified", "invitedBy"}) copy(schedule, row, key);
        JsonArray visits = array(schedule, "visits");
        if (visits.size() > 0) {
            JsonObject first = visits.get(0).getAsJsonObject();
            for (String key : new String[] {"scheduling_type", "option", "pass_valid_start_date", "pass_valid_end_date",
                    "pass_valid_start_time", "pass_valid_end_time"}) copy(first, row, key);
            if (first.has("days")) row.add("repeatingDays", first.get("days"));
        }
        row.addProperty("recurring", visits.size() > 0 && num(visits.get(0).getAsJsonObject(), "scheduling_type") == 2);
        return row;
    }

    /** One guest for the resident: refused when watch-listed or already added (with its pass, if any). */
    private static JsonObject addGuest(BackendStandIn.Request req, Store st) {
        JsonObject body = req.body;
        String residentId = orElse(text(body, "resident_id"), text(req.user, "_id"));
        String invalid = invalidGuest(body);
        if (invalid != null) return reply(422, invalid);
        JsonObject watched = watched(st, body);
        if (watched != null) {
            JsonObject reply = reply(400, "This guest is on the property's watch list and can't be added.");
            reply.addProperty("is_watched", true);
            return reply;
        }
        JsonObject existing = existingGuest(st, residentId, body);
        if (existing != null) {
            JsonObject reply = reply(400, "This guest was added before.");
            reply.add("guest_data", existing);
            JsonObject schedule = scheduleOf(st, text(existing, "_id"));
            if (schedule != null) reply.addProperty("schedule_id", text(schedule, "_id"));
            return reply;
        }
        JsonObject guest = st.put("guests", newGuest(body, residentId, req.user));
        JsonObject reply = reply(200, "Guest added.");
        reply.addProperty("guest_id", text(guest, "_id"));
        reply.add("guest_data", guest);
        return reply;
    }

    /** Several guests: new ones are valid, ones that already have a pass are invalid (their pass is updated later). */
    private static JsonObject addBulkGuests(BackendStandIn.Request req, Store st) {
        String residentId = orElse(text(req.body, "resident_id"), text(req.user, "_id"));
        JsonArray valid = new JsonArray();
        JsonArray invalid = new JsonArray();
        JsonArray watchList = new JsonArray();
        for (JsonElement e : array(req.body, "guests")) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject data = new JsonObject();
            copy(entry, data, "firstname");
            copy(entry, data, "lastname");
            copy(entry, data, "email");
            data.addProperty("phone_no", orElse(text(entry, "phoneNo"), text(entry, "phone_no")));
            if (watched(st, data) != null) {
                JsonObject name = new JsonObject();
                name.addProperty("name", (orElse(text(data, "firstname"), "") + " " + orElse(text(data, "lastname"), "")).trim());
                watchList.add(name);
                continue;
            }
            String problem = invalidGuest(data);
            JsonObject existing = problem == null ? existingGuest(st, residentId, data) : null;
            JsonObject row = data.deepCopy();
            if (problem != null) {
                row.addProperty("message", problem);
                invalid.add(row);
            } else if (existing != null && scheduleOf(st, text(existing, "_id")) != null) {
                row.addProperty("_id", text(existing, "_id"));
                row.addProperty("message", "Already has a visitor pass; it will be updated.");
                invalid.add(row);
            } else {
                JsonObject guest = existing != null ? existing : st.put("guests", newGuest(data, residentId, req.user));
                row.addProperty("_id", text(guest, "_id"));
                valid.add(row);
            }
        }
        JsonObject reply = reply(200, "Guests checked.");
        reply.add("validIds", valid);
        reply.add("inValidIds", invalid);
        if (watchList.size() > 0) {
            reply.addProperty("watchListMessage", "These guests are on the property's watch list and were left out:");
            reply.add("watchListGuests", watchList);
        }
        return reply;
    }

    /** A pass (schedule_id, else the pass of guest_id) with its guest and visits. */
    private static JsonObject guestDetails(BackendStandIn.Request req, Store st) {
        JsonObject schedule = text(req.body, "schedule_id") != null ? st.get("guest_schedules", text(req.body, "schedule_id")) : null;
        if (schedule == null && text(req.body, "guest_id") != null) schedule = scheduleOf(st, text(req.body, "guest_id"));
        if (schedule == null) return reply(404, "This visitor pass no longer exists.");
        JsonObject guest = st.get("guests", text(schedule, "guest_id"));
        if (guest == null) return reply(404, "This guest no longer exists.");
        JsonObject item = new JsonObject();
        item.addProperty("guest_id", text(guest, "_id"));
        item.addProperty("schedule_id", text(schedule, "_id"));
        for (String key : new String[] {"firstname", "lastname", "email", "phone_no", "address", "profile_img"}) copy(guest, item, key);
        for (String key : new String[] {"category", "notes", "unit_number", "created", "last_modified", "resident_id",
                "recipients_email", "permission_to_enter", "unit_lock_access"}) copy(schedule, item, key);
        copy(schedule, item, "units_id");
        if (schedule.has("units_id")) item.add("unit_id", schedule.get("units_id"));
        JsonObject category = categoryOf(st, text(schedule, "category"));
        if (category != null) item.addProperty("category_key", text(category, "key"));
        JsonObject resident = st.get("users", text(schedule, "resident_id"));
        JsonArray visits = new JsonArray();
        for (JsonElement v : array(schedule, "visits")) {
            JsonObject visit = v.getAsJsonObject().deepCopy();
            visit.add("SMS_data", smsData(guest, schedule, visit, resident));
            visits.add(visit);
        }
        item.add("visits", visits);
        JsonObject reply = reply(200, "Success");
        reply.add("results", item);
        reply.addProperty("flag", validOn(schedule, LocalDate.now()));
        return reply;
    }

    /** The property's passes for staff, newest first, page_number from 0, filtered by the search sheet's fields. */
    private static JsonObject propertyList(BackendStandIn.Request req, Store st) {
        String propertyId = orElse(text(req.body, "property_id"), text(req.user, "property_id"));
        String name = lower(text(req.body, "guest_name")).trim();
        String email = lower(text(req.body, "guest_email")).trim();
        String phone = digits(text(req.body, "guest_phone"));
        String unit = orElse(text(req.body, "units_id"), "");
        LocalDate day = date(text(req.body, "selectedDate"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject schedule : st.list("guest_schedules")) {
            JsonObject guest = st.get("guests", orElse(text(schedule, "guest_id"), ""));
            if (guest == null || !propertyId.equals(text(schedule, "property_id"))) continue;
            if (!name.isEmpty() && !lower(text(guest, "firstname") + " " + text(guest, "lastname")).contains(name)) continue;
            if (!email.isEmpty() && !lower(text(guest, "email")).contains(email)) continue;
            if (!phone.isEmpty() && !digits(text(guest, "phone_no")).contains(phone)) continue;
            if (!unit.isEmpty() && !unit.equals(text(schedule, "units_id"))) continue;
            if (day != null && !validOn(schedule, day)) continue;
            rows.add(listRow(guest, schedule));
        }
        return guestPage(rows, req);
    }

    /** The pass a scanned code names (its id, or its guest-pass link), with its guest; flag: valid today. */
    private static JsonObject barcode(BackendStandIn.Request req, Store st) {
        String code = orElse(text(req.body, "qr_code"), "").trim();
        JsonObject schedule = st.get("guest_schedules", code.substring(code.lastIndexOf('/') + 1));
        JsonObject guest = schedule == null ? null : st.get("guests", orElse(text(schedule, "guest_id"), ""));
        if (guest == null) throw new BackendStandIn.Failure(404, "No visitor pass has this code.", "not_found");
        JsonObject data = schedule.deepCopy();
        data.addProperty("schedule_id", text(schedule, "_id"));
        data.add("guest_id", guest.deepCopy());
        JsonObject reply = reply(200, "Success");
        reply.add("data", data);
        reply.addProperty("flag", validOn(schedule, LocalDate.now()));
        return reply;
    }

    /**
     * Staff check a pass's guest in: flag true (the pass is valid) tells the resident the guest came in; false
     * asks the resident to allow the entry. Either way the arrival joins the visitor list.
     */
    private static JsonObject validate(BackendStandIn.Request req, Store st) {
        JsonObject schedule = st.get("guest_schedules", orElse(text(req.body, "schedule_id"), ""));
        JsonObject guest = schedule == null ? null : st.get("guests", orElse(text(schedule, "guest_id"), ""));
        if (guest == null) return reply(404, "This visitor pass no longer exists.");
        boolean checkedIn = bool(req.body, "flag");
        String name = (orElse(text(guest, "firstname"), "") + " " + orElse(text(guest, "lastname"), "")).trim();
        JsonObject service = new JsonObject();
        service.addProperty("services_category_id", VISITOR_CATEGORY);
        service.addProperty("cat_slug", "bgfd");
        for (String key : new String[] {"resident_id", "property_id"}) copy(schedule, service, key);
        JsonObject by = new JsonObject();
        for (String key : new String[] {"_id", "firstname", "lastname", "user_type_id"}) copy(req.user, by, key);
        service.add("users_id", by);
        service.addProperty("guest_id", text(guest, "_id"));
        service.addProperty("service_id", text(schedule, "_id"));
        JsonArray names = new JsonArray();
        names.add(name);
        service.add("guest_names", names);
        service.addProperty("message", checkedIn ? name + " checked in at the lobby" : name + " is at the lobby and asks to come in");
        service.addProperty("message_key", checkedIn ? "visitors_checked_in_full_name_message" : "visitors_allow_entry_full_name_message");
        service.add("message_dynamic_keys", names.deepCopy());
        service.addProperty("is_confirm_by_resident", checkedIn);
        service.addProperty("valid_pass", checkedIn);
        service.addProperty("is_visitor_approved", checkedIn);
        service.add("images", new JsonArray());
        service.add("viewed_by", new JsonArray());
        service.addProperty("created", Store.now());
        service = st.put("services", service);
        JsonObject reply = reply(200, checkedIn ? "The resident was told of the visitor." : "The resident was asked to allow the visitor in.");
        reply.addProperty("service_id", text(service, "_id"));
        reply.addProperty("services_category_id", VISITOR_CATEGORY);
        reply.addProperty("notification", true);
        reply.addProperty("flag", checkedIn);
        return reply;
    }

    private static JsonObject guestContactDetails(BackendStandIn.Request req, Store st) {
        JsonObject guest = st.get("guests", orElse(text(req.body, "guest_id"), ""));
        if (guest == null) return reply(404, "This guest no longer exists.");
        JsonObject reply = reply(200, "Success");
        reply.add("result", guest);
        return reply;
    }

    // endregion

    // region passes

    private static JsonObject addSchedule(BackendStandIn.Request req, Store st) {
        JsonObject guest = st.get("guests", orElse(text(req.body, "guest_id"), ""));
        if (guest == null) return reply(404, "This guest no longer exists.");
        String problem = invalidVisits(array(req.body, "visits"));
        if (problem != null) return reply(422, problem);
        if (scheduleOf(st, text(guest, "_id")) != null) return reply(400, "This guest already has a visitor pass.");
        JsonObject schedule = st.put("guest_schedules", newSchedule(st, req.body, text(guest, "_id"), req.user));
        JsonObject reply = reply(200, "Visitor pass created.");
        reply.addProperty("schedule_id", text(schedule, "_id"));
        reply.add("SMS_data", smsList(st, guest, schedule, req.user));
        return reply;
    }

    private static JsonObject addBulkSchedules(BackendStandIn.Request req, Store st) {
        String problem = invalidVisits(array(req.body, "visits"));
        if (problem != null) return reply(422, problem);
        JsonArray sms = new JsonArray();
        int created = 0;
        for (String guestId : ids(req.body)) {
            JsonObject guest = st.get("guests", guestId);
            if (guest == null || scheduleOf(st, guestId) != null) continue;
            JsonObject schedule = st.put("guest_schedules", newSchedule(st, req.body, guestId, req.user));
            JsonArray perGuest = new JsonArray();
            for (JsonElement s : smsList(st, guest, schedule, req.user)) {
                JsonObject wrapped = new JsonObject();
                wrapped.add("SMS_data", s);
                perGuest.add(wrapped);
            }
            sms.add(perGuest);
            created++;
        }
        if (created == 0) return reply(400, "No guest could be given a visitor pass.");
        JsonObject reply = reply(200, "Visitor pass created.");
        reply.addProperty("results", created + " visitor passes created.");
        reply.add("guestsSMSData", sms);
        return reply;
    }

    /** guest_schedule_id is a pass id, or a guest id whose pass is changed. */
    private static JsonObject editSchedule(BackendStandIn.Request req, Store st) {
        String id = orElse(text(req.body, "guest_schedule_id"), "");
        JsonObject schedule = st.get("guest_schedules", id);
        if (schedule == null) schedule = scheduleOf(st, id);
        if (schedule == null) return reply(404, "This visitor pass no longer exists.");
        String problem = invalidVisits(array(req.body, "visits"));
        if (problem != null) return reply(422, problem);
        st.put("guest_schedules", updated(schedule, req.body));
        return reply(200, "Visitor pass updated.");
    }

    private static JsonObject editBulkSchedules(BackendStandIn.Request req, Store st) {
        String problem = invalidVisits(array(req.body, "visits"));
        if (problem != null) return reply(422, problem);
        int changed = 0;
        for (String guestId : ids(req.body)) {
            JsonObject schedule = scheduleOf(st, guestId);
            if (schedule == null) {
                if (st.get("guests", guestId) == null) continue;
                st.put("guest_schedules", newSchedule(st, req.body, guestId, req.user));
            } else {
                st.put("guest_schedules", updated(schedule, req.body));
            }
            changed++;
        }
        return changed == 0 ? reply(400, "No visitor pass could be updated.") : reply(200, changed + " visitor passes updated.");
    }

    private static JsonObject deleteSchedule(BackendStandIn.Request req, Store st) {
        JsonObject schedule = st.delete("guest_schedules", orElse(text(req.body, "schedule_id"), ""));
        return schedule == null ? reply(404, "This visitor pass no longer exists.") : reply(200, "Visitor deleted.");
    }

    /** The unit units_id (else the user's own) with its residents: the hosts a guest can be scheduled for. */
    private static JsonObject unitResidents(BackendStandIn.Request req, Store st) {
        String unitId = orElse(req.param("units_id"), text(req.user, "units_id"));
        JsonArray results = new JsonArray();
        JsonObject unit = unitId == null ? null : st.get("units", unitId);
        if (unit != null) {
            JsonObject data = new JsonObject();
            data.addProperty("units_id", unitId);
            copy(unit, data, "unit_number");
            JsonArray residents = new JsonArray();
            for (JsonObject user : st.list("users")) {
                if (unitId.equals(text(user, "units_id")) && "4".equals(text(user, "user_type_id"))) {
                    user.remove("password");
                    residents.add(user);
                }
            }
            data.add("residents", residents);
            data.add("suites", unit.has("suites") ? unit.get("suites") : new JsonArray());
            results.add(data);
        }
        JsonObject reply = reply(200, "Success");
        reply.add("results", results);
        return reply;
    }

    // endregion

    // region arrivals

    /** The user's services of services_category_id, newest first, page_number from 0. */
    private static JsonObject serviceList(BackendStandIn.Request req, Store st) {
        String userId = text(req.user, "_id");
        String category = orElse(text(req.body, "services_category_id"), VISITOR_CATEGORY);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject service : st.list("services")) {
            if (category.equals(text(service, "services_category_id")) && userId.equals(text(service, "resident_id"))) rows.add(service);
        }
        rows.sort(Comparator.comparing((JsonObject o) -> orElse(text(o, "created"), "")).reversed());
        int page = Math.max(0, number(text(req.body, "page_number")));
        JsonArray results = new JsonArray();
        for (int i = page * SERVICES_PER_PAGE; i < Math.min(rows.size(), (page + 1) * SERVICES_PER_PAGE); i++) results.add(rows.get(i));
        JsonObject reply = reply(200, "Success");
        reply.add("results", results);
        reply.add("countData", new JsonArray());
        return reply;
    }

    private static JsonObject serviceDetails(BackendStandIn.Request req, Store st) {
        JsonObject service = service(st, req.pathParams.get("id"));
        JsonObject reply = reply(200, "Success");
        reply.add("serviceData", service);
        reply.add("threadData", service.has("thread") ? service.get("thread") : new JsonArray());
        return reply;
    }

    /** The resident lets the visitor in (confirm_status true) or not; answered once. */
    private static JsonObject confirmGuestEntry(BackendStandIn.Request req, Store st) {
        JsonObject service = service(st, text(req.body, "service_id"));
        // A visitor let in stays let in; a declined one may still be let in (hanging up a call sends a decline first).
        if (bool(service, "is_visitor_approved")) return reply(400, "This visitor was let in already.");
        boolean allow = bool(req.body, "confirm_status");
        service.addProperty("is_confirm_by_resident", true);
        service.addProperty("is_visitor_approved", allow);
        service.addProperty("confirmed_by", text(req.user, "_id"));
        if (bool(req.body, "manual_entry")) service.addProperty("manual_entry", true);
        String name = (orElse(text(req.user, "firstname"), "") + " " + orElse(text(req.user, "lastname"), "")).trim();
        service.addProperty("message_key", allow ? "visitor_allow_response_full_name_confirmed" : "visitor_allow_response_full_name_declined");
        JsonArray keys = new JsonArray();
        keys.add(name);
        service.add("message_dynamic_keys", keys);
        service.addProperty("message", (allow ? "Entry allowed by " : "Entry declined by ") + name);
        st.put("services", service);
        return reply(200, allow ? "The visitor may come in." : "The visitor was declined.");
    }

    private static JsonObject generateLiftCode(BackendStandIn.Request req, Store st) {
        JsonObject service = service(st, req.pathParams.get("id"));
        if (!bool(service, "is_visitor_approved")) return reply(400, "Lift codes are given to approved visitors only.");
        service.addProperty("lift_code", 100000 + RANDOM.nextInt(900000));
        st.put("services", service);
        return liftCode(service);
    }

    private static JsonObject getLiftCode(BackendStandIn.Request req, Store st) {
        return liftCode(service(st, req.pathParams.get("id")));
    }

    private static JsonObject liftCode(JsonObject service) {
        JsonObject reply = reply(200, "Success");
        if (service.has("lift_code")) {
            JsonObject result = new JsonObject();
            result.add("code", service.get("lift_code"));
            reply.add("result", result);
        }
        return reply;
    }

    private static JsonObject viewedBy(BackendStandIn.Request req, Store st) {
        JsonObject service = service(st, text(req.body, "id_to_update"));
        JsonArray viewed = array(service, "viewed_by");
        String userId = orElse(text(req.body, "users_id"), text(req.user, "_id"));
        boolean seen = false;
        for (JsonElement e : viewed) seen |= e.getAsString().equals(userId);
        if (!seen) viewed.add(userId);
        service.add("viewed_by", viewed);
        st.put("services", service);
        return reply(200, "Success");
    }

    // endregion

    // region helpers

    private static JsonObject newGuest(JsonObject body, String residentId, JsonObject user) {
        JsonObject guest = new JsonObject();
        for (String key : new String[] {"firstname", "lastname", "email", "phone_no", "property_id", "units_id", "unit_number"}) copy(body, guest, key);
        if (!guest.has("property_id")) copy(user, guest, "property_id");
        guest.addProperty("resident_id", residentId);
        guest.addProperty("added_by", text(user, "_id"));
        guest.add("secondary_emails", new JsonArray());
        guest.add("secondary_phone_nos", new JsonArray());
        guest.addProperty("is_edited_once", false);
        String now = Store.now();
        guest.addProperty("created", now);
        guest.addProperty("last_modified", now);
        return guest;
    }

    /** The guest's pass; its host is the resident that the body names (staff add guests for one), else the caller. */
    private static JsonObject newSchedule(Store st, JsonObject body, String guestId, JsonObject user) {
        JsonObject schedule = new JsonObject();
        schedule.addProperty("guest_id", guestId);
        String residentId = orElse(text(body, "resident_id"), text(user, "_id"));
        JsonObject host = st.get("users", residentId);
        if (host == null) host = user;
        schedule.addProperty("resident_id", residentId);
        schedule.addProperty("property_id", orElse(text(body, "property_id"), text(user, "property_id")));
        schedule.addProperty("units_id", orElse(text(body, "units_id"), text(user, "units_id")));
        JsonObject unit = user.has("unit") && user.get("unit").isJsonObject() ? user.getAsJsonObject("unit") : new JsonObject();
        schedule.addProperty("unit_number", orElse(text(body, "unit_number"), text(unit, "unit_number")));
        schedule.addProperty("invitedBy", (orElse(text(host, "firstname"), "") + " " + orElse(text(host, "lastname"), "")).trim());
        schedule.addProperty("created", Store.now());
        return updated(schedule, body);
    }

    /** The pass with the body's visits and options; visits get their pass_valid_* dates and times. */
    private static JsonObject updated(JsonObject schedule, JsonObject body) {
        JsonObject s = schedule.deepCopy();
        JsonArray visits = new JsonArray();
        for (JsonElement v : array(body, "visits")) visits.add(passValidity(v.getAsJsonObject()));
        s.add("visits", visits);
        for (String key : new String[] {"category", "notes", "floor_id", "suite_id", "permission_to_enter", "unit_lock_access"}) {
            if (body.has(key)) s.add(key, body.get(key));
        }
        JsonElement emails = body.has("recipients_email") ? body.get("recipients_email") : null;
        if (emails != null) s.add("recipients_email", emails);
        if (text(body, "resident_id") != null && text(body, "guest_schedule_id") != null) copy(body, s, "resident_id");
        s.addProperty("last_modified", Store.now());
        return s;
    }

    /** Whether one of the pass's visits lets the guest in on that day. */
    private static boolean validOn(JsonObject schedule, LocalDate day) {
        for (JsonElement e : array(schedule, "visits")) {
            JsonObject v = e.getAsJsonObject();
            LocalDate start = date(text(v, "pass_valid_start_date"));
            LocalDate end = date(text(v, "pass_valid_end_date"));
            if ((start == null || !day.isBefore(start)) && (end == null || !day.isAfter(end))) return true;
        }
        return false;
    }

    private static LocalDate date(String s) {
        try {
            return s == null || s.isEmpty() ? null : s.contains("/") ? LocalDate.parse(s, REQUEST_DATE) : LocalDate.parse(s);
        } catch (java.time.format.DateTimeParseException e) {
            return null;
        }
    }

    private static JsonObject passValidity(JsonObject v) {
        JsonObject visit = v.deepCopy();
        int type = num(visit, "scheduling_type");
        String today = LocalDate.now().format(REQUEST_DATE);
        String start = type == 4 ? text(visit, "specific_date") : text(visit, "start_date");
        String end = type == 4 ? text(visit, "specific_date") : text(visit, "end_date");
        if (type == 1) start = end = today;
        if (type == 3) {
            start = today;
            end = null;
        }
        visit.addProperty("pass_valid_start_date", start);
        visit.addProperty("pass_valid_end_date", end);
        visit.addProperty("pass_valid_start_time", type == 3 ? null : text(visit, "start_time"));
        visit.addProperty("pass_valid_end_time", type == 3 ? null : text(visit, "end_time"));
        return visit;
    }

    /** Why the visits can't make a pass, or null. */
    private static String invalidVisits(JsonArray visits) {
        if (visits.size() == 0) return "Add at least one visit.";
        for (JsonElement e : visits) {
            JsonObject v = e.getAsJsonObject();
            int type = num(v, "scheduling_type");
            if (type < 1 || type > 4) return "Choose a pass type for every visit.";
            if (type == 2 && (text(v, "start_date") == null || text(v, "end_date") == null)) return "Choose the start and end date.";
            if (type == 2 && num(v, "option") == 2 && array(v, "days").size() == 0) return "Choose the days of the week.";
            if (type == 2 && num(v, "option") == 3 && text(v, "day_of_month") == null) return "Choose the day of the month.";
            if (type == 4 && text(v, "specific_date") == null) return "Choose the date.";
        }
        return null;
    }

    private static String invalidGuest(JsonObject guest) {
        if (orElse(text(guest, "firstname"), "").trim().isEmpty()) return "The first name is required.";
        String email = orElse(text(guest, "email"), "").trim();
        if (!email.isEmpty() && !EMAIL.matcher(email).matches()) return "The email address is not valid.";
        String phone = orElse(text(guest, "phone_no"), "").replaceAll("[\\s()-]", "");
        if (!phone.isEmpty() && !phone.matches("\\+?\\d{7,15}")) return "The phone number is not valid.";
        return null;
    }

    private static JsonObject watched(Store st, JsonObject guest) {
        for (JsonObject w : st.list("watch_list")) if (sameContact(w, guest)) return w;
        return null;
    }

    private static JsonObject existingGuest(Store st, String residentId, JsonObject guest) {
        for (JsonObject g : st.list("guests")) if (residentId.equals(text(g, "resident_id")) && sameContact(g, guest)) return g;
        return null;
    }

    private static boolean sameContact(JsonObject a, JsonObject b) {
        String emailA = lower(text(a, "email"));
        String emailB = lower(text(b, "email"));
        String phoneA = digits(text(a, "phone_no"));
        String phoneB = digits(text(b, "phone_no"));
        return (!emailA.isEmpty() && emailA.equals(emailB)) || (!phoneA.isEmpty() && phoneA.equals(phoneB));
    }

    private static JsonObject scheduleOf(Store st, String guestId) {
        for (JsonObject s : st.list("guest_schedules")) if (guestId != null && guestId.equals(text(s, "guest_id"))) return s;
        return null;
    }

    private static JsonObject categoryOf(Store st, String value) {
        for (JsonObject c : st.list("visitor-categories")) if (value != null && value.equals(text(c, "value"))) return c;
        return null;
    }

    private static JsonObject service(Store st, String id) {
        JsonObject service = id == null ? null : st.get("services", id);
        if (service == null) throw new BackendStandIn.Failure(404, "This visitor's arrival no longer exists.", "not_found");
        return service;
    }

    private static JsonArray smsList(Store st, JsonObject guest, JsonObject schedule, JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement v : array(schedule, "visits")) list.add(smsData(guest, schedule, v.getAsJsonObject(), user));
        return list;
    }

    /** What the invite to the guest says. */
    private static JsonObject smsData(JsonObject guest, JsonObject schedule, JsonObject visit, JsonObject resident) {
        JsonObject sms = new JsonObject();
        sms.addProperty("guestEmail", text(guest, "email"));
        sms.addProperty("guestFirstName", text(guest, "firstname"));
        sms.addProperty("guestPhone", text(guest, "phone_no"));
        sms.addProperty("profile_link", "guest-pass/" + text(schedule, "_id"));
        sms.addProperty("schedule_id", text(schedule, "_id"));
        sms.addProperty("resident_id", text(schedule, "resident_id"));
        for (String key : new String[] {"pass_valid_start_date", "pass_valid_end_date", "pass_valid_start_time", "pass_valid_end_time"}) copy(visit, sms, key);
        if (resident != null) {
            sms.addProperty("residentFirstName", text(resident, "firstname"));
            sms.addProperty("residentLastName", text(resident, "lastname"));
        }
        return sms;
    }

    private static List<String> ids(JsonObject body) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : array(body, "guest_ids")) if (!ids.contains(e.getAsString())) ids.add(e.getAsString());
        for (JsonElement e : array(body, "guestIds")) if (!ids.contains(e.getAsString())) ids.add(e.getAsString());
        if (ids.isEmpty() && text(body, "guest_id") != null) ids.add(text(body, "guest_id"));
        return ids;
    }

    private static JsonObject reply(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        return reply;
    }

    private static void copy(JsonObject from, JsonObject to, String key) {
        if (from != null && from.has(key) && !from.get(key).isJsonNull()) to.add(key, from.get(key).deepCopy());
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static boolean bool(JsonObject o, String key) {
        String t = text(o, key);
        return "true".equalsIgnoreCase(t) || "1".equals(t);
    }

    private static int num(JsonObject o, String key) {
        return number(text(o, key));
    }

    private static int number(String s) {
        try {
            return s == null ? 0 : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String orElse(String s, String fallback) {
        return s == null || s.isEmpty() ? fallback : s;
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    // endregion
}
