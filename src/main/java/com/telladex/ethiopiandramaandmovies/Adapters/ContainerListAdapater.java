/*
 * Renders a mixed list of Container records as RecyclerView rows, choosing one of four row layouts
 * per item and deciding what a tap opens. getItemViewType maps each container's numeric type to a
 * view type id, onCreateViewHolder builds the matching holder, and onBindViewHolder fills it and
 * wires click listeners that read the container at the bound position. Video rows open
 * PlayerActivity, ad rows hand app_url to an ACTION_VIEW intent, website rows open MyWebView, and
 * live rows pass app_url through handleLiveStreamOpen to one of three player screens.
 */
package com.telladex.ethiopiandramaandmovies.Adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telladex.ethiopiandramaandmovies.Activities.LiveStreamVideoPlayer;
import com.telladex.ethiopiandramaandmovies.Activities.MyWebView;
import com.telladex.ethiopiandramaandmovies.Activities.PlayerActivity;
import com.telladex.ethiopiandramaandmovies.Activities.VideoPlayerWebView;
import com.telladex.ethiopiandramaandmovies.Activities.YoutubeLiveStreamPlayerActivity;
import com.telladex.ethiopiandramaandmovies.Models.Container;
import com.telladex.ethiopiandramaandmovies.R;
import com.telladex.ethiopiandramaandmovies.Utils;
import com.bumptech.glide.Glide;

import java.util.List;

@SuppressWarnings("ALL")
public class ContainerListAdapater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Context used to inflate most row layouts, drive Glide and start every activity launched from
     * a row.
     */
    private Context myContext;
    /**
     * Backing list read by index in every type lookup, bind and click; the reference is kept as
     * given, so later changes the caller makes to the list are seen here.
     */
    private List<Container> myContainers;

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder. The live
     * ones are also kept in LiveStreamViewHolder and matched in handleLiveStreamOpen.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_ADS = 1;
    private final int VIEW_TYPE_WEBSITE = 2;
    private final int VIEW_TYPE_LIVE_YOUTUBE = 3;
    private final int VIEW_TYPE_LIVE_WEBVIEW = 4;
    private final int VIEW_TYPE_LIVE_STREAM_PLAYER = 5;


    /**
     * Only stores the two references; nothing is inflated or loaded until RecyclerView asks for
     * rows.
     */
    public ContainerListAdapater(Context _myContext, List<Container> _myContainers) {
        myContext = _myContext;
        myContainers = _myContainers;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only if viewType matches none of the branches; getItemViewType returns only
        // these six ids, so one branch always runs.
        RecyclerView.ViewHolder dataObjectHolder = null;
        View view = null;

        if (viewType == VIEW_TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.container_item, null);
            dataObjectHolder = new DataObjectHolder(view);
        } else if (viewType == VIEW_TYPE_ADS) {

            view = LayoutInflater.from(myContext)
                    .inflate(R.layout.container_item_ads, null);
            dataObjectHolder = new AdsViewHolder(view);
        } else if (viewType == VIEW_TYPE_WEBSITE) {
            view = LayoutInflater.from(myContext)
                    .inflate(R.layout.container_item_website, null);
            dataObjectHolder = new WebsiteViewHolder(view);
        } else if (viewType == VIEW_TYPE_LIVE_YOUTUBE) {
            view = LayoutInflater.from(myContext)
                    .inflate(R.layout.container_item_live_stream, null);
            // The three live types share one layout and one holder class; the view type is stored
            // in the holder so a tap can later pick the right player without rereading the
            // container's type.
            dataObjectHolder = new LiveStreamViewHolder(view, VIEW_TYPE_LIVE_YOUTUBE);
        } else if (viewType == VIEW_TYPE_LIVE_WEBVIEW) {
            view = LayoutInflater.from(myContext)
                    .inflate(R.layout.container_item_live_stream, null);
            dataObjectHolder = new LiveStreamViewHolder(view, VIEW_TYPE_LIVE_WEBVIEW);
        } else if (viewType == VIEW_TYPE_LIVE_STREAM_PLAYER) {
            view = LayoutInflater.from(myContext)
                    .inflate(R.layout.container_item_live_stream, null);
            dataObjectHolder = new LiveStreamViewHolder(view, VIEW_TYPE_LIVE_STREAM_PLAYER);
        }

        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        // Branches on the holder's class rather than on the view type, because
        // LiveStreamViewHolder covers three view types that are told apart by its stored type.
        if (viewHolder instanceof DataObjectHolder) {
            final DataObjectHolder holder = (DataObjectHolder) viewHolder;
            holder.Title.setText(myContainers.get(position).getTitle());
            // Every row's image goes through getYoutubeImageUrl, so a YouTube watch-page link
            // shows that video's thumbnail while any other URL loads unchanged.
            Glide.with(myContext).load(getYoutubeImageUrl(myContainers.get(position).getImageURL())).into(holder.AlbumImage);


            // The listener captures position, so a tap reads whichever container sits at that
            // index at click time.
            holder.AlbumImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(myContext, PlayerActivity.class);
                    // open_type is sent as the string "0" rather than an int, so it has to be read
                    // back with getStringExtra; the row's image URL is also sent as video_link_id.
                    intent.putExtra("open_type", "0");
                    intent.putExtra("playlist_id", myContainers.get(position).getPlayListID());
                    intent.putExtra("video_link_id", myContainers.get(position).getImageURL());
                    intent.putExtra("title", myContainers.get(position).getTitle());
                    intent.putExtra("description", myContainers.get(position).getDescription());
                    intent.putExtra("type", myContainers.get(position).getType());
                    myContext.startActivity(intent);
                }
            });
        } else if (viewHolder instanceof AdsViewHolder) {

            final AdsViewHolder holder = (AdsViewHolder) viewHolder;
            holder.Title.setText(myContainers.get(position).getTitle());
            holder.Description.setText(myContainers.get(position).getDescription());
            Glide.with(myContext).load(getYoutubeImageUrl(myContainers.get(position).getImageURL())).into(holder.adImage);

            // The whole row and the install button both hand the same app_url to installApp.
            holder.linearLayout_ads.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    installApp(myContainers.get(position).getApp_url());
                }
            });
            holder.btn_install.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    installApp(myContainers.get(position).getApp_url());
                }
            });
        } else if (viewHolder instanceof WebsiteViewHolder) {

            final WebsiteViewHolder holder = (WebsiteViewHolder) viewHolder;
            holder.Title.setText(myContainers.get(position).getTitle());
            holder.Description.setText(myContainers.get(position).getDescription());
            Glide.with(myContext).load(getYoutubeImageUrl(myContainers.get(position).getImageURL())).into(holder.adImage);

            // Row and button both open app_url inside the app's own MyWebView activity rather than
            // an external browser.
            holder.linearLayout_website.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openWebsite(myContainers.get(position).getApp_url());
                }
            });
            holder.btn_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openWebsite(myContainers.get(position).getApp_url());
                }
            });
        } else if (viewHolder instanceof LiveStreamViewHolder) {

            final LiveStreamViewHolder holder = (LiveStreamViewHolder) viewHolder;
            // Copied into a final local so the anonymous listeners below can use it; its value was
            // fixed when the holder was created for this view type.
            final int type = holder.type;
            holder.Title.setText(myContainers.get(position).getTitle());
            holder.Description.setText(myContainers.get(position).getDescription());
            Glide.with(myContext).load(getYoutubeImageUrl(myContainers.get(position).getImageURL())).into(holder.adImage);

            holder.linearLayout_website.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL is read from the list at tap time, while the player choice comes
                    // from the type captured at bind time.
                    handleLiveStreamOpen(type, myContainers.get(position).getApp_url());
                }
            });
            holder.btn_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleLiveStreamOpen(type, myContainers.get(position).getApp_url());
                }
            });
        }


    }

    /**
     * Any type other than the three live view types opens nothing.
     */
    public void handleLiveStreamOpen(int type, String url) {

        // Example: a container of type 8 gets view type 4 from getItemViewType, its holder stores
        // 4, and a tap lands in openLive_Webview.
        switch (type) {
            case VIEW_TYPE_LIVE_YOUTUBE:
                openLive_Youtube(url);
                break;
            case VIEW_TYPE_LIVE_WEBVIEW:
                openLive_Webview(url);
                break;
            case VIEW_TYPE_LIVE_STREAM_PLAYER:
                openLive_stream(url);
                break;
        }
    }

    /**
     * Opens app_url with ACTION_VIEW, so it must be a full URI some installed app can view. If
     * none can, the exception is caught and the click does nothing.
     */
    public void installApp(String app_id) {

        Uri uri = Uri.parse(app_id);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            myContext.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {

        }
    }

    public void openWebsite(String website) {
        // The URL travels to MyWebView under the extra key "url".
        Intent intent = new Intent(myContext, MyWebView.class);
        intent.putExtra("url", website);
        myContext.startActivity(intent);
    }

    public void openLive_Youtube(String url) {
        Intent intent = new Intent(myContext, YoutubeLiveStreamPlayerActivity.class);
        Bundle bundle = new Bundle();
        // Only what Utils.getVideoId derives from url is passed on, under the key video_url, not
        // the url itself.
        bundle.putString("video_url", Utils.getVideoId(url));
        intent.putExtras(bundle);
        myContext.startActivity(intent);
    }

    public void openLive_Webview(String url) {
        Intent intent = new Intent(myContext, VideoPlayerWebView.class);
        // VideoPlayerWebView and LiveStreamVideoPlayer both receive the raw url under "url"; only
        // the YouTube branch transforms it first.
        intent.putExtra("url", url);
        myContext.startActivity(intent);
    }

    public void openLive_stream(String url) {

        Intent intent = new Intent(myContext, LiveStreamVideoPlayer.class);
        intent.putExtra("url", url);
        myContext.startActivity(intent);

    }

    @Override
    public int getItemCount() {
        // Row count is the list size, so an empty list shows no rows.
        return myContainers.size();
    }


    @Override
    public int getItemViewType(int position) {

        // Maps Container.getType to a view type: 5 ads, 6 website, 7 live YouTube, 8 live web
        // view, 9 live stream player, and any other value falls back to VIEW_TYPE_ITEM. Example:
        // type 6 yields 2, so onCreateViewHolder builds a WebsiteViewHolder.
        return myContainers.get(position).getType() == 5 ? VIEW_TYPE_ADS :
                myContainers.get(position).getType() == 6 ? VIEW_TYPE_WEBSITE :
                        myContainers.get(position).getType() == 7 ? VIEW_TYPE_LIVE_YOUTUBE :
                                myContainers.get(position).getType() == 8 ? VIEW_TYPE_LIVE_WEBVIEW :
                                        myContainers.get(position).getType() == 9 ? VIEW_TYPE_LIVE_STREAM_PLAYER :
                                                VIEW_TYPE_ITEM;
    }

    /**
     * Holder for plain video rows, which show a title and an image whose tap opens PlayerActivity.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        private TextView Title;
        private ImageView AlbumImage;
        private ImageView Overflow;
        private TextView PubDate;
        private TextView Content;

        public DataObjectHolder(View itemView) {
            super(itemView);

            Title = itemView.findViewById(R.id.title);
            AlbumImage = itemView.findViewById(R.id.img_container_img);

        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {

            return true;
        }
    }

    /**
     * Holder for ad rows, looked up by the ids of the container_item_ads layout.
     */
    public class AdsViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        private TextView Title;
        private ImageView adImage;
        private TextView Description;
        private LinearLayout linearLayout_ads;
        private Button btn_install;

        public AdsViewHolder(View itemView) {
            super(itemView);

            Title = itemView.findViewById(R.id.tv_ads_title);
            Description = itemView.findViewById(R.id.tv_ads_description);
            adImage = itemView.findViewById(R.id.img_ads_img);
            linearLayout_ads = itemView.findViewById(R.id.LinearLayout_ads);
            btn_install = itemView.findViewById(R.id.btn_ads_install);

        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {

            return true;
        }
    }

    public class WebsiteViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        private TextView Title;
        private ImageView adImage;
        private TextView Description;
        private LinearLayout linearLayout_website;
        private Button btn_open;

        public WebsiteViewHolder(View itemView) {
            super(itemView);

            Title = itemView.findViewById(R.id.tv_website_title);
            Description = itemView.findViewById(R.id.tv_website_description);
            // Uses img_ads_img, the same image id as the ad layout, so container_item_website
            // needs a view with that id for Glide to have a target.
            adImage = itemView.findViewById(R.id.img_ads_img);
            linearLayout_website = itemView.findViewById(R.id.LinearLayout_website);
            btn_open = itemView.findViewById(R.id.btn_website_open);

        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {

            return true;
        }
    }

    /**
     * Holder shared by the three live view types; it looks up the website ids, so
     * container_item_live_stream has to define those ids too.
     */
    public class LiveStreamViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        /**
         * Set by the constructor to one of the live view type ids and read in onBindViewHolder to
         * route taps.
         */
        private int type = 0;
        private TextView Title;
        private ImageView adImage;
        private TextView Description;
        private LinearLayout linearLayout_website;
        private Button btn_open;

        public LiveStreamViewHolder(View itemView, int _type) {
            super(itemView);

            type = _type;

            Title = itemView.findViewById(R.id.tv_website_title);
            Description = itemView.findViewById(R.id.tv_website_description);
            adImage = itemView.findViewById(R.id.img_ads_img);
            linearLayout_website = itemView.findViewById(R.id.LinearLayout_website);
            btn_open = itemView.findViewById(R.id.btn_website_open);

        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {

            return true;
        }
    }


    private String getYoutubeImageUrl(String imageUrl) {
        if (!imageUrl.startsWith("http://www.youtube") && !imageUrl.startsWith("https://www.youtube")) {
            return imageUrl;
        }


        Uri url = Uri.parse(imageUrl);
        String videoID = url.getQueryParameter("v");

        //http://img.youtube.com/vi/<video-id>/0.jpg
        return "http://img.youtube.com/vi/" + videoID + "/0.jpg";
    }
}
