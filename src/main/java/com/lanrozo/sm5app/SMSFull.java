/*
 * An Android screen that shows a swipeable pager of items taken from a DescriptionList passed in
 * the intent extras. Each page shows the item's name, its HTML description with clickable links,
 * and one image. The menu can close the screen, copy the current description to the clipboard,
 * open its post URL, or share it. Sharing downloads the image in the background and sends it with
 * the text through a FileProvider, or sends the text alone. Every action reads the page from
 * pagerSMS.getCurrentItem(), so it applies to the visible page. The static itemDesc list is shared
 * by the adapter, the menu handlers, the action-mode callback and the share task.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ssard.hjok.R;

import imageloader.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SMSFull  extends SherlockFragmentActivity{
	
	
	InterstitialAd mInterstitialAd;
	
	ShareActionProvider mShareActionProvider;
	
	ActionMode mActionMode;
	
	/**
	 * Filled in onCreate from the "itemDesc" extra. Being static, it belongs to the class, not to
	 * one activity instance, and later reads see the most recent assignment.
	 */
	public static DescriptionList itemDesc = null; 
	ViewPager pagerSMS;
	
	PagerSMSlAdapter pagerSMSlAdapter;
	
	 private Activity _activity;
	 
	 ImageLoader imageloader ;
	 private LayoutInflater inflater;
	 TextView tv1;
	 TextView wv1;
	 ImageView ivFullImage;
	 
	 private AdView mAdViewSimpleBannerAdView;
	 AdRequest adRequest;
	 
	 /**
	  * Page to open first. It comes from the "position" extra, and Bundle.getInt returns 0 when
	  * that key is absent.
	  */
	 int startPos =0;
	 
	 public int checktouch = 0;
	 
   /**
    * Replaced with a new InterstitialAd on each copy or share tap, so its listener always shows
    * the ad created by that tap.
    */
   private InterstitialAd mInterstitial;
   SharedPreferences pref; 
   SharedPreferences.Editor edit;
	
	/*
	 * SMS FULL SCREEN
	 * 
	 *  @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_pager_screen);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		_activity = this;
		// Preferences file named after the package. The share code reads its "signature" and
		// "signaturePostfix" strings.
		pref = getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
		 edit = pref.edit();
		// The check only hands off to Utils.goToPage with RetryActivity. The rest of onCreate
		// still runs afterwards.
		checkconnection();
		imageloader=new ImageLoader(_activity);
		 // get intent data
		Bundle b = getIntent().getExtras();
		
		// getExtras() and the parcelable are used without a null check, so the caller must supply
		// both "itemDesc" and "position".
		itemDesc  = b.getParcelable("itemDesc");
		 startPos = b.getInt("position");
		
		pagerSMS = (ViewPager) findViewById(R.id.pagerSMS);
        
		// The constructor ignores its argument. The adapter reads the outer activity's fields
		// directly.
		pagerSMSlAdapter  = new PagerSMSlAdapter( SMSFull.this);
		
		pagerSMS.setAdapter(pagerSMSlAdapter);
		// Must follow setAdapter, because the pager needs the adapter's count to accept the
		// position.
		pagerSMS.setCurrentItem(startPos);
		
		 //Simple Banner Ad
        mAdViewSimpleBannerAdView = (AdView) findViewById(R.id.ad);

        // Kept in a field so the interstitials built in onOptionsItemSelected reuse the same
        // request.
        adRequest = new AdRequest.Builder().build();
        mAdViewSimpleBannerAdView.loadAd(adRequest);
        
		//ad banner end
        
	} 
	
	//On Resume override for Ad banner
	@Override
    public void onResume() {
        super.onResume();
        mAdViewSimpleBannerAdView.resume();
        System.out.println("in onresume start");
    }
	
	//On Pause override for Ad banner
    @Override
    public void onPause() {
        super.onPause();
        mAdViewSimpleBannerAdView.pause();
    }
    
    @Override
    public void onDestroy() {
    	// The banner is destroyed before super.onDestroy, while the activity is still alive.
    	mAdViewSimpleBannerAdView.destroy();
        super.onDestroy();
    }
	
   // To copy text from TextView in ANDROID 2.3.7
   @Override
	   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	// Only views registered on API 10 and below get this menu. It has a single "Copy" item,
	// identified by the view's id.
	menu.add(0, v.getId(), 0, "Copy");
	
	}
   
   @Override
   public boolean onContextItemSelected(android.view.MenuItem item) {

      // The item is not inspected, because the context menu offers only Copy. Html.fromHtml strips
      // the markup, so plain text reaches the clipboard.
      String textString = 	Html.fromHtml( itemDesc.get(pagerSMS.getCurrentItem()).getItemDesc()).toString();
      
      ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
	    clipboard.setText(textString);
	    Toast.makeText(getApplicationContext(), "Message copied to clipboard",
	    Toast.LENGTH_SHORT).show();

	   return super.onContextItemSelected(item);
   }
	
	private void checkconnection() {
		
		if (Utils.checkNetworkConnection(this)) {
			System.out.println("NETWORK CONNECTION AVAILABLE");
		} else {
			Utils.goToPage(this, RetryActivity.class, null);
			System.out.println("NETWORK CONNECTION NOT AVAILABLE");
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.share_menu, menu);

	
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		
		 // The up arrow enabled in onCreate just closes this screen.
		 case android.R.id.home: 
			   finish();
    			   return true; 

			case R.id.copy:
				
				// The ad is shown as soon as it loads, which happens after the text below has
				// already been copied.
				mInterstitial = new InterstitialAd(_activity);
				mInterstitial.setAdUnitId(getResources().getString(R.string.admob_interstitial_publisher_id));
				mInterstitial.loadAd(adRequest);
				mInterstitial.setAdListener(new AdListener() {
				    @Override
				    public void onAdLoaded() {
				        mInterstitial.show();
				    }
				});
			    
			      String textString = 	Html.fromHtml( itemDesc.get(pagerSMS.getCurrentItem()).getItemDesc()).toString();
			      
			      ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
				    clipboard.setText(textString);
				    Toast.makeText(getApplicationContext(), "Message copied to clipboard",
				    Toast.LENGTH_SHORT).show();
				    
				
				return true;

			case R.id.web:
				
				
				// Opens the item's post URL in whatever app handles ACTION_VIEW for it.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(itemDesc.get(pagerSMS.getCurrentItem()).getPost_url()));
		    	 startActivity(browserIntent);
				return true;

			case R.id.share:
				mInterstitial = new InterstitialAd(_activity);
				mInterstitial.setAdUnitId(getResources().getString(R.string.admob_interstitial_publisher_id));
				mInterstitial.loadAd(adRequest);
				mInterstitial.setAdListener(new AdListener() {
				    @Override
				    public void onAdLoaded() {
				        mInterstitial.show();
				    }
				});
				
				
			    Log.d("shareIntent", "true");
			    // Image choice follows the same order as the pager: full, then large, medium and
			    // thumbnail, using the first non-null URL. A text-only share happens when all four
			    // are null, or when the image cannot be fetched.
			    if(itemDesc.get(pagerSMS.getCurrentItem()).getFullImage()!= null)
			    {
			    	// The task downloads the image, then sends the share itself in onPostExecute.
			    	new ShareTextAndImageTask(SMSFull.this).execute(itemDesc.get(pagerSMS.getCurrentItem()).getFullImage());
			    }
			    else if (itemDesc.get(pagerSMS.getCurrentItem()).getLargeImage()!= null)
			    {
			      new ShareTextAndImageTask(SMSFull.this).execute(itemDesc.get(pagerSMS.getCurrentItem()).getLargeImage());
			    }
			    else  if (itemDesc.get(pagerSMS.getCurrentItem()).getMediumImage()!= null)
			    {
			    	new ShareTextAndImageTask(SMSFull.this).execute(itemDesc.get(pagerSMS.getCurrentItem()).getMediumImage());
			    }
			    else  if (itemDesc.get(pagerSMS.getCurrentItem()).getThumbImage()!= null)
			    {
			    	new ShareTextAndImageTask(SMSFull.this).execute(itemDesc.get(pagerSMS.getCurrentItem()).getThumbImage());
			    }
			    else{
			    	  // Plain-text share with no chooser, so the system's own picker or a default
			    	  // app handles it.
			    	  Intent i = getDefaultShareIntent();
							
								startActivity(i);
			    }
			
				// Unlike the other cases, this one breaks instead of returning true, so it falls
				// through to the super call below.
				break;  

		}
		return super.onOptionsItemSelected(item);
	} 

	/**
	 * Builds a text/plain ACTION_SEND from the current page's description, with the saved
	 * signature and postfix appended when present.
	 */
	private Intent getDefaultShareIntent(){
		Intent i=new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");

			System.out.println("sub="+Html.fromHtml(itemDesc.get(pagerSMS.getCurrentItem()).getItemName()).toString());
			System.out.println("desc="+Html.fromHtml(itemDesc.get(pagerSMS.getCurrentItem()).getItemDesc()).toString());
				  // A blank or whitespace-only signature leaves the description alone.
				  // equalsIgnoreCase("") here is just an emptiness test.
				  if (pref.getString("signature", "").trim().equalsIgnoreCase(""))
				  {
					  i.putExtra(Intent.EXTRA_TEXT, 	Html.fromHtml(itemDesc.get(pagerSMS.getCurrentItem()).getItemDesc()).toString());
				  }
				  else
				  {
					  // The signature and postfix pass through Html.fromHtml together with the
					  // description. For signature S and postfix P, the source is desc + newline +
					  // "S P", so any markup in S or P is parsed too.
					  i.putExtra(Intent.EXTRA_TEXT, 	Html.fromHtml(itemDesc.get(pagerSMS.getCurrentItem()).getItemDesc()+"\n"+pref.getString("signature", "")+" "+pref.getString("signaturePostfix", "")).toString());
				  }
			  
				  return i;
	}
	
	
	
	
	//PAGER ADAPTER
	public class PagerSMSlAdapter extends PagerAdapter {
		
		public PagerSMSlAdapter(Activity activity) {
		}

		@Override
		public int getCount() {
			// One page per entry in itemDesc.
			return itemDesc.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object object) {
			// The object is the root returned by instantiateItem.
			return v == object;
		}

		/**
		 * Called by the pager for the visible page and its neighbours. tv1, wv1 and ivFullImage
		 * are outer fields, so after each call they point at the page built last, not necessarily
		 * the one on screen.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			
			inflater = (LayoutInflater) _activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View viewLayout = inflater.inflate(R.layout.fullsms_fragment_layout,
					container, false);
			
			    tv1 = (TextView) viewLayout.findViewById(R.id.tv1);
			    wv1 = (TextView) viewLayout.findViewById(R.id.wv1);
			    ivFullImage = (ImageView) viewLayout.findViewById(R.id.ivFullImage);
			  // To copy text from TextView in ANDROID 2.3.7
			  
			    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			    	// On API 10 and below, the long press also opens the Copy context menu handled
			    	// by onContextItemSelected.
			    	registerForContextMenu(wv1);
			    }
			    // Starts the contextual action bar only when none is active. mActionMode stays set
			    // until onDestroyActionMode clears it.
			    wv1.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						boolean mode = true;
						if (mActionMode != null) {
			            	mode = false;
			            } else {
			            	// Start the CAB using the ActionMode.Callback defined above
			            	mActionMode = startActionMode(mActionModeCallback);
			            	v.setSelected(true);
			            }
						
						// Returning false while a mode is already open leaves the long press
						// unconsumed, so the default handling of the view runs.
						return mode;
					}
			    

				});
		     
		      
			    tv1.setText(Html.fromHtml(itemDesc.get(position).getItemName()));
				wv1.setText(Html.fromHtml( itemDesc.get(position).getItemDesc()));
				
				// for textview click to weblinks
				wv1.setLinksClickable(true);
				// Without a movement method, links inside the HTML description would be styled but
				// not clickable.
				wv1.setMovementMethod(LinkMovementMethod.getInstance());
			
				// This picks the same first non-null URL as the share menu does. If all four are
				// null, nothing is loaded and the ImageView keeps its layout default.
				if(itemDesc.get(position).getFullImage()!= null)
			    {
					imageloader.DisplayImage(itemDesc.get(position).getFullImage(), ivFullImage);
			    }
			    else if (itemDesc.get(position).getLargeImage()!= null)
			    {
			       imageloader.DisplayImage(itemDesc.get(position).getLargeImage(), ivFullImage);
			    }
			    else  if (itemDesc.get(position).getMediumImage()!= null)
			    {
			       imageloader.DisplayImage(itemDesc.get(position).getMediumImage(), ivFullImage);
			    }
			    else  if (itemDesc.get(position).getThumbImage()!= null)
			    {
			 	   imageloader.DisplayImage(itemDesc.get(position).getThumbImage(), ivFullImage);
			    }
			    
			   
                            // PagerAdapter does not attach views by itself. The returned root is
                            // matched against the page by isViewFromObject.
                            container.addView(viewLayout);

			return viewLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the root that instantiateItem returned for this page.
			container.removeView((View) object);

		}
		
	
	}
	
	// For Action mode
	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

	        // Called when the action mode is created; startActionMode() was called
	        @Override
	        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
	            // Inflate a menu resource providing context menu items
	            MenuInflater inflater = mode.getMenuInflater();
	            // context_menu supplies the Copy action handled in onActionItemClicked.
	            inflater.inflate(R.menu.context_menu, menu);
	            return true;
	        }

	        // Called each time the action mode is shown. Always called after onCreateActionMode, but
	        // may be called multiple times if the mode is invalidated.
	        @Override
	        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
	            return false; // Return false if nothing is done
	        }

	        // Called when the user selects a contextual menu item
	        @Override
	        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
	            switch (item.getItemId()) {
	                case R.id.copy:
	                	// Same copy as the options menu, using the pager's current page rather
	                	// than the view that was long-pressed.
	                	String textString = 	Html.fromHtml( itemDesc.get(pagerSMS.getCurrentItem()).getItemDesc()).toString();
	                    
	                    ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
	            	    clipboard.setText(textString);
	            	    Toast.makeText(getApplicationContext(), "Message copied to clipboard",
	            	    Toast.LENGTH_SHORT).show();
	                	
	                	
	                    mode.finish(); // Action picked, so close the CAB
	                    return true;
	                default:
	                    return false;
	            }
	        }

	        // Called when the user exits the action mode
	        @Override
	        public void onDestroyActionMode(ActionMode mode) {
	            // Clearing this lets the next long press start a new action mode.
	            mActionMode = null;
	        }
	    };
	 
	    
	    
	    /**
	     * Downloads the image at args[0], writes it to cache/images/image.png and then shares it
	     * together with the description text, or shares the text alone when no image was written.
	     * The file name is fixed, so each share overwrites the last one.
	     */
	    public class ShareTextAndImageTask extends AsyncTask<String, String, String>
        {
        	/**
        	 * Only myFileUrl, bmImg and context are used. The file is a local in doInBackground.
        	 */
        	String image_url;
        	URL myFileUrl;
        	String myFileUrl1;
        	Bitmap bmImg = null;
        	File file;
        	private Context context;

        	private ProgressDialog pDialog;

        	public ShareTextAndImageTask(Context context) {
        		this.context = context;
        	}
            @Override
            protected void onPreExecute() {
            	super.onPreExecute();
            	// Non-cancelable, so the user waits until onPostExecute dismisses it on every
            	// path.
            	pDialog = new ProgressDialog(context);
                pDialog.setMessage("Please Wait ...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.show();
            }

            @Override
            protected String doInBackground(String... args) {
     			HttpURLConnection con = null;
     			try
     			{
     				// A malformed URL throws MalformedURLException, which is an IOException and is
     				// caught below.
     				myFileUrl = new URL(args[0]);

     				con=(HttpURLConnection) myFileUrl.openConnection();
     				con.setDoInput(true);
     				con.connect();
     				InputStream is = con.getInputStream();
     				// bmImg stays null if the connection or the decode fails. The IOException is
     				// only logged, and nothing is written then.
     				bmImg= BitmapFactory.decodeStream(is);
     				
     			}
     			catch(IOException e){e.printStackTrace();}
     			finally { if (con != null) con.disconnect(); }
     			// No bitmap means no file, so a null result goes to onPostExecute.
     			if (bmImg == null) return null;
     			
     				try {
     					
     			            // This local shadows the field. mkdirs is harmless when the folder
     			            // already exists.
     			            File file = new File(context.getCacheDir(), "images");
     			            file.mkdirs();
     			            FileOutputStream stream = new FileOutputStream(file + "/image.png");
     			            // The quality value has no effect on lossless PNG output.
     			            bmImg.compress(Bitmap.CompressFormat.PNG, 100, stream);
     			            stream.close();
     			            // Any non-null result signals success. onPostExecute rebuilds the path
     			            // itself rather than reading this string.
     			            return file + "/image.png";
     			        } 
     			        catch (Exception e) 
     			        {
     			            e.printStackTrace();
     			        }
							// Null when no image was written; onPostExecute then shares the text
							// alone.
							return null;
						
     			    }

     			    

            

            @Override
            protected void onPostExecute(String args) {
            	
            	File imagePath = new File(context.getCacheDir(), "images");
                File newFile = new File(imagePath, "image.png");
               // The authority must match a FileProvider registered for the app, and the file must
               // sit under one of its configured paths.
               Uri contentUri = FileProvider.getUriForFile(context, "com.ssard.hjok.fileprovider", newFile);
                if (args == null) {
                	// Text alone, rather than a stale or missing image file.
                	startActivity(getDefaultShareIntent());
                } else if (contentUri != null) {
                	 Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The type is taken from the provider, which derives it from the ".png" name.
                    shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                    
					  if (pref.getString("signature", "").trim().equalsIgnoreCase(""))
					  {
						  shareIntent.putExtra(Intent.EXTRA_TEXT, 	Html.fromHtml(itemDesc.get(pagerSMS.getCurrentItem()).getItemDesc()).toString());
					  }
					  else
					  {
						  shareIntent.putExtra(Intent.EXTRA_TEXT, 	Html.fromHtml(itemDesc.get(pagerSMS.getCurrentItem()).getItemDesc()+"\n"+pref.getString("signature", "")+" "+pref.getString("signaturePostfix", "")).toString());
					  }
				  
					  
                    
                    
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    // A chooser is shown here, while the text-only path starts its intent
                    // directly.
                    startActivity(Intent.createChooser(shareIntent, "Choose an app"));
                }
				
				// Dismissed only after the share activity has been started, on both paths.
				pDialog.dismiss();
            }

        }
	
	
}
