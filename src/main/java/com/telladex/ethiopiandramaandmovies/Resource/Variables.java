package com.telladex.ethiopiandramaandmovies.Resource;

public class Variables {
    public static final String ADS_API_URL  = "http://ads.example/api";
    public static final String AD_API_SERVER  = "http://ads.example";
    public static String USER_TOKEN = "token";

    public static final String ROUTE_ADS = "/ad/random";
    /**
     * This starts the query with "?". ROUTE_AD_PARAMS_2 uses "&" and must follow it.
     */
    public static final String ROUTE_AD_PARAMS = "?ad_unit_id=";
    public static final String ROUTE_AD_PARAMS_2 = "&ad_id=";
    public static final String ROUTE_AD_CLICK = "/ad/click";

    /**
     * The YouTube Data API; not final, so that a run can point it at another server.
     */
    public static String YOUTUBE_API_URL = "https://www.googleapis.com/youtube/v3";
    public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
}
