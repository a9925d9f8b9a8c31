/*
 * Shows the messages of a DescriptionList one per page in a ViewPager, starting at the position
 * passed in the extras. The list, its size and the current position sit in static fields because
 * the static pager adapter reads them to build each FullSMSFragment from the item's name,
 * description and large image. The share menu item gets a plain-text intent built from whichever
 * page is current.
 */
package com.lanrozo.sm5app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ssard.hjok.R;

public class FullSMS extends SherlockFragmentActivity {

	/**
	 * Static so the static FullsmsFragmentPagerAdapter can read them; a later launch overwrites
	 * them.
	 */
	static DescriptionList itemDesc;
	static String itemUrl;
	static String itemName;

	ViewPager pager;
	int startPos = 0;
	static int count = 0;
	private static int currentposition = 0;
	private InterstitialAd mInterstitial;
	ShareActionProvider mShareActionProvider;
	public int checktouch = 0;

	AdRequest adRequest;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullsms);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Bundle extras = getIntent().getExtras();
		itemDesc = (DescriptionList) extras.getParcelable("itemDesc");
		startPos = extras.getInt("position");
		// count must be set before setAdapter below, since the adapter's getCount returns it.
		count = itemDesc.size();
		pager = (ViewPager) findViewById(R.id.pager);
		FragmentManager fm = getSupportFragmentManager();
		FullsmsFragmentPagerAdapter pagerAdapter = new FullsmsFragmentPagerAdapter(fm);
		pager.setAdapter(pagerAdapter);
		// Set after the adapter so the start index falls within count pages.
		pager.setCurrentItem(startPos);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				Log.i("page", "page selected " + position);
				// getItem also writes this field, including for neighbouring pages the pager
				// builds ahead, so it can differ from the page on screen.
				currentposition = position;

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate menu from XML resource
		getSupportMenuInflater().inflate(R.menu.share_menu, menu);
		// Get the provider and hold onto it to set/change the share intent.
		mShareActionProvider = (ShareActionProvider) menu.findItem(R.id.share)
				.getActionProvider();

		// Set an intent for sharing
		Intent intent = getDefaultShareIntent();

		if (intent != null) {
			mShareActionProvider.setShareIntent(intent);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		// The fall-through hands the item to the superclass, whose result is returned.
		case R.id.share:
			// Set the share intent on the provider, then fall through to the default handling
			Intent intent = getDefaultShareIntent();

			mShareActionProvider = (ShareActionProvider) item.getActionProvider();

			if (intent != null) {
				mShareActionProvider.setShareIntent(intent);
			}
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	// Call to update the share intent
	private Intent getDefaultShareIntent () {
		System.out.println("getCurrentItem=="+pager.getCurrentItem());
		int index = pager.getCurrentItem();
		System.out.println("index=="+index);
		SMSItemGetterSetter item =itemDesc.get(index);
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		System.out.println("sub="+Html.fromHtml(item.getItemName()).toString());
		System.out.println("desc="+Html.fromHtml(item.getItemDesc()).toString());
		intent.putExtra(Intent.EXTRA_SUBJECT, Html.fromHtml(item.getItemName()).toString());
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(item.getItemDesc()).toString());
		return intent;
	}

	/**
	 * FragmentStatePagerAdapter keeps only saved state for pages off screen and recreates their
	 * fragments through getItem.
	 */
	public static class FullsmsFragmentPagerAdapter extends FragmentStatePagerAdapter { 

		public FullsmsFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {

			return count;
		}

		@Override
		public Fragment getItem(int position) {
			currentposition = position;
			System.out.println("position=="+position+"==="+currentposition);
			return FullSMSFragment.newInstance(itemDesc.get(position).getItemName(),itemDesc.get(position).getItemDesc(), itemDesc.get(position).getLargeImage());

		}
	}


}
