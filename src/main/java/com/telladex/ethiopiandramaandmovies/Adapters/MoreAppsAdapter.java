/*
 * Lists other apps as cards with title, description and image, and opens each app's link when its
 * install button is tapped. onBindViewHolder fills the card, wires the button to installApp with
 * the item's app id, and then runs a scale-in animation the first time a position is bound while
 * moving down the list.
 */
package com.telladex.ethiopiandramaandmovies.Adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telladex.ethiopiandramaandmovies.Models.MoreApps;
import com.telladex.ethiopiandramaandmovies.R;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Random;

@SuppressWarnings("ALL")
public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.DataObjectHolder> {
    private List<MoreApps> moreApps;
    private Context myContext;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate.
     */
    private int lastPosition = -1;

    public MoreAppsAdapter(List<MoreApps> _moreApps, Context _myContext) {
        moreApps = _moreApps;
        myContext = _myContext;
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView title;
        TextView description;
        ImageView appImage;
        Button btn_install;

        public DataObjectHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.more_apps_tv_title);
            description = itemView.findViewById(R.id.more_apps_tv_description);
            appImage = itemView.findViewById(R.id.more_apps_iv_image);
            btn_install = itemView.findViewById(R.id.more_apps_btn_install_app);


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
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.more_app_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        holder.title.setText(moreApps.get(position).getTitle());
        holder.description.setText(moreApps.get(position).getDescription());
        Glide.with(myContext).load(moreApps.get(position).getImgURL()).into(holder.appImage);


        holder.btn_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // installApp parses this value as a URI, so it needs a scheme some installed app
                // handles; otherwise the failure is only logged.
                installApp(moreApps.get(position).getAppID());
            }
        });

        // Called after the card is filled so the animation runs on the finished view.
        setAnimation(holder.itemView, position);
    }


    private void setAnimation(View viewToAnimate, int position) {


        // Only positions beyond the highest already animated scale in. Example: binding 0, 1, 2
        // animates each; scrolling back rebinds 1, and 1 > 2 is false, so it appears without
        // animation.
        if (position > lastPosition) {

            // Grows from zero to full size around the view's centre.
            ScaleAnimation anim = new ScaleAnimation(
                    0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            // nextInt(501) gives a random duration from 0 to 500 ms inclusive, so cards appear at
            // staggered speeds.
            anim.setDuration(new Random().nextInt(500 + 1));

            viewToAnimate.startAnimation(anim);
            lastPosition = position;


        }
    }

    public void installApp(String app_id) {

        Uri uri = Uri.parse(app_id);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            myContext.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {

            // When no app can handle the URI, the error is only logged and the tap has no other
            // effect.
            Log.i("AppInstall", "installing app error" + e.getMessage());

        }
    }

    @Override
    public int getItemCount() {
        return moreApps.size();
    }
}
