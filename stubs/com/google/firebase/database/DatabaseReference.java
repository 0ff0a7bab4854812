// Stand-in for the Firebase Realtime Database client: a reference to one path of the in-memory
// tree that FirebaseDatabase holds.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;
    private final String[] keys;
    private final ValueEventListener listener;

    DatabaseReference(FirebaseDatabase database, String path, ValueEventListener listener) {
        this.database = database;
        this.path = path.replaceAll("^/+|/+$", "").replaceAll("/+", "/");
        this.keys = this.path.split("/");
        this.listener = listener;
    }

    /** Calls the listener on the main thread with the data now at this path, and after each change. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        DatabaseReference listening = new DatabaseReference(database, path, listener);
        synchronized (database) {
            database.listened.add(listening);
        }
        listening.tell();
        return listener;
    }

    /** Stops calling the listener. */
    public void removeEventListener(ValueEventListener listener) {
        synchronized (database) {
            for (Iterator<DatabaseReference> i = database.listened.iterator(); i.hasNext(); ) {
                if (i.next().listener == listener) {
                    i.remove();
                }
            }
        }
    }

    /** Sets a Map tree or a String at this path and tells the listeners at, above or under it. */
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        synchronized (database) {
            Map<String, Object> node = database.root;
            for (int i = 0; i < keys.length - 1; i++) {
                Object child = node.get(keys[i]);
                if (!(child instanceof Map)) {
                    node.put(keys[i], child = new TreeMap<String, Object>());
                }
                node = (Map<String, Object>) child;
            }
            node.put(keys[keys.length - 1], value);
            for (DatabaseReference listening : database.listened) {
                String changed = path + "/", listened = listening.path + "/";
                if (listened.startsWith(changed) || changed.startsWith(listened)) {
                    listening.tell();
                }
            }
        }
    }

    private void tell() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Object value;
                synchronized (database) {
                    value = database.root;
                    for (String key : keys) {
                        value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
                    }
                }
                listener.onDataChange(new DataSnapshot(value));
            }
        });
    }
}
