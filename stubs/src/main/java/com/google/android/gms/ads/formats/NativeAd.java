// Stand-in for the Google Mobile Ads SDK (an ad service): the texts and images of a test native ad.
package com.google.android.gms.ads.formats;

import android.net.Uri;

import java.util.List;

public abstract class NativeAd {
    private final CharSequence headline;
    private final CharSequence body;
    private final CharSequence callToAction;
    private final List<Image> images;

    NativeAd(CharSequence headline, CharSequence body, CharSequence callToAction, List<Image> images) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.images = images;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public List<Image> getImages() {
        return images;
    }

    /**
     * Holds only a URI; the SDK's Image is abstract and also offers getDrawable, which this stub
     * lacks.
     */
    public static class Image {
        private final Uri uri;

        public Image(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
