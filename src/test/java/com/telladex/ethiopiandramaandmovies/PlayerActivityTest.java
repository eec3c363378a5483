/*
 * Tests PlayerActivity against the YoutubeApiServer from the base class, filled through putAll
 * with playlists or channels keyed by ID; in these tests type 0 goes with a playlist ID and type 1
 * with a channel ID. The list arrives in pages, ten rows first, with the rest loaded once the last
 * row comes into view. It also checks that a tap plays a video, that the popup menu saves a
 * favourite, and how ProcessRequestResponse parses JSON strings given to it directly.
 */
package com.telladex.ethiopiandramaandmovies;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telladex.ethiopiandramaandmovies.Activities.PlayerActivity;
import com.telladex.ethiopiandramaandmovies.Activities.YoutubePlayerActivity;
import com.telladex.ethiopiandramaandmovies.Models.YoutubeVideo;
import com.telladex.ethiopiandramaandmovies.Services.ProcessRequestResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * PlayerActivity lists a container's videos from the YouTube Data API.
 */
public class PlayerActivityTest extends AppTestBase {

    /**
     * Every field follows the index, e.g. prefix "v" with i = 11 gives videoId v11 and title Video
     * 11, which the paging test reads back.
     */
    private static JSONArray videos(String prefix, int count) throws Exception {
        JSONArray videos = new JSONArray();
        for (int i = 0; i < count; i++) {
            videos.put(new JSONObject().put("videoId", prefix + i).put("title", "Video " + i)
                    .put("description", "About video " + i).put("thumbnail", "http://img.example/" + prefix + i + ".jpg"));
        }
        return videos;
    }

    private static PlayerActivity startPlayer(String id, int type) {
        // open_type "0" is what a grid tap on a type 2 row sends in GridRowsTest; title and
        // description are shown as given, while playlist_id and type decide which list is
        // requested.
        Intent intent = new Intent().putExtra("open_type", "0").putExtra("playlist_id", id)
                .putExtra("title", "A container").putExtra("description", "Its videos").putExtra("type", type);
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    private static RecyclerView list(PlayerActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    @Test
    public void playlistIsListedAndTheNextPageLoadsAtTheLastRow() throws Exception {
        youtube.putAll(new JSONObject().put("playlists", new JSONObject().put("PL1", videos("v", 12))));
        PlayerActivity activity = startPlayer("PL1", 0);
        RecyclerView list = list(activity);

        assertEquals("A container", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Its videos", ((TextView) activity.findViewById(R.id.tv_description)).getText().toString());
        // Of the twelve stored videos only ten rows must arrive first.
        waitForRows(list, 10);
        assertEquals("Video 0", text(list, 0, R.id.txtTitle));

        // Bringing row 9, the last loaded row, into view triggers the next load, which brings the
        // total to twelve rows ending with Video 11.
        row(list, 9);
        waitForRows(list, 12);
        assertEquals("Video 11", text(list, 11, R.id.txtTitle));
    }

    @Test
    public void channelContainerListsTheChannelsVideos() throws Exception {
        youtube.putAll(new JSONObject().put("channels", new JSONObject().put("UC1", videos("c", 2))));
        RecyclerView list = list(startPlayer("UC1", 1));

        waitForRows(list, 2);
        assertEquals("Video 1", text(list, 1, R.id.txtTitle));
    }

    @Test
    public void tappedVideoPlaysAndSavedVideoBecomesAFavourite() throws Exception {
        youtube.putAll(new JSONObject().put("playlists", new JSONObject().put("PL1", videos("v", 2))));
        PlayerActivity activity = startPlayer("PL1", 0);
        RecyclerView list = list(activity);
        waitForRows(list, 2);

        // Here a tap on the whole row plays the video, and the bare ID v1 is passed as video_url.
        row(list, 1).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(YoutubePlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("v1", intent.getStringExtra("video_url"));

        row(list, 1).findViewById(R.id.iv_more_options).performClick();
        // In this list popup item 0 saves the video, whereas in the favourites list item 0 removes
        // one; the saved row must keep the item's ID and title.
        clickPopupItem(0);
        List<YoutubeVideo> favourites = YoutubeVideo.listAll(YoutubeVideo.class);
        assertEquals(1, favourites.size());
        assertEquals("v1", favourites.get(0).getVideoID());
        assertEquals("Video 1", favourites.get(0).getTitle());
    }

    @Test
    public void parsingSkipsAMalformedItemAndNoItemsGiveNone() {
        ProcessRequestResponse processor = new ProcessRequestResponse();
        // good has every field the parser reads, while withoutMedium lacks thumbnails.medium;
        // three items give two videos, V and V3, so a malformed item is dropped without losing the
        // ones around it.
        String good = "{\"snippet\": {\"title\": \"T\", \"description\": \"D\", \"thumbnails\": {\"medium\": {\"url\": \"U\"}}, \"resourceId\": {\"videoId\": \"V\"}}}";
        String withoutMedium = "{\"snippet\": {\"title\": \"T2\", \"description\": \"D2\", \"thumbnails\": {}, \"resourceId\": {\"videoId\": \"V2\"}}}";

        List<YoutubeVideo> videos = processor.processJsonObject("{\"items\": [" + good + ", " + withoutMedium + ", " + good.replace("\"V\"", "\"V3\"") + "]}");
        assertEquals(2, videos.size());
        assertEquals("V", videos.get(0).getVideoID());
        assertEquals("U", videos.get(0).getThumbnails());
        assertEquals("V3", videos.get(1).getVideoID());
        // A channel item is good with an id.videoId put in front of its fields by replacing its
        // opening brace; the channel parser keeps it and skips withoutMedium, giving one video.
        String channelItem = "{\"id\": {\"videoId\": \"C\"}, " + good.substring(1);
        assertEquals(1, processor.processChannelJsonObject("{\"items\": [" + withoutMedium + ", " + channelItem + "]}").size());

        // A response with no items key, or with items set to null, must give an empty list rather
        // than throw.
        assertTrue(processor.processJsonObject("{\"kind\": \"youtube#playlistItemListResponse\"}").isEmpty());
        assertTrue(processor.processChannelJsonObject("{\"items\": null}").isEmpty());
    }
}
