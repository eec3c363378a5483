/*
 * Binds YoutubeVideo items to rows showing a title and a thumbnail fetched through the shared
 * Volley ImageLoader. Taps and requests for more are handed to the two listeners, which
 * PlayerActivity implements. The list belongs to the caller and is read in place, so the caller
 * must notify after changing it. Each row's popup menu stores its video with Sugar, where
 * FavoritesActivity finds it.
 */
package com.telladex.ethiopiandramaandmovies.Adapters;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telladex.ethiopiandramaandmovies.Models.YoutubeVideo;
import com.telladex.ethiopiandramaandmovies.MySingleton;
import com.telladex.ethiopiandramaandmovies.R;
import com.telladex.ethiopiandramaandmovies.Services.OnLoadMoreListener;
import com.telladex.ethiopiandramaandmovies.Services.OnVideoSelectedListener;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

/**
 * Lists a container's videos. A tap selects the video, binding the last row asks for more, and
 * the more-options menu saves the video as a favourite.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.DataObjectHolder> {

    /**
     * The caller's list, read in place rather than copied.
     */
    private List<YoutubeVideo> videos;
    private Context myContext;
    /**
     * Taken from MySingleton, so all rows share one request queue and one bitmap cache.
     */
    private final ImageLoader IMAGE_LOADER;
    private OnVideoSelectedListener onVideoSelectedListener;
    private OnLoadMoreListener onLoadMoreListener;

    public VideoListAdapter(Context _myContext, List<YoutubeVideo> _videos,
                            OnVideoSelectedListener _onVideoSelectedListener, OnLoadMoreListener _onLoadMoreListener) {
        myContext = _myContext;
        videos = _videos;
        onVideoSelectedListener = _onVideoSelectedListener;
        onLoadMoreListener = _onLoadMoreListener;
        IMAGE_LOADER = MySingleton.getInstance(myContext).getImageLoader();
    }

    /**
     * Keeps the row's three views so binding does not look them up again.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder {
        private TextView mTxtTitle;
        private ImageView mImgThumbnail;
        private ImageView mImgMoreOption;

        public DataObjectHolder(View itemView) {
            super(itemView);
            mTxtTitle = itemView.findViewById(R.id.txtTitle);
            mImgThumbnail = itemView.findViewById(R.id.imgThumbnail);
            mImgMoreOption = itemView.findViewById(R.id.iv_more_options);
        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_video_list, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        final YoutubeVideo video = videos.get(position);
        holder.mTxtTitle.setText(video.getTitle());
        // empty_photo shows while the thumbnail loads and stays if the load fails.
        IMAGE_LOADER.get(video.getThumbnails(), ImageLoader.getImageListener(holder.mImgThumbnail, R.mipmap.empty_photo, R.mipmap.empty_photo));

        // Listeners are set again on each bind because a recycled row now shows a different video.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVideoSelectedListener.onVideoSelected(video.getVideoID());
            }
        });
        holder.mImgMoreOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(holder.mImgMoreOption, video);
            }
        });

        // Every bind of the last row asks for more, so scrolling back to it repeats the call;
        // PlayerActivity ignores it while no page token is pending.
        if (position == videos.size() - 1) {
            onLoadMoreListener.onLoadMore();
        }
    }

    private void showPopupMenu(View view, final YoutubeVideo video) {
        PopupMenu popup = new PopupMenu(myContext, view);
        popup.getMenuInflater().inflate(R.menu.menu_video, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_add_favourite) {
                    // save() writes the video as a Sugar row, which FavoritesActivity's listAll
                    // then returns.
                    video.save();
                }
                // Returning false reports the click as not consumed here.
                return false;
            }
        });
        popup.show();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
