/*
 * Subclasses supply loadDrawable, which runs on the pool threads. load marks the view with the key
 * as its tag, serves a cached drawable at once, and otherwise posts the finished drawable back to
 * the main thread. The tag check there drops a result whose view was meanwhile asked for another
 * key, as with a recycled list row. shouldStop can be overridden to cancel work.
 */
package com.lanvavik.theme.widget;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads drawables by key on its own named threads and keeps the last cacheSize of them. A view
 * shows the placeholder until its drawable is ready, and only the last key asked for it.
 */
public abstract class ImageLoader<T> {
    private final ExecutorService executor;
    private final Drawable placeholder;
    private final LruCache<T, Drawable> cache;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageLoader(final String name, int threads, Drawable placeholder, int cacheSize) {
        this.placeholder = placeholder;
        cache = new LruCache<T, Drawable>(cacheSize);
        // Every pool thread gets the same name and is a daemon, so idle loader threads don't keep
        // the process alive.
        executor = Executors.newFixedThreadPool(threads, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name);
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    protected abstract Drawable loadDrawable(T data);

    /**
     * Pending and finished loads are dropped while this is true.
     */
    public boolean shouldStop() {
        return false;
    }

    public void load(final T data, final ImageView view) {
        // Set before the cache check so that any in-flight result for an older key no longer
        // matches this view.
        view.setTag(data);
        Drawable cached = cache.get(data);
        if (cached != null) {
            view.setImageDrawable(cached);
            return;
        }
        view.setImageDrawable(placeholder);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (shouldStop()) {
                    return;
                }
                final Drawable drawable = loadDrawable(data);
                // A null result is neither cached nor shown, so the view keeps the placeholder and
                // a later load of that key tries again.
                if (drawable == null) {
                    return;
                }
                cache.put(data, drawable);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!shouldStop() && data.equals(view.getTag())) {
                            view.setImageDrawable(drawable);
                        }
                    }
                });
            }
        });
    }
}
