/*
 * Tests the Drama page's ad strip against a test ad server. It serves ads of each open type and
 * checks the strip's text and button label. It checks that a missing, untitled or failed ad
 * collapses the strip, and that a click is recorded before the ad's link opens. It also checks
 * MyAdsManager directly.
 */
package com.telladex.ethiopiandramaandmovies;

import android.content.Intent;
import android.view.View;

import com.telladex.ethiopiandramaandmovies.Activities.MainActivity;
import com.telladex.ethiopiandramaandmovies.Activities.MyWebView;
import com.telladex.ethiopiandramaandmovies.Fragments.DramaPage;
import com.telladex.ethiopiandramaandmovies.Managers.MyAdsManager;
import com.telladex.ethiopiandramaandmovies.Models.MyAds;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standins.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The in-house ad strip above each page's grid, filled from the ad server.
 */
public class AdStripTest extends AppTestBase {

    /**
     * Builds the JSON the ad server returns for one ad with id 7; the gallery paths are relative
     * so the manager's prefixing can be checked.
     */
    private static JSONObject ad(String openType, String title) throws Exception {
        return new JSONObject().put("id", 7).put("title", title).put("description", "An ad")
                .put("link_url", "market://details?id=com.example.ad").put("open_type", openType)
                .put("gallery_id", "3").put("gallery", new JSONObject().put("id", 3)
                        .put("img_url", "/images/ad.png").put("thumbnail_url", "/images/ad_thumb.png"));
    }

    /** Serves the ad and lets DramaPage load it again; waits for the strip to show the label. */
    private void showAd(JSONObject ad, final String label) throws Exception {
        adServer.putAd(AD_UNIT, ad);
        // Fetching again directly lets one test switch ads without restarting the activity.
        DramaPage.loadMyAds();
        // Waiting on the label as well as on visibility keeps the previous ad, which is still
        // showing, from passing the check.
        Host.waitFor("label " + label, () -> DramaPage.adsLinearLayout.getVisibility() == View.VISIBLE
                && DramaPage.btn_install.getText().toString().equals(label));
    }

    /** Starts the pages and waits for the Drama page to collapse its strip to no height. */
    private static void startAndWaitForCollapse() throws InterruptedException {
        startMain();
        // Both the zero height and the GONE visibility are checked, since the strip is collapsed
        // in both ways.
        Host.waitFor("collapsed strip", () -> DramaPage.layoutParams.height == 0);
        assertEquals(View.GONE, DramaPage.adsLinearLayout.getVisibility());
    }

    @Test
    public void stripShowsTheAdWithTheLabelOfItsType() throws Exception {
        adServer.putAd(AD_UNIT, ad("0", "Install me"));
        startMain();
        Host.waitFor("the ad", () -> DramaPage.adsLinearLayout.getVisibility() == View.VISIBLE);
        assertEquals("Install me", DramaPage.ads_title.getText().toString());
        assertEquals("An ad", DramaPage.ads_description.getText().toString());
        // Open type "0" gives the install label.
        assertEquals("Install now", DramaPage.btn_install.getText().toString());

        showAd(ad("1", "Open me"), "Open now");
        // Type "2" shows the ad with an empty label.
        showAd(ad("2", "Look at me"), "");
    }

    @Test
    public void stripCollapsesWithoutResultWithEmptyTitleAndOnFailure() throws Exception {
        // The strip must collapse first with no ad served, then with an ad whose title is empty,
        // and last with the server stopped.
        startAndWaitForCollapse();

        adServer.putAd(AD_UNIT, ad("0", ""));
        startAndWaitForCollapse();

        adServer.stop();
        startAndWaitForCollapse();
    }

    @Test
    public void clickOnInstallAdIsRecordedThenOpensItsLink() throws Exception {
        MainActivity activity = startMain();
        showAd(ad("0", "Install me"), "Install now");

        DramaPage.adsLinearLayout.performClick();

        // Waiting for the server to count one click on ad 7 also shows the click is recorded
        // exactly once.
        Host.waitFor("the click", () -> adServer.clicks(AD_UNIT, "7") == 1);
        Intent intent = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // An install ad hands its link to whatever can view it, here a market address.
        assertEquals("market://details?id=com.example.ad", intent.getDataString());
    }

    @Test
    public void clickOnPageAdIsRecordedThenOpensItInMyWebView() throws Exception {
        MainActivity activity = startMain();
        showAd(ad("1", "Open me"), "Open now");

        DramaPage.adsLinearLayout.performClick();

        Host.waitFor("the click", () -> adServer.clicks(AD_UNIT, "7") == 1);
        Intent intent = nextStarted(activity);
        assertEquals(MyWebView.class.getName(), intent.getComponent().getClassName());
        // A page ad opens in MyWebView, with the ad's link as the url and its title as the screen
        // title.
        assertEquals("market://details?id=com.example.ad", intent.getStringExtra("url"));
        assertEquals("Open me", intent.getStringExtra("title"));
    }

    @Test
    public void managerPrefixesGalleryUrlsAndFailsAnAdWithoutId() throws Exception {
        final MyAds[] loaded = new MyAds[1];
        final String[] failure = new String[1];
        MyAds.MyAdsListener listener = new MyAds.MyAdsListener() {
            @Override
            public void onAdLoaded(MyAds ads) {
                loaded[0] = ads;
            }

            @Override
            public void onFailed(String error) {
                failure[0] = error;
            }
        };
        MyAdsManager manager = new MyAdsManager(RuntimeEnvironment.getApplication());

        adServer.putAd(AD_UNIT, ad("0", "With gallery"));
        manager.getAds(listener, AD_UNIT);
        Host.waitFor("the ad", () -> loaded[0] != null);
        assertEquals("7", loaded[0].getId());
        // The gallery's relative paths come back with the ad server's address in front.
        assertEquals("http://ads.example/images/ad.png", loaded[0].getGallery().getImg_url());
        assertEquals("http://ads.example/images/ad_thumb.png", loaded[0].getGallery().getThumbnail_url());

        loaded[0] = null;
        // Without an id, the manager reports onFailed instead of delivering the ad.
        JSONObject withoutId = ad("0", "Without id");
        withoutId.remove("id");
        adServer.putAd(AD_UNIT, withoutId);
        manager.getAds(listener, AD_UNIT);
        Host.waitFor("the failure", () -> failure[0] != null);
        // Because loaded was cleared first, this shows the second load delivered nothing.
        assertNull(loaded[0]);
    }
}
