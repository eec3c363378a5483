package com.telladex.ethiopiandramaandmovies.Models;

/**
 * One child of a page's database node. Type 0 to 4 is a video container, 5 an app ad, 6 a
 * website, 7 a live YouTube video, 8 a live web page and 9 a live stream.
 */
public class Container {

    private String ContainerID;
    private String Title;
    private String Description;
    private String ImageURL;
    private String PlayListID;
    private String App_url;
    private int Type;

    public Container() {
    }

    public String getContainerID() {
        return ContainerID;
    }

    public void setContainerID(String containerID) {
        ContainerID = containerID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public String getPlayListID() {
        return PlayListID;
    }

    public void setPlayListID(String playListID) {
        PlayListID = playListID;
    }

    public String getApp_url() {
        return App_url;
    }

    public void setApp_url(String app_url) {
        App_url = app_url;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}
