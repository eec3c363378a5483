/*
 * Hosts three swipeable pages, Drama, Movies and Shows, plus a menu that opens either the
 * favourites list or the more-apps list. Each page's fragment comes from its getInstance, called
 * with the page name from PAGES. The banner view sits in a public static field so other classes
 * can reach it.
 */
package com.telladex.ethiopiandramaandmovies.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.telladex.ethiopiandramaandmovies.Fragments.DramaPage;
import com.telladex.ethiopiandramaandmovies.Fragments.MoviesPage;
import com.telladex.ethiopiandramaandmovies.Fragments.ShowsPage;
import com.telladex.ethiopiandramaandmovies.R;

/**
 * The launcher: the Drama, Movies and Shows pages, each synced from the database node of its
 * name, with the banner slot below them.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Page names in tab order. Each name is passed to its fragment and also used as the tab title,
     * and the array's length is the page count.
     */
    private static final String[] PAGES = {"Drama", "Movies", "Shows"};

    /**
     * Hidden until a page shows its first container.
     */
    public static View mAdViewBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mAdViewBanner = findViewById(R.id.adView);
        mAdViewBanner.setVisibility(View.GONE);

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions 0 and 1 pick Drama and Movies. Every other position falls through to
                // Shows, and with getCount at three that is only position 2.
                if (position == 0) {
                    return DramaPage.getInstance(PAGES[0]);
                } else if (position == 1) {
                    return MoviesPage.getInstance(PAGES[1]);
                }
                return ShowsPage.getInstance(PAGES[2]);
            }

            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return PAGES[position];
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_favourites) {
            startActivity(new Intent(this, FavoritesActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_more_apps) {
            startActivity(new Intent(this, MoreAppsActivity.class));
            return true;
        }
        // Any other item is left to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
