/*
 * Tests the Drama, Movies and Shows page fragments against their database nodes. Each page must
 * list only its own node, skip children without a title or image, update a row in place when its
 * child changes, drop it when the child is removed, and on the first valid child hide its loading
 * views and show the banner. Other tests cover FirebaseAuth sign-in, including a retry after
 * failed sign-ins, listeners after the activity is recreated, and the dialog shown when no network
 * is active. NODES maps pager positions to node names, so position 1 is Movies.
 */
package com.telladex.ethiopiandramaandmovies;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.telladex.ethiopiandramaandmovies.Activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standins.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Drama, Movies and Shows pages sync their nodes into their grids.
 */
public class PagesTest extends AppTestBase {

    /**
     * Ordered like the pager, so NODES[i] is the node of page i.
     */
    private static final String[] NODES = {"Drama", "Movies", "Shows"};

    /** Stores a valid and an invalid child in the node and checks the page shows only the first. */
    private void pageShowsItsNode(int position) throws Exception {
        // c2 has a null title and must not appear; the third container goes to the next node, e.g.
        // position 2 writes it to (2 + 1) % 3 = 0, Drama, so a page reading the wrong node would
        // show it.
        putContainer(NODES[position], "c1", NODES[position] + " one", "http://img.example/1.jpg", 0, "PL1");
        putContainer(NODES[position], "c2", null, "http://img.example/2.jpg", 0, "PL2");
        putContainer(NODES[(position + 1) % 3], "other", "Elsewhere", "http://img.example/3.jpg", 0, "PL3");

        // The data is written before MainActivity starts, so this checks the initial load rather
        // than later updates.
        RecyclerView grid = grid(page(startMain(), position));

        waitForRows(grid, 1);
        assertEquals(NODES[position] + " one", text(grid, 0, R.id.title));
    }

    @Test
    public void dramaPageShowsTheDramaNode() throws Exception {
        pageShowsItsNode(0);
    }

    @Test
    public void moviesPageShowsTheMoviesNode() throws Exception {
        pageShowsItsNode(1);
    }

    @Test
    public void showsPageShowsTheShowsNode() throws Exception {
        pageShowsItsNode(2);
    }

    @Test
    public void signsInWhenNoUserIsSignedIn() throws Exception {
        // Signing out leaves no current user, so the assertion below shows that loading the grid
        // ends with a user signed in.
        FirebaseAuth.getInstance().signOut();
        putContainer("Drama", "c1", "One", "http://img.example/1.jpg", 0, "PL1");

        RecyclerView grid = grid(page(startMain(), 0));

        waitForRows(grid, 1);
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void failedSignInIsRetriedLaterOnEveryPage() throws Exception {
        FirebaseAuth.getInstance().signOut();
        // Sign-ins keep failing while the pages are created; resetting the count to 0 below lets
        // later attempts succeed.
        FirebaseAuth.getInstance().failNextSignIns(100);
        for (String node : NODES) {
            putContainer(node, "c1", node + " one", "http://img.example/1.jpg", 0, "PL1");
        }
        MainActivity activity = startMain();
        // Shows and Movies are created while sign-in fails, and Drama is read last, so every page,
        // not only the one shown, must retry on its own before its row arrives.
        RecyclerView shows = grid(page(activity, 2));
        RecyclerView movies = grid(page(activity, 1));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        FirebaseAuth.getInstance().failNextSignIns(0);
        waitForRows(movies, 1);
        waitForRows(shows, 1);
        waitForRows(grid(page(activity, 0)), 1);
    }

    /** The grids of the three pages, whose views all exist while the Movies page is shown. */
    private static RecyclerView[] grids(MainActivity activity) {
        RecyclerView[] grids = new RecyclerView[3];
        for (int i = 0; i < 3; i++) {
            // Fragments are found by their tag rather than through page(), so the pager stays on
            // Movies while the three grids are collected.
            grids[i] = grid(activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i));
        }
        return grids;
    }

    @Test
    public void afterARotationOnlyTheNewViewsAreUpdated() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Visiting Shows and then Movies creates all three pages before the recreate, so every old
        // grid exists.
        page(controller.get(), 2);
        page(controller.get(), 1);
        RecyclerView[] old = grids(controller.get());
        // recreate replaces the activity and its fragments; the old grids are kept to check that
        // they no longer receive rows.
        controller.recreate();
        Host.idle();

        RecyclerView[] current = grids(controller.get());
        for (int i = 0; i < 3; i++) {
            // Data is written only after the recreate, so a row in each new grid alongside an
            // empty old adapter shows the listeners feed only the new views.
            putContainer(NODES[i], "c1", "One", "http://img.example/1.jpg", 0, "PL1");
            waitForRows(current[i], 1);
            assertEquals(0, old[i].getAdapter().getItemCount());
        }
    }

    @Test
    public void childWithoutTitleOrImageIsSkipped() throws Exception {
        MainActivity activity = startMain();
        for (int i = 0; i < 3; i++) {
            RecyclerView grid = grid(page(activity, i));
            // The children are written while the page is showing, so the skipping is checked on
            // live updates; both invalid children come before the valid one.
            putContainer(NODES[i], "noTitle", null, "http://img.example/1.jpg", 0, "PL1");
            putContainer(NODES[i], "noImage", "No image", null, 0, "PL1");
            putContainer(NODES[i], "valid", "Valid", "http://img.example/2.jpg", 0, "PL1");
            waitForRows(grid, 1);
            assertEquals("Valid", text(grid, 0, R.id.title));
        }
    }

    @Test
    public void changedChildIsUpdatedInPlaceAndRemovedChildIsGone() throws Exception {
        for (String node : NODES) {
            putContainer(node, "c1", "First", "http://img.example/1.jpg", 0, "PL1");
            putContainer(node, "c2", "Second", "http://img.example/2.jpg", 0, "PL2");
        }
        MainActivity activity = startMain();
        for (int i = 0; i < 3; i++) {
            RecyclerView grid = grid(page(activity, i));
            waitForRows(grid, 2);
            // c1 is renamed and c2 overwritten with a plain string; row 0 must change in place and
            // Second must stay at row 1, so a changed value that is not a container leaves its row
            // as it was.
            putContainer(NODES[i], "c1", "First, renamed", "http://img.example/1.jpg", 0, "PL1");
            FirebaseDatabase.getInstance().getReference(NODES[i]).child("c2").setValue("not a container");
            Host.idle();
            assertEquals("First, renamed", text(grid, 0, R.id.title));
            assertEquals("Second", text(grid, 1, R.id.title));

            // Removing c1 shrinks the grid to one row, with Second moving to position 0.
            FirebaseDatabase.getInstance().getReference(NODES[i]).child("c1").removeValue();
            waitForRows(grid, 1);
            assertEquals("Second", text(grid, 0, R.id.title));
        }
    }

    @Test
    public void firstValidChildHidesLoadingViewsAndShowsBanner() throws Exception {
        MainActivity activity = startMain();
        for (int i = 0; i < 3; i++) {
            View view = page(activity, i).getView();
            // An invalid child on its own must leave both loading views visible.
            putContainer(NODES[i], "noTitle", null, "http://img.example/1.jpg", 0, "PL1");
            assertEquals(View.VISIBLE, view.findViewById(R.id.prgLoading).getVisibility());
            assertEquals(View.VISIBLE, view.findViewById(R.id.tv_loading_please_wait).getVisibility());

            // The banner is static and shared by the pages, so it is hidden again before each
            // valid child; otherwise the first page would already have shown it and later pages
            // would prove nothing.
            MainActivity.mAdViewBanner.setVisibility(View.GONE);
            putContainer(NODES[i], "valid", "Valid", "http://img.example/2.jpg", 0, "PL1");
            assertEquals(View.GONE, view.findViewById(R.id.prgLoading).getVisibility());
            assertEquals(View.GONE, view.findViewById(R.id.tv_loading_please_wait).getVisibility());
            assertEquals(View.VISIBLE, MainActivity.mAdViewBanner.getVisibility());
        }
    }

    @Test
    public void offlineShowsNoConnectionDialog() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device looks offline before MainActivity starts.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        MainActivity activity = startMain();

        // getLatestDialog returns the dialog shown most recently; its message must be the
        // no_connection_found string.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.no_connection_found),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
