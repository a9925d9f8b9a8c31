/*
 * Shows the start screen, whose buttons open the main screen, the store page for this package, or
 * a website.
 */
package com.lanrozo.sm5app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.ssard.hjok.R;

public class StartScreen extends Activity {
		// Called when the activity is first created. 
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Must come before setContentView, because requesting a window feature after the
			// content is set throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.startscreen);
		}

		/**
		 * Dispatches on the clicked view's id; any other id does nothing.
		 */
		public void MoveForward(View v) {
			switch (v.getId()) {

			case R.id.bt_start:
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				break;

			case R.id.bt_rate: {
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, "Could not reach to the market.", Toast.LENGTH_SHORT).show();
				}
				break;
			}

			case R.id.bt_visit: {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.homepage.example/"));
				startActivity(browserIntent);
				break;
			}
			}
		}
	}
