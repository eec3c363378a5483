/*
 * One app entry as read from Firebase, which fills its fields through the no-argument constructor
 * and the setters.
 */
package com.telladex.ethiopiandramaandmovies.Models;

/**
 * One child of the "MoreApps" database node; AppID is the address that its install button opens.
 */
public class MoreApps {

    /**
     * Firebase matches database keys through the getter and setter names, so renaming an accessor
     * changes which key fills its field.
     */
    private String title;
    private String description;
    private String imgURL;
    private String appID;

    /**
     * Firebase needs this empty constructor to map a snapshot onto the class.
     */
    public MoreApps() {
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

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }
}
