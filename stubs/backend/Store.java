// Stand-in for the app's REST backend, which can't be had here: the backend's data, held in memory.
// Each collection is a list of JSON objects keyed by their string "_id", loaded from the shipped data.json.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();

    /** Reads a JSON object of collection name -> array of objects. */
    static Store load(InputStream in) throws IOException {
        Store store = new Store();
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                List<JsonObject> items = new ArrayList<>();
                for (JsonElement item : e.getValue().getAsJsonArray()) items.add(item.getAsJsonObject().deepCopy());
                store.collections.put(e.getKey(), items);
            }
        }
        return store;
    }

    /** Copies of every object of the collection, in stored order; empty for an unknown collection. */
    public synchronized List<JsonObject> list(String collection) {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject o : collections.getOrDefault(collection, List.of())) copies.add(o.deepCopy());
        return copies;
    }

    /** A copy of the object with this _id, or null. */
    public synchronized JsonObject get(String collection, String id) {
        int i = indexOf(collection, id);
        return i < 0 ? null : collections.get(collection).get(i).deepCopy();
    }

    /**
     * Stores the object: one without an _id (or with an unknown one) is added, with created_at; one whose _id is
     * stored replaces it. updated_at is set either way. Returns a copy of what is stored.
     */
    public synchronized JsonObject put(String collection, JsonObject object) {
        JsonObject o = object.deepCopy();
        String now = now();
        if (!o.has("_id") || o.get("_id").isJsonNull()) o.addProperty("_id", newId());
        List<JsonObject> items = collections.computeIfAbsent(collection, k -> new ArrayList<>());
        int i = indexOf(collection, o.get("_id").getAsString());
        if (i < 0 && !o.has("created_at")) o.addProperty("created_at", now);
        o.addProperty("updated_at", now);
        if (i < 0) items.add(o); else items.set(i, o);
        return o.deepCopy();
    }

    /** Removes the object with this _id; returns it, or null when there was none. */
    public synchronized JsonObject delete(String collection, String id) {
        int i = indexOf(collection, id);
        return i < 0 ? null : collections.get(collection).remove(i);
    }

    /** A new 24-hex-digit id: seconds since the epoch, then random digits. */
    public static String newId() {
        StringBuilder id = new StringBuilder(String.format("%08x", System.currentTimeMillis() / 1000));
        while (id.length() < 24) id.append(Integer.toHexString(RANDOM.nextInt(16)));
        return id.toString();
    }

    /** The current time as an ISO-8601 UTC timestamp with milliseconds. */
    public static String now() {
        return ZonedDateTime.now(ZoneOffset.UTC).format(ISO);
    }

    private int indexOf(String collection, String id) {
        List<JsonObject> items = collections.getOrDefault(collection, List.of());
        for (int i = 0; i < items.size(); i++) {
            JsonElement itemId = items.get(i).get("_id");
            if (itemId != null && !itemId.isJsonNull() && itemId.getAsString().equals(id)) return i;
        }
        return -1;
    }
}
