/*
 * Shows every YoutubeVideo row saved with Sugar as a vertical list, handing the rows to
 * FavoritesAdapter with this activity as its context.
 */
package com.telladex.ethiopiandramaandmovies.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.telladex.ethiopiandramaandmovies.Adapters.FavoritesAdapter;
import com.telladex.ethiopiandramaandmovies.Models.YoutubeVideo;
import com.telladex.ethiopiandramaandmovies.R;

/**
 * Lists the saved favourite videos.
 */
public class FavoritesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The rows are read once, here, so a favourite saved while this screen is open appears
        // only when the screen is created again.
        recyclerView.setAdapter(new FavoritesAdapter(YoutubeVideo.listAll(YoutubeVideo.class), this));
    }
}
