/*
 * Base class for the Robolectric tests in this package. Before each test it starts an AdServer and
 * a YoutubeApiServer, points Variables.YOUTUBE_API_URL at the YouTube server and removes the
 * Drama, Movies, Shows and MoreApps nodes; after each test it stops both servers. Its static
 * helpers write containers into the database, start MainActivity, switch ViewPager pages, reach
 * RecyclerView rows and popup items, and read the next started intent. Each helper that changes
 * data or views calls Host.idle before returning, so a test can assert on the outcome in its next
 * statement.
 */
package com.telladex.ethiopiandramaandmovies;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.google.firebase.database.FirebaseDatabase;
import com.telladex.ethiopiandramaandmovies.Activities.MainActivity;
import com.telladex.ethiopiandramaandmovies.Resource.Variables;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import standins.AdServer;
import standins.Host;
import standins.YoutubeApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the ad server and YouTube API stand-ins for each test and empties the database's nodes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String AD_UNIT = "1";
    protected AdServer adServer;
    protected YoutubeApiServer youtube;

    @Before
    public void startStandIns() throws Exception {
        adServer = new AdServer();
        youtube = new YoutubeApiServer();
        // Set before any test builds an activity, so requests built from this variable during the
        // test go to the server just started.
        Variables.YOUTUBE_API_URL = youtube.url();
        // Clearing these nodes gives each test an empty database; tests that need rows add them
        // through putContainer or Host.fillDatabase.
        for (String node : new String[]{"Drama", "Movies", "Shows", "MoreApps"}) {
            FirebaseDatabase.getInstance().getReference(node).removeValue();
        }
        Host.idle();
    }

    @After
    public void stopStandIns() {
        // Both servers are created anew before every test, so each one stopped here belongs to the
        // test that just ran.
        adServer.stop();
        youtube.stop();
    }

    /** Stores a container, with link as both its playListID and its app_url. */
    protected static void putContainer(String node, String key, String title, String imageURL, int type, String link) {
        // Title and imageURL may be null, and PagesTest passes null to store children a page must
        // skip; the description is derived from the title, e.g. "Video" gives "Video description",
        // which GridRowsTest checks.
        Map<String, Object> container = new HashMap<>();
        container.put("title", title);
        container.put("description", title + " description");
        container.put("imageURL", imageURL);
        container.put("type", type);
        // One link fills both fields, so the same call serves a playlist row, whose link arrives
        // as playlist_id, and an app row, whose link is opened directly.
        container.put("playListID", link);
        container.put("app_url", link);
        FirebaseDatabase.getInstance().getReference(node).child(key).setValue(container);
        Host.idle();
    }

    protected static MainActivity startMain() {
        // setup() takes the activity through create, start and resume and makes it visible before
        // the helper waits.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
        return activity;
    }

    /** The page at the position, as MainActivity's ViewPager shows it. */
    protected static Fragment page(MainActivity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(position);
        Host.idle();
        // The tag is the one FragmentPagerAdapter gives the fragments it adds; setting the current
        // item first makes sure the fragment at the position exists before it is looked up.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    protected static RecyclerView grid(Fragment page) {
        return (RecyclerView) page.getView().findViewById(R.id.my_recycler_view);
    }

    /** The row at the position, scrolled into view and laid out. */
    protected static View row(RecyclerView list, int position) {
        // RecyclerView only binds holders for rows near the visible range, and
        // findViewHolderForAdapterPosition returns null for a row without one, so without this
        // scroll the .itemView call would throw.
        list.scrollToPosition(position);
        Host.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(RecyclerView list, int position, int textViewId) {
        return ((TextView) row(list, position).findViewById(textViewId)).getText().toString();
    }

    protected static void waitForRows(final RecyclerView list, final int count) throws InterruptedException {
        // The adapter is checked for null first because a page may not have set it yet; the count
        // must match exactly, so a list with more rows does not satisfy the wait.
        Host.waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        Host.idle();
    }

    /** Clicks the item at the position of the popup menu that is showing. */
    protected static void clickPopupItem(int position) {
        // Takes the most recently shown PopupWindow, so it must be called right after the click
        // that opened the menu; the cast expects the popup's content to be a ListView.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, position, 0);
        Host.idle();
    }

    protected static Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so successive calls
        // return successive started activities, and it returns null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
