package com.pribetix.stark.nativeads;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告点击处理器相关。
 */
public class ClickHandlers {

    /**
     * 已注册的点击处理器，按注册顺序查找。
     */
    public static class ClickHandlerRegistry {
        private final List<ClickHandler> handlers = new ArrayList<>();

        public void register(ClickHandler handler) {
            // Duplicates are allowed. Registration order decides which handler wins when several
            // support an ad.
            handlers.add(handler);
        }

        /**
         * The first registered handler that supports the ad, or null when none does.
         */
        public ClickHandler getHandler(NativeAd ad) {
            for (ClickHandler handler : handlers) {
                if (handler.isSupported(ad)) {
                    return handler;
                }
            }
            return null;
        }
    }
}
