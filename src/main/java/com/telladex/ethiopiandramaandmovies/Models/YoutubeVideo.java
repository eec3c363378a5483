/*
 * Holds one video's title, description, thumbnail address, id and duration. As a SugarRecord it
 * maps to a table, so favourites persist across launches.
 */
package com.telladex.ethiopiandramaandmovies.Models;

import com.orm.SugarRecord;

/**
 * A YouTube video as the Data API lists it; saved with Sugar, it is a favourite.
 */
public class YoutubeVideo extends SugarRecord {

    private String title;
    private String description;
    /**
     * A single thumbnail address, passed straight to the image loader.
     */
    private String thumbnails;
    /**
     * The bare id, which YoutubePlayerActivity appends to its embed address.
     */
    private String videoID;
    private String duration;

    /**
     * Sugar needs this no-argument constructor to rebuild the rows that listAll reads.
     */
    public YoutubeVideo() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
