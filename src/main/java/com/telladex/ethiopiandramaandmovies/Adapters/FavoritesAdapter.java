/*
 * Shows saved favourite videos with the highest id first, each row offering play, remove and
 * share. The constructor sorts the given list in place by descending id, then onBindViewHolder
 * fills rows and attaches listeners that capture the row's position. Tapping the thumbnail or
 * title launches YoutubePlayerActivity with the video id; the overflow icon opens a popup whose
 * remove item calls the video's delete method and drops it from the list, and whose share item
 * sends a text message through a chooser.
 */
package com.telladex.ethiopiandramaandmovies.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.telladex.ethiopiandramaandmovies.Activities.YoutubePlayerActivity;
import com.telladex.ethiopiandramaandmovies.Models.YoutubeVideo;
import com.telladex.ethiopiandramaandmovies.MySingleton;
import com.telladex.ethiopiandramaandmovies.R;
import com.android.volley.toolbox.ImageLoader;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

@SuppressWarnings("ALL")
public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.DataObjectHolder> {

    private List<YoutubeVideo> videos;
    /**
     * Volley image loader taken from MySingleton for this context and used for every thumbnail.
     */
    private final ImageLoader IMAGE_LOADER;
    private Context favContext;
    private int lastPosition = -1;

    public FavoritesAdapter(List<YoutubeVideo> _videos, Context myContext) {
        videos = _videos;
        favContext = myContext;
        IMAGE_LOADER = MySingleton.getInstance(favContext).getImageLoader();
        // Sorting here reorders the caller's own list, since Collections.sort works in place on
        // the same object.
        sort();
    }


    public void sort() {
        Collections.sort(videos, new Comparator<YoutubeVideo>() {
            @Override
            public int compare(final YoutubeVideo object1, final YoutubeVideo object2) {
                // Descending by id: the larger id returns -1 and comes first. Example: ids 3, 7, 5
                // become 7, 5, 3. Comparing with > and < instead of subtracting avoids overflow on
                // large ids.
                return object1.getId() > object2.getId() ? -1 : object1.getId() < object2.getId() ? 1 : 0;
            }
        });
    }


    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        private TextView mTxtTitle;
        private TextView mTxtPublishedAt;
        private TextView mTxtDuration;
        private ImageView mImgThumbnail;
        private ImageView mImgMoreOption;

        public DataObjectHolder(View itemView) {
            super(itemView);

            mTxtTitle = itemView.findViewById(R.id.txtTitle);
            mTxtPublishedAt = itemView.findViewById(R.id.txtPublishedAt);
            mTxtDuration = itemView.findViewById(R.id.txtDuration);
            mImgThumbnail = itemView.findViewById(R.id.imgThumbnail);
            mImgMoreOption = itemView.findViewById(R.id.iv_more_options);

        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {

            return true;
        }
    }


    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_video_list, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        holder.mTxtTitle.setText(videos.get(position).getTitle());
        holder.mTxtDuration.setText(videos.get(position).getDuration());
        // The duration text is set but then hidden, so rows never show it.
        holder.mTxtDuration.setVisibility(View.GONE);
        // Placeholder and error image are both empty_photo, so a pending load and a failed one
        // look the same.
        IMAGE_LOADER.get(videos.get(position).getThumbnails(), ImageLoader.getImageListener(holder.mImgThumbnail, R.mipmap.empty_photo, R.mipmap.empty_photo));


        holder.mImgMoreOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The popup is anchored to the overflow icon that was tapped.
                showPopupMenu(holder.mImgMoreOption, position);

            }
        });

        holder.mImgThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(position);


            }
        });
        holder.mTxtTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(position);


            }
        });
    }

    public void startActivity(int position) {

        Intent intent = new Intent(favContext, YoutubePlayerActivity.class);
        Bundle bundle = new Bundle();
        // The player receives only the video id, under the key video_url.
        bundle.putString("video_url", videos.get(position).getVideoID());
        intent.putExtras(bundle);
        favContext.startActivity(intent);


    }

    private void showPopupMenu(View view, final int position) {

        PopupMenu popup = new PopupMenu(favContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_favorite, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.action_remove_favourite) {
                    // The model's delete runs before the list removal, while position still points
                    // at the same video.
                    videos.get(position).delete();
                    videos.remove(position);
                    // A full refresh rebinds every visible row so their listeners capture the
                    // shifted positions; otherwise rows below the removed one would keep their old
                    // indexes.
                    notifyDataSetChanged();
                } else if (item.getItemId() == R.id.action_share_to_friend) {
                    shareToFriend(position);
                }


                // Returning false reports the click as not consumed; the chosen action has already
                // run.
                return false;
            }
        });
        popup.show();
    }

    private void shareToFriend(int position) {
        String title = videos.get(position).getTitle();
        // The text is the app name, the title followed directly by the YouTube watch URL built
        // from the video id, then a promotional line and the share_app_link_2_web string.
        String myString = favContext.getResources().getString(R.string.app_name) + " \n \n " + title + "https://www.youtube.com/watch?v=" + videos.get(position).getVideoID() + "\n \n" + "Get Ethiopian Drama & Movies app to watch more at \n" + favContext.getResources().getString(R.string.share_app_link_2_web);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, myString);
        // A chooser titled with the app name lets the user pick any app that accepts plain text.
        favContext.startActivity(Intent.createChooser(sharingIntent, favContext.getResources().getString(R.string.app_name)));
    }


    private void setAnimation(View viewToAnimate, int position) {


        if (position > lastPosition) {

            ScaleAnimation anim = new ScaleAnimation(
                    0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            anim.setDuration(new Random().nextInt(500 + 1));

            viewToAnimate.startAnimation(anim);
            lastPosition = position;


        }
    }


    @Override
    public int getItemCount() {

        return videos.size();
    }
}
