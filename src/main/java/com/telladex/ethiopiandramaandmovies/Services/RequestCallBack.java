/*
 * RequestServices reports either a response body through successCallback or an error text through
 * failedCallback.
 */
package com.telladex.ethiopiandramaandmovies.Services;

public interface RequestCallBack {
    void successCallback(String response);
    void failedCallback(String response);
}
