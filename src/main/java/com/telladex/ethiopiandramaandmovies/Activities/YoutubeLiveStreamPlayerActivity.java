package com.telladex.ethiopiandramaandmovies.Activities;

/**
 * Plays a live YouTube video, whose id is the extra "video_url".
 */
public class YoutubeLiveStreamPlayerActivity extends YoutubePlayerActivity {
}
