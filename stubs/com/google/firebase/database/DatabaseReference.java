// Working replacement for the Firebase Realtime Database reference: writes and removes values at its path in the in-process tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, String[] path) {
        super(database, path, null, null);
    }

    /** pathString may hold several keys separated by '/'. */
    public DatabaseReference child(String pathString) {
        List<String> keys = new ArrayList<>(Arrays.asList(path));
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return new DatabaseReference(database, keys.toArray(new String[0]));
    }

    public void setValue(Object value) {
        database.write(path, database.gson.toJsonTree(value));
    }

    /** The listener is called on the main thread; with an error when Gson cannot convert value. */
    public void setValue(Object value, CompletionListener listener) {
        DatabaseError error = null;
        try {
            setValue(value);
        } catch (RuntimeException e) {
            error = new DatabaseError("The value could not be written", e.toString());
        }
        DatabaseError result = error;
        database.post(() -> listener.onComplete(result, this));
    }

    public void removeValue() {
        database.write(path, null);
    }
}
