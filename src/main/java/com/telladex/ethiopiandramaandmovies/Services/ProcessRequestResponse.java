/*
 * Turns YouTube Data API JSON replies into lists of YoutubeVideo. Both methods walk the top-level
 * "items" array and copy the title, the description and the medium thumbnail URL from each item's
 * "snippet". They differ only in where the video id is read from: snippet.resourceId.videoId in
 * processJsonObject, and the item's own "id" object in processChannelJsonObject. Each item is
 * parsed inside its own try, so a bad item is dropped on its own. Unparsable JSON or a missing
 * "items" array yields an empty list, never null.
 */
package com.telladex.ethiopiandramaandmovies.Services;

import android.util.Log;

import com.telladex.ethiopiandramaandmovies.Models.YoutubeVideo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProcessRequestResponse {


    /**
     * The list keeps the order of the "items" array. For example, three items where the second has
     * no "snippet" give a list of two, holding the first and the third.
     */
    public List<YoutubeVideo> processJsonObject(String json_object){
        List<YoutubeVideo> newPlaylist = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(json_object);
            if(!jsonObject.isNull("items"))
            {
                JSONArray jsonArray = jsonObject.getJSONArray("items");
                // A malformed item, such as a deleted or private video without a "medium"
                // thumbnail, is logged and skipped; the items after it are still read.
                for(int x=0;x<jsonArray.length();x++){
                    try {
                        YoutubeVideo playlistItem = new YoutubeVideo();
                        JSONObject youtube_item = jsonArray.getJSONObject(x);

                        playlistItem.setTitle(youtube_item.getJSONObject("snippet").getString("title"));
                        playlistItem.setDescription(youtube_item.getJSONObject("snippet").getString("description"));
                        // Only the "medium" thumbnail is read.
                        playlistItem.setThumbnails(youtube_item.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("medium").getString("url"));
                        // For these items the video id sits under snippet.resourceId; this is the
                        // one line that differs from processChannelJsonObject.
                        playlistItem.setVideoID(youtube_item.getJSONObject("snippet").getJSONObject("resourceId").getString("videoId"));
                        newPlaylist.add(playlistItem);
                    } catch (Exception e) {
                        Log.i("Error:",e.getMessage());
                    }
                }

            }

        } catch (Exception e) {
            Log.i("Error:",e.getMessage());
        }

        // The list is returned even when parsing failed part way, holding whatever items were
        // added before the failure.
        return newPlaylist;
    }

    /**
     * Works like processJsonObject except that the video id comes from the item's "id" object; for
     * example {"id":{"videoId":"abc"},"snippet":{...}} yields video id "abc".
     */
    public List<YoutubeVideo> processChannelJsonObject(String json_object){
        List<YoutubeVideo> newPlaylist = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(json_object);
            if(!jsonObject.isNull("items"))
            {
                JSONArray jsonArray = jsonObject.getJSONArray("items");
                for(int x=0;x<jsonArray.length();x++){
                    try {
                        YoutubeVideo playlistItem = new YoutubeVideo();
                        JSONObject youtube_item = jsonArray.getJSONObject(x);
                        playlistItem.setTitle(youtube_item.getJSONObject("snippet").getString("title"));
                        playlistItem.setDescription(youtube_item.getJSONObject("snippet").getString("description"));
                        playlistItem.setThumbnails(youtube_item.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("medium").getString("url"));
                        // An item whose "id" object has no "videoId" throws here and is skipped by
                        // the catch below.
                        playlistItem.setVideoID(youtube_item.getJSONObject("id").getString("videoId"));
                        newPlaylist.add(playlistItem);
                    } catch (Exception e) {
                        Log.i("Error:",e.getMessage());
                    }
                }

            }

        } catch (Exception e) {
            Log.i("Error:",e.getMessage());
        }

        return newPlaylist;
    }
}
