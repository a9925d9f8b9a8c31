/*
 * Shows one randomly chosen post per shake of the device. onShake starts GetPosts, which fetches a
 * post by a random id off the UI thread, and handlePostsResponse parses the JSON into results,
 * which handleData publishes as itemDesc before rebinding the ViewPager. dialogFlag gates shakes
 * so only one fetch runs at a time: a shake clears it, and every success or failure path sets it
 * again. The options menu, context menu and action mode all copy, open or share the item at the
 * pager's current position. Sharing with a picture goes through ShareTextAndImageTask, which
 * caches the image and hands it out through a FileProvider.
 */
package com.lanrozo.sm5app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ssard.hjok.R;

import imageloader.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSFullShakeFeature extends SherlockFragmentActivity implements
		AccelerometerListener {
	TextView tv1, wv1, tvHelp;
	ImageView ivFullImage, ivHelp;
	ViewPager pagerSMS;

	/**
	 * The pager adapter reads this list. handleData points it at the same object as results, and
	 * GetPosts.onPreExecute replaces both with fresh empty lists before each fetch.
	 */
	public static DescriptionList itemDesc;
	private LayoutInflater inflater;

	ImageLoader imageloader;
	private Activity _activity;
	/**
	 * Parsed posts are collected here. Because each fetch starts from a new list, it holds at most
	 * the single post from the latest response.
	 */
	DescriptionList results;
	/**
	 * Nothing in this class changes it from 0, so the pager always opens on the first page.
	 */
	int startPos = 0;

	SharedPreferences pref;
	SharedPreferences.Editor edit;

	public int checktouch = 0;

	ShareActionProvider mShareActionProvider;

	PagerSMSlAdapter pagerSMSlAdapter;

	/** The banner AdView */
	private AdView mAdViewSimpleBannerAdView;
	AdRequest adRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_pager_screen);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		_activity = this;
		// The preferences file is named after the package. The "signature" and "signaturePostfix"
		// values in it are appended to shared text.
		pref = getSharedPreferences(getApplicationContext().getPackageName(),
				Context.MODE_PRIVATE);
		edit = pref.edit();

		imageloader = new ImageLoader(_activity);
		results = new DescriptionList();
		itemDesc = new DescriptionList();

		pagerSMS = (ViewPager) findViewById(R.id.pagerSMS);

		tvHelp = (TextView) findViewById(R.id.tvHelp);
		tvHelp.setVisibility(View.VISIBLE);

		ivHelp = (ImageView) findViewById(R.id.imageView1);
		ivHelp.setVisibility(View.VISIBLE);

		// One adapter instance lives for the whole activity. Its page count follows whichever list
		// itemDesc points to at the moment.
		pagerSMSlAdapter = new PagerSMSlAdapter(this);

		// When offline this opens RetryActivity, but onCreate still goes on to set up the ad.
		checkconnection();

		// Adding Admob banner code
		mAdViewSimpleBannerAdView = (AdView) findViewById(R.id.ad);
		adRequest = new AdRequest.Builder().build();

		mAdViewSimpleBannerAdView.loadAd(adRequest);
	}

	/**
	 * This is called only after handlePostsResponse has added a post. It hides the shake hint and
	 * shows the new list from the first page.
	 */
	private void handleData() {
		tvHelp.setVisibility(View.GONE);
		ivHelp.setVisibility(View.GONE);

		itemDesc = results;
		startPos = 0;

		// Detaching and then reattaching the same adapter makes the pager drop its existing pages
		// and build them again from the new itemDesc.
		pagerSMS.setAdapter(null);
		pagerSMS.setAdapter(pagerSMSlAdapter);
		pagerSMS.setCurrentItem(startPos);
		// Opens the shake gate again, so the next shake can fetch another post.
		dialogFlag = true;
	}

	@Override
	public void onAccelerationChanged(float x, float y, float z) {

	}

	/**
	 * True means a shake may start a fetch. It stays false from the shake until the response has
	 * been handled, whether that succeeds or fails.
	 */
	boolean dialogFlag = true;
	private GetPosts getPosts;

	@Override
	public void onShake(float force) {

		// Shakes that arrive while a fetch is running are ignored. For example, two shakes in
		// quick succession start only one GetPosts.
		if (dialogFlag) {
			dialogFlag = false;
			(getPosts = new GetPosts()).execute();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mAdViewSimpleBannerAdView.resume();
		System.out.println("in onresume start");
		// Listening starts only on devices with a supported sensor. Without it onShake never fires
		// and the help text stays visible.
		if (AccelerometerManager.isSupported(this)) {
			AccelerometerManager.startListening(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mAdViewSimpleBannerAdView.pause();
	}

	@Override
	public void onDestroy() {
		// Release the ad
		mAdViewSimpleBannerAdView.destroy();
		Log.i("Sensor", "Service  distroy");

		// A post still loading keeps its dialog on this activity's window: close it with it.
		if (getPosts != null && getPosts.progressdialog.isShowing()) {
			getPosts.progressdialog.dismiss();
		}

		// Check if the sensor listing has stopped, if not stop it.
		if (AccelerometerManager.isListening()) {
			// Stop Sensor if it is running
			AccelerometerManager.stopListening();
		}

		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Check if the sensor listing has stopped, if not stop it.
		if (AccelerometerManager.isListening()) {
			// Stop Sensor if it is running
			AccelerometerManager.stopListening();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		// The item id is the pressed view's id, but onContextItemSelected ignores it and always
		// copies the current page.
		menu.add(0, v.getId(), 0, "Copy");// groupId, itemId, order, title
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {

		// Html.fromHtml removes the markup, so the clipboard receives plain text. The text comes
		// from the pager's current item, not from the view that was pressed.
		String textString = Html.fromHtml(
				itemDesc.get(pagerSMS.getCurrentItem()).getItemDesc())
				.toString();

		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(textString);
		Toast.makeText(getApplicationContext(), "Message copied to clipboard",
				Toast.LENGTH_SHORT).show();

		return super.onContextItemSelected(item);
	}

	private void checkconnection() {
		if (Utils.checkNetworkConnection(this)) {
			System.out.println("NETWORK CONNECTION AVAILABLE");
		} else {
			// Only the offline case navigates away; the online case just logs.
			Utils.goToPage(this, RetryActivity.class, null);
			System.out.println("NETWORK CONNECTION NOT AVAILABLE");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.share_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Copy, web and share act on the post shown, and before the first shake there is none.
		if (itemDesc.isEmpty() && item.getItemId() != android.R.id.home) {
			return true;
		}
		// Copy and web act on the post at the pager's current position. This is safe here because
		// the empty-list check above has already returned for them.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.copy:

			String textString = Html.fromHtml(
					itemDesc.get(pagerSMS.getCurrentItem()).getItemDesc())
					.toString();

			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(textString);
			Toast.makeText(getApplicationContext(),
					"Message copied to clipboard", Toast.LENGTH_SHORT).show();
			return true;
		// Opens the post's own URL in whatever app handles ACTION_VIEW for it.
		case R.id.web:
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(itemDesc.get(pagerSMS.getCurrentItem())
							.getPost_url()));
			startActivity(browserIntent);
			return true;
		case R.id.share:

			Log.d("shareIntent", "true");
			// The first non-null image URL wins, in the order full, large, medium, thumb. For
			// example, a post with only medium and thumb URLs shares the medium one. With no image
			// at all, only text is shared.
			if (itemDesc.get(pagerSMS.getCurrentItem()).getFullImage() != null) {
				new ShareTextAndImageTask(this).execute(itemDesc.get(
						pagerSMS.getCurrentItem()).getFullImage());
			} else if (itemDesc.get(pagerSMS.getCurrentItem()).getLargeImage() != null) {
				new ShareTextAndImageTask(this).execute(itemDesc.get(
						pagerSMS.getCurrentItem()).getLargeImage());
			} else if (itemDesc.get(pagerSMS.getCurrentItem()).getMediumImage() != null) {
				new ShareTextAndImageTask(this).execute(itemDesc.get(
						pagerSMS.getCurrentItem()).getMediumImage());
			} else if (itemDesc.get(pagerSMS.getCurrentItem()).getThumbImage() != null) {
				new ShareTextAndImageTask(this).execute(itemDesc.get(
						pagerSMS.getCurrentItem()).getThumbImage());
			} else {
				Intent intent = getDefaultShareIntent();
				startActivity(intent);
			}

			// Share falls through to the superclass call below instead of returning true.
			break;

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds a plain-text ACTION_SEND whose EXTRA_TEXT is the current post's description with the
	 * HTML removed. It is also used as the fallback when an image cannot be shared.
	 */
	private Intent getDefaultShareIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND);

		intent.setType("text/plain");

		System.out.println("sub="
				+ Html.fromHtml(
						itemDesc.get(pagerSMS.getCurrentItem()).getItemName())
						.toString());
		System.out.println("desc="
				+ Html.fromHtml(
						itemDesc.get(pagerSMS.getCurrentItem()).getItemDesc())
						.toString());

		// A signature made only of spaces counts as no signature once trimmed.
		if (pref.getString("signature", "").trim().equalsIgnoreCase("")) {
			intent.putExtra(
					android.content.Intent.EXTRA_TEXT,
					Html.fromHtml(
							itemDesc.get(pagerSMS.getCurrentItem())
									.getItemDesc()).toString());
		} else {
			// With signature "S" and postfix "P", the string passed to Html.fromHtml is the
			// description, then "\n", then "S P".
			intent.putExtra(
					android.content.Intent.EXTRA_TEXT,
					Html.fromHtml(
							itemDesc.get(pagerSMS.getCurrentItem())
									.getItemDesc()
									+ "\n"
									+ pref.getString("signature", "")
									+ " "
									+ pref.getString("signaturePostfix", ""))
							.toString());
		}

		return intent;
	}

	/**
	 * Turns the JSON response into one item. Every path out of this method either calls handleData
	 * or sets dialogFlag back to true.
	 */
	private void handlePostsResponse(String response) {

		try {
			tvHelp.setVisibility(View.GONE);
			ivHelp.setVisibility(View.GONE);

			JSONObject jsonObject = new JSONObject(response);

			// Any status other than "error", in any letter case, counts as success. A missing
			// "status" key throws and ends in the catch below.
			if (!jsonObject.getString("status").equalsIgnoreCase("error")) {

				JSONObject jobject = jsonObject.getJSONObject("post");

				// getString throws JSONException when a key is missing, so a post without content,
				// title or url goes to the catch.
				String post_content = jobject.getString("content");

				String post_title = jobject.getString("title");

				String post_url = jobject.getString("url");

				String mediumImageUrl = null;
				String fullImageUrl = null;
				String largeImageUrl = null;
				String thumbImageUrl = null;

				// Each image size is optional. Sizes that are missing stay null, and both the
				// display code and the share code treat null as absent.
				if (jobject.has("thumbnail_images")) {

					if (jobject.getJSONObject("thumbnail_images").has("full")) {
						fullImageUrl = jobject.getJSONObject(
								"thumbnail_images").getJSONObject("full")
								.getString("url");
					}
					if (jobject.getJSONObject("thumbnail_images").has(
							"thumbnail")) {
						thumbImageUrl = jobject.getJSONObject(
								"thumbnail_images").getJSONObject("thumbnail")
								.getString("url");
					}
					if (jobject.getJSONObject("thumbnail_images").has("medium")) {
						mediumImageUrl = jobject.getJSONObject(
								"thumbnail_images").getJSONObject("medium")
								.getString("url");

					}
					if (jobject.getJSONObject("thumbnail_images").has("large")) {
						largeImageUrl = jobject.getJSONObject(
								"thumbnail_images").getJSONObject("large")
								.getString("url");
					}
				}

				// getString never returns null here. Content that was JSON null comes back as the
				// text "null", which is why that string and the empty string are both rejected.
				if (post_title != null
						&& post_content != null
						&& post_url != null
						&& (!post_content.equalsIgnoreCase("null") && !post_content
								.equalsIgnoreCase(""))) {
					// The arguments go in the order title, content, full, thumb, medium, large,
					// url. This must match the SMSItemGetterSetter constructor.
					results.add(new SMSItemGetterSetter(post_title,
							post_content, fullImageUrl, thumbImageUrl,
							mediumImageUrl, largeImageUrl, post_url));
					handleData();
				} else {
					tvHelp.setVisibility(View.VISIBLE);
					tvHelp.setText("Try Again");
					dialogFlag = true;
				}

				Log.d("ResulSize", "::" + results.size());

			} else {
				tvHelp.setVisibility(View.VISIBLE);
				tvHelp.setText("Try Again");
				dialogFlag = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			tvHelp.setVisibility(View.VISIBLE);
			tvHelp.setText("Try Again");
			dialogFlag = true;
		}
	}

	/** Multi Page Adapter class */
	public class PagerSMSlAdapter extends PagerAdapter {

		public PagerSMSlAdapter(Activity activity) {

		}

		@Override
		public int getCount() {
			// The count is 0 before the first post and while a fetch is running, so the pager
			// shows no pages then.
			return itemDesc.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page is identified by its root view, which is the object instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			inflater = (LayoutInflater) _activity
					.getSystemService(LAYOUT_INFLATER_SERVICE);

			View viewLayout = inflater.inflate(R.layout.fullsms_fragment_layout,
					container, false);

			// These fields are overwritten for every page built. They refer to the page built most
			// recently, which is not necessarily the one on screen.
			tv1 = (TextView) viewLayout.findViewById(R.id.tv1);
			wv1 = (TextView) viewLayout.findViewById(R.id.wv1);
			ivFullImage = (ImageView) viewLayout.findViewById(R.id.ivFullImage);

			// The old context menu is registered only on API 10 and lower. Every version also gets
			// the long-press listener that opens the action mode.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
				registerForContextMenu(wv1);
			}

			wv1.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View view) {
					// Start the CAB using the ActionMode.Callback defined below
					if (mActionMode != null) {
						return false;
					}

					mActionMode = startActionMode(mActionModeCallback);
					view.setSelected(true);
					return true;

				}
			});

			tv1.setText(Html.fromHtml(itemDesc.get(position).getItemName()));
			wv1.setText(Html.fromHtml(itemDesc.get(position).getItemDesc()));

			wv1.setLinksClickable(true);
			wv1.setMovementMethod(LinkMovementMethod.getInstance());

			// Uses the same full, large, medium, thumb priority as sharing. With no image URL the
			// view keeps its layout default.
			if (itemDesc.get(position).getFullImage() != null) {
				imageloader.DisplayImage(itemDesc.get(position).getFullImage(),
						ivFullImage);
			} else if (itemDesc.get(position).getLargeImage() != null) {
				imageloader.DisplayImage(itemDesc.get(position).getLargeImage(),
						ivFullImage);
			} else if (itemDesc.get(position).getMediumImage() != null) {
				imageloader.DisplayImage(
						itemDesc.get(position).getMediumImage(), ivFullImage);
			} else if (itemDesc.get(position).getThumbImage() != null) {
				imageloader.DisplayImage(
						itemDesc.get(position).getThumbImage(), ivFullImage);
			}

			container.addView(viewLayout);
			return viewLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}
	}

	/**
	 * Set when a long press opens the action mode and cleared in onDestroyActionMode. This keeps
	 * at most one bar open at a time.
	 */
	ActionMode mActionMode;

	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

		// Called when the action mode is created; startActionMode() was called
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// Inflate a menu resource providing context menu items
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.context_menu, menu);
			return true;
		}

		// Called each time the action mode is shown. Always called after
		// onCreateActionMode, but
		// may be called multiple times if the mode is invalidated.
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false tells the framework that the menu was not changed.
			return false; // Return false if nothing is done
		}

		// Called when the user selects a contextual menu item
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
			// Copies the current page's text just as the options menu does, then closes the bar.
			case R.id.copy:

				String textString = Html
						.fromHtml(
								itemDesc.get(pagerSMS.getCurrentItem())
										.getItemDesc()).toString();

				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(textString);
				Toast.makeText(getApplicationContext(),
						"Message copied to clipboard", Toast.LENGTH_SHORT)
						.show();

				mode.finish(); // Action picked, so close the CAB
				return true;
			default:
				return false;
			}
		}

		// Called when the user exits the action mode
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			mActionMode = null;
		}
	};

	/**
	 * onPreExecute runs on the UI thread: it shows a loading dialog that cannot be cancelled and
	 * empties the lists. doInBackground fetches the post, and onPostExecute closes the dialog and
	 * parses the result on the UI thread.
	 */
	private class GetPosts extends AsyncTask<Void, Integer, String> {

		/**
		 * onDestroy also reads this field, to close a dialog that is still showing.
		 */
		private SearchDialog progressdialog;

		@Override
		protected String doInBackground(Void... params) {
			// Math.random() lies in [0, 1), so truncation gives ids from 410 (at 0) up to 28409
			// (just under 1 × 28000 + 410).
			int random = (int) (Math.random() * 28000.0 + 410.0);

			String sms_category_url = "http://posts.example/mobkapi/get_post/?post_id="
					+ random;

			System.out.println("====" + sms_category_url);
			return SimpleHTTPConnection.sendByGET(sms_category_url);

		}

		@Override
		protected void onPostExecute(String result) {

			if ((progressdialog != null) && progressdialog.isShowing()) {
				progressdialog.dismiss();
			}

			handlePostsResponse(result);
			Log.d("visibility", "::gone");

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {

			progressdialog = new SearchDialog(_activity,
					android.R.style.Theme_Translucent_NoTitleBar);
			progressdialog.setContentView(R.layout.loading);
			// The user cannot close this dialog. Only onPostExecute or onDestroy dismisses it.
			progressdialog.setCancelable(false);
			progressdialog.show();

			TextView txtLoading = (TextView) progressdialog
					.findViewById(R.id.loading_text);
			txtLoading.setText("Please Wait");

			View loader = progressdialog.findViewById(R.id.loading_icon);

			Animation animation = AnimationUtils.loadAnimation(_activity,
					R.anim.rotate360);
			loader.startAnimation(animation);

			Log.d("visibility", "::visible");

			// results is always non-null here, since onCreate sets it. Clearing it also empties
			// the list that itemDesc shares with it after a previous success.
			if (results != null) {
				results.clear();
				results = new DescriptionList();
				itemDesc = new DescriptionList();
				// The count drops to 0, so the previous post disappears while the new one loads.
				pagerSMSlAdapter.notifyDataSetChanged();
			}
			super.onPreExecute();
		}
	}

	/**
	 * Downloads one image URL, writes it as a PNG to a fixed cache path, and shares it together
	 * with the current post's text. It falls back to text only when no image could be written.
	 */
	public class ShareTextAndImageTask extends AsyncTask<String, String, String> {

		Bitmap bmImg = null;
		URL myFileUrl;
		String myFileUrl1;
		String image_url;

		private ProgressDialog pDialog;
		private Context context;
		File file;

		public ShareTextAndImageTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(context);
			pDialog.setMessage("Please Wait ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected String doInBackground(String... args) {

			try {
				// A malformed URL raises MalformedURLException, which is an IOException and is
				// caught below, leaving bmImg null.
				myFileUrl = new URL(args[0]);

				HttpURLConnection conn = (HttpURLConnection) myFileUrl
						.openConnection();
				conn.setDoInput(true);
				conn.connect();

				InputStream is = conn.getInputStream();
				// decodeStream returns null when the bytes are not an image it can decode. That
				// leads to the null return below.
				bmImg = BitmapFactory.decodeStream(is);
				is.close();
				conn.disconnect();

			} catch (IOException e) {
				e.printStackTrace();
			}
			// Without a bitmap nothing is written; null tells onPostExecute to share the text alone.
			if (bmImg == null) {
				return null;
			}
			try {
				File cachePath = new File(context.getCacheDir(), "images");
				cachePath.mkdirs(); // don't forget to make the directory
				// The file name is fixed, so each share replaces the previous image. PNG is
				// lossless, so the quality value of 100 has no effect on it.
				FileOutputStream stream = new FileOutputStream(cachePath
						+ "/image.png"); // overwrites this image every time
				bmImg.compress(Bitmap.CompressFormat.PNG, 100, stream);
				stream.close();
				// The returned path only signals success. onPostExecute rebuilds the same path
				// itself.
				return cachePath + "/image.png";
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(String args) {

			// The URI is built for the fixed path whether or not writing succeeded, but it is used
			// only when args is non-null. getUriForFile throws if the authority does not match a
			// provider declared for the app.
			File imagePath = new File(context.getCacheDir(), "images");
			File newFile = new File(imagePath, "image.png");
			Uri contentUri = FileProvider.getUriForFile(this.context,
					"com.ssard.hjok.fileprovider", newFile);

			if (args == null) {
				// Text alone, rather than a stale or missing image file.
				startActivity(getDefaultShareIntent());
			} else if (contentUri != null) {
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				// temp permission for receiving app to read this file
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// The MIME type comes from the content resolver's answer for the provider URI.
				shareIntent
						.setDataAndType(contentUri, getContentResolver().getType(
								contentUri));

				if (pref.getString("signature", "").trim().equalsIgnoreCase("")) {
					shareIntent
							.putExtra(
									android.content.Intent.EXTRA_TEXT,
									Html.fromHtml(
											itemDesc.get(
													pagerSMS.getCurrentItem())
													.getItemDesc()).toString());
				} else {
					shareIntent
							.putExtra(
									android.content.Intent.EXTRA_TEXT,
									Html.fromHtml(
											itemDesc.get(
													pagerSMS.getCurrentItem())
													.getItemDesc()
													+ "\n"
													+ pref.getString(
															"signature", "")
													+ " "
													+ pref.getString(
															"signaturePostfix",
															"")).toString());

				}

				shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

				startActivity(Intent.createChooser(shareIntent, "Choose an app"));

			}
			// The dialog is dismissed on both paths, text-only and image.
			pDialog.dismiss();
		}

	}
}
