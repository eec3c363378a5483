/*
 * A callback that receives the id string of a chosen video.
 */
package com.telladex.ethiopiandramaandmovies.Services;

public interface OnVideoSelectedListener {
    void onVideoSelected(String videoId);
}
