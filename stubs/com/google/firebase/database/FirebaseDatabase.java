// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), a server that cannot
// be had here. One in-process JSON tree (Gson) holds what the app writes; child listeners get
// onChildAdded for the matching children when attached and onChildAdded/Changed/Removed when a write
// changes what their query sees, always posted to the main looper. Nothing is stored on disk or sent
// anywhere; the tree lives as long as the process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {

    static final Gson GSON = new Gson();

    private static FirebaseDatabase instance;

    private final JsonObject root = new JsonObject();
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** Nothing to persist in process: the tree already outlives every screen. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(new ArrayList<String>(), path));
    }

    static List<String> split(List<String> base, String path) {
        List<String> out = new ArrayList<>(base);
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                out.add(part);
            }
        }
        return out;
    }

    /** Test hook: empties the tree and drops every listener (a test's screens do not outlive it). */
    public static synchronized void reset() {
        if (instance != null) {
            synchronized (instance) {
                instance.root.entrySet().clear();
                for (Registration r : instance.registrations) {
                    r.active = false;
                }
                instance.registrations.clear();
            }
        }
    }

    // ---- writes ----

    synchronized void write(List<String> path, Object value) {
        JsonElement element = value == null ? null : GSON.toJsonTree(value);
        if (path.isEmpty()) {
            root.entrySet().clear();
            if (element != null && element.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                    root.add(e.getKey(), e.getValue());
                }
            }
        } else if (element == null || element.isJsonNull()
                || (element.isJsonObject() && element.getAsJsonObject().size() == 0)) {
            remove(root, path, 0);
        } else {
            JsonObject node = root;
            for (int i = 0; i < path.size() - 1; i++) {
                JsonElement next = node.get(path.get(i));
                if (next == null || !next.isJsonObject()) {
                    next = new JsonObject();
                    node.add(path.get(i), next);
                }
                node = next.getAsJsonObject();
            }
            node.add(path.get(path.size() - 1), element);
        }
        for (Registration r : new ArrayList<>(registrations)) {
            refresh(r);
        }
    }

    /** Removes the node and every parent left empty, as the real tree keeps no empty nodes. */
    private static void remove(JsonObject node, List<String> path, int i) {
        String key = path.get(i);
        if (i == path.size() - 1) {
            node.remove(key);
            return;
        }
        JsonElement next = node.get(key);
        if (next != null && next.isJsonObject()) {
            remove(next.getAsJsonObject(), path, i + 1);
            if (next.getAsJsonObject().size() == 0) {
                node.remove(key);
            }
        }
    }

    // ---- listeners ----

    synchronized void addListener(Query query, ChildEventListener listener) {
        Registration r = new Registration(query, listener);
        registrations.add(r);
        refresh(r);
    }

    /**
     * Detaches the listener: a plain reference detaches it from every query at its location, an
     * ordered or limited query only from queries with the same ordering and limit.
     */
    synchronized void removeListener(Query query, ChildEventListener listener) {
        boolean everyQuery = query.orderBy == null && query.limitLast == 0;
        Iterator<Registration> it = registrations.iterator();
        while (it.hasNext()) {
            Registration r = it.next();
            if (r.listener == listener && r.query.path.equals(query.path) && (everyQuery
                    || (Objects.equals(r.query.orderBy, query.orderBy) && r.query.limitLast == query.limitLast))) {
                r.active = false;
                it.remove();
            }
        }
    }

    /** Compares what the query sees now with what it saw before and posts the differences. */
    private void refresh(final Registration r) {
        LinkedHashMap<String, JsonElement> now = view(r.query);
        for (Map.Entry<String, JsonElement> old : r.seen.entrySet()) {
            if (!now.containsKey(old.getKey())) {
                final DataSnapshot snapshot = new DataSnapshot(old.getValue());
                post(r, new Runnable() {
                    public void run() {
                        r.listener.onChildRemoved(snapshot);
                    }
                });
            }
        }
        String previous = null;
        for (Map.Entry<String, JsonElement> e : now.entrySet()) {
            final DataSnapshot snapshot = new DataSnapshot(e.getValue());
            final String previousKey = previous;
            JsonElement before = r.seen.get(e.getKey());
            if (before == null) {
                post(r, new Runnable() {
                    public void run() {
                        r.listener.onChildAdded(snapshot, previousKey);
                    }
                });
            } else if (!before.equals(e.getValue())) {
                post(r, new Runnable() {
                    public void run() {
                        r.listener.onChildChanged(snapshot, previousKey);
                    }
                });
            }
            previous = e.getKey();
        }
        r.seen = now;
    }

    private static void post(final Registration r, final Runnable event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (r.active) {
                    event.run();
                }
            }
        });
    }

    /** The children under the query's location, ordered and limited, as deep copies. */
    private LinkedHashMap<String, JsonElement> view(final Query query) {
        JsonElement node = root;
        for (String part : query.path) {
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(part) : null;
        }
        List<Map.Entry<String, JsonElement>> children = new ArrayList<>();
        if (node != null && node.isJsonObject()) {
            children.addAll(node.getAsJsonObject().entrySet());
        }
        @SuppressWarnings("unchecked")
        Map.Entry<String, JsonElement>[] sorted = children.toArray(new Map.Entry[0]);
        Arrays.sort(sorted, (a, b) -> {
            if (query.orderBy != null) {
                int c = compareValues(childOf(a.getValue(), query.orderBy), childOf(b.getValue(), query.orderBy));
                if (c != 0) {
                    return c;
                }
            }
            return compareKeys(a.getKey(), b.getKey());
        });
        int from = query.limitLast > 0 ? Math.max(0, sorted.length - query.limitLast) : 0;
        LinkedHashMap<String, JsonElement> out = new LinkedHashMap<>();
        for (int i = from; i < sorted.length; i++) {
            out.put(sorted[i].getKey(), sorted[i].getValue().deepCopy());
        }
        return out;
    }

    private static JsonElement childOf(JsonElement value, String child) {
        return value.isJsonObject() ? value.getAsJsonObject().get(child) : null;
    }

    /** Missing first, then false, true, numbers, strings, and objects last. */
    private static int compareValues(JsonElement a, JsonElement b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        if (ra == 1) {
            return Boolean.compare(a.getAsBoolean(), b.getAsBoolean());
        }
        if (ra == 2) {
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        }
        if (ra == 3) {
            return a.getAsString().compareTo(b.getAsString());
        }
        return 0;
    }

    private static int rank(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            return p.isBoolean() ? 1 : p.isNumber() ? 2 : 3;
        }
        return 4;
    }

    /** Keys that are whole numbers come first, in numeric order; other keys follow as text. */
    private static int compareKeys(String a, String b) {
        Long na = asNumber(a), nb = asNumber(b);
        if (na != null && nb != null) {
            return Long.compare(na, nb);
        }
        if (na != null || nb != null) {
            return na != null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static Long asNumber(String key) {
        try {
            return Long.parseLong(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static class Registration {
        final Query query;
        final ChildEventListener listener;
        LinkedHashMap<String, JsonElement> seen = new LinkedHashMap<>();
        volatile boolean active = true;

        Registration(Query query, ChildEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
