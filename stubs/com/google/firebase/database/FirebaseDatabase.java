// Stand-in for the Firebase Realtime Database client and its server, which no registry serves:
// the whole database is a JSON tree in memory, loaded from the file that the system property
// firebase.database names (none: an empty tree).
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    final Map<String, Object> root = new TreeMap<>();
    final List<DatabaseReference> listened = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            String file = System.getProperty("firebase.database");
            if (file != null) {
                try {
                    instance.root.putAll(tree(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"))));
                } catch (IOException | JSONException e) {
                    throw new IllegalStateException("Cannot load the database " + file, e);
                }
            }
        }
        return instance;
    }

    private static Map<String, Object> tree(JSONObject json) throws JSONException {
        Map<String, Object> map = new TreeMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            map.put(key, value instanceof JSONObject ? tree((JSONObject) value) : value);
        }
        return map;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path, null);
    }
}
