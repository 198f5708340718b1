/*
 * Loads one AdMob native ad, either a content ad or an app-install ad, for the ad loader framework
 * and exposes it as a BaseNativeAd. initAd reads the unit id, timeout, image flags, weight and
 * expiry from the params map, builds an AdmobNativeAd and calls loadAd. loadAd registers the SDK
 * callbacks, sends a publisher request and starts a timeout on the ad's Handler. Whichever
 * callback comes first clears the Handler and reports to the listener. A success goes through
 * populateAd, which copies the text fields, takes the first image and icon URLs and may preload
 * their bitmaps before reporting. The cancelled flag and the nulled listener keep most later
 * callbacks from reporting again, and bindAd later wraps the holder's views in the SDK ad view
 * that matches the format.
 */
package com.pribetix.stark.nativeads.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.pribetix.stark.nativeads.BaseNativeAd;
import com.pribetix.stark.nativeads.NativeAdLoader;
import com.pribetix.stark.nativeads.NativeError;
import com.pribetix.stark.nativeads.NativeImage;
import com.pribetix.stark.nativeads.NativeImageLoader;
import com.pribetix.stark.nativeads.NativeNetwork;
import com.pribetix.stark.nativeads.ViewHolder;
import com.pribetix.stark.nativeads.view.ViewBinder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdmobNative extends NativeAdLoader {

	/**
	 * Holds the ad created by the latest initAd call that had a unit id; each such call replaces
	 * it.
	 */
	private AdmobNativeAd adHolder;
	
	/**
	 * Serves both as the request driver, through loadAd, and as the ad object handed to the
	 * listener in a one-element list.
	 */
	static class AdmobNativeAd extends BaseNativeAd {
		private ViewBinder viewBinder;
		private final Context context;
		private final String adUnitId;
		/**
		 * Set by the timeout or by prepare; the SDK callbacks that check it return without
		 * reporting.
		 */
		private boolean cancelled;
		private long timeoutMillis = 15000;
		/**
		 * This Handler only ever carries the timeout runnable, so removing all of its callbacks is
		 * how each path cancels the timeout.
		 */
		private Handler handler = new Handler();
		private boolean prepareIcon;
		private boolean prepareImage;
		private NativeAdLoaderListener listener;
		private NativeAd nativeAd;

		AdmobNativeAd(final Context context, final String adUnitId, long timeoutMillis, boolean icon, boolean image, float networkWeight, long expireDuration, final NativeAdLoaderListener listener) {
			// Keeping the application context avoids holding a reference to the caller's Activity
			// for the life of the ad.
			this.context = context.getApplicationContext();
			this.adUnitId = adUnitId;
			this.prepareIcon = icon;
			this.prepareImage = image;
			this.timeoutMillis = timeoutMillis;
			this.listener = listener;
			setNetworkWeight(networkWeight);
			setCacheDurationMs(expireDuration);
		}

		@Override
		public void prepare() {
			// Marks the request finished, drops the listener and cancels the pending timeout, so
			// no later load or timeout result reaches the old listener.
			cancelled = true;
			listener = null;
			handler.removeCallbacksAndMessages(null);
		}

		void loadAd() {
			AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
			builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
				@Override
				public void onContentAdLoaded(NativeContentAd contentAd) {
					if (cancelled) {
						return;
					}
					// A null ad counts as an invalid SDK state: the timeout is cancelled and the
					// failure is reported once, then the listener is dropped.
					if (contentAd == null) {
						handler.removeCallbacksAndMessages(null);
						if (listener != null) {
							listener.onNativeAdFailed(NativeError.NETWORK_INVALID_STATE);
							listener = null;
						}
					} else {
						// Kept so that bindAd can choose the matching SDK ad view type.
						nativeAd = contentAd;
						populateAd(contentAd);
					}
				}
			});
			builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
				@Override
				public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
					if (cancelled) {
						return;
					}
					if (appInstallAd == null) {
						handler.removeCallbacksAndMessages(null);
						if (listener != null) {
							listener.onNativeAdFailed(NativeError.NETWORK_INVALID_STATE);
							listener = null;
						}
					} else {
						nativeAd = appInstallAd;
						populateAd(appInstallAd);
					}
				}
			});
			builder.withAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					if (cancelled) {
						return;
					}
					handler.removeCallbacksAndMessages(null);
					if (listener != null) {
						// Codes other than the four mapped ones leave error as null, and that null
						// is what gets passed to onNativeAdFailed.
						NativeError error = null;
						switch (errorCode) {
							case AdRequest.ERROR_CODE_INTERNAL_ERROR:
								error = NativeError.NETWORK_INVALID_STATE;
								break;
							case AdRequest.ERROR_CODE_INVALID_REQUEST:
								error = NativeError.NETWORK_INVALID_REQUEST;
								break;
							case AdRequest.ERROR_CODE_NETWORK_ERROR:
								error = NativeError.CONNECTION_ERROR;
								break;
							case AdRequest.ERROR_CODE_NO_FILL:
								error = NativeError.NETWORK_NO_FILL;
								break;
						}
						if (listener != null) {
							listener.onNativeAdFailed(error);
							listener = null;
						}
					}
				}
				@Override
				public void onAdLeftApplication() {
					// Leaving the application is the ad's click.
					notifyClick();
				}
			});
			// With URLs returned instead of images downloaded by the SDK, populateAd decides for
			// itself which images to preload.
			NativeAdOptions options = new NativeAdOptions.Builder()
					.setReturnUrlsForImageAssets(true)
					.build();
			builder.withNativeAdOptions(options);
			AdLoader adLoader = builder
					.build();
			PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
					.build();
			adLoader.loadAd(adRequest);
			// Clearing cancelled here turns callbacks back on if an earlier prepare or timeout had
			// set it; the new timeout counts from the request.
			cancelled = false;
			startTimeout();
		}

		private void populateAd(NativeAd nativeAd) {
			setType(NativeNetwork.ADMOB_NATIVE);
			NativeImage iconImage;
			NativeImage mainImage;
			setLoadTimeMs(System.currentTimeMillis());
			String iconImageUrl = null;
			String mainImageUrl = null;
			List<NativeAd.Image> images;
			NativeAd.Image icon;
			if (nativeAd instanceof NativeContentAd) {
				NativeContentAd nativeContentAd = (NativeContentAd) nativeAd;
				// The headline goes to description, the body to call-to-action and the
				// call-to-action to title; String.valueOf turns a missing value into the text
				// "null".
				setDescription(String.valueOf(nativeContentAd.getHeadline()));
				setCallToAction(String.valueOf(nativeContentAd.getBody()));
				setTitle(String.valueOf(nativeContentAd.getCallToAction()));
				addExtra("advertiserForAd", String.valueOf(nativeContentAd.getAdvertiser()));
				images = nativeContentAd.getImages();
				icon = nativeContentAd.getLogo();
			} else {
				NativeAppInstallAd nativeInstallAd = (NativeAppInstallAd) nativeAd;
				setDescription(String.valueOf(nativeInstallAd.getHeadline()));
				setCallToAction(String.valueOf(nativeInstallAd.getBody()));
				setTitle(String.valueOf(nativeInstallAd.getCallToAction()));
				addExtra("storeForAd", String.valueOf(nativeInstallAd.getStore()));
				images = nativeInstallAd.getImages();
				icon = nativeInstallAd.getIcon();
			}
			// Only the first image is used, and its URL stays null when the list is empty or the
			// first entry has no URI.
			if (images != null && images.size() > 0 && images.get(0) != null && images.get(0).getUri() != null) {
				mainImageUrl = images.get(0).getUri().toString();
			}
			if (icon != null && icon.getUri() != null) {
				iconImageUrl = icon.getUri().toString();
			}
			// When neither preload flag is set, URL-only images are set and the ad is reported at
			// once.
			if (!prepareIcon && !prepareImage) {
				iconImage = new NativeImage(iconImageUrl);
				mainImage = new NativeImage(mainImageUrl);
				setIconImage(iconImage);
				setMainImage(mainImage);
				handler.removeCallbacksAndMessages(null);
				ArrayList ads = new ArrayList<>();
				ads.add(this);
				if (listener != null) {
					listener.onNativeAdsLoaded(ads);
				}
			} else {
				// An image that is not being preloaded, or whose URL is empty, gets an empty
				// NativeImage; the rest are queued for download. With prepareImage true,
				// prepareIcon false and a main URL, only the main image is queued and the icon is
				// blanked.
				List<String> urls = new ArrayList<>();
				if (prepareImage && !TextUtils.isEmpty(mainImageUrl)) {
					urls.add(mainImageUrl);
				} else {
					setMainImage(new NativeImage());
				}
				if (prepareIcon && !TextUtils.isEmpty(iconImageUrl)) {
					urls.add(iconImageUrl);
				} else {
					setIconImage(new NativeImage());
				}
				// A flag is set but no usable URL exists: URL-only images overwrite the blanks
				// just set and the ad is reported with no download.
				if (urls.isEmpty()) {
					iconImage = new NativeImage(iconImageUrl);
					mainImage = new NativeImage(mainImageUrl);
					setIconImage(iconImage);
					setMainImage(mainImage);
					handler.removeCallbacksAndMessages(null);
					ArrayList ads = new ArrayList<>();
					ads.add(this);
					if (listener != null) {
						listener.onNativeAdsLoaded(ads);
					}
				} else {
					// Final copies let the preload callback match each downloaded container back
					// to its slot by request URL.
					final String mainImageUrl1 = mainImageUrl;
					final String iconImageUrl1 = iconImageUrl;
					NativeImageLoader.preloadImages(context, urls, new NativeImageLoader.ImagePreloadListener() {
						@Override
						public void onImagesLoaded(ArrayList<ImageLoader.ImageContainer> images) {
							handler.removeCallbacksAndMessages(null);
							if (images != null && !images.isEmpty()) {
								for (int i = 0, size = images.size(); i < size; ++i) {
									ImageLoader.ImageContainer ic = images.get(i);
									if (ic != null) {
										// A container whose URL matches neither slot is ignored;
										// if both URLs are the same, only the main image is
										// filled.
										if (!TextUtils.isEmpty(mainImageUrl1) && mainImageUrl1.equals(ic.getRequestUrl())) {
											setMainImage(new NativeImage(mainImageUrl1, new BitmapDrawable(context.getResources(), ic.getBitmap())));
										} else if (!TextUtils.isEmpty(iconImageUrl1) && iconImageUrl1.equals(ic.getRequestUrl())) {
											setIconImage(new NativeImage(iconImageUrl1, new BitmapDrawable(context.getResources(), ic.getBitmap())));
										}
									}
								}
								ArrayList ads = new ArrayList<>();
								ads.add(AdmobNativeAd.this);
								if (listener != null) {
									listener.onNativeAdsLoaded(ads);
								}
							} else {
								// A null or empty result list is reported as an image download
								// failure.
								if (listener != null) {
									listener.onNativeAdFailed(NativeError.IMAGE_DOWNLOAD_FAILURE);
								}
							}
						}
						@Override
						public void onImageFailed(NativeError error) {
							handler.removeCallbacksAndMessages(null);
							if (listener != null) {
								listener.onNativeAdFailed(error);
							}
						}
					});
				}
			}
		}

		@Override
		public void bindAd(ViewHolder holder) {
			// Any exception while binding is swallowed, so a failed bind leaves the ad unbound and
			// nobody is notified.
			try {
				// The holder's views are registered with the SDK view for the loaded format; the
				// main image view is passed as the logo or icon view and the icon view as the
				// image view.
				if (nativeAd instanceof NativeContentAd) {
					NativeContentAdView nativeAdView = new NativeContentAdView(context);
					nativeAdView.setHeadlineView(holder.titleView);
					nativeAdView.setBodyView(holder.bodyView);
					nativeAdView.setCallToActionView(holder.callToActionView);
					nativeAdView.setLogoView(holder.mainImageView);
					nativeAdView.setImageView(holder.iconView);
					nativeAdView.setNativeAd(nativeAd);
					// 替换view
					if (holder.adContainer != null) {
						ViewGroup vg = holder.adContainer;
						vg.removeAllViews();
						vg.addView(nativeAdView);
					}
				} else {
					NativeAppInstallAdView nativeAdView = new NativeAppInstallAdView(context);
					nativeAdView.setHeadlineView(holder.titleView);
					nativeAdView.setBodyView(holder.bodyView);
					nativeAdView.setCallToActionView(holder.callToActionView);
					nativeAdView.setIconView(holder.mainImageView);
					nativeAdView.setImageView(holder.iconView);
					nativeAdView.setNativeAd(nativeAd);
					// 替换view
					if (holder.adContainer != null) {
						ViewGroup vg = holder.adContainer;
						vg.removeAllViews();
						vg.addView(nativeAdView);
					}
				}
				// One ViewBinder is made for the first holder's root view and then reused; it is
				// attached to the icon view, or to the title view when there is no icon view.
				if (viewBinder == null) {
					viewBinder = new ViewBinder(holder.rootView);
				}
				if (holder.iconView != null) {
					viewBinder.attach(holder.iconView, this);
				} else {
					viewBinder.attach(holder.titleView, this);
				}
			} catch (Exception e) {
				// do nothing
			}
		}

		@Override
		public void onClick(View v) {
			notifyClick();
		}

		/**
		 * Replaces any pending timeout. When it fires after timeoutMillis it marks the request
		 * cancelled, so the SDK callbacks that check the flag drop late results, and it reports
		 * NETWORK_TIMEOUT once.
		 */
		private void startTimeout() {
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					cancelled = true;
					if (listener != null) {
						listener.onNativeAdFailed(NativeError.NETWORK_TIMEOUT);
						listener = null;
					}
				}
			}, timeoutMillis);
		}
	}

	@Override
	protected NativeAdLoader loadNativeAd(Context context, NativeAdLoaderListener listener, Map<String, Object> params, Map<String, String> extra) {
		return initAd(context, listener, params, extra);
	}

	protected AdmobNative initAd(Context context, NativeAdLoaderListener listener, Map<String, Object> params, Map<String, String> extra) {
		// Only the unit id is checked. The other keys are cast and unboxed directly, so a missing
		// key throws NullPointerException and a wrong boxed type throws ClassCastException.
		if (params.get("admob_unit_id") != null) {
			String unitId = (String) params.get("admob_unit_id");
			long timeout = (Long) params.get("admob_timeout_duration");
			boolean prepareImage = (Boolean) params.get("ad_prepare_image");
			boolean prepareIcon = (Boolean) params.get("ad_prepare_icon");
			float networkWeight = (Float) params.get("network_weight");
			long expireDuration = (Long) params.get("key_native_expire_time");
			adHolder = new AdmobNativeAd(context, unitId, timeout, prepareIcon, prepareImage, networkWeight, expireDuration, listener);
			adHolder.loadAd();
		} else {
			// Without a unit id nothing is loaded and UNSPECIFIED is reported synchronously.
			listener.onNativeAdFailed(NativeError.UNSPECIFIED);
		}

		// Returns this loader at once; results come later through the listener.
		return this;
	}
}
