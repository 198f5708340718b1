/*
 * Loads Facebook Audience Network native ads for the loader framework, either one ad at a time or
 * as a batch through NativeAdsManager. initAd checks the placement id and ad count, then picks
 * FacebookAdsManagerLoader when more than one ad is asked for and FacebookSingleAd otherwise, and
 * calls load on it. Both loaders start a Handler timeout when loading, cancel it on the first SDK
 * result and wrap each loaded SDK ad in a FacebookNativeAd. They report to the listener and then
 * null it. FacebookNativeAd copies text and image URLs from the SDK ad, forwards SDK clicks and
 * impressions, and registers the holder's root view for interaction when bound.
 */
package com.pribetix.stark.nativeads.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.pribetix.stark.nativeads.BaseNativeAd;
import com.pribetix.stark.nativeads.EventDispatcher;
import com.pribetix.stark.nativeads.NativeAdLoader;
import com.pribetix.stark.nativeads.NativeError;
import com.pribetix.stark.nativeads.NativeImage;
import com.pribetix.stark.nativeads.NativeImageLoader;
import com.pribetix.stark.nativeads.NativeNetwork;
import com.pribetix.stark.nativeads.ViewHolder;
import com.pribetix.stark.nativeads.view.ViewBinder;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.ImpressionListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FacebookNative extends NativeAdLoader {

	/**
	 * Holds the loader started by the last valid initAd call, whichever of the two kinds it is.
	 */
	private Loadable adHolder = null;
	
	/**
	 * Wraps one loaded SDK ad and also acts as that ad's impression listener.
	 */
	public static class FacebookNativeAd extends BaseNativeAd implements ImpressionListener {
		private NativeAd nativeAd;
		private ViewBinder viewBinder;
		/**
		 * Passed on to EventDispatcher when the ad is clicked; initAd supplies -1 when no usable
		 * ad unit index was given.
		 */
		private int adIndex;

		public FacebookNativeAd(NativeAd nativeAd, int adIndex) {
			this.nativeAd = nativeAd;
			this.adIndex = adIndex;
			setupAd();
		}

		/**
		 * Both callers wrap an ad only after the SDK has reported it loaded, so the getters here
		 * read loaded data.
		 */
		private void setupAd() {
			nativeAd.setAdListener(new AdListener() {
				@Override
				public void onAdClicked(Ad ad) {
					// A click on the ad triggers notifyClick and an event dispatch with code 1.
					notifyClick();
					EventDispatcher.dispatch(1, adIndex, NativeNetwork.FACEBOOK_NATIVE, nativeAd);
				}

				// For a single ad this listener replaces FacebookSingleAd as the ad listener, so
				// only clicks are handled from here on.
				@Override
				public void onAdLoaded(Ad ad) {

				}

				@Override
				public void onError(Ad ad, AdError adError) {

				}
			});
			nativeAd.setImpressionListener(this);
			setType(NativeNetwork.FACEBOOK_NATIVE);
			// The title goes to description, the body to call-to-action and the call-to-action to
			// title.
			setDescription(nativeAd.getAdTitle());
			setCallToAction(nativeAd.getAdBody());
			setLoadTimeMs(System.currentTimeMillis());
			// The loaders override this when their expireTime is positive.
			setCacheDurationMs(DateUtils.HOUR_IN_MILLIS); // 网络广告给1小时cache时间

			// A missing cover or icon gives an empty NativeImage instead of null, so the preload
			// step in FacebookSingleAd reads an empty URL rather than a null image.
			NativeAd.Image coverImage = nativeAd.getAdCoverImage();
			if (coverImage != null) {
				NativeImage sourceImage = new NativeImage(coverImage.getUrl());
				setMainImage(sourceImage);
			} else {
				setMainImage(new NativeImage());
			}
			NativeAd.Image iconImage = nativeAd.getAdIcon();
			if (iconImage != null) {
				NativeImage nativeIcon = new NativeImage(iconImage.getUrl());
				setIconImage(nativeIcon);
			} else {
				setIconImage(new NativeImage());
			}
			setTitle(nativeAd.getAdCallToAction());
			
			addExtra("socialContextForAd", nativeAd.getAdSocialContext());
		}

		@Override
		public void onLoggingImpression(Ad ad) {
			// The SDK's impression callback is forwarded to notifyImpression.
			notifyImpression();
		}

		@Override
		public void onClick(View view) {
			notifyClick();
		}

		@Override
		public void bindAd(ViewHolder holder) {
			// After the base binding, the whole root view is registered with the SDK, which then
			// handles clicks and impressions on it.
			super.bindAd(holder);
			if (nativeAd != null) {
				nativeAd.registerViewForInteraction(holder.rootView);
			}
			if (viewBinder == null) {
				viewBinder = new ViewBinder(holder.rootView);
			}
			// ViewBinder click tracking goes on the icon view, or else the title view; with
			// neither view, nothing is attached.
			if (holder.iconView != null) {
			    viewBinder.attach(holder.iconView, this);
            } else if (holder.titleView != null) {
			    viewBinder.attach(holder.titleView, this);
            }
		}

		/**
		 * After the base registration, the SDK ad's view registration is dropped and the
		 * ViewBinder is detached.
		 */
		@Override
		public void registerView(View view) {
			super.registerView(view);
			if (nativeAd != null) {
				nativeAd.unregisterView();
			}
			if (viewBinder != null) {
			    viewBinder.detach();
            }
		}

		/**
		 * Destroys the SDK ad and the ViewBinder after the base cleanup.
		 */
		@Override
		public void prepare() {
			super.prepare();
			if (nativeAd != null) {
				nativeAd.destroy();
			}
			if (viewBinder != null) {
                viewBinder.destroy();
			}
		}
    }

	/**
	 * Shared start call for the two loader kinds, so initAd can keep either one in a single field.
	 */
	interface Loadable	{
		void load();
	}

    /**
     * Loads one SDK ad; this object is the ad's listener until the ad loads and its wrapper takes
     * over.
     */
    static class FacebookSingleAd extends AbstractAdListener implements Loadable {
        private Handler handler = new Handler();
        private long timeoutMillis = 15000;
        private Context context;
        private boolean prepareIcon;
        private boolean prepareImage;
        private float networkWeight;
        private NativeAd nativeAd;
        private NativeAdLoaderListener listener;
        private long expireTime;
        private int adIndex;

        public FacebookSingleAd(Context context, String adUnitId, boolean prepareIcon, boolean prepareImage, long timeoutMillis, float networkWeight, long expireTime, int adIndex, NativeAdLoaderListener listener) {
            this.context = context;
            this.networkWeight = networkWeight;
            // The SDK ad is only created here; it is requested in load.
            nativeAd = new NativeAd(this.context, adUnitId);
            this.prepareIcon = prepareIcon;
            this.prepareImage = prepareImage;
            this.timeoutMillis = timeoutMillis;
            this.listener = listener;
            this.expireTime = expireTime;
            this.adIndex = adIndex;
        }

        @Override
        public void onError(Ad ad, final AdError adError) {
            handler.removeCallbacksAndMessages(null);
            // Only NO_FILL and INTERNAL_ERROR get their own mapping; any other code, or a null
            // error, becomes UNSPECIFIED.
            NativeError error = NativeError.UNSPECIFIED;
            if (adError != null) {
                if (adError.getErrorCode() == AdError.NO_FILL.getErrorCode()) {
                    error = NativeError.NETWORK_NO_FILL;
                } else if (adError.getErrorCode() == AdError.INTERNAL_ERROR.getErrorCode()) {
                    error = NativeError.NETWORK_INVALID_STATE;
                }
            }
            if (listener != null) {
                listener.onNativeAdFailed(error);
                listener = null;
            }
        }

        @Override
        public void onAdLoaded(Ad loadedAd) {
            // The callback is accepted only for this loader's own ad, and only when the SDK says
            // it is loaded; otherwise it is reported as an invalid state.
            if (nativeAd.equals(loadedAd) && nativeAd.isAdLoaded()) {
                final FacebookNativeAd ad = new FacebookNativeAd(nativeAd, adIndex);
                final ArrayList ads = new ArrayList<>();
                ad.setNetworkWeight(networkWeight);
                // A non-positive expireTime keeps the one-hour cache duration set by the wrapper.
                if (expireTime > 0) {
                    ad.setCacheDurationMs(expireTime);
                }
                ads.add(ad);
                // When a preload flag is set, only URLs that are both wanted and non-empty are
                // downloaded. With prepareIcon alone and an icon URL, only the icon is fetched and
                // the main image keeps its URL-only NativeImage.
                if (prepareImage || prepareIcon) {
                    String iconUrl = ad.getIconImage() == null ? null : ad.getIconImage().getUrl();
                    String mainUrl = ad.getMainImage() == null ? null : ad.getMainImage().getUrl();
                    List<String> urls = new ArrayList<>();
                    if (prepareImage && !TextUtils.isEmpty(mainUrl)) {
                        urls.add(mainUrl);
                    }
                    if (prepareIcon && !TextUtils.isEmpty(iconUrl)) {
                        urls.add(iconUrl);
                    }
                    if (!urls.isEmpty()) {
                        final String mainImageUrl = mainUrl;
                        final String iconImageUrl = iconUrl;
                        NativeImageLoader.preloadImages(context, urls, new NativeImageLoader.ImagePreloadListener() {
                            @Override
                            public void onImagesLoaded(ArrayList<ImageLoader.ImageContainer> images) {
                                handler.removeCallbacksAndMessages(null);
                                if (images != null && !images.isEmpty()) {
                                    for (int i = 0, size = images.size(); i < size; ++i) {
                                        ImageLoader.ImageContainer ic = images.get(i);
                                        if (ic != null) {
                                            // A container is matched to its slot by request URL;
                                            // if both URLs are the same, only the main image is
                                            // replaced.
                                            if (!TextUtils.isEmpty(mainImageUrl) && mainImageUrl.equals(ic.getRequestUrl())) {
                                                ad.setMainImage(new NativeImage(mainImageUrl, new BitmapDrawable(context.getResources(), ic.getBitmap())));
                                            } else if (!TextUtils.isEmpty(iconImageUrl) && iconImageUrl.equals(ic.getRequestUrl())) {
                                                ad.setIconImage(new NativeImage(iconImageUrl, new BitmapDrawable(context.getResources(), ic.getBitmap())));
                                            }
                                        }
                                    }
                                    if (listener != null) {
                                        listener.onNativeAdsLoaded(ads);
                                        listener = null;
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onNativeAdFailed(NativeError.IMAGE_DOWNLOAD_FAILURE);
										listener = null;
                                    }
                                }
                            }

                            @Override
                            public void onImageFailed(NativeError error) {
                                handler.removeCallbacksAndMessages(null);
                                if (listener != null) {
                                    listener.onNativeAdFailed(error);
									listener = null;
                                }
                            }
                        });
                    } else {
                        // Flags were set but there was nothing to download, so the ad is reported
                        // as it is.
                        handler.removeCallbacksAndMessages(null);
                        if (listener != null) {
                            listener.onNativeAdsLoaded(ads);
							listener = null;
                        }
                    }
                } else {
                    handler.removeCallbacksAndMessages(null);
                    if (listener != null) {
                        listener.onNativeAdsLoaded(ads);
						listener = null;
                    }
                }
            } else {
				handler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onNativeAdFailed(NativeError.NETWORK_INVALID_STATE);
					listener = null;
                }
            }
        }

        @Override
        public void load() {
            nativeAd.setAdListener(this);
            nativeAd.loadAd();
            startTimeout();
        }

        /**
         * Removing both SDK listeners keeps a late load or impression from reaching this loader
         * once the timeout has been reported.
         */
        private void onTimeout() {
            if (nativeAd != null) {
                nativeAd.setAdListener(null);
                nativeAd.setImpressionListener(null);
            }
            if(listener != null) {
				listener.onNativeAdFailed(NativeError.NETWORK_TIMEOUT);
				listener = null;
			}
        }

        /**
         * Replaces any pending timeout with one that calls onTimeout after timeoutMillis.
         */
        private void startTimeout() {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            }, timeoutMillis);
        }
    }

	/**
	 * Requests a batch of ads through NativeAdsManager and wraps each unique ad it returns.
	 */
	static class FacebookAdsManagerLoader implements Loadable, NativeAdsManager.Listener {
		private Handler handler = new Handler();
		private long timeoutMillis = 15000;
		private Context context;
		private float networkWeight;
		private NativeAdsManager adsManager;
		private NativeAdLoaderListener listener;
		private long expireTime;
        private int adIndex;

        public FacebookAdsManagerLoader(Context context, String adUnitId, long timeoutMillis, int adNumber, float networkWeight, long expireTime, int adIndex, NativeAdLoaderListener listener) {
            this.context = context;
            this.networkWeight = networkWeight;
            // adNumber is the batch size given to the manager; initAd uses this loader only when
            // it is above 1.
            adsManager = new NativeAdsManager(this.context, adUnitId, adNumber);
            this.timeoutMillis = timeoutMillis;
            this.listener = listener;
            this.expireTime = expireTime;
            this.adIndex = adIndex;
        }

		@Override
		public void onAdsLoaded() {
			handler.removeCallbacksAndMessages(null);
			// 还要判断空，否则会npe crash
			if (adsManager != null) {
				NativeAdsManager manager = adsManager;
				// Fetches up to getUniqueNativeAdCount ads through nextNativeAd and skips null
				// entries, so the list can be shorter than the count; a count of zero is reported
				// as NETWORK_NO_FILL.
				int size = manager.getUniqueNativeAdCount();
				if (size > 0) {
					ArrayList mAds = new ArrayList<>();
					for (int i = 0; i < size; i++) {
						NativeAd nativeAd = manager.nextNativeAd();
						if (nativeAd != null) {
							FacebookNativeAd ad = new FacebookNativeAd(nativeAd, adIndex);
							ad.setNetworkWeight(networkWeight);
							if (expireTime > 0) {
								ad.setCacheDurationMs(expireTime);
							}
							mAds.add(ad);
						}
					}
					if (listener != null) {
						listener.onNativeAdsLoaded(mAds);
						listener = null;
					}
				} else {
					if (listener != null) {
						listener.onNativeAdFailed(NativeError.NETWORK_NO_FILL);
						listener = null;
					}
				}
			}
		}

        @Override
        public void onAdError(final AdError adError) {
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                // The same mapping as the single-ad path: NO_FILL and INTERNAL_ERROR are mapped,
                // and a null error or any other code becomes UNSPECIFIED.
                if (adError == null) {
                    listener.onNativeAdFailed(NativeError.UNSPECIFIED);
                } else if (adError.getErrorCode() == AdError.NO_FILL.getErrorCode()) {
                    listener.onNativeAdFailed(NativeError.NETWORK_NO_FILL);
                } else if (adError.getErrorCode() == AdError.INTERNAL_ERROR.getErrorCode()) {
                    listener.onNativeAdFailed(NativeError.NETWORK_INVALID_STATE);
                } else {
                    listener.onNativeAdFailed(NativeError.UNSPECIFIED);
                }
				listener = null;
            }
        }

		@Override
		public void load() {
			// Does nothing once a timeout has cleared adsManager, so no new request or timeout is
			// started.
			if (adsManager != null) {
				adsManager.setListener(this);
				adsManager.loadAds();
				startTimeout();
			}
		}

		private void onTimeout() {
			if(adsManager != null) {
				// Auto refresh is turned off and the manager is dropped, so onAdsLoaded ignores
				// any later result.
				adsManager.disableAutoRefresh();
				adsManager = null;
			}
			if(listener != null) {
				listener.onNativeAdFailed(NativeError.NETWORK_TIMEOUT);
				listener = null;
			}
		}

		private void startTimeout() {
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					onTimeout();
				}
			}, timeoutMillis);
		}
	}

	@Override
	protected NativeAdLoader loadNativeAd(Context context, NativeAdLoaderListener listener, Map<String, Object> params, Map<String, String> extra) {
		return initAd(context, listener, params, extra);
	}

	protected FacebookNative initAd(Context context, NativeAdLoaderListener listener, Map<String, Object> params, Map<String, String> extra) {
		// The && stops at a missing placement id, and a count of zero or less also reports
		// NETWORK_INVALID_PARAMETER; a missing or non-Integer ad_num throws instead.
		if (params.get("fb_placement_id") != null && (Integer) (params.get("ad_num")) > 0) {
			String adUnitId = (String) params.get("fb_placement_id");
			int adNumber = (Integer) params.get("ad_num");
			long timeout = (Long) params.get("facebook_timeout_duration");
			float networkWeight = (Float) params.get("network_weight");
			long expireDuration = (Long) params.get("key_native_expire_time");
			int adIndex = -1;
			// ad_unit_id is optional: a missing or non-Integer value is caught here and leaves
			// adIndex at -1.
			try {
			    adIndex = (Integer) params.get("ad_unit_id");
            } catch (Exception e) {
			    e.printStackTrace();
            }

			// The prepare flags are read only for the single-ad path, because the batch loader
			// never preloads images.
			if (adNumber > 1) {
				adHolder = new FacebookAdsManagerLoader(context, adUnitId, timeout, adNumber, networkWeight, expireDuration, adIndex, listener);
			} else {
				boolean prepareIcon = (Boolean) params.get("ad_prepare_icon");
				boolean prepareImage = (Boolean) params.get("ad_prepare_image");
				adHolder = new FacebookSingleAd(context, adUnitId, prepareIcon, prepareImage, timeout,
						networkWeight, expireDuration, adIndex, listener);
			}
			adHolder.load();
		} else {
			listener.onNativeAdFailed(NativeError.NETWORK_INVALID_PARAMETER);
		}
		return this;
	}
}
