// Working replacement for the Firebase Realtime Database client: an in-process JSON tree (Gson maps objects to and from it) that lives as long as the process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private JsonElement root;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** Stores value (null or JSON null removes) at path. */
    synchronized void write(String[] path, JsonElement value) {
        root = put(root, path, 0, value == null || value.isJsonNull() ? null : value);
    }

    synchronized void read(Query query, ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(gson, query.select(root));
        post(() -> listener.onDataChange(snapshot));
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** Returns node with value placed under keys[i..]; emptied objects are dropped (null). */
    private static JsonElement put(JsonElement node, String[] keys, int i, JsonElement value) {
        if (i == keys.length) {
            return value;
        }
        JsonObject object = node != null && node.isJsonObject() ? node.getAsJsonObject() : new JsonObject();
        JsonElement child = put(object.get(keys[i]), keys, i + 1, value);
        if (child == null) {
            object.remove(keys[i]);
        } else {
            object.add(keys[i], child);
        }
        return object.size() == 0 ? null : object;
    }
}
