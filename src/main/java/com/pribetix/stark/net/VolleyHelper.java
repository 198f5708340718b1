/*
 * Keeps one process-wide Volley request queue and an image loader that caches bitmaps in memory by
 * URL. The first call creates both, and later calls return the same loader.
 */
package com.pribetix.stark.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 共享的 Volley 请求队列和带内存缓存的图片加载器.
 */
public class VolleyHelper {
    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;

    /**
     * Synchronized, so first calls from two threads still create a single queue and loader.
     */
    public static synchronized ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            // Uses the application context, so the queue does not keep the caller's activity.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            // A quarter of the memory this process may use, counted in kilobytes.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 4)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Counted in kilobytes to match the cache limit. A 200×200 ARGB_8888 bitmap is
                    // 160,000 bytes and counts as 156.
                    return bitmap.getByteCount() / 1024;
                }
            };
            imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }
}
