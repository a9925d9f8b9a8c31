/*
 * Drives the sliding menu's category list. On activity creation it starts two background fetches:
 * GetSignature saves the "sname" value into the shared preferences, and GetCategory fills a
 * CategoryAdapter from the category index while a loading dialog is shown. A toggle writes the
 * "notification" preference and starts or stops servi, the same flag MainActivity checks at
 * startup. Tapping a category asks MainActivity to show an SMSListFragment for that slug, then
 * loads an interstitial ad that is shown once it arrives.
 */
package com.lanrozo.sm5app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ssard.hjok.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListFragment extends ListFragment implements View.OnClickListener {

	CategoryAdapter adapter;
	RelativeLayout pbar10;
	/**
	 * A new interstitial is created on every category tap, replacing the previous one.
	 */
	private InterstitialAd mInterstitial;
	ToggleButton tbPushNotification;
	/**
	 * The preference file is named after the package name, the same file MainActivity reads
	 * "notification" from.
	 */
	SharedPreferences pref;
	SharedPreferences.Editor edit;
	private GetCategory getCategory;

	/**
	 * catName holds the category title and catSlug holds the slug used as the list query.
	 */
	private class CategoryItem {
		public String catName;
		public String catSlug;

		public CategoryItem(String catName, String catSlug) {
			this.catName = catName;
			this.catSlug = catSlug;
		}
	}


	/**
	 * Set as each row's tag, but getView inflates a new row on every call and does not read the
	 * tag back.
	 */
	public static class ViewHolder {
		public TextView cat_name;
		public TextView cat_slug;
	}
	TextView tvSignature;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built here so it already exists before any list tap in onListItemClick uses it.
		adRequest = new AdRequest.Builder().build();
		return inflater.inflate(R.layout.category_list, null);
	}
	AdRequest adRequest;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		pref=getActivity().getSharedPreferences(getActivity().getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
		edit=pref.edit();
		// These ids are looked up across the whole activity window rather than only inside this
		// fragment's view.
		pbar10 = (RelativeLayout) getActivity().findViewById(R.id.pbar10);
		tvSignature = (TextView) getActivity().findViewById(R.id.tvSignature);
		tbPushNotification = (ToggleButton) getActivity().findViewById(R.id.tbPushNotification);
		tvSignature.setOnClickListener(this);
		// Defaults to on when never set, which matches MainActivity starting servi unless it is
		// off.
		tbPushNotification.setChecked(pref.getBoolean("notification", true));
		tbPushNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton toggleButton, boolean isChecked) {
				// The preference is committed before the service is stopped, so a later
				// MainActivity launch reads the new value and does not start servi again.
				if(isChecked==false){
					edit.putBoolean("notification", false);
					edit.commit();
					Intent i = new Intent(getActivity(), servi.class);
					getActivity().stopService(i);
				}
				else{
					edit.putBoolean("notification", true);
					edit.commit();
					Intent i = new Intent(getActivity(), servi.class);
					getActivity().startService(i);
				}
			}
		});
		// The adapter must exist before GetCategory finishes, because handleCategoriesResponse
		// adds items to it.
		adapter = new CategoryAdapter(getActivity());

		// Both tasks run on their own; GetSignature only writes preferences and does not touch the
		// adapter.
		new GetSignature().execute();
		getCategory = new GetCategory();
		getCategory.execute();


	}

	@Override
	public void onDestroyView() {
		// The categories still loading show their dialog on this activity's window: close it
		// with the view.
		if (getCategory != null && getCategory.progressdialog.isShowing()) {
			getCategory.progressdialog.dismiss();
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		if(v==tvSignature){
			Intent i = new Intent(getActivity(), SignatureActivity.class);
			startActivity(i);
		}
	}

	/**
	 * Expects {"categories":[{"slug":...,"title":...}]}. The title is shown as the name beside
	 * the slug. If parsing fails partway, the items added so far stay in the
	 * adapter, but the list adapter is not set.
	 */
	private void handleCategoriesResponse(String strJson) {
		try {
			JSONObject rootObject = new JSONObject(strJson);
			JSONArray categories = new JSONArray(rootObject.getString("categories"));
			for (int i = 0; i < categories.length(); i++) {
				JSONObject categoryObj = categories.getJSONObject(i);
				String slug = categoryObj.getString("slug");
				String title = categoryObj.getString("title");
				adapter.add(new CategoryItem(title, slug));
			}
			// The adapter is attached only after every item has parsed.
			setListAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The category slug is passed to SMSListFragment as the query.
		CategoryItem category = (CategoryItem) l.getItemAtPosition(position);
		// The content is switched at once; the ad loads afterwards and does not delay navigation.
		switchFragment(new SMSListFragment(category.catSlug));
		mInterstitial = new InterstitialAd(getActivity());
		mInterstitial.setAdUnitId(getResources().getString(R.string.admob_interstitial_publisher_id));
		// Begin loading your interstitial.
		mInterstitial.loadAd(adRequest);

		// Set the AdListener.
		mInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Show the interstitial once it has loaded
				displayInterstitialAd();
			}

		});
	}

	/**
	 * Does nothing when the fragment is detached or hosted by an activity other than MainActivity.
	 */
	private void switchFragment(Fragment fragment) {
		if (getActivity() == null) {
			return;
		}
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).switchContent(fragment);
		}
	}

	public class CategoryAdapter extends ArrayAdapter<CategoryItem> {

		public CategoryAdapter(Context context) {
			// Resource 0 is passed because getView inflates catgory_row itself instead of using
			// ArrayAdapter's default row.
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.catgory_row, null);
			ViewHolder holder = new ViewHolder();
			holder.cat_name = (TextView) view.findViewById(R.id.cat_name);
			// The slug is written into the catogery_count view, so that view shows the slug.
			holder.cat_slug = (TextView) view.findViewById(R.id.catogery_count);
			view.setTag(holder);
			holder.cat_name.setText(getItem(position).catName);
			holder.cat_slug.setText(getItem(position).catSlug);
			return view;
		}
	}

	private class GetCategory extends AsyncTask<Void, Integer, String> {
		/**
		 * Created in onPreExecute, which runs inside execute() on the UI thread, so it is already
		 * set by the time onDestroyView can check it.
		 */
		private SearchDialog progressdialog;

		public GetCategory() {
			super();
		}


		@Override
		protected String doInBackground(Void... unused) {

			// The raw response is handed to handleCategoriesResponse on the UI thread in
			// onPostExecute.
			return SimpleHTTPConnection.sendByGET("http://catalog.example/api/get_category_index/");
		}

		@Override
		protected void onPostExecute(String rsp) {
			// The dialog is not cancelable, so it is only dismissed here or with the view.
			if (progressdialog != null && progressdialog.isShowing())
				progressdialog.dismiss();

			CategoryListFragment.this.handleCategoriesResponse(rsp);

			super.onPostExecute(rsp);
		}

		@Override
		protected void onPreExecute() {
			// A translucent, untitled theme lets the loading layout float over the current screen.
			progressdialog = new SearchDialog(CategoryListFragment.this.getActivity(),
					android.R.style.Theme_Translucent_NoTitleBar);
			progressdialog.setContentView(R.layout.loading);
			progressdialog.setCancelable(false);
			progressdialog.show();
			TextView loadingText = (TextView) progressdialog.findViewById(R.id.loading_text);
			loadingText.setText("Please Wait");
			View imageView = progressdialog.findViewById(R.id.loading_icon);
			Animation anim = AnimationUtils.loadAnimation(CategoryListFragment.this.getActivity(), R.anim.rotate360);
			imageView.startAnimation(anim);
			super.onPreExecute();
		}

	}

	/**
	 * Reached from onAdLoaded, so isLoaded() is normally true; the toast covers the case where the
	 * ad is not ready.
	 */
	private void displayInterstitialAd() {
		if (mInterstitial != null && mInterstitial.isLoaded()) {
			mInterstitial.show();
		}
		else {
			Toast.makeText(getActivity(), "Ad did not load", Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * Fetches a signature value; when the JSON has "sname" it is stored as "signaturePostfix". A
	 * response without that key leaves any earlier value, and a parse failure is only logged.
	 */
	private class GetSignature extends AsyncTask<Void, Integer, String> {
		public GetSignature() {
			super();
		}


		@Override
		protected String doInBackground(Void... unused) {

			return SimpleHTTPConnection.sendByGET("http://sms-host.example/smssign.php");
		}

		@Override
		protected void onPostExecute(String rsp) {
			try{
				JSONObject jsonobject=new JSONObject(rsp);
				if(jsonobject.has("sname")){
					edit.putString("signaturePostfix", jsonobject.getString("sname"));
					edit.commit();
				}
			}
			catch(Exception e){
				Log.d("Exception", e.getMessage());
			}
			super.onPostExecute(rsp);
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

	}
}
