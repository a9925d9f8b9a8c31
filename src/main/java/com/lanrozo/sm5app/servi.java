/*
 * Runs in the background and, every ten minutes while a network is active, fetches the posts
 * tagged for notification. It posts a notification when the newest title differs from the one last
 * notified. onStartCommand starts a Timer whose task calls checkForNewPost, which resets results,
 * reads the stored title and runs CheckNewPostTask. That task's onPostExecute parses the first
 * post, stores its title under "use" and calls generateNotification. results, latestTitle and
 * lastNotifiedTitle are shared between these steps for one poll.
 */
package com.lanrozo.sm5app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.ssard.hjok.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class servi extends Service{

	String latestTitle, as1;
	private Timer myTimer;
	DescriptionList results;
	private static final String NOTIFY_URL = "https://www.content-api.example/mobkapi/get_tag_posts/?slug=notify";
	private String lastNotifiedTitle;
	boolean alreadyNotified;
	Editor edit;
	String allArrayImage[];


	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	 void checkForNewPost() {
		results = new DescriptionList();
		SharedPreferences pref = getSharedPreferences(getApplicationContext().getPackageName(), MODE_PRIVATE);
		edit  = pref.edit();
		// Null on the first run, so the first fetched title always counts as new.
		lastNotifiedTitle = pref.getString("use", null);
		latestTitle = null;as1 = null;
		// Runs on the thread pool executor rather than the default serial one.
		new CheckNewPostTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, NOTIFY_URL);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A repeated start replaces the running poll instead of adding a second one.
		if (myTimer != null) myTimer.cancel();
		myTimer = new Timer();
		// A delay of 0 and a period of 600000 ms: the first check runs at once, then once every 10
		// minutes.
		myTimer.schedule(new TimerTask() {
			@Override
			public void run() {

				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = cm.getActiveNetworkInfo();
				// With no active network this check is skipped, and the next comes ten minutes
				// later.
				if (netInfo != null) {	
					checkForNewPost();
				} 
			}

		}, 0, 600000);


		// START_STICKY asks the system to restart the service after it is killed, which starts the
		// timer again through this method.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Stopping the service (notifications off) ends the polling.
		if (myTimer != null) myTimer.cancel();
		super.onDestroy();

	}

	private void generateNotification(Context context) {

		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Bundle b = new Bundle();
		b.putParcelable ("itemDesc", results);
		b.putInt("position", 0);		
		Intent notificationIntent = new Intent(context,SMSFull.class);
		notificationIntent.putExtras(b);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// A request code taken from the current time keeps each PendingIntent distinct, so an
		// earlier one with older extras is not reused.
		PendingIntent contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationIntent, 0);
		// The collapsed text is the title (latestTitle). The expanded text is the first item's
		// body; both are rendered from HTML.
		Notification notification = new NotificationCompat.Builder(context).setSmallIcon(icon).
				setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(icon)).getBitmap()).
				setWhen(when).setContentTitle("New SMS").setContentText(Html.fromHtml(latestTitle))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(results.get(0).getItemDesc())))
				.setContentIntent(contentIntent).build();
		// Auto-cancel removes the notification when tapped, and sound and vibration use the device
		// defaults. The fixed id 0 makes each new notification replace the previous one.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		nm.notify(0, notification);
	}

	public void onBackPressed() {
		Intent tabi = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(tabi);
	}

	private class CheckNewPostTask extends AsyncTask<String,Void,String> {
		@Override
		protected String doInBackground(String... params) {
			Log.d("URLForNotification", "::" + params[0]);
			return JsonUtils.getJSONString( params[0]);
		}		

		@Override
		protected void onPostExecute(String result) { 
			super.onPostExecute(result);
			// A null or empty reply gets a toast and is not parsed.
			if(result != null && result.length() != 0)
			{
				handlePostsResponse(result);
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Server Connection Error", Toast.LENGTH_LONG).show();
			}

		}
		private void handlePostsResponse(String jsonString) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray jArray = new JSONArray(jsonObject.getString("posts"));
				// Only index 0 is read, so the first post is taken as the newest. An empty posts
				// array throws JSONException, which is caught below.
				for(int i = 0;i < 1;i++)
				{
					JSONObject jobject = jArray.getJSONObject(i);
	
					String post_content = jobject.getString("content");
					String post_title = jobject.getString("title");
					String post_url = jobject.getString("url");
	
					results.add(new SMSItemGetterSetter(post_title, post_content, null, null, post_url));
					Log.d("ResulSize", "::"+results.size());
					latestTitle = post_title;
					// Title equality is the only test, so a post edited but keeping its title does
					// not trigger another notification.
					alreadyNotified = latestTitle.equals(lastNotifiedTitle);
					Log.e("b",Boolean.toString(alreadyNotified));
					if(!alreadyNotified)
					{
						Log.e("as","lll");
						// Stored before notifying, so the next poll treats this title as already
						// seen.
						edit.putString("use", latestTitle); 
						edit.commit();
						generateNotification(getApplicationContext());
						}
					else {
						Log.e("win","win");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
