/*
 * Shows one Firebase Realtime Database node, named by the "table" argument, as a grid of Container
 * items, with a house ad block above it. getInstance stores the node name in the arguments,
 * onCreate turns it into a database reference, and onCreateView builds the grid and the ad views
 * before calling loadMyAds and then StartSyncing. StartSyncing signs in when no user is signed in,
 * retrying with a growing delay, and then calls SyncContainer. SyncContainer's child listener
 * edits myContainersList and rebuilds the adapter on each event. The ad views, the ad manager and
 * the context live in static fields, so loadMyAds and hideView act on whichever instance assigned
 * them last.
 */
package com.telladex.ethiopiandramaandmovies.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telladex.ethiopiandramaandmovies.Activities.MainActivity;
import com.telladex.ethiopiandramaandmovies.Activities.MyWebView;
import com.telladex.ethiopiandramaandmovies.Adapters.ContainerListAdapater;
import com.telladex.ethiopiandramaandmovies.Adapters.GridSpacingItemDecoration;
import com.telladex.ethiopiandramaandmovies.Managers.MyAdsManager;
import com.telladex.ethiopiandramaandmovies.Models.Container;
import com.telladex.ethiopiandramaandmovies.Models.MyAds;
import com.telladex.ethiopiandramaandmovies.R;
import com.telladex.ethiopiandramaandmovies.Utils;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

public class DramaPage extends Fragment {

    private static String TAG = "Syncing";
    /**
     * Bundle key under which getInstance stores the node name and onCreate reads it back.
     */
    private static String ARG_PAGE = "table";
    /**
     * Set in onCreate to the hosting activity; it is static so that the static loadMyAds and its
     * callbacks can reach it.
     */
    private static Context myContext;


    public FirebaseDatabase firebaseDatabase;
    public DatabaseReference ContainerRef;
    private FirebaseAuth myAuth;
    /**
     * Bound to the main looper, so delayed sign-in retries run on the UI thread; onDestroyView
     * drops any that are still pending.
     */
    private final Handler signInRetryHandler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds before the next sign-in retry. Each failure doubles it, up to a cap of 60000,
     * giving 1000, 2000, 4000, 8000, 16000, 32000, then 60000. Nothing in this class lowers it
     * again.
     */
    private long signInRetryDelay = 1000;
    /**
     * Holds the listener from the latest SyncContainer call, so onDestroyView can unregister it.
     */
    private ChildEventListener childEventListener;
    /**
     * Backs the adapter. onCreateView creates it and the listener callbacks add, update and remove
     * its entries by database key.
     */
    private List<Container> myContainersList;
    public String table;

    /**
     * This ad field and the ones below are assigned in onCreateView and read by the static
     * loadMyAds and hideView.
     */
    public static MyAdsManager myAdsManager;
    public static ImageView iv_ads;
    public static TextView ads_description;
    public static TextView btn_install;
    public static TextView ads_title;
    private CircleProgressBar mPrgLoading;


    public TextView tv_loading_please_wait;

    public static LinearLayout adsLinearLayout;
    /**
     * hideView sets this height to 0 and applies it to the ad block.
     */
    public static LinearLayout.LayoutParams layoutParams;

    private ContainerListAdapater myAdapter;
    private RecyclerView recyclerView;

    /**
     * Builds the fragment with the node name in its arguments, which the framework restores when
     * it recreates the fragment.
     */
    public static DramaPage getInstance(String table) {
        DramaPage myFragment = new DramaPage();
        Bundle args = new Bundle();
        args.putString(ARG_PAGE, table);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to come from getInstance. Without arguments, getArguments returns
        // null.
        table = getArguments().getString(ARG_PAGE);
        firebaseDatabase = FirebaseDatabase.getInstance();
        // The node is looked up by this name at the root of the database.
        ContainerRef = firebaseDatabase.getReference(table);

        myContext = getActivity();
        // Only warns; syncing still starts in onCreateView and proceeds whether or not a
        // connection is found.
        if (!Utils.isNetworkAvailable(myContext))
            Utils.showDialog(getString(R.string.no_connection_found) , myContext);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.content_main, container, false);

        mPrgLoading = view.findViewById(R.id.prgLoading);
        mPrgLoading.setColorSchemeResources(R.color.colorAccent);
        mPrgLoading.setVisibility(View.VISIBLE);

        // A new list for each view. The adapter below wraps it, and the sync listener started at
        // the end of this method fills it.
        myContainersList = new ArrayList<>();

        recyclerView = view.findViewById(R.id.my_recycler_view);
        myAdapter = new ContainerListAdapater(myContext, myContainersList);
        // The column count comes from Utils.getWidthDP for the current context.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(myContext, Utils.getWidthDP(myContext));
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, Utils.dpToPx(1, myContext), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(myAdapter);

        tv_loading_please_wait = view.findViewById(R.id.tv_loading_please_wait);
        tv_loading_please_wait.setVisibility(View.VISIBLE);
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);

        iv_ads = view.findViewById(R.id.iv_ads);
        ads_title = view.findViewById(R.id.tv_ads_title);
        ads_description = view.findViewById(R.id.tv_ads_description);
        btn_install = view.findViewById(R.id.btn_ads_install);
        adsLinearLayout = view.findViewById(R.id.layout_my_ads);

        // The ad block stays hidden until loadMyAds receives an ad with a title and a known type.
        adsLinearLayout.setVisibility(View.GONE);
        layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Order matters here. loadMyAds reads the static myAdsManager, so the manager must exist
        // first. StartSyncing runs last, so the list, adapter and loading views exist before any
        // callback touches them.
        myAdsManager = new MyAdsManager(myContext);
        loadMyAds();
        StartSyncing();


        return view;
    }

    /**
     * The view's listener and any sign-in retry end with the view; onCreateView starts syncing
     * again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        signInRetryHandler.removeCallbacksAndMessages(null);
        if (childEventListener != null) {
            ContainerRef.removeEventListener(childEventListener);
        }
    }

    /**
     * Rather than notifying the old adapter, this builds a new adapter over the same list and
     * attaches it, so the whole grid rebinds after each event.
     */
    public void update_by_Sync(){
        myAdapter = new ContainerListAdapater(myContext, myContainersList);
        recyclerView.setAdapter(myAdapter);
    }

    public void StartSyncing() {
        myAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = myAuth.getCurrentUser();

        // An existing session skips sign-in and starts the listener at once.
        if(currentUser!=null)
        {
            SyncContainer();
            Log.d(TAG, "Already Signed in User:" +currentUser.getUid());
        }
        else {
            // Sign in with the shared app account, set in res/values/sign_in.xml; retry until it
            // succeeds
            Log.d(TAG, "Trying to Sign in Again");
            myAuth.signInWithEmailAndPassword(myContext.getString(R.string.drama_sign_in_email),
                    myContext.getString(R.string.drama_sign_in_password))
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                SyncContainer();
                                Log.d(TAG, "Successfully Signed in: " + task.getResult().getUser().getUid());
                            } else {
                                // On failure the method calls itself again after a delay that
                                // doubles up to a minute. It checks currentUser again first.
                                signInRetryHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        StartSyncing();
                                    }
                                }, signInRetryDelay);
                                signInRetryDelay = Math.min(signInRetryDelay * 2, 60000);
                                Log.d(TAG, "Sign in Failed : " + task.getException());
                            }
                        }
                    });
        }
    }

    public void SyncContainer(){
        // Each call registers one more listener, which onDestroyView removes. The database first
        // replays the existing children through onChildAdded, then sends later changes.
        childEventListener = ContainerRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                try {
                    // Maps the snapshot onto Container. A null result or a mapping error throws,
                    // and the catch below logs the key.
                    Container container = dataSnapshot.getValue(Container.class);
                    // The database key becomes the item's ID, and later change and remove events
                    // match entries by it.
                    container.setContainerID(dataSnapshot.getKey() + "");
                    // Drops any entry that already has this key, so a child delivered again does
                    // not show twice.
                    for (int i = 0; i < myContainersList.size(); i++) {
                        if (myContainersList.get(i).getContainerID().equals(container.getContainerID())) {
                            myContainersList.remove(i);
                        }
                    }

                    // Only children with both a title and an image URL are shown. The rest are
                    // logged, and any earlier entry with the same key stays removed.
                    if(container.getTitle() != null && container.getImageURL() != null) {
                        myContainersList.add(container);
                        Log.d(TAG, "Container: Added: " + dataSnapshot.getChildren());
                        // The first valid child hides the progress bar and the waiting text and
                        // shows the banner held by MainActivity.
                        mPrgLoading.setVisibility(View.GONE);
                        MainActivity.mAdViewBanner.setVisibility(View.VISIBLE);
                        tv_loading_please_wait.setVisibility(View.GONE);
                        update_by_Sync();
                    }else {
                        Log.i(TAG, "Invalid Format: " + dataSnapshot.getKey());
                    }

                }catch (Exception e){
                    Log.w(TAG, "Invalid Format: " + dataSnapshot.getKey(), e);
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                // A child that does not map to Container is logged and the list is left as it is.
                try {
                    Container container = dataSnapshot.getValue(Container.class);
                    container.setContainerID(dataSnapshot.getKey());
                    // Copies the new fields onto the matching entry in place, keeping its
                    // position. A key that is not in the list changes nothing, though the adapter
                    // is still rebuilt.
                    for (int i = 0; i < myContainersList.size(); i++) {
                        if (myContainersList.get(i).getContainerID().equals(container.getContainerID())) {
                            myContainersList.get(i).setTitle(container.getTitle());
                            myContainersList.get(i).setDescription(container.getDescription());
                            myContainersList.get(i).setTitle(container.getTitle());
                            myContainersList.get(i).setImageURL(container.getImageURL());
                            myContainersList.get(i).setType(container.getType());
                        }
                    }
                    tv_loading_please_wait.setVisibility(View.GONE);
                    update_by_Sync();
                    Log.d(TAG, "Container Updated:-> " + container.getContainerID());
                }catch (Exception e){
                    Log.w(TAG, "Invalid Format: " + dataSnapshot.getKey(), e);
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Log.d(TAG, "Container:-> " + dataSnapshot.getKey());
                try {
                    // The snapshot carries the removed child's data. Its key selects the entries
                    // to drop.
                    Container container = dataSnapshot.getValue(Container.class);
                    container.setContainerID(dataSnapshot.getKey());
                    for (int i = 0; i < myContainersList.size(); i++) {
                        if (myContainersList.get(i).getContainerID().equals(container.getContainerID())) {
                            myContainersList.remove(i);
                        }
                    }
                    tv_loading_please_wait.setVisibility(View.GONE);
                    update_by_Sync();
                    Log.d(TAG, "Container Removed:-> " + container.getContainerID());
                }catch (Exception e){
                    Log.w(TAG, "Invalid Format: " + dataSnapshot.getKey(), e);
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                // Moves are only logged. The list keeps the order in which children were added.
                Log.d(TAG, "Album:-> " + dataSnapshot.getKey());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Only logs the error and leaves the list as it is.
                Log.d(TAG, "Album:-> " + databaseError.getMessage());
            }
        });
    }

    /**
     * Sets the ad block's height to zero, in addition to the GONE visibility its callers set.
     */
    public static void hideView(){
        layoutParams.height = 0;
        adsLinearLayout.setLayoutParams(layoutParams);
    }

    /**
     * Requests the ad for the unit my_ad_unit_1 and fills the static ad views from the result.
     */
    public static void loadMyAds(){
        myAdsManager.getAds(new MyAds.MyAdsListener() {
            @Override
            public void onAdLoaded(final MyAds ads) {
                // A null or empty title counts as no ad, so the block is hidden and collapsed.
                if(ads.getTitle() == null || ads.getTitle().equals("")){
                    Log.i("AdTest" , "In Else");
                    adsLinearLayout.setVisibility(View.GONE);
                    hideView();
                }else {
                    // Selecting the description lets it scroll if the layout gives it marquee
                    // ellipsizing.
                    ads_description.setSelected(true);
                    ads_title.setText(ads.getTitle());
                    ads_description.setText(ads.getDescription());
                    // The thumbnail is loaded only when the ad has a gallery, so otherwise the
                    // image view keeps whatever the layout gives it.
                    if(ads.getGallery()!=null){
                        Glide.with(myContext).load(ads.getGallery().getThumbnail_url()).into(iv_ads);
                    }
                    // The type picks the button text: "0" install, "1" open, "2" no text. With any
                    // other type the block stays hidden from onCreateView.
                    if(ads.getType().equals("0")){
                        btn_install.setText(myContext.getString(R.string.install_now));
                        adsLinearLayout.setVisibility(View.VISIBLE);
                    }else if(ads.getType().equals("1")){
                        btn_install.setText(myContext.getString(R.string.open_now));
                        adsLinearLayout.setVisibility(View.VISIBLE);
                    }else if(ads.getType().equals("2")){
                        btn_install.setText("");
                        adsLinearLayout.setVisibility(View.VISIBLE);
                    }
                    adsLinearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Every click logs the ad's ID against the same unit before acting on
                            // the type.
                            myAdsManager.logAdClick(ads.getId(), myContext.getString(R.string.my_ad_unit_1));
                            if (ads.getType() != null) {
                                // Type "0" passes the link to Utils.installApp. Type "1" opens
                                // MyWebView with the link and title as extras. Type "2" does
                                // nothing beyond logging the click.
                                if (ads.getType().equals("0")) {
                                    Utils.installApp(myContext, ads.getLink_url());
                                }
                                if (ads.getType().equals("1")) {
                                    Intent intent = new Intent(myContext, MyWebView.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", ads.getLink_url());
                                    bundle.putString("title", ads.getTitle());
                                    intent.putExtras(bundle);
                                    myContext.startActivity(intent);
                                }
                                if (ads.getType().equals("2")) {

                                }

                            }
                        }
                    });


                }
            }

            @Override
            public void onFailed(String error) {
                // When loading fails, the block is hidden and collapsed, just as for an ad without
                // a title.
                adsLinearLayout.setVisibility(View.GONE);
                hideView();
                Log.i("MyAdsTest:", "On Failed ");
            }
        }, myContext.getString(R.string.my_ad_unit_1));
    }

}
