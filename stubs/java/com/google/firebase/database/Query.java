/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves (see README).
 * Each query reads the file named by the system property firebase.database.file again, so a
 * changed file is seen. It orders the node's children by a child's value (missing values first,
 * ties by key) or by key, keeps those at or after startAt, applies the limits, and answers later
 * on the main thread, as the real client does.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Query {

    static final String FILE_PROPERTY = "firebase.database.file";

    private final String path;
    /** The child whose value orders the children; null orders them by key. */
    private final String orderChild;
    private final Double start;
    /** 0 is no limit. */
    private final int first;
    private final int last;

    Query(String path, String orderChild, Double start, int first, int last) {
        this.path = path;
        this.orderChild = orderChild;
        this.start = start;
        this.first = first;
        this.last = last;
    }

    public Query orderByChild(String child) {
        return new Query(path, child, start, first, last);
    }

    public Query orderByKey() {
        return new Query(path, null, start, first, last);
    }

    public Query startAt(double value) {
        return new Query(path, orderChild, value, first, last);
    }

    public Query limitToFirst(int limit) {
        return new Query(path, orderChild, start, limit, last);
    }

    public Query limitToLast(int limit) {
        return new Query(path, orderChild, start, first, limit);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject result;
                try {
                    result = select();
                } catch (IOException | JSONException e) {
                    listener.onCancelled(new DatabaseError(e.toString()));
                    return;
                }
                listener.onDataChange(new DataSnapshot(result));
            }
        });
    }

    private JSONObject select() throws IOException, JSONException {
        String file = System.getProperty(FILE_PROPERTY);
        if (file == null) {
            throw new IOException("No database: the system property " + FILE_PROPERTY + " is not set");
        }
        JSONObject node = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        for (String part : path.split("/")) {
            node = node == null ? null : node.optJSONObject(part);
        }
        JSONObject result = new JSONObject();
        if (node == null) {
            return result;
        }
        final JSONObject children = node;
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = children.keys(); it.hasNext(); ) {
            String key = it.next();
            Double value = orderValue(children, key);
            if (start == null || (value != null && value >= start)) {
                keys.add(key);
            }
        }
        Collections.sort(keys, (a, b) -> {
            Double x = orderValue(children, a);
            Double y = orderValue(children, b);
            int byValue = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : Double.compare(x, y));
            return byValue != 0 ? byValue : a.compareTo(b);
        });
        if (first > 0) {
            keys = keys.subList(0, Math.min(first, keys.size()));
        }
        if (last > 0) {
            keys = keys.subList(Math.max(0, keys.size() - last), keys.size());
        }
        for (String key : keys) {
            result.put(key, children.get(key));
        }
        return result;
    }

    /** The child's numeric value that orders this entry, or null when ordering by key or missing. */
    private Double orderValue(JSONObject children, String key) {
        JSONObject child = orderChild == null ? null : children.optJSONObject(key);
        Object value = child == null ? null : child.opt(orderChild);
        return value instanceof Number ? ((Number) value).doubleValue() : null;
    }
}
