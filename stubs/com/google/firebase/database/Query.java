// Working replacement for the Firebase Realtime Database Query: a path in the in-process tree, optionally filtered to the children whose given child equals a string.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

public class Query {

    final FirebaseDatabase database;
    final String[] path;
    private final String orderKey;
    private final String equalValue;

    Query(FirebaseDatabase database, String[] path, String orderKey, String equalValue) {
        this.database = database;
        this.path = path;
        this.orderKey = orderKey;
        this.equalValue = equalValue;
    }

    public Query orderByChild(String key) {
        return new Query(database, path, key, equalValue);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderKey, value);
    }

    /** Called once on the main thread with the current data. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.read(this, listener);
    }

    /** A copy of what this query sees in the tree under root; null when there is nothing. */
    JsonElement select(JsonElement root) {
        JsonElement node = root;
        for (String key : path) {
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
        }
        if (node == null) {
            return null;
        }
        if (equalValue == null) {
            return node.deepCopy();
        }
        JsonObject matches = new JsonObject();
        if (node.isJsonObject()) {
            JsonPrimitive wanted = new JsonPrimitive(equalValue);
            for (Map.Entry<String, JsonElement> child : node.getAsJsonObject().entrySet()) {
                JsonElement value = child.getValue();
                if (value.isJsonObject() && wanted.equals(value.getAsJsonObject().get(orderKey))) {
                    matches.add(child.getKey(), value.deepCopy());
                }
            }
        }
        return matches.size() == 0 ? null : matches;
    }
}
