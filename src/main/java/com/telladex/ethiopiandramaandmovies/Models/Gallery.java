package com.telladex.ethiopiandramaandmovies.Models;

/**
 * The image of an in-house ad; MyAdsManager prefixes both URLs with the ad server's address.
 */
public class Gallery {

    private int id;
    private String img_url;
    private String thumbnail_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }
}
