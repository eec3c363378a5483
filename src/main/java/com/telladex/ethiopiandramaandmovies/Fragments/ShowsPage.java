/*
 * Shows a grid of Container records read live from one Firebase Realtime Database path, with an
 * in-house ad block above the grid. getInstance stores the path in the arguments, onCreate turns
 * it into a database reference, and onCreateView builds the grid and ad views, asks for an ad and
 * then calls StartSyncing. StartSyncing signs in first if no user is signed in, and then
 * SyncContainer attaches a child listener whose callbacks edit myContainersList in place and
 * rebind the grid through update_by_Sync. The ad widgets, the layout params and the ad manager are
 * static fields shared by the static loadMyAds and hideView, so each onCreateView points them at
 * its newest view. onDestroyView detaches the listener and cancels any pending sign-in retry.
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

public class ShowsPage extends Fragment {
    /**
     * Tag used for every sync and sign-in log line in this class.
     */
    private static String TAG = "Syncing";
    /**
     * Argument key under which getInstance stores the database path and onCreate reads it back.
     */
    private static String ARG_PAGE = "table";
    public String table;
    public TextView tv_loading_please_wait;
    public DatabaseReference ContainerRef;
    public FirebaseDatabase firebaseDatabase;
    // Layouts
    public static TextView btn_install;
    /**
     * These ad widgets are static so the static loadMyAds and hideView can reach them; every
     * onCreateView overwrites them with the widgets of the view it just inflated.
     */
    public static ImageView iv_ads;
    public static TextView ads_title;
    public static TextView ads_description;
    public static LinearLayout.LayoutParams layoutParams;
    public static LinearLayout adsLinearLayout;
    // my ads manager
    public static MyAdsManager myAdsManager;
    /**
     * Set from getActivity() in onCreate and used by the grid setup and the static ad code for
     * strings, Glide and starting activities.
     */
    private static Context myContext;
    /**
     * The list the adapter shows; listener callbacks add, update and remove entries matched by
     * container ID.
     */
    private List<Container> myContainersList;
    private ContainerListAdapater myAdapter;
    private RecyclerView recyclerView;
    private CircleProgressBar mPrgLoading;
    private FirebaseAuth myAuth;
    /**
     * Bound to the main looper so retries run StartSyncing on the UI thread.
     */
    private final Handler signInRetryHandler = new Handler(Looper.getMainLooper());
    /**
     * Delay in milliseconds before the next sign-in attempt; it starts at 1000 and is doubled
     * after each failure.
     */
    private long signInRetryDelay = 1000;
    /**
     * The listener most recently attached by SyncContainer, kept so onDestroyView can detach it.
     */
    private ChildEventListener childEventListener;


    /**
     * Puts the path in the fragment arguments, which the framework keeps when it recreates the
     * fragment.
     */
    public static ShowsPage getInstance(String table) {
        ShowsPage fragment = new ShowsPage();
        Bundle args = new Bundle();
        args.putString(ARG_PAGE, table);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In the code shown, only getInstance sets these arguments.
        table = getArguments().getString(ARG_PAGE);
        firebaseDatabase = FirebaseDatabase.getInstance();
        ContainerRef = firebaseDatabase.getReference(table);
        // Set here, before onCreateView, which needs it to build the adapter and the layout
        // manager.
        myContext = getActivity();
        // The dialog only informs the user; creation goes on and syncing is still started.
        if (!Utils.isNetworkAvailable(myContext)) {
            Utils.showDialog(getString(R.string.no_connection_found), myContext);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.content_main, container, false);


        mPrgLoading = view.findViewById(R.id.prgLoading);
        mPrgLoading.setColorSchemeResources(R.color.colorAccent);
        // The progress bar and the loading text stay visible until the first valid container
        // arrives in onChildAdded.
        mPrgLoading.setVisibility(View.VISIBLE);

        myContainersList = new ArrayList<>();
        recyclerView = view.findViewById(R.id.my_recycler_view);
        myAdapter = new ContainerListAdapater(myContext, myContainersList);
        // The span count comes from Utils.getWidthDP for this context.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(myContext, Utils.getWidthDP(myContext));
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, Utils.dpToPx(1, myContext), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(myAdapter);

        tv_loading_please_wait = view.findViewById(R.id.tv_loading_please_wait);
        tv_loading_please_wait.setVisibility(View.VISIBLE);
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);

        // My Ads Layout
        iv_ads = view.findViewById(R.id.iv_ads);
        ads_title = view.findViewById(R.id.tv_ads_title);
        ads_description = view.findViewById(R.id.tv_ads_description);
        btn_install = view.findViewById(R.id.btn_ads_install);
        adsLinearLayout = view.findViewById(R.id.layout_my_ads);
        // The ad block starts hidden, and only loadMyAds shows it, once it gets an ad with a title
        // and a known type.
        adsLinearLayout.setVisibility(View.GONE);

        // One shared params object that hideView shrinks to zero height and applies to the ad
        // block.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Must be created before loadMyAds, which calls through this static field.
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
        // A null token removes every pending callback and message, so a queued retry cannot call
        // StartSyncing after the view is gone.
        signInRetryHandler.removeCallbacksAndMessages(null);
        if (childEventListener != null) {
            // Only the listener stored last is detached.
            ContainerRef.removeEventListener(childEventListener);
        }
    }


    /**
     * Builds a new adapter over the same list and sets it, so the whole grid is redrawn after each
     * add, change or remove.
     */
    public void update_by_Sync() {
        myAdapter = new ContainerListAdapater(myContext, myContainersList);
        recyclerView.setAdapter(myAdapter);

    }

    // Sign in first if needed, then start syncing containers
    public void StartSyncing() {


        // The auth instance is fetched again on every call, including each retry.
        myAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = myAuth.getCurrentUser();
        if (currentUser != null) {
            // User is signed in
            SyncContainer();
            Log.d(TAG, "Already Signed in User:" + currentUser.getUid());
        } else {
            // No user is signed in
            // sign-in using email address and password
            Log.d(TAG, "Trying to Sign in Again");
            // With no current user, signs in with the shared account set in
            // res/values/sign_in.xml before reading the database.
            String emailAddress = myContext.getString(R.string.shows_sign_in_email);
            String password = myContext.getString(R.string.shows_sign_in_password);
            // The sign-in is asynchronous; SyncContainer runs only from the success branch of this
            // callback.
            myAuth.signInWithEmailAndPassword(emailAddress, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        SyncContainer();
                        Log.d(TAG, "Successfully Signed in: " + task.getResult().getUser().getUid());
                    } else {
                        // A failed sign-in retries by calling StartSyncing again after a delay
                        // that doubles up to a minute, so syncing only starts after a sign-in
                        // succeeds.
                        signInRetryHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                StartSyncing();
                            }
                        }, signInRetryDelay);
                        // Gives a delay sequence of 1000, 2000, 4000 and so on up to 32000, then
                        // 60000 for every later attempt.
                        signInRetryDelay = Math.min(signInRetryDelay * 2, 60000);
                        Log.d(TAG, "Sign in Failed : " + task.getException());
                    }
                }
            });


        }

    }

    /**
     * Creates the child listener and attaches it to ContainerRef; each callback maps the snapshot
     * to Container, uses the snapshot key as its ID, edits myContainersList and rebinds the grid.
     */
    public void SyncContainer() {
        childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(final DataSnapshot dataSnapshot, String s) {

                // Any exception while mapping or showing this child is logged and the child is
                // skipped, so one bad record does not stop the children that follow.
                try {

                    Container container = dataSnapshot.getValue(Container.class);
                    // The database key becomes the container ID, and all matching in this listener
                    // uses it.
                    container.setContainerID("" + dataSnapshot.getKey());
                    // Remove container if it already exists
                    for (int i = 0; i < myContainersList.size(); i++) {
                        if (myContainersList.get(i).getContainerID().equals(container.getContainerID())) {
                            myContainersList.remove(i);
                        }
                    }
                    // This check runs after the removal, so a record that lacks a title or image
                    // URL also takes its older entry out of the list, and the method returns
                    // without rebinding.
                    if (container.getTitle() == null || container.getImageURL() == null) {
                        Log.i(TAG, "Invalid Format: " + dataSnapshot.getKey());
                        // Container has no title or image URL
                        return;
                    }
                    myContainersList.add(container);
                    Log.d(TAG, "Container: Added: " + dataSnapshot.getChildren());
                    // The first valid child hides the progress bar and the loading text and shows
                    // the banner held in MainActivity.mAdViewBanner.
                    mPrgLoading.setVisibility(View.GONE);
                    MainActivity.mAdViewBanner.setVisibility(View.VISIBLE);
                    tv_loading_please_wait.setVisibility(View.GONE);
                    update_by_Sync();
                } catch (Exception exp) {
                    Log.w(TAG, "Invalid Format: " + dataSnapshot.getKey(), exp);
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                // A child that does not map to Container is logged and the list is left as it is.
                try {
                    // Matching entries are updated field by field with title, description, image
                    // URL and type; a changed child that has no entry in the list is not added.
                    Container container = dataSnapshot.getValue(Container.class);
                    container.setContainerID(dataSnapshot.getKey());

                    for (int i = 0; i < myContainersList.size(); i++) {
                        if (myContainersList.get(i).getContainerID().equals(container.getContainerID())) {
                            myContainersList.get(i).setTitle(container.getTitle());
                            myContainersList.get(i).setDescription(container.getDescription());
                            myContainersList.get(i).setTitle(container.getTitle());
                            myContainersList.get(i).setImageURL(container.getImageURL());
                            myContainersList.get(i).setType(container.getType());

                        }
                    }

                    // The grid is rebound even when no entry matched.
                    tv_loading_please_wait.setVisibility(View.GONE);
                    update_by_Sync();
                    Log.d(TAG, "Container Updated:-> " + container.getContainerID());
                } catch (Exception exp) {
                    Log.w(TAG, "Invalid Format: " + dataSnapshot.getKey(), exp);
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Log.d(TAG, "Container:-> " + dataSnapshot.getKey());

                try {
                    // Only the key of the removed snapshot is used, to find entries with the same
                    // ID.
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
                } catch (Exception exp) {
                    Log.w(TAG, "Invalid Format: " + dataSnapshot.getKey(), exp);
                }

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                // Moves only log the key, so the order of the list does not follow the database
                // order after a move.
                Log.d(TAG, "Album:-> " + dataSnapshot.getKey());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled listener only logs the message; the list keeps whatever it already
                // holds.
                Log.d(TAG, "Album:-> " + databaseError.getMessage());
            }
        };
        // Each call attaches another listener, which onDestroyView removes. Firebase first sends
        // onChildAdded for every existing child and then sends live changes.
        ContainerRef.addChildEventListener(childEventListener);


    }


    /**
     * Collapses the ad block to zero height through the shared params, on top of setting it to
     * GONE.
     */
    public static void hideView() {
        layoutParams.height = 0;
        adsLinearLayout.setLayoutParams(layoutParams);
    }

    /**
     * Asks the ad manager for an ad of unit my_ad_unit_1 and fills the static ad widgets from the
     * listener; it needs onCreateView to have set those widgets and myAdsManager first.
     */
    public static void loadMyAds() {
        myAdsManager.getAds(new MyAds.MyAdsListener() {
            @Override
            public void onAdLoaded(final MyAds ads) {
                // A null or empty title counts as no ad, so the block is hidden and collapsed.
                if (ads.getTitle() == null || ads.getTitle().equals("")) {
                    Log.i("AdTest", "In Else");
                    adsLinearLayout.setVisibility(View.GONE);
                    hideView();
                } else {
                    // Setup ads details
                    ads_description.setSelected(true);
                    ads_title.setText(ads.getTitle());
                    ads_description.setText(ads.getDescription());
                    // The image is loaded only when the ad has a gallery, so without one the
                    // ImageView keeps whatever it showed before.
                    if (ads.getGallery() != null) {
                        // Load ads image from api
                        Glide.with(myContext)
                                .load(ads.getGallery().getThumbnail_url())
                                .into(iv_ads);
                    }
                    // Type "0" gets install text, "1" gets open text and "2" gets no button text;
                    // any other type leaves the block GONE as onCreateView set it.
                    if (ads.getType().equals("0")) {
                        btn_install.setText(myContext.getString(R.string.install_now));
                        adsLinearLayout.setVisibility(View.VISIBLE);
                    } else if (ads.getType().equals("1")) {
                        btn_install.setText(myContext.getString(R.string.open_now));
                        adsLinearLayout.setVisibility(View.VISIBLE);
                    } else if (ads.getType().equals("2")) {
                        btn_install.setText("");
                        adsLinearLayout.setVisibility(View.VISIBLE);
                    }
                    // Each click first logs the ad ID against the same ad unit, then acts by type:
                    // "0" installs from the link URL and "1" opens the link in MyWebView.
                    adsLinearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            myAdsManager.logAdClick(ads.getId(), myContext.getString(R.string.my_ad_unit_1));
                            if (ads.getType() != null) {
                                if (ads.getType().equals("0")) {

                                    Utils.installApp(myContext, ads.getLink_url());
                                }
                                if (ads.getType().equals("1")) {

                                    Intent web = new Intent(myContext, MyWebView.class);
                                    // MyWebView receives the ad link under the key "url" and the
                                    // ad title under "title".
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", ads.getLink_url());
                                    bundle.putString("title", ads.getTitle());
                                    web.putExtras(bundle);
                                    myContext.startActivity(web);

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
                // A failed ad load hides the block and collapses it to zero height.
                adsLinearLayout.setVisibility(View.GONE);
                hideView();
                Log.i("MyAdsTest:", "On Failed ");
            }
        }, myContext.getString(R.string.my_ad_unit_1));

    }

}
