/*
 * Loads images from URLs through a soft-reference cache keyed by URL. loadDrawable returns a
 * cached image at once; otherwise it returns null and starts a thread that downloads the image,
 * caches it and posts the callback to the main thread. A failed download produces no callback.
 */
package zallero.zjbusinessman.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 异步加载网络图片：有缓存时直接返回，否则在后台线程下载，缓存后在主线程回调
 */
public class AsyncImageLoader {
	/**
	 * Soft references let the runtime reclaim images under memory pressure, after which the URL is
	 * fetched again.
	 */
	private final HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Drawable loadDrawable(final String imageUrl,
			final ImageCallback imageCallback) {
		// Guarded because worker threads write the map while callers read it.
		synchronized (imageCache) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			if (softReference != null && softReference.get() != null) {
				return softReference.get();
			}
		}
		// Each cache miss starts its own thread, so two requests for the same URL made before it
		// is cached both download it.
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				// No callback on failure, so callers keep whatever they showed after the null
				// return.
				if (drawable == null) {
					return;
				}
				synchronized (imageCache) {
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageCallback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	/**
	 * 下载失败时返回null
	 */
	public static Drawable loadImageFromUrl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(6000);
			InputStream is = conn.getInputStream();
			try {
				return Drawable.createFromStream(is, "src");
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
