/*
 * A no-argument callback asking the implementer to load more items.
 */
package com.telladex.ethiopiandramaandmovies.Services;

public interface OnLoadMoreListener {
    void onLoadMore();
}
