/*
 * Connects one ad request to its caller. A LoaderGroup runs the loading, and an inner listener
 * receives each result, looks up a registered ClickHandler for the ad (or builds a default one
 * from the request's view binder), wraps both in a ClickableNativeAd and passes it to the caller's
 * callback once. setCallback has to be called before results arrive, because results that come in
 * while the callback is null are dropped.
 */
package com.pribetix.stark.nativeads;

import android.content.Context;

import com.pribetix.stark.nativeads.callback.NativeErrorCallback;
import com.pribetix.stark.nativeads.callback.NativeLoadCallback;
import com.pribetix.stark.nativeads.ClickHandlers.ClickHandlerRegistry;
import com.lanvavik.nativead.NativeAdViewBinder;

class NativeAdManager2 {
    private Context context;
    private ClickHandlerRegistry clickHandlers;
    private LoaderGroup loaderGroup;
    private NativeAdSet request;

    private NativeErrorCallback callback;
    private ManagerLoadListener listener;

    public NativeAdManager2(Context context, NativeAdSet request) {
        this.context = context;
        this.request = request;
        clickHandlers = new ClickHandlerRegistry();
        // 管理器对加载器监听封装，处理默认控制器
        listener = new ManagerLoadListener();
        loaderGroup = new LoaderGroup(context, this.request);
        loaderGroup.setListener(listener);
    }

    /**
     * 开始加载广告，直到成功或失败
     */
    public void start() {
        loaderGroup.startLoading();
    }

    /**
     * 注册广告点击处理器
     */
    public void registerClickHandler(ClickHandler handler) {
        clickHandlers.register(handler);
    }

    /**
     * 设置加载回调
     */
    public void setCallback(NativeErrorCallback callback) {
        this.callback = callback;
    }

    /**
     * 停止加载并释放回调
     */
    public void stop() {
        // Loaders are cancelled before the callback is cleared. Results that arrive afterwards
        // still reach ManagerLoadListener, but they find no callback.
        loaderGroup.stopLoading();
        callback = null;
    }

    /**
     * 管理器监听封装，处理默认控制。
     */
    class ManagerLoadListener implements NativeLoadCallback {

        @Override
        public void onLoaded(AdResult result) {
            if (result != null && result.getAd() != null) {
                BaseNativeAd nativeAd = result.getAd();
                // The registry is asked for a handler that fits this ad; a null answer means no
                // registered handler applies.
                ClickHandler handler = clickHandlers.getHandler(nativeAd);
                //空则使用默认来处理
                if (handler == null) {
                    handler = new NativeAdViewBinder(request.getViewBinder());
                }
                if (callback != null) {
                    callback.onLoaded(new ClickableNativeAd(context, request.getAdUnitId(), nativeAd, handler));
                    // Clearing the callback makes later successes a no-op until setCallback is
                    // called again.
                    callback = null; //每次只负责一次回调
                }
            } else {
                // A null result, or a result without an ad, is reported as an UNSPECIFIED error.
                onError(NativeError.UNSPECIFIED);
            }
        }

        @Override
        public void onError(NativeError errorCode) {
            // Unlike onLoaded, this leaves the callback in place, so every later error is
            // forwarded as well.
            if (callback != null) {
                callback.onError(errorCode);
            }
        }
    }
}
