/*
 * Fetches a container's videos from the YouTube Data API ten at a time and shows them through
 * VideoListAdapter. The adapter calls back here when a video is tapped and when its last row is
 * bound. A playlist id is queried against playlistItems; for type 1 the same extra is read as a
 * channel id and queried against search, newest first. Each page's nextPageToken is kept so that
 * onLoadMore can request the following page.
 */
package com.telladex.ethiopiandramaandmovies.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import com.telladex.ethiopiandramaandmovies.Adapters.VideoListAdapter;
import com.telladex.ethiopiandramaandmovies.Models.YoutubeVideo;
import com.telladex.ethiopiandramaandmovies.R;
import com.telladex.ethiopiandramaandmovies.Resource.Variables;
import com.telladex.ethiopiandramaandmovies.Services.OnLoadMoreListener;
import com.telladex.ethiopiandramaandmovies.Services.OnVideoSelectedListener;
import com.telladex.ethiopiandramaandmovies.Services.ProcessRequestResponse;
import com.telladex.ethiopiandramaandmovies.Services.RequestCallBack;
import com.telladex.ethiopiandramaandmovies.Services.RequestServices;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * Lists the videos of a container's playlist, or of its channel for type 1, page by page from the
 * YouTube Data API.
 */
public class PlayerActivity extends AppCompatActivity implements OnVideoSelectedListener, OnLoadMoreListener {

    private static final String TAG = "PlayerActivity";
    /**
     * Sent as maxResults, so each request returns at most ten items.
     */
    private static final String MAX_RESULTS = "10";

    /**
     * Holds a playlist id, or a channel id when isChannel is set.
     */
    private String playlistId;
    private boolean isChannel;
    /**
     * The page to ask for next; null while none remains or while a page is being loaded.
     */
    private String nextPageToken;
    /**
     * Shared with the adapter; each response appends to this list and never replaces earlier
     * pages.
     */
    private List<YoutubeVideo> videos = new ArrayList<>();
    private VideoListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        playlistId = getIntent().getStringExtra("playlist_id");
        // Only type 1 switches to channel mode; a missing extra defaults to 0.
        isChannel = getIntent().getIntExtra("type", 0) == 1;
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_description)).setText(getIntent().getStringExtra("description"));

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VideoListAdapter(this, videos, this, this);
        recyclerView.setAdapter(adapter);

        // A null token asks for the first page.
        loadVideos(null);
    }

    private void loadVideos(String pageToken) {
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("part", "snippet"));
        // The search endpoint filters by channelId. type=video limits the results to videos, and
        // order=date puts the newest first.
        params.add(new Pair<>(isChannel ? "channelId" : "playlistId", playlistId));
        if (isChannel) {
            params.add(new Pair<>("type", "video"));
            params.add(new Pair<>("order", "date"));
        }
        params.add(new Pair<>("maxResults", MAX_RESULTS));
        params.add(new Pair<>("key", Variables.YOUTUBE_API_KEY));
        // Left out on the first request; later requests pass the token taken from the previous
        // response.
        if (pageToken != null) {
            params.add(new Pair<>("pageToken", pageToken));
        }
        String url = Variables.YOUTUBE_API_URL + (isChannel ? "/search" : "/playlistItems");

        new RequestServices(params, url).sendGetRequest(new RequestCallBack() {
            @Override
            public void successCallback(String response) {
                ProcessRequestResponse processor = new ProcessRequestResponse();
                // Each endpoint's response goes to its own parser, chosen by the same isChannel
                // flag that picked the endpoint.
                videos.addAll(isChannel ? processor.processChannelJsonObject(response) : processor.processJsonObject(response));
                try {
                    // optString returns the null fallback when the response has no nextPageToken,
                    // as on the last page, so onLoadMore then asks for nothing more.
                    nextPageToken = new JSONObject(response).optString("nextPageToken", null);
                } catch (Exception e) {
                    Log.i(TAG, "No page token: " + e.getMessage());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failedCallback(String response) {
                Log.i(TAG, "Loading videos failed: " + response);
            }
        });
    }

    @Override
    public void onVideoSelected(String videoId) {
        Intent intent = new Intent(this, YoutubePlayerActivity.class);
        Bundle bundle = new Bundle();
        // The key is named video_url but carries the bare video id, which YoutubePlayerActivity
        // appends to its embed address.
        bundle.putString("video_url", videoId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onLoadMore() {
        // The token is cleared before the request, so binding the last row again while this page
        // loads does not fetch the same page twice; the success callback sets it anew.
        if (nextPageToken != null) {
            String pageToken = nextPageToken;
            nextPageToken = null;
            loadVideos(pageToken);
        }
    }
}
