package com.telladex.ethiopiandramaandmovies;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

public class Utils {

    /**
     * Width in dp that one grid column takes.
     */
    private static final int COLUMN_WIDTH_DP = 160;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void showDialog(String message, Context context) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The number of grid columns that fit the screen's width, at least one.
     */
    public static int getWidthDP(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int widthDp = (int) (displayMetrics.widthPixels / displayMetrics.density);
        return Math.max(1, widthDp / COLUMN_WIDTH_DP);
    }

    public static int dpToPx(int dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Opens app_url with ACTION_VIEW; if no activity can view it, nothing opens.
     */
    public static void installApp(Context context, String app_url) {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(app_url));
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Log.i("AppInstall", "installing app error" + e.getMessage());
        }
    }

    /**
     * The video id of a YouTube watch link (its v parameter) or of a youtu.be link (its path).
     */
    public static String getVideoId(String url) {
        Uri uri = Uri.parse(url);
        if ("youtu.be".equals(uri.getHost())) {
            return uri.getLastPathSegment();
        }
        return uri.getQueryParameter("v");
    }
}
