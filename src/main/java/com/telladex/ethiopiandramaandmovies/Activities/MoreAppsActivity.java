/*
 * Shows the entries of the "MoreApps" database node as a vertical list that grows as Firebase
 * reports each child. The moreApps list is shared with MoreAppsAdapter, so updating the screen
 * takes only an add to the list and a notify to the adapter.
 */
package com.telladex.ethiopiandramaandmovies.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.telladex.ethiopiandramaandmovies.Adapters.MoreAppsAdapter;
import com.telladex.ethiopiandramaandmovies.Models.MoreApps;
import com.telladex.ethiopiandramaandmovies.R;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the apps stored under the database node "MoreApps".
 */
public class MoreAppsActivity extends AppCompatActivity {

    /**
     * Owned by this activity and read directly by the adapter; only onChildAdded writes to it.
     */
    private List<MoreApps> moreApps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final MoreAppsAdapter adapter = new MoreAppsAdapter(moreApps, this);
        recyclerView.setAdapter(adapter);

        // Firebase calls onChildAdded once for each child already under the node, then once for
        // each child added later, for as long as the listener stays attached.
        FirebaseDatabase.getInstance().getReference("MoreApps").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Each snapshot is mapped onto MoreApps through its no-argument constructor and
                // its setters.
                moreApps.add(dataSnapshot.getValue(MoreApps.class));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
