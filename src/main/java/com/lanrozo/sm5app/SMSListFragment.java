/*
 * Shows one page of posts from a remote JSON API in a list, with previous and next buttons in a
 * footer, and opens a detail screen when a row is tapped. The mode comes from the constructor: a
 * search query, a category slug, the "get_recent_posts" slug, or "shake", which fetches one fixed
 * post and opens it at once instead of listing it. Each load runs GetPosts: onPreExecute shows a
 * blocking dialog and empties the list, doInBackground builds the URL from the mode and pageNumber
 * and fetches it, and onPostExecute passes the text to handlePostsResponse, which fills results,
 * reads the page count and attaches a new adapter. onClick changes pageNumber and then starts
 * another load.
 */
package com.lanrozo.sm5app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ssard.hjok.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMSListFragment extends Fragment implements OnClickListener {
    /**
     * Initialised to an empty string, which the search constructor keeps, so the equalsIgnoreCase
     * checks have a value in every mode.
     */
    private String categoryName = "";

    public static AlarmManager alarmManager;
    public static Intent myIntent;
    public static PendingIntent pendingIntent;
    /**
     * The posts of the current page; replaced by a fresh list before each load and passed whole to
     * the detail screen along with the tapped position.
     */
    DescriptionList results;
    SMSItemAdapter adapter;
    String thumb_image = "";
    public int checktouch = 0;
    ListView cat_lv;
    /**
     * 1-based page sent as the "page" query parameter; onClick keeps it between 1 and pageCount.
     */
    public int pageNumber = 1;
    /**
     * Total pages from the last response's "pages" value. It stays 1 until a response carries that
     * value, so Next does nothing before the first load finishes (1 == 1).
     */
    int pageCount = 1;
    ImageView ivNext, ivPrev;
    private AdView mAdViewSimpleBanner;
    private InterstitialAd interstitial;
    private AlphaAnimation buttonClick;
    RelativeLayout pbar10;
    TextView tvShakeFeature;
    AdRequest adRequest;
    /**
     * When true, the search URL is used whatever categoryName holds.
     */
    boolean searchScreen;
    String searchText;
    /**
     * The latest load, kept so onDestroyView can close its dialog.
     */
    private GetPosts getPosts;

    /**
     * setRetainInstance keeps this instance and its fields across activity re-creation, so the
     * constructor arguments survive a configuration change.
     */
    public SMSListFragment(String cat_id) {
        super();
        categoryName = cat_id;
        setRetainInstance(true);
    }

    /**
     * Search mode; categoryName keeps its empty default, so the shake branches are never taken.
     */
    public SMSListFragment(boolean searchScreen, String searchText) {
        this.searchScreen = searchScreen;
        this.searchText = searchText;
        pageNumber = 1;
        setRetainInstance(true);
    }

    /**
     * The no-argument form the framework can use to re-create the fragment; the mode then comes
     * only from the saved Bundle.
     */
    public SMSListFragment() {
        this("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_main, null);
        mAdViewSimpleBanner = (AdView) v.findViewById(R.id.ad);
        // Played on a paging button when a click is accepted, fading it from full to half opacity.
        buttonClick = new AlphaAnimation(1F, 0.5F);
        // This one request is reused for the banner and for every interstitial.
        adRequest = new AdRequest.Builder().build();
        mAdViewSimpleBanner.loadAd(adRequest);

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onActivityCreated when the system recreates this fragment.
        outState.putString("categoryName", categoryName);
        outState.putBoolean("searchScreen", searchScreen);
        outState.putString("searchText", searchText);
        outState.putInt("pageNumber", pageNumber);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only on re-creation: the values written in onSaveInstanceState replace the constructor
        // defaults.
        if (savedInstanceState != null) {
            categoryName = savedInstanceState.getString("categoryName");
            searchScreen = savedInstanceState.getBoolean("searchScreen");
            searchText = savedInstanceState.getString("searchText");
            pageNumber = savedInstanceState.getInt("pageNumber");
        }
        // Looked up in the activity's views, not in this fragment's own view.
        pbar10 = (RelativeLayout) getActivity().findViewById(R.id.pbar10);
        // The fetch runs off the main thread, so setupViews finishes creating results and the list
        // before onPostExecute can fill them.
        getAllData();
        setupViews();
    }

    private void getAllData() {
        (getPosts = new GetPosts()).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAdViewSimpleBanner.resume();
        System.out.println("in onresume start");
    }

    @Override
    public void onPause() {
        mAdViewSimpleBanner.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // This fragment is retained, but a page still loading shows its dialog on the old
        // activity's window: close it with the view. onActivityCreated loads the page again.
        if (getPosts != null && getPosts.progressdialog.isShowing()) {
            getPosts.progressdialog.dismiss();
            getPosts.cancel(false);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mAdViewSimpleBanner.destroy();
        super.onDestroy();
    }

    private void setupViews() {
        cat_lv = (ListView) getActivity().findViewById(R.id.cat_listview);
        setfooter();
        // This adapter is not attached to the list. It gives onPreExecute's notifyDataSetChanged
        // an object to call before the first response builds the attached one.
        results = new DescriptionList();
        adapter = new SMSItemAdapter(getActivity(), R.id.cat_listview, results);
        cat_lv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Passes the whole page and the tapped index rather than a single post.
                Bundle b = new Bundle();
                b.putParcelable("itemDesc", results);
                b.putInt("position", position);
                Intent intent = new Intent(getActivity(), SMSFull.class);
                intent.putExtras(b);
                startActivity(intent);
            }
        });

    }

    /**
     * Builds the footer with the paging buttons and a link to the shake screen, and adds it before
     * any adapter is set on the list.
     */
    private void setfooter() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.list_footer, null);
        ivNext = (ImageView) v.findViewById(R.id.ivNext);
        ivPrev = (ImageView) v.findViewById(R.id.ivPrev);
        tvShakeFeature = (TextView) v.findViewById(R.id.tvShakeFeature);
        tvShakeFeature.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SMSFullShakeFeature.class);
                startActivity(intent);
            }
        });
        // Both buttons go to this fragment's onClick, which tells them apart by identity.
        ivNext.setOnClickListener(this);
        ivPrev.setOnClickListener(this);
        cat_lv.addFooterView(v);
    }

    private class GetPosts extends AsyncTask<Void, Integer, String> {

        /**
         * Created in onPreExecute; onPostExecute and onDestroyView each check isShowing before
         * dismissing it.
         */
        private SearchDialog progressdialog;

        @Override
        protected String doInBackground(Void... unused) {
            String sms_category_url;
            // Search takes precedence over the category checks, and the shake URL carries no page
            // number.
            if (searchScreen) {
                // The query is URL-encoded, so "good night" becomes "good%20night"; the category
                // slug below is appended as is.
                sms_category_url = "https://www.content-api.example/mobkapi/get_search_results/?search="
                        + Uri.encode(searchText) + "&page=" + pageNumber;
            } else if (categoryName.equalsIgnoreCase("get_recent_posts")) {
                // Fifteen posts per page, limited to the title, url, content and thumbnail fields.
                sms_category_url = "https://www.content-api.example/mobkapi/get_recent_posts/?include=title,url,content,thumbnail&count=15&page="
                        + pageNumber;
            } else if (categoryName.equalsIgnoreCase("shake")) {

                sms_category_url = "https://www.content-api.example/mobkapi/get_post/?post_id=410";

            } else {
                sms_category_url = "https://www.content-api.example/mobkapi/get_category_posts/?include=title,url,content,thumbnail&count=15&slug="
                        + categoryName + "&page=" + pageNumber;
                Log.d("sms_category_url", "::" + sms_category_url);
            }

            System.out.println("====" + sms_category_url);
            // Returns the response text unparsed; parsing happens on the main thread in
            // handlePostsResponse.
            return SimpleHTTPConnection.sendByGET(sms_category_url);
        }

        @Override
        protected void onPostExecute(String result) {
            // Guarded so a dialog that is absent or already closed is left alone.
            if (progressdialog != null && progressdialog.isShowing()) {
                progressdialog.dismiss();
            }
            // Runs on the main thread, so the list and other views can be changed here.
            handlePostsResponse(result);
            Log.d("visibility", "::gone");
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {

            // A full-screen translucent dialog with a rotating icon; setCancelable(false) stops
            // Back from closing it while the page loads.
            progressdialog = new SearchDialog(getActivity(),
                    android.R.style.Theme_Translucent_NoTitleBar);
            progressdialog.setContentView(R.layout.loading);
            progressdialog.setCancelable(false);
            progressdialog.show();
            TextView text = (TextView) progressdialog.findViewById(R.id.loading_text);
            text.setText("Please Wait");

            Animation startRotateAnimation = AnimationUtils.loadAnimation(
                    getActivity(), R.anim.rotate360);
            progressdialog.findViewById(R.id.loading_icon).startAnimation(
                    startRotateAnimation);

            Log.d("visibility", "::visible");
            // On the first load results is still null, because execute() runs this before
            // setupViews creates the list. Clearing the old list also empties the list the current
            // adapter holds, so the adapter is told.
            if (results != null) {
                results.clear();
                adapter.notifyDataSetChanged();
                results = new DescriptionList();
            }
            super.onPreExecute();
        }

    }

    /**
     * Expects one "post" object in shake mode and a "posts" array otherwise. On JSONException the
     * trace is printed, the progress bar is hidden and a toast tells of the error.
     */
    private void handlePostsResponse(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // "pages" is read as a string and parsed. A missing key leaves pageCount unchanged, so
            // it stays at 4 if an earlier page reported 4.
            if (jsonObject.has("pages")) {
                pageCount = Integer.parseInt(jsonObject.getString("pages"));
            }
            if (categoryName.equalsIgnoreCase("shake")) {

                // Shake mode wraps the single post as a one-item list with no images.
                JSONObject jobject = jsonObject.getJSONObject("post");

                String post_content = jobject.getString("content");
                String post_title = jobject.getString("title");
                String post_url = jobject.getString("url");

                results.add(new SMSItemGetterSetter(post_title, post_content, null, null,
                        post_url));
                Log.d("ResulSize", "::" + results.size());

            } else {

                // "posts" is read as a string and parsed again as an array; a missing key throws
                // JSONException and ends in the catch.
                JSONArray jArray = new JSONArray(jsonObject.getString("posts"));

                for (int i = 0; i < jArray.length(); i++) {

                    JSONObject jobject = jArray.getJSONObject(i);

                    String post_content = jobject.getString("content");
                    String post_title = jobject.getString("title");
                    String post_url = jobject.getString("url");
                    String fullImage = null;
                    String mediumImage = null;
                    String largeImage = null;
                    String thumbImage = null;
                    // Each image size is optional. A post whose thumbnail_images has only
                    // "thumbnail" gets a thumb URL and three nulls.
                    if (jobject.has("thumbnail_images")) {
                        if (jobject.getJSONObject("thumbnail_images").has("full")) {
                            fullImage = jobject.getJSONObject("thumbnail_images")
                                    .getJSONObject("full").getString("url");
                        }

                        if (jobject.getJSONObject("thumbnail_images").has("thumbnail")) {
                            thumbImage = jobject.getJSONObject("thumbnail_images")
                                    .getJSONObject("thumbnail").getString("url");
                        }

                        if (jobject.getJSONObject("thumbnail_images").has("medium")) {
                            mediumImage = jobject.getJSONObject("thumbnail_images")
                                    .getJSONObject("medium").getString("url");
                        }

                        if (jobject.getJSONObject("thumbnail_images").has("large")) {
                            largeImage = jobject.getJSONObject("thumbnail_images")
                                    .getJSONObject("large").getString("url");
                        }

                    }

                    // The argument order follows the seven-argument constructor: full, thumb,
                    // medium, large.
                    results.add(new SMSItemGetterSetter(post_title, post_content,
                            fullImage, thumbImage, mediumImage, largeImage, post_url));
                    Log.d("ResulSize", "::" + results.size());

                }
            }

            // Shake opens its single post directly at position 0; every other mode shows the page
            // in the list.
            if (categoryName.equalsIgnoreCase("shake")) {
                Bundle b = new Bundle();
                b.putParcelable("itemDesc", results);
                b.putInt("position", 0);
                Intent intent = new Intent(getActivity(), SMSFull.class);
                intent.putExtras(b);
                startActivity(intent);
            } else {
                // A new adapter over the new results list on each load, because onPreExecute
                // replaced results and the old adapter still holds the emptied list.
                adapter = new SMSItemAdapter(getActivity(), R.id.cat_listview, results);
                cat_lv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            // The progress bar is hidden here, or in the catch below when the parse fails.
            pbar10.setVisibility(View.GONE);

        } catch (JSONException e) {
            e.printStackTrace();
            pbar10.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "Server Connection Error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {

        // Prev does nothing on page 1, and Next does nothing on the last page; with pageCount 5,
        // Next stops at 5.
        if (v == ivPrev) {
            if (pageNumber != 1) {

                v.startAnimation(buttonClick);
                pageNumber--;
                // Reloads after the page number changes, so the URL carries the new page.
                getAllData();
                // A new interstitial for each page change; its listener shows the ad as soon as it
                // loads.
                interstitial = new InterstitialAd(getActivity());

                interstitial.setAdUnitId(getResources().getString(
                        R.string.admob_interstitial_publisher_id));
                interstitial.loadAd(adRequest);

                interstitial.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        displayInterstitialAd();
                    }
                });
            }
        } else if (v == ivNext) {
            if (pageNumber != pageCount) {

                v.startAnimation(buttonClick);
                pageNumber++;
                getAllData();
                interstitial = new InterstitialAd(getActivity());

                interstitial.setAdUnitId(getResources().getString(
                        R.string.admob_interstitial_publisher_id));
                interstitial.loadAd(adRequest);

                interstitial.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        displayInterstitialAd();
                    }
                });

            }
        }
    }

    private void displayInterstitialAd() {
        // Shows the ad only when it has loaded; otherwise a toast says it did not load.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        } else {
            Toast.makeText(getActivity(), "Ad did not load", Toast.LENGTH_SHORT)
                    .show();
        }
    }

}
