/*
 * Each call either hits the static cache at once or queues a download on a three-thread pool. A
 * downloaded bitmap is cached and then posted to the main looper to be set on the view.
 */
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads and decodes images off the main thread and sets them on their views on the main
 * thread, keeping the decoded bitmaps in a memory cache shared by all loaders.
 */
public class ImageLoader {

	/**
	 * Shared by all loaders and filled from pool threads, hence synchronized; nothing here ever
	 * removes an entry.
	 */
	private static final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The context is not used.
	 */
	public ImageLoader(Context context) {
	}

	/** Shows the image at url in imageView; an empty or bad url leaves the view as it is. */
	public void DisplayImage(final String url, final ImageView imageView) {
		if (url == null || url.length() == 0) {
			return;
		}
		Bitmap cached = memoryCache.get(url);
		// A hit sets the bitmap at once, on the caller's thread.
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				// A failed download is not cached, so a later call for the same URL tries again.
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, bitmap);
				// Views may only be touched on the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				// Undecodable data gives null here, and any error while opening or reading gives
				// null below.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
