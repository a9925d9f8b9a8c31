/*
 * Shown when there is no network; Retry opens MainActivity only once a connection is found, and
 * otherwise nothing happens and this screen stays.
 */
package com.lanrozo.sm5app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.ssard.hjok.R;

public class RetryActivity extends Activity {
	
	Button bt_retry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.retrylayout);
		bt_retry = (Button) findViewById(R.id.bt_retry);
		bt_retry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Utils.checkNetworkConnection(RetryActivity.this)) {
					Utils.goToPage(RetryActivity.this, MainActivity.class, null);
				} 
			}
		});
	}
	
}
