// Working replacement for the Firebase Realtime Database client: an in-process JSON tree (Gson maps objects to and from it) that lives as long as the process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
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

    /** Stores value (null or JSON null removes) at path and tells every listener whose data changed. */
    synchronized void write(String[] path, JsonElement value) {
        root = put(root, path, 0, value == null || value.isJsonNull() ? null : value);
        for (Registration registration : registrations) {
            JsonElement data = registration.query.select(root);
            if (!Objects.equals(data, registration.data)) {
                registration.data = data;
                deliver(registration);
            }
        }
    }

    synchronized void listen(Query query, ValueEventListener listener) {
        Registration registration = new Registration(query, listener);
        registration.data = query.select(root);
        registrations.add(registration);
        deliver(registration);
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private void deliver(Registration registration) {
        DataSnapshot snapshot = new DataSnapshot(gson, registration.data);
        ValueEventListener listener = registration.listener;
        post(() -> listener.onDataChange(snapshot));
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

    private static class Registration {
        final Query query;
        final ValueEventListener listener;
        JsonElement data;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
