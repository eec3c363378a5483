/*
 * Shows the children of one Firebase Realtime Database node, chosen by the fragment argument, as a
 * grid of Container items, with one in-house ad area beside it. onCreate resolves the node
 * reference, and onCreateView builds the grid and the ad views, starts loadMyAds and then starts
 * StartSyncing. StartSyncing signs in with email and password when no user is signed in, retrying
 * with a growing delay, and then SyncContainer attaches a child listener. Each listener callback
 * edits the shared myContainersList and rebuilds the adapter over it. The ad views, manager and
 * context are static fields, so loadMyAds and hideView act on whichever instance last ran onCreate
 * and onCreateView.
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

public class MoviesPage extends Fragment {

    private static String TAG = "Syncing";
    /**
     * Bundle key under which getInstance stores the node path; onCreate reads it back.
     */
    private static String ARG_PAGE="table";
    public FirebaseDatabase firebaseDatabase;
    public DatabaseReference ContainerRef;
    public TextView tv_loading_please_wait;
    private RecyclerView recyclerView;
    private ContainerListAdapater myAdapter;
    private FirebaseAuth myAuth;
    /**
     * Bound to the main looper, so retried StartSyncing calls run on the UI thread; onDestroyView
     * clears its pending posts.
     */
    private final Handler signInRetryHandler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds before the next sign-in retry: 1000, 2000, 4000 and so on, doubling after each
     * failure, until the doubled 32000 is capped at 60000. It is never reset after a success.
     */
    private long signInRetryDelay = 1000;
    /**
     * Kept so onDestroyView can detach the listener; each SyncContainer call overwrites it.
     */
    private ChildEventListener childEventListener;
    public String table;
    /**
     * Backs the adapter and is edited by every child callback; onCreateView creates a new, empty
     * list each time.
     */
    private List<Container> myContainersList;
    /**
     * Static so that the static loadMyAds can reach it; onCreate sets it from getActivity.
     */
    private static Context myContext;
    private CircleProgressBar mPrgLoading;

    /** MyAds View**/
    public static MyAdsManager myAdsManager;
    public static  ImageView iv_ads;
    public static  TextView ads_title, ads_description, btn_install;
    public static LinearLayout adsLinearLayout;
    /**
     * Shared with hideView, which sets its height to 0 to collapse the ad area.
     */
    public static LinearLayout.LayoutParams layoutParams;




    /**
     * Stores the database path in the arguments, so a fragment the system re-creates still knows
     * its node.
     */
    public static MoviesPage getInstance(String table) {
        MoviesPage pageFragment = new MoviesPage();
        Bundle args = new Bundle();
        args.putString(ARG_PAGE, table);
        pageFragment.setArguments(args);
        return pageFragment;
    }

    public MoviesPage() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built through getInstance; the path picks the
        // node that SyncContainer listens to.
        table = getArguments().getString(ARG_PAGE);
        firebaseDatabase=FirebaseDatabase.getInstance();
      ContainerRef = firebaseDatabase.getReference(table);
        myContext=getActivity();
        // Only shows a dialog; onCreateView still starts syncing, and the database client can
        // deliver data once a connection appears.
        if(!Utils.isNetworkAvailable(myContext)) {
            Utils.showDialog(getString(R.string.no_connection_found), myContext);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_main, container, false);

        mPrgLoading = view.findViewById(R.id.prgLoading);
        mPrgLoading.setColorSchemeResources(R.color.colorAccent);
        mPrgLoading.setVisibility(View.VISIBLE);

        myContainersList = new ArrayList<>();
        recyclerView = view.findViewById(R.id.my_recycler_view);
        myAdapter = new ContainerListAdapater(myContext, myContainersList);
        // The column count is whatever Utils.getWidthDP returns for this context.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(myContext, Utils.getWidthDP(myContext));
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, Utils.dpToPx(1, myContext), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(myAdapter);
        tv_loading_please_wait = view.findViewById(R.id.tv_loading_please_wait);
        tv_loading_please_wait.setVisibility(View.VISIBLE);
        // Lets an enclosing scrolling container scroll the grid instead of the grid scrolling by
        // itself.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);

        iv_ads = view.findViewById(R.id.iv_ads);
        ads_title = view.findViewById(R.id.tv_ads_title);
        ads_description = view.findViewById(R.id.tv_ads_description);
        btn_install = view.findViewById(R.id.btn_ads_install);
        adsLinearLayout = view.findViewById(R.id.layout_my_ads);
        // Stays hidden until loadMyAds reports an ad whose type is "0", "1" or "2".
        adsLinearLayout.setVisibility(View.GONE);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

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
     * Called after each list change; builds a fresh adapter over the same list object instead of
     * notifying the existing one.
     */
    public void update_by_Sync(){
        myAdapter = new ContainerListAdapater(myContext, myContainersList);
        recyclerView.setAdapter(myAdapter);
    }

    public void StartSyncing(){
        myAuth=FirebaseAuth.getInstance();
        FirebaseUser currentUser = myAuth.getCurrentUser();

        // A user signed in during an earlier session skips sign-in and syncs at once.
        if(currentUser!=null)
        {
            SyncContainer();
            Log.d(TAG,"Already Signed in User:" +currentUser.getUid());
        } else {
            //Sign In
            Log.d(TAG,"Trying to Sign in Again");

            // The shared app account is set in res/values/sign_in.xml.
            final String emailAddress =  myContext.getString(R.string.movies_sign_in_email);
            final String password =  myContext.getString(R.string.movies_sign_in_password);


            // The sign-in is asynchronous; the completion listener runs later on the main thread.
            myAuth.signInWithEmailAndPassword(emailAddress, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        // Sign in success, start syncing

                        SyncContainer();
                        Log.d(TAG,"Successfully Signed in: " +task.getResult().getUser().getUid());
                    } else {
                        // If sign in fails, try again after a delay that doubles up to a minute.

                        signInRetryHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                StartSyncing();
                            }
                        }, signInRetryDelay);
                        signInRetryDelay = Math.min(signInRetryDelay * 2, 60000);
                        Log.d(TAG,"Sign in Failed : " +task.getException());
                    }
                }
            });


        }
    }

    /**
     * Each successful run of StartSyncing attaches one listener. Because onCreateView starts
     * syncing, a rebuilt view attaches a new one.
     */
    public  void SyncContainer(){
        // onDestroyView removes the listener.
        childEventListener = ContainerRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Any exception, including a snapshot that does not map to Container, is logged
                // and the child is skipped.
                try { Container container = dataSnapshot.getValue(Container.class);
                    // The stored value carries no id, so the child's key becomes the id that the
                    // add, change and remove paths match on.
                    container.setContainerID(""+dataSnapshot.getKey());
                    // Drops an entry with the same id first, so a child that is delivered again
                    // replaces its old entry instead of duplicating it.
                    for (int i=0;i<myContainersList.size();i++){
                        if(myContainersList.get(i).getContainerID().equals(container.getContainerID())){
                            myContainersList.remove(i);
                        }
                    }

                    // A child with no title or no image URL is logged and left out of the grid,
                    // though an earlier entry with its id has already been removed.
                    if(container.getTitle()==null || container.getImageURL() ==null)
                    {
                        Log.i(TAG, "Invalid Format: "+dataSnapshot.getKey());
                    } else {
                        myContainersList.add(container);
                        Log.d(TAG, "Container: Added: " +dataSnapshot.getChildren());

                        // The first valid child hides the loading indicators and reveals the
                        // banner ad view held in a static field of MainActivity.
                        mPrgLoading.setVisibility(View.GONE);
                        MainActivity.mAdViewBanner.setVisibility(View.VISIBLE);
                        tv_loading_please_wait.setVisibility(View.GONE);
                        update_by_Sync();}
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
                    // Copies the new fields onto the entry with the same id. A child that is not
                    // in the list, such as one rejected for a missing title, is not added.
                    for (int i=0;i<myContainersList.size();i++){
                        if(myContainersList.get(i).getContainerID().equals(container.getContainerID())){
                            myContainersList.get(i).setTitle(container.getTitle());
                            myContainersList.get(i).setDescription(container.getDescription());
                            myContainersList.get(i).setTitle(container.getTitle());
                            myContainersList.get(i).setImageURL(container.getImageURL());
                            myContainersList.get(i).setType(container.getType());

                        }
                    }

                    // Hides the loading text even when this is the first event, since a change
                    // implies data has arrived.
                    tv_loading_please_wait.setVisibility(View.GONE);
                    update_by_Sync();
                    Log.d(TAG, "Container Updated:-> "+container.getContainerID());
                }catch (Exception e){
                    Log.w(TAG, "Invalid Format: " + dataSnapshot.getKey(), e);
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Log.d(TAG, "Container:-> " + dataSnapshot.getKey());
                try {
                    // The key is taken from the removed snapshot; the value must still map to
                    // Container, or the removal is logged and skipped.
                    Container container = dataSnapshot.getValue(Container.class);
                    container.setContainerID(dataSnapshot.getKey());

                    for (int i=0;i<myContainersList.size();i++){
                        if(myContainersList.get(i).getContainerID().equals(container.getContainerID())){
                            myContainersList.remove(i);
                        }
                    }

                    tv_loading_please_wait.setVisibility(View.GONE);
                    update_by_Sync();
                    Log.d(TAG, "Container Removed:-> "+container.getContainerID());
                }catch (Exception e){
                    Log.w(TAG, "Invalid Format: " + dataSnapshot.getKey(), e);
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                // Moves are only logged, so the grid keeps arrival order.
                Log.d(TAG, "Album:-> "+dataSnapshot.getKey());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled listener is only logged; the loading indicators stay as they are and
                // no retry is made.
                Log.d(TAG, "Album:-> "+databaseError.getMessage());
            }
        });

    }

    /**
     * Collapses the ad area to zero height as well as hiding it, so it takes no space in the
     * layout.
     */
    public  static void hideView(){
        layoutParams.height = 0;
        adsLinearLayout.setLayoutParams(layoutParams);
    }

    public static void loadMyAds(){
        myAdsManager.getAds(new MyAds.MyAdsListener() {
            @Override
            public void onAdLoaded(final MyAds ads) {
                // A null or empty title means there is no ad to show, and the area is collapsed.
                if(ads.getTitle()==null  || ads.getTitle().equals(""))
                {
                    Log.i("AdTest", "In Else");
                    adsLinearLayout.setVisibility(View.GONE);
                    hideView();

                } else {
                    // Selecting the description lets a TextView set to marquee scroll its text.
                    ads_description.setSelected(true);
                    ads_title.setText(ads.getTitle());
                    ads_description.setText(ads.getDescription());
                    if(ads.getGallery()!=null){
                        Glide.with(myContext).load(ads.getGallery().getThumbnail_url()).into(iv_ads);
                    }
                    // The type chooses the button label: "0" install, "1" open, "2" no label. Any
                    // other value leaves the area hidden as onCreateView set it.
                    if(ads.getType().equals("0")){
                        btn_install.setText(myContext.getString(R.string.install_now));
                        adsLinearLayout.setVisibility(View.VISIBLE);
                    }else if( ads.getType().equals("1")){
                        btn_install.setText(myContext.getString(R.string.open_now));
                        adsLinearLayout.setVisibility(View.VISIBLE);
                    }else if( ads.getType().equals("2")){
                        btn_install.setText("");
                        adsLinearLayout.setVisibility(View.VISIBLE);
                    }



                    // The listener captures this ads object, so a click acts on the ad that was
                    // current when it loaded.
                    adsLinearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Every click is logged under the same ad unit used for loading,
                            // before any action by type.
                            myAdsManager.logAdClick(ads.getId(), myContext.getString(R.string.my_ad_unit_1));

                            if(ads.getType()!=null){

                                if(ads.getType().equals("0")){
                                    // Type "0" hands the link to Utils.installApp.
                                    Utils.installApp(myContext, ads.getLink_url());

                                }

                                if( ads.getType().equals("1")){
                                    // Type "1" opens the link inside the app's MyWebView, passing
                                    // the URL and the ad title as extras.
                                    Intent intent = new Intent(myContext, MyWebView.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", ads.getLink_url());
                                    bundle.putString("title", ads.getTitle());
                                    intent.putExtras(bundle);

                                    myContext.startActivity(intent);

                                }

                                // Type "2" only records the click.
                                if( ads.getType().equals("2")){}


                            }


                        }
                    });



                }
            }

            @Override
            public void onFailed(String error) {
                // A failed load collapses the area in the same way as an empty ad.
                adsLinearLayout.setVisibility(View.GONE);
                hideView();
                Log.i("MyAdsTest:", "On Failed ");
            }
        }, myContext.getString(R.string.my_ad_unit_1));
    }


}
