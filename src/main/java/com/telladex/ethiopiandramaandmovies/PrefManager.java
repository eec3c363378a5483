/*
 * Opens the app's private shared-preferences file named by PREF_NAME and holds it in pref.
 */
package com.telladex.ethiopiandramaandmovies;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences.
 */
public class PrefManager {

    private static final String PREF_NAME = "ethiopian_drama_and_movies";
    private SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
