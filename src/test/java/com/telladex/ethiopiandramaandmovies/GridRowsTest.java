/*
 * Checks how MainActivity's Drama grid routes a tap on each container type to a screen, then
 * starts each target activity on its own with a hand-built intent to check what it loads. One test
 * stores six containers of types 2 and 5 to 9, waits for all six rows and taps a different view in
 * each, reading the started intents one by one. The WebView screens are checked through the last
 * URL their web_view loaded, the stream player through its VideoView, and Utils.getVideoId on two
 * link forms.
 */
package com.telladex.ethiopiandramaandmovies;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.VideoView;

import com.telladex.ethiopiandramaandmovies.Activities.LiveStreamVideoPlayer;
import com.telladex.ethiopiandramaandmovies.Activities.MainActivity;
import com.telladex.ethiopiandramaandmovies.Activities.MyWebView;
import com.telladex.ethiopiandramaandmovies.Activities.PlayerActivity;
import com.telladex.ethiopiandramaandmovies.Activities.VideoPlayerWebView;
import com.telladex.ethiopiandramaandmovies.Activities.YoutubeLiveStreamPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each grid row opens the screen of its type, and each screen shows what it was handed.
 */
public class GridRowsTest extends AppTestBase {

    /**
     * Each call consumes one started intent, so every click must be followed by this read; a click
     * that starts nothing yields null, and the caller's assertions then throw.
     */
    private static Intent clickRow(MainActivity activity, RecyclerView grid, int position, int viewId) {
        row(grid, position).findViewById(viewId).performClick();
        return nextStarted(activity);
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Reads the URL through the WebView shadow, so no page is fetched; it works for any activity
     * whose layout has a web_view.
     */
    private static String loadedUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void eachRowTypeOpensItsScreen() throws Exception {
        // The clicks below expect the grid to keep this key order, key a at position 0 through key
        // f at position 5.
        putContainer("Drama", "a", "Video", "http://img.example/a.jpg", 2, "PLvideo");
        putContainer("Drama", "b", "App", "http://img.example/b.jpg", 5, "market://details?id=com.example.app");
        putContainer("Drama", "c", "Website", "http://img.example/c.jpg", 6, "https://www.example.com/site");
        putContainer("Drama", "d", "Live YouTube", "http://img.example/d.jpg", 7, "https://www.youtube.com/watch?v=live123");
        putContainer("Drama", "e", "Live page", "http://img.example/e.jpg", 8, "https://www.example.com/live");
        putContainer("Drama", "f", "Live stream", "http://img.example/f.jpg", 9, "http://stream.example/live.m3u8");
        MainActivity activity = startMain();
        RecyclerView grid = grid(page(activity, 0));
        waitForRows(grid, 6);

        // A type 2 row is tapped on its image and opens PlayerActivity with open_type "0"; the
        // container's imageURL arrives as video_link_id and its link as playlist_id.
        Intent video = clickRow(activity, grid, 0, R.id.img_container_img);
        assertEquals(PlayerActivity.class.getName(), screen(video));
        assertEquals("0", video.getStringExtra("open_type"));
        assertEquals("PLvideo", video.getStringExtra("playlist_id"));
        assertEquals("http://img.example/a.jpg", video.getStringExtra("video_link_id"));
        assertEquals("Video", video.getStringExtra("title"));
        assertEquals("Video description", video.getStringExtra("description"));
        assertEquals(2, video.getIntExtra("type", -1));

        // Each remaining type is tapped on the view its row exposes: the install button for type
        // 5, the website open button for types 6, 8 and 9, and a layout for type 7.
        Intent app = clickRow(activity, grid, 1, R.id.btn_ads_install);
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("market://details?id=com.example.app", app.getDataString());

        Intent website = clickRow(activity, grid, 2, R.id.btn_website_open);
        assertEquals(MyWebView.class.getName(), screen(website));
        assertEquals("https://www.example.com/site", website.getStringExtra("url"));

        // For type 7 only the ID after v= reaches the player, e.g. the stored watch link ending in
        // v=live123 gives "live123".
        Intent liveYoutube = clickRow(activity, grid, 3, R.id.LinearLayout_website);
        assertEquals(YoutubeLiveStreamPlayerActivity.class.getName(), screen(liveYoutube));
        assertEquals("live123", liveYoutube.getStringExtra("video_url"));

        Intent livePage = clickRow(activity, grid, 4, R.id.btn_website_open);
        assertEquals(VideoPlayerWebView.class.getName(), screen(livePage));
        assertEquals("https://www.example.com/live", livePage.getStringExtra("url"));

        Intent liveStream = clickRow(activity, grid, 5, R.id.btn_website_open);
        assertEquals(LiveStreamVideoPlayer.class.getName(), screen(liveStream));
        assertEquals("http://stream.example/live.m3u8", liveStream.getStringExtra("url"));
    }

    @Test
    public void myWebViewLoadsTheUrlUnderTheTitle() {
        // Each target screen is given only the extras it reads, so these checks do not depend on
        // the grid.
        Intent intent = new Intent().putExtra("url", "https://www.example.com/site").putExtra("title", "Site");
        MyWebView activity = Robolectric.buildActivity(MyWebView.class, intent).setup().get();

        assertEquals("https://www.example.com/site", loadedUrl(activity));
        // The title extra must become the activity's title.
        assertEquals("Site", activity.getTitle());
    }

    @Test
    public void videoPlayerWebViewLoadsTheUrl() {
        Intent intent = new Intent().putExtra("url", "https://www.example.com/live");
        Activity activity = Robolectric.buildActivity(VideoPlayerWebView.class, intent).setup().get();

        assertEquals("https://www.example.com/live", loadedUrl(activity));
    }

    @Test
    public void youtubeLivePlayerPlaysTheVideoOnItsEmbedAddress() {
        Intent intent = new Intent().putExtra("video_url", "live123");
        Activity activity = Robolectric.buildActivity(YoutubeLiveStreamPlayerActivity.class, intent).setup().get();

        // The player receives a bare ID and must build the embed address from it, so "live123"
        // becomes the address ending in /embed/live123.
        assertEquals("https://www.youtube.com/embed/live123", loadedUrl(activity));
    }

    @Test
    public void liveStreamPlayerPlaysTheStream() {
        Intent intent = new Intent().putExtra("url", "http://stream.example/live.m3u8");
        Activity activity = Robolectric.buildActivity(LiveStreamVideoPlayer.class, intent).setup().get();

        VideoView videoView = (VideoView) activity.findViewById(R.id.video_view);
        // The shadow records the URI handed to the VideoView; isPlaying must already be true after
        // setup, so playback is expected to start during creation.
        assertEquals("http://stream.example/live.m3u8", shadowOf(videoView).getVideoURIString());
        assertTrue(videoView.isPlaying());
    }

    @Test
    public void videoIdComesFromWatchAndShortLinks() {
        // The watch form, where the ID ends at the next &, and the short youtu.be form must both
        // give "abc123".
        assertEquals("abc123", Utils.getVideoId("https://www.youtube.com/watch?v=abc123&list=PL1"));
        assertEquals("abc123", Utils.getVideoId("https://youtu.be/abc123"));
    }
}
