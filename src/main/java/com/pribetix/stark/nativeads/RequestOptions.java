/*
 * Read-only view over the options collected by RequestOptionsBuilder. The built object keeps a
 * reference to the builder, so setter calls made after build change options already handed out.
 */
package com.pribetix.stark.nativeads;

/**
 * 原生广告请求option.
 */
public class RequestOptions {
    private RequestOptionsBuilder options;

    RequestOptions(RequestOptionsBuilder options) {
        this.options = options;
    }

    public boolean isPrefetch() {
        return options.prefetch;
    }

    public boolean isTestMode() {
        return options.testMode;
    }

    public boolean isImpressionTracking() {
        return options.impressionTracking;
    }

    /**
     * Defaults to 5000 ms. Only prefetch, test mode and impression tracking have setters, so the
     * timeout, expiry and GAID flag always keep their defaults.
     */
    public long getTimeoutMillis() {
        return options.timeoutMillis;
    }

    public boolean isGaidAllowed() {
        return options.gaidAllowed;
    }


    public long getExpireMillis() {
        // Defaults to one hour (60 * 60 * 1000 = 3,600,000 ms); NativeAdSet.build copies it into
        // each entry's extras.
        return options.expireMillis;
    }

    public static final class RequestOptionsBuilder {
        //超时
        private long timeoutMillis = 5 * 1000;

        //是否为测试模式
        private boolean testMode = false;

        //是否需要预先下载 默认为否
        private boolean prefetch = false;

        //是否进行自动刷新
        private boolean autoRefresh = true;

        //是否需要tracking监听
        private boolean impressionTracking = true;

        //placement name
        private String placementName = null;

        //过期
        private long expireMillis = 60 * 60 * 1000;

        //google广告ID是否可以传入
        private boolean gaidAllowed = true;

        public RequestOptions.RequestOptionsBuilder setPrefetch(boolean prefetch) {
            this.prefetch = prefetch;
            return this;
        }

        //测试模式
        public RequestOptions.RequestOptionsBuilder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public RequestOptions.RequestOptionsBuilder setImpressionTracking(boolean impressionTracking) {
            this.impressionTracking = impressionTracking;
            return this;
        }

        public RequestOptions build() {
            // Passes the builder itself rather than a snapshot of its fields.
            return new RequestOptions(this);
        }
    }
}
