package com.telladex.ethiopiandramaandmovies.Activities;

/**
 * Plays the YouTube video whose id is the extra "video_url", on its embed address.
 */
public class YoutubePlayerActivity extends MyWebView {

    private static final String EMBED_URL = "https://www.youtube.com/embed/";

    @Override
    protected String getUrl() {
        return EMBED_URL + getIntent().getStringExtra("video_url");
    }
}
