/*
 * Fetches native ad images through the shared Volley ImageLoader from VolleyHelper. preloadImages
 * downloads a batch and reports once, with either all loaded containers or the first failure. It
 * uses atomic flags because Volley answers each image separately. The loadImage methods put one
 * image into an ImageView and tag the view with its URL, so a late response for an older request
 * cannot overwrite a newer one.
 */
package com.pribetix.stark.nativeads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.pribetix.stark.net.VolleyHelper;
import com.pribetix.stark.interstitial.util.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 原生图片加载工具.
 */
public class NativeImageLoader {

    public interface ImagePreloadListener {
        // 多张图都加载完成了
        void onImagesLoaded(ArrayList<ImageLoader.ImageContainer> images);

        // 加载失败了
        void onImageFailed(NativeError nativeErrorCode);
    }

    /**
     * 多张图片加载.
     */
    public static void preloadImages(Context context, List<String> imageUrls, final ImagePreloadListener listener) {
        // Volley delivers responses on the main thread, so listener calls run there.
        ImageLoader mImageLoader = VolleyHelper.getImageLoader(context);

        //初始化参数
        final AtomicInteger pendingImageCount = new AtomicInteger(imageUrls.size());
        // Marks that some failure was already reported, so success and further failures stay
        // silent. With an empty URL list no request starts, so neither callback fires.
        final AtomicBoolean errorOccurred = new AtomicBoolean(false);

        //为加载图片提供监听
        final ArrayList<ImageLoader.ImageContainer> imageContainers = new ArrayList<>();
        ImageLoader.ImageListener mImageListener = new ImageLoader.ImageListener() {
            @Override
            public void onResponse(final ImageLoader.ImageContainer container, final boolean isImmediate) {
                // When the image is not cached, Volley first answers with a null bitmap; that call
                // is skipped and the real response comes later.
                if (null != container.getBitmap()) {
                    imageContainers.add(container);
                    // With two URLs, the first bitmap takes the count from 2 to 1 and the second
                    // from 1 to 0, which triggers onImagesLoaded exactly once.
                    int decremented = pendingImageCount.decrementAndGet();

                    //网络请求是异步的，于是回调函数需要解决同步问题
                    if ((0 == decremented) && !errorOccurred.get()) {
                        listener.onImagesLoaded(imageContainers);
                    }
                }
            }

            @Override
            public void onErrorResponse(final VolleyError volleyError) {
                // getAndSet lets only the first error report a failure.
                boolean alreadyErrored = errorOccurred.getAndSet(true);
                pendingImageCount.decrementAndGet();

                if (!alreadyErrored) {
                    listener.onImageFailed(NativeError.IMAGE_DOWNLOAD_FAILURE);
                }
            }
        };

        //依次加载每张图片
        for (String url : imageUrls) {
            // An empty URL fails the whole batch at once. Requests already started for earlier
            // URLs still run, but the error flag stops them from reporting success.
            if (TextUtils.isEmpty(url)) {
                errorOccurred.set(true);
                listener.onImageFailed(NativeError.IMAGE_DOWNLOAD_FAILURE);
                return;
            }

            mImageLoader.get(url, mImageListener);
        }
    }

    /**
     * 目标 view 进行图片加载.
     */
    public static void loadImage(final String url, final ImageView view) {
        if (Preconditions.StringChecks.checkNotNull(view, "Cannot load image into null ImageView")) {
            if (Preconditions.StringChecks.checkNotNull(url, "Cannot load image with null url")) {
                // The tag records the latest URL requested for this view. The callbacks compare by
                // reference, so only the exact String passed in this call counts as current.
                view.setTag(url);
                VolleyHelper.getImageLoader(view.getContext()).get(url, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
                        if (view.getTag() == url) {
                            // Also runs for Volley's first null-bitmap answer, which clears the
                            // view until the image arrives.
                            view.setImageBitmap(container.getBitmap());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (view.getTag() == url) {
                            view.setImageDrawable(null);
                        }
                    }
                });
            } else {
                // A null URL clears the view so it does not keep showing an earlier image.
                view.setImageDrawable(null);
            }
        }
    }

    /**
     * 目标 view 进行图片加载.
     */
    public static void loadImage(final NativeImage image, final ImageView view) {
        if (Preconditions.StringChecks.checkNotNull(view, "Cannot load image into null ImageView")) {
            if (Preconditions.StringChecks.checkNotNull(image, "Cannot load image with null")) {
                Drawable drawable = image.getDrawable();
                if (drawable != null) {
                    // A ready drawable is used directly, and no download is made.
                    view.setImageDrawable(drawable);
                } else {
                    String url = image.getUrl();
                    if (Preconditions.StringChecks.checkNotNull(url, "Cannot load image with null url")) {
                        loadImage(url, view);
                    } else {
                        view.setImageDrawable(null);
                    }
                }
            } else {
                view.setImageDrawable(null);
            }
        }
    }
}
