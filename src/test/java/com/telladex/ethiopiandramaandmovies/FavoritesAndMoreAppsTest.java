/*
 * Tests FavoritesActivity and MoreAppsActivity, each started directly through Robolectric.
 * Favourites are YoutubeVideo rows saved to local storage in a known order, and the tests check
 * the listing order, playback on a tap, and the popup menu's remove action at item 0 and share
 * action at item 1. The more apps test writes the MoreApps node with Host.fillDatabase and checks
 * that the install button opens the stored appID.
 */
package com.telladex.ethiopiandramaandmovies;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.telladex.ethiopiandramaandmovies.Activities.FavoritesActivity;
import com.telladex.ethiopiandramaandmovies.Activities.MoreAppsActivity;
import com.telladex.ethiopiandramaandmovies.Activities.YoutubePlayerActivity;
import com.telladex.ethiopiandramaandmovies.Models.YoutubeVideo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import standins.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The favourites and more apps screens that MainActivity's menu opens.
 */
public class FavoritesAndMoreAppsTest extends AppTestBase {

    /**
     * Only the ID, title and thumbnail are filled; the thumbnail URL is derived from the ID, so
     * each saved video has its own.
     */
    private static void saveFavourite(String videoId, String title) {
        YoutubeVideo video = new YoutubeVideo();
        video.setVideoID(videoId);
        video.setTitle(title);
        video.setThumbnails("http://img.example/" + videoId + ".jpg");
        video.save();
    }

    private static FavoritesActivity startFavourites() {
        // Saved in this order so that "third" is the newest; the tests expect newest first,
        // putting Third saved at position 0 and First saved at position 2.
        saveFavourite("first", "First saved");
        saveFavourite("second", "Second saved");
        saveFavourite("third", "Third saved");
        // The videos are saved before the activity is built, because the tests read the list right
        // after setup without waiting for rows.
        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        Host.idle();
        return activity;
    }

    @Test
    public void favouritesAreListedNewestFirstAndATapPlaysOne() {
        FavoritesActivity activity = startFavourites();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);

        // No waitForRows here: the list is expected to be filled by the time setup and Host.idle
        // return.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Third saved", text(list, 0, R.id.txtTitle));
        assertEquals("Second saved", text(list, 1, R.id.txtTitle));
        assertEquals("First saved", text(list, 2, R.id.txtTitle));

        // The click goes to the title view rather than the row, and the intent carries the bare
        // video ID "second" under video_url rather than a full link.
        row(list, 1).findViewById(R.id.txtTitle).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(YoutubePlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("second", intent.getStringExtra("video_url"));
    }

    @Test
    public void removedFavouriteIsGoneFromListAndStorage() {
        FavoritesActivity activity = startFavourites();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);

        // Row 0 is the newest favourite, "third", and popup item 0 removes it; both the adapter
        // and storage are checked, so a removal that reached only one of them fails.
        row(list, 0).findViewById(R.id.iv_more_options).performClick();
        clickPopupItem(0);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Second saved", text(list, 0, R.id.txtTitle));
        assertEquals(2, YoutubeVideo.count(YoutubeVideo.class));
        assertTrue(YoutubeVideo.find(YoutubeVideo.class, "video_id = ?", "third").isEmpty());
    }

    @Test
    public void sharedFavouriteSendsItsLink() {
        FavoritesActivity activity = startFavourites();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);

        // Row 2 is the oldest favourite, "first", and popup item 1 shares it as an ACTION_SEND
        // intent wrapped in a chooser under EXTRA_INTENT, whose text must contain the watch link
        // built from the video ID.
        row(list, 2).findViewById(R.id.iv_more_options).performClick();
        clickPopupItem(1);

        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("First saved", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.youtube.com/watch?v=first"));
    }

    @Test
    public void moreAppsAreListedFromTheNodeAndInstallOpensTheAppId() throws Exception {
        // The MoreApps children use the keys imgURL and appID, unlike the imageURL and app_url of
        // containers; the test waits for both rows instead of asserting right after setup.
        Host.fillDatabase(new JSONObject().put("MoreApps", new JSONObject()
                .put("a1", new JSONObject().put("title", "Music").put("description", "Songs").put("imgURL", "http://img.example/m.png").put("appID", "market://details?id=com.example.music"))
                .put("a2", new JSONObject().put("title", "News").put("description", "Daily").put("imgURL", "http://img.example/n.png").put("appID", "market://details?id=com.example.news"))));
        MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        waitForRows(list, 2);

        assertEquals("News", text(list, 1, R.id.more_apps_tv_title));
        // The install button must open an ACTION_VIEW intent whose data is the appID exactly as
        // stored, here the second app's market link.
        row(list, 1).findViewById(R.id.more_apps_btn_install_app).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.news", intent.getDataString());
    }
}
