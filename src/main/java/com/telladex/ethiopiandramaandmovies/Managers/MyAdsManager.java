/*
 * Fetches one ad for an ad unit from the ads server and reports clicks on ads. getAds builds a GET
 * URL from the Variables route constants and the unit id, sends it through RequestServices, and
 * parses the JSON "result" object into a MyAds, with an optional Gallery whose image paths are
 * prefixed with the ad server base. The parsed ad or an error text goes to the MyAds.MyAdsListener
 * through onAdLoaded or onFailed. logAdClick sends a second GET built from the same pieces plus
 * the ad id, and only logs the reply. Neither method returns a value; results arrive through
 * RequestCallBack.
 */
package com.telladex.ethiopiandramaandmovies.Managers;

import android.content.Context;
import android.util.Log;

import com.telladex.ethiopiandramaandmovies.Models.Gallery;
import com.telladex.ethiopiandramaandmovies.Models.MyAds;
import com.telladex.ethiopiandramaandmovies.PrefManager;
import com.telladex.ethiopiandramaandmovies.Resource.Variables;
import com.telladex.ethiopiandramaandmovies.Services.RequestCallBack;
import com.telladex.ethiopiandramaandmovies.Services.RequestServices;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.json.JSONObject;

public class MyAdsManager {

    private Context context;
    private PrefManager prefManager;
    public MyAdsManager(Context context) {
        this.context = context;
        prefManager = new PrefManager(this.context);
    }

    public void getAds(final MyAds.MyAdsListener listener,final String ad_unit_id){
        try {
            List<Pair<String, String>> sendParam = new ArrayList<Pair<String, String>>();
            String basePath = Variables.ADS_API_URL;
            basePath += Variables.ROUTE_ADS;
            String api = basePath+Variables.ROUTE_AD_PARAMS+ad_unit_id;
            Log.i("MyAdsTest","Sending api = "+api);

            RequestServices services = new RequestServices(sendParam, api);
            services.sendGetRequest(new RequestCallBack() {
                @Override
                public void successCallback(String response) {
                    Log.i("MyAdsTest", response);
                    try {
                        MyAds newMyAds = new MyAds();
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing or JSON-null "result" is reported as a failure, not as an
                        // empty ad.
                        if (!jsonObject.isNull("result")) {
                            JSONObject ad_item = jsonObject.getJSONObject("result");
                            // The id is required: getInt throws when it is absent or not numeric,
                            // and the catch below turns that into onFailed. Prefixing "" converts
                            // the int to text, so 42 becomes "42".
                            newMyAds.setId(""+ad_item.getInt("id"));
                            // Optional fields are set only when present and non-null; otherwise
                            // the MyAds setter is never called for them.
                            if(!ad_item.isNull("title") ) {
                                newMyAds.setTitle(ad_item.getString("title"));
                            }
                            if(!ad_item.isNull("description") ) {
                                newMyAds.setDescription(ad_item.getString("description"));
                            }

                            if(!ad_item.isNull("link_url") ) {
                                newMyAds.setLink_url(ad_item.getString("link_url"));
                            }

                            if(!ad_item.isNull("open_type") ) {
                                newMyAds.setType(ad_item.getString("open_type"));
                            }
                            if(!ad_item.isNull("status") ) {
                                newMyAds.setStatus(ad_item.getString("status"));
                            }
                            if(!ad_item.isNull("priority") ) {
                                newMyAds.setPriority(ad_item.getString("priority"));
                            }
                            // The gallery is read only when gallery_id is present, not JSON-null
                            // and non-empty, and "gallery" itself is non-null; a null gallery_id
                            // becomes "" and skips the block.
                            String gallery_id = ad_item.isNull("gallery_id") ? "" : ad_item.getString("gallery_id");
                            if (!gallery_id.equals("")) {
                                if (!ad_item.isNull("gallery")) {
                                    JSONObject gallery_item = ad_item.getJSONObject("gallery");
                                    Gallery gallery = new Gallery();
                                    // Inside the gallery, id, img_url and thumbnail_url are all
                                    // required; if any is missing the whole ad fails through
                                    // onFailed, even though its other fields parsed.
                                    int id = gallery_item.getInt("id");
                                    String img_url = Variables.AD_API_SERVER+gallery_item.getString("img_url");
                                    String thumbnail_url = Variables.AD_API_SERVER+gallery_item.getString("thumbnail_url");
                                    gallery.setId(id);
                                    gallery.setImg_url(img_url);
                                    gallery.setThumbnail_url(thumbnail_url);
                                    newMyAds.setGallery(gallery);
                                }
                            }
                            listener.onAdLoaded(newMyAds);
                        } else {
                            listener.onFailed("No Data From Server");
                        }
                    } catch (Exception e) {
                        Log.i("Error:", e.getMessage());
                        listener.onFailed(e.getMessage());
                    }
                }

                @Override
                public void failedCallback(String response) {
                    Log.i("MyAdsTest:","Error  "+response);
                    // The failure text from RequestServices is passed to the listener unchanged.
                    listener.onFailed(response);
                }
            });

        } catch (Exception ignored){
        }
    }

    public void logAdClick(final String ad_id,final String ad_unit_id){
        try {
            List<Pair<String, String>> sendParam = new ArrayList<Pair<String, String>>();
            String basePath = Variables.ADS_API_URL;
            basePath += Variables.ROUTE_AD_CLICK;
            String api = basePath+
                    Variables.ROUTE_AD_PARAMS+ad_unit_id+
                    Variables.ROUTE_AD_PARAMS_2+ad_id;

            RequestServices services = new RequestServices(sendParam, api);
            services.sendGetRequest(new RequestCallBack() {
                @Override
                public void successCallback(String response) {
                    Log.i("MyAdsClick:",response);
                }

                @Override
                public void failedCallback(String response) {
                    Log.i("MyAdsTest:","Error  "+response);
                }
            });

        } catch (Exception ignored){
        }
    }

}
