// Stand-in for the app's REST backend, which can't be had here: the event routes. Events live in "events",
// the dated occurrences of a repeating event in "event-occurrences" (made again when the event's dates or
// repeat change), the users' RSVPs in "event-rsvps" (see CommunityRoutes). Each event and occurrence is
// answered with the asking user's is_attending and its attending_count: the stored count (others) plus the
// RSVPs that attend.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class EventRoutes {
    private static final String EVENTS = "events";
    private static final String OCCURRENCES = "event-occurrences";
    private static final String RSVPS = "event-rsvps";
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    /** Occurrences made for a repeating event without an end date. */
    private static final int OPEN_ENDED_OCCURRENCES = 12;

    private EventRoutes() {}

    static void register(BackendStandIn backend) {
        backend.route("GET", "api/events", EventRoutes::list);
        backend.route("GET", "api/events/{id}", (req, st) ->
                BackendStandIn.ok("Success", view(st, event(st, req.pathParams.get("id")), req.user)));
        backend.route("POST", "api/events", (req, st) -> {
            JsonObject event = req.body.deepCopy();
            event.remove("_id");
            check(event);
            event.addProperty("created_by", text(req.user, "_id"));
            event.addProperty("property_id", text(req.user, "property_id"));
            event.addProperty("is_deleted", false);
            JsonObject stored = st.put(EVENTS, event);
            makeOccurrences(st, stored);
            return BackendStandIn.ok("Event created successfully.", view(st, stored, req.user));
        });
        backend.route("PUT", "api/events/{id}", (req, st) -> {
            JsonObject event = event(st, req.pathParams.get("id"));
            if (!String.valueOf(text(req.user, "_id")).equals(text(event, "created_by"))) {
                throw new BackendStandIn.Failure(403, "Only the author can edit this event.", "forbidden");
            }
            JsonObject old = event.deepCopy();
            for (String key : req.body.keySet()) {
                if (!List.of("_id", "created_by", "property_id", "is_attending", "attending_count").contains(key)) {
                    event.add(key, req.body.get(key));
                }
            }
            check(event);
            JsonObject stored = st.put(EVENTS, event);
            boolean datesChanged = false;
            for (String key : List.of("start_date", "end_date", "repeat_type", "repeat_days", "repeat_end_date",
                    "repeat_interval", "custom_repeat_type")) {
                datesChanged |= !String.valueOf(old.get(key)).equals(String.valueOf(stored.get(key)));
            }
            if (datesChanged) makeOccurrences(st, stored);
            return BackendStandIn.ok("Event updated successfully.", view(st, stored, req.user));
        });
        backend.route("GET", "api/event-occurrences", (req, st) -> {
            List<JsonObject> kept = new ArrayList<>();
            for (JsonObject o : BackendStandIn.filter(st.list(OCCURRENCES), req.query)) kept.add(withRsvp(st, o, req.user));
            kept.sort(Comparator.comparing(o -> String.valueOf(text(o, "start_date"))));
            return BackendStandIn.ok("Success", BackendStandIn.page(kept, req.query));
        });
    }

    /** The property's events passing filters[...], search (in the title) and start_date/end_date (yyyy-MM-dd, UTC
     *  days: an event passes when it or one of its occurrences starts within them), soonest first. */
    private static JsonObject list(BackendStandIn.Request req, Store st) {
        String search = req.param("search");
        String from = req.param("start_date");
        String to = req.param("end_date");
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject event : BackendStandIn.filter(st.list(EVENTS), req.query)) {
            if (bool(event, "is_deleted")) continue;
            if (text(event, "property_id") != null && !text(event, "property_id").equals(text(req.user, "property_id"))) continue;
            if (search != null && !String.valueOf(text(event, "title")).toLowerCase().contains(search.toLowerCase())) continue;
            if ((from != null || to != null) && !startsWithin(st, event, from, to)) continue;
            kept.add(view(st, event, req.user));
        }
        kept.sort(Comparator.comparing(e -> String.valueOf(text(e, "start_date"))));
        return BackendStandIn.ok("Success", BackendStandIn.page(kept, req.query));
    }

    private static boolean startsWithin(Store st, JsonObject event, String from, String to) {
        List<String> starts = new ArrayList<>();
        starts.add(text(event, "start_date"));
        for (JsonObject o : st.list(OCCURRENCES)) {
            if (text(event, "_id").equals(text(o, "event_id"))) starts.add(text(o, "start_date"));
        }
        for (String start : starts) {
            if (start == null || start.length() < 10) continue;
            String day = start.substring(0, 10);
            if ((from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0)) return true;
        }
        return false;
    }

    private static void check(JsonObject event) {
        if (text(event, "title") == null || text(event, "title").isBlank()) {
            throw new BackendStandIn.Failure(422, "The title is required.", "validation_error");
        }
        String start = text(event, "start_date");
        String end = text(event, "end_date");
        if (start == null || end == null) throw new BackendStandIn.Failure(422, "The start and end dates are required.", "validation_error");
        if (end.compareTo(start) < 0) throw new BackendStandIn.Failure(422, "The event must end after it starts.", "validation_error");
    }

    /** Makes the occurrences of a repeating event again (daily 2, weekly 3 on its repeat_days, every two weeks 4,
     *  monthly 5, custom 6 every repeat_interval days/weeks/months), up to repeat_end_date; the old ones and their
     *  RSVPs go. */
    private static void makeOccurrences(Store st, JsonObject event) {
        String id = text(event, "_id");
        for (JsonObject o : st.list(OCCURRENCES)) {
            if (id.equals(text(o, "event_id"))) {
                st.delete(OCCURRENCES, text(o, "_id"));
                for (JsonObject r : st.list(RSVPS)) {
                    if (text(o, "_id").equals(text(r, "event_occurrence_id"))) st.delete(RSVPS, text(r, "_id"));
                }
            }
        }
        int type = event.has("repeat_type") ? event.get("repeat_type").getAsInt() : 1;
        if (type <= 1) return;
        ZonedDateTime start = ZonedDateTime.ofInstant(Instant.parse(text(event, "start_date")), ZoneOffset.UTC);
        long length = Instant.parse(text(event, "end_date")).toEpochMilli() - start.toInstant().toEpochMilli();
        String endText = text(event, "repeat_end_date");
        ZonedDateTime until = endText == null ? null : ZonedDateTime.ofInstant(Instant.parse(endText), ZoneOffset.UTC);
        int interval = event.has("repeat_interval") ? Math.max(1, event.get("repeat_interval").getAsInt()) : 1;
        int unit = event.has("custom_repeat_type") ? event.get("custom_repeat_type").getAsInt() : 1;
        Set<DayOfWeek> days = new HashSet<>();
        String repeatDays = text(event, "repeat_days");
        if (repeatDays != null) {
            for (String d : repeatDays.split(",")) {
                // Calendar numbering: 1 Sunday ... 7 Saturday.
                if (!d.isBlank()) days.add(DayOfWeek.of((Integer.parseInt(d.trim()) + 5) % 7 + 1));
            }
        }
        boolean byWeekday = (type == 3 || type == 4 || (type == 6 && unit == 2)) && !days.isEmpty();
        int weeks = type == 4 ? 2 : type == 6 ? interval : 1;
        int made = 0;
        for (int step = 0; made < (until == null ? OPEN_ENDED_OCCURRENCES : 500) && step < 3660; step++) {
            ZonedDateTime at;
            if (byWeekday) {
                at = start.plusDays(step);
                long week = (at.toLocalDate().toEpochDay() - start.toLocalDate().toEpochDay()) / 7;
                if (!days.contains(at.getDayOfWeek()) || week % weeks != 0) continue;
            } else if (type == 2 || (type == 6 && unit == 1)) {
                at = start.plusDays((long) step * (type == 2 ? 1 : interval));
            } else if (type == 3 || type == 4 || type == 6 && unit == 2) {
                at = start.plusWeeks((long) step * weeks);
            } else {
                at = start.plusMonths((long) step * (type == 5 ? 1 : interval));
            }
            if (until != null && at.isAfter(until)) break;
            JsonObject o = new JsonObject();
            o.addProperty("event_id", id);
            o.addProperty("start_date", ISO.format(at));
            o.addProperty("end_date", ISO.format(at.plusNanos(length * 1_000_000)));
            o.addProperty("attending_count", 0);
            st.put(OCCURRENCES, o);
            made++;
        }
    }

    private static JsonObject event(Store st, String id) {
        JsonObject event = id == null ? null : st.get(EVENTS, id);
        if (event == null || bool(event, "is_deleted")) throw new BackendStandIn.Failure(404, "This event is no longer available.", "not_found");
        return event;
    }

    /** The event with the user's RSVP to it (not to an occurrence) and its count. */
    static JsonObject view(Store st, JsonObject event, JsonObject user) {
        return withRsvp(st, event, user);
    }

    /** An event (matched by event_id without an occurrence) or an occurrence (by event_occurrence_id) with
     *  is_attending for the user and attending_count. */
    private static JsonObject withRsvp(Store st, JsonObject item, JsonObject user) {
        JsonObject out = item.deepCopy();
        boolean occurrence = item.has("event_id");
        String id = text(item, "_id");
        int count = item.has("attending_count") ? item.get("attending_count").getAsInt() : 0;
        boolean mine = false;
        for (JsonObject r : st.list(RSVPS)) {
            boolean match = occurrence ? id.equals(text(r, "event_occurrence_id"))
                    : id.equals(text(r, "event_id")) && text(r, "event_occurrence_id") == null;
            if (!match || !bool(r, "is_attending")) continue;
            count++;
            mine |= String.valueOf(text(user, "_id")).equals(text(r, "users_id"));
        }
        out.addProperty("attending_count", count);
        out.addProperty("is_attending", mine);
        return out;
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean()
                : "1".equals(e.getAsString()) || "true".equalsIgnoreCase(e.getAsString()));
    }

    private static String text(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
