/*
 * Streams the address in the intent's "url" extra in a VideoView, with a MediaController supplying
 * the playback controls.
 */
package com.telladex.ethiopiandramaandmovies.Activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.telladex.ethiopiandramaandmovies.R;

/**
 * Plays the live stream at the extra "url".
 */
public class LiveStreamVideoPlayer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_stream);

        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        // start() is called right after the URI is set; the VideoView prepares the stream and
        // begins playing once it can.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
    }
}
