/*
 * Holds a screen with an ad between a list of messages and the full message pager, keeping the
 * list and the start position that came in its extras. Skip forwards both, unchanged, to FullSMS;
 * Go finishes this screen.
 */
package com.lanrozo.sm5app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.gms.ads.AdView;
import com.ssard.hjok.R;

public class AdIntermediateScreen extends SherlockActivity {


	static DescriptionList itemDesc;
	LinearLayout linear1;
	int startPos = 0;
	Intent intent;
	TextView txt_wait;
	AdView adview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.adintermidatescreen);
		adview = (AdView)findViewById(R.id.ad);
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		txt_wait = (TextView) findViewById(R.id.txt_wait);
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry "itemDesc" and "position" extras, because getExtras() is
		// dereferenced without a null check.
		itemDesc = (DescriptionList) extras.getParcelable("itemDesc");
		startPos = extras.getInt("position");
		intent = new Intent(this, FullSMS.class);
	}

	/**
	 * Skip starts FullSMS without finishing this activity, so Back from the pager returns here.
	 * The same intent object is reused, so a second tap sends it again with freshly put extras.
	 */
	public void ButtonOnClick(View view) {
		switch(view.getId()) {
		case R.id.bt_skip:
			Bundle extras = new Bundle();
			extras.putParcelable("itemDesc", itemDesc);
			extras.putInt("position", startPos);
			intent.putExtras(extras);
			startActivity(intent);
			break;
		case R.id.bt_go:
			finish();
			break;

		default:break;

		}
	}



}
