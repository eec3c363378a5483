/*
 * Stand-in for the Firebase Realtime Database SDK (not served): a working in-memory database of
 * nodes, each a map of child keys to values, for the members that the app calls.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    final Map<String, Map<String, Object>> nodes = new LinkedHashMap<>();
    final Map<String, List<ChildEventListener>> listeners = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    Map<String, Object> node(String path) {
        Map<String, Object> children = nodes.get(path);
        if (children == null) {
            children = new LinkedHashMap<>();
            nodes.put(path, children);
        }
        return children;
    }

    List<ChildEventListener> listenersOf(String path) {
        List<ChildEventListener> list = listeners.get(path);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(path, list);
        }
        return list;
    }

    /** Delivers an event on the main thread, as Firebase does. */
    void deliver(Runnable event) {
        mainHandler.post(event);
    }
}
