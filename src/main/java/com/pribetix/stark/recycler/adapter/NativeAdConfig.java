package com.pribetix.stark.recycler.adapter;

/**
 * 列表中原生广告的位置: the first ad position, then one ad every interval list positions.
 */
public class NativeAdConfig {
    private final int firstPosition;
    private final int interval;

    /**
     * Package-private: instances are made through the builder.
     */
    NativeAdConfig(NativeAdConfigBuilder builder) {
        firstPosition = builder.firstPosition;
        interval = builder.interval;
    }

    /**
     * The list position of the n-th ad (n from 0).
     */
    int getAdPosition(int n) {
        // With first 2 and interval 4, ads sit at 2, 6 and 10. Positions are list positions, which
        // count the ads placed before them.
        return firstPosition + n * interval;
    }

    public static class NativeAdConfigBuilder {
        /**
         * Fields left unset stay 0.
         */
        private int firstPosition;
        private int interval;

        public NativeAdConfigBuilder setFirstPosition(int firstPosition) {
            this.firstPosition = firstPosition;
            return this;
        }

        public NativeAdConfigBuilder setInterval(int interval) {
            this.interval = interval;
            return this;
        }

        public NativeAdConfig build() {
            return new NativeAdConfig(this);
        }
    }
}
