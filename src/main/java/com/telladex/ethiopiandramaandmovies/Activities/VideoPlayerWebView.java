package com.telladex.ethiopiandramaandmovies.Activities;

/**
 * A live video on a web page: shows the page at the extra "url".
 */
public class VideoPlayerWebView extends MyWebView {
}
