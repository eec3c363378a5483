/*
 * Stand-in for the Firebase Realtime Database SDK (not served): a reference to a node ("Drama")
 * or to one child of it ("Drama/c1").
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Map;
import java.util.function.Consumer;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public String getKey() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public DatabaseReference child(String key) {
        return new DatabaseReference(database, path + "/" + key);
    }

    /** Replays each existing child with onChildAdded, then reports the node's later changes. */
    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
        database.listenersOf(path).add(listener);
        String previous = null;
        for (Map.Entry<String, Object> child : database.node(path).entrySet()) {
            final DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
            final String previousKey = previous;
            database.deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onChildAdded(snapshot, previousKey);
                }
            });
            previous = child.getKey();
        }
        return listener;
    }

    /** Stops reporting this node's changes to the listener. */
    public void removeEventListener(ChildEventListener listener) {
        database.listenersOf(path).remove(listener);
    }

    /** Stores the value of this child, firing onChildAdded or onChildChanged on its node. */
    public void setValue(Object value) {
        Map<String, Object> siblings = database.node(parent());
        final boolean existed = siblings.containsKey(getKey());
        siblings.put(getKey(), value);
        final DataSnapshot snapshot = new DataSnapshot(getKey(), value);
        notifyParentListeners(listener -> {
            if (existed) {
                listener.onChildChanged(snapshot, null);
            } else {
                listener.onChildAdded(snapshot, null);
            }
        });
    }

    /** Removes this child, firing onChildRemoved; on a node, removes each of its children. */
    public void removeValue() {
        if (!path.contains("/")) {
            for (String key : new ArrayList<>(database.node(path).keySet())) {
                child(key).removeValue();
            }
            return;
        }
        Map<String, Object> siblings = database.node(parent());
        if (!siblings.containsKey(getKey())) {
            return;
        }
        final DataSnapshot snapshot = new DataSnapshot(getKey(), siblings.remove(getKey()));
        notifyParentListeners(listener -> listener.onChildRemoved(snapshot));
    }

    /** Delivers the event to each listener of this child's node. */
    private void notifyParentListeners(final Consumer<ChildEventListener> event) {
        for (final ChildEventListener listener : new ArrayList<>(database.listenersOf(parent()))) {
            database.deliver(() -> event.accept(listener));
        }
    }

    private String parent() {
        return path.substring(0, path.lastIndexOf('/'));
    }
}
