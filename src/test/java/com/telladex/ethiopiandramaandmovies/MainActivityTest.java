/*
 * Checks MainActivity's starting state and its menu. The ViewPager must hold three pages titled
 * Drama, Movies and Shows, each page fragment's table field must name its database node, and the
 * static mAdViewBanner must stay hidden while the database is empty. Each of the two menu items
 * must start its own activity, read in turn through nextStarted.
 */
package com.telladex.ethiopiandramaandmovies;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.telladex.ethiopiandramaandmovies.Activities.FavoritesActivity;
import com.telladex.ethiopiandramaandmovies.Activities.MainActivity;
import com.telladex.ethiopiandramaandmovies.Activities.MoreAppsActivity;
import com.telladex.ethiopiandramaandmovies.Fragments.DramaPage;
import com.telladex.ethiopiandramaandmovies.Fragments.MoviesPage;
import com.telladex.ethiopiandramaandmovies.Fragments.ShowsPage;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsThreeTitledPagesAndHiddenBanner() {
        MainActivity activity = startMain();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Drama", pager.getAdapter().getPageTitle(0));
        assertEquals("Movies", pager.getAdapter().getPageTitle(1));
        assertEquals("Shows", pager.getAdapter().getPageTitle(2));
        // page switches the pager to each position before looking up the fragment, so all three
        // fragments exist for these casts.
        assertEquals("Drama", ((DramaPage) page(activity, 0)).table);
        assertEquals("Movies", ((MoviesPage) page(activity, 1)).table);
        assertEquals("Shows", ((ShowsPage) page(activity, 2)).table);
        // mAdViewBanner is static and shared by all pages; PagesTest shows it becomes visible once
        // a page receives its first valid child, so with empty nodes it must be GONE.
        assertEquals(View.GONE, MainActivity.mAdViewBanner.getVisibility());
    }

    @Test
    public void menuOpensFavouritesAndMoreApps() {
        MainActivity activity = startMain();

        shadowOf(activity).clickMenuItem(R.id.action_favourites);
        assertEquals(FavoritesActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // The two menu clicks each queue one intent, so they are read back in the order they were
        // clicked.
        shadowOf(activity).clickMenuItem(R.id.action_more_apps);
        assertEquals(MoreAppsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
