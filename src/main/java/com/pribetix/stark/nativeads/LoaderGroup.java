/*
 * Starts and controls the loader for one NativeAdSet. startLoading builds a parallel or a
 * sequential loader depending on the request options, holds it weakly, gives it the current
 * callback and starts it. setListener passes a new callback to every loader that is still
 * reachable, and stopLoading cancels those loaders and forgets them. The callback is stored even
 * before any loader exists, so the order of setListener and startLoading does not matter.
 */
package com.pribetix.stark.nativeads;

import android.content.Context;

import com.pribetix.stark.nativeads.callback.NativeLoadCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求加载器组。
 *
 * 负责管理请求加载器的构建与行为
 */
class LoaderGroup {

    private Context context;

    // 请求组加载器
    private List<WeakReference<CustomEventNative>> loaders = null;

    // 是否以并行请求方式
    private boolean useParallelLoading;

    private NativeAdSet request;

    private NativeLoadCallback listener;

    public LoaderGroup(Context context, NativeAdSet request) {
        this.context = context;
        this.request = request;
        loaders = new ArrayList<>();
        // The mode is taken from the request options' impression tracking flag: true selects
        // ParallelAdLoader and false selects SequentialAdLoader.
        useParallelLoading = request.getRequestOptions().isImpressionTracking();
    }


    /**
     * 开始加载
     */
    public void startLoading() {
        // Each call adds another loader, so calling this twice runs two loaders that share one
        // callback.
        CustomEventNative loader = null;
        if (useParallelLoading) {
            loader = new ParallelAdLoader(context, request);
        } else {
            loader = new SequentialAdLoader(context, request);
        }
        loaders.add(new WeakReference<>(loader));
        // The listener must be set before load, which starts loading and may answer at once
        // from cache.
        loader.setListener(listener);
        loader.load();
    }

    /**
     * 设置监听器
     */
    public void setListener(NativeLoadCallback callback) {
        // Stored for loaders created later, and also pushed to loaders that already exist.
        listener = callback;
        if (loaders != null && !loaders.isEmpty()) {
            final int size = loaders.size();
            for (int i = 0; i < size; i++) {
                WeakReference<CustomEventNative> ref = loaders.get(i);
                if (ref != null && ref.get() != null) {
                    ref.get().setListener(callback);
                }
            }
        }
    }

    /**
     * 停止加载
     */
    public void stopLoading() {
        if (loaders != null && !loaders.isEmpty()) {
            final int size = loaders.size();
            for (int i = 0; i < size; i++) {
                WeakReference<CustomEventNative> ref = loaders.get(i);
                if (ref != null && ref.get() != null) {
                    ref.get().cancel();
                }
            }
        }
        // The list is cleared even if some references were already empty, so later setListener
        // calls reach no old loader.
        loaders.clear();
    }
}
