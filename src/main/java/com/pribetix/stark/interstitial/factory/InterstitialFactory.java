/*
 * Creates interstitial adapters by reflection from a fully qualified class name, so adapters can
 * be chosen by name at run time. createInterstitial resolves the class, checks its type and hands
 * construction to the shared defaultFactory.
 */
package com.pribetix.stark.interstitial.factory;

import android.text.TextUtils;

import com.pribetix.stark.interstitial.CustomEventInterstitial;
import com.pribetix.stark.interstitial.util.Preconditions;

import java.lang.reflect.Constructor;

/**
 * 插屏广告工厂.
 */
public class InterstitialFactory {

    protected static InterstitialFactory defaultFactory = new InterstitialFactory();

    /**
     * 根据className创建指定广告's instance.
     */
    @SuppressWarnings("unchecked")
    public static CustomEventInterstitial createInterstitial(String className) throws Exception {
        CustomEventInterstitial customEvent = null;

        // An empty or null name gives null rather than an exception.
        if (!TextUtils.isEmpty(className)) {
            Class<?> interstitialClass = Class.forName(className);
            // Throws ClassCastException if the named class does not extend
            // CustomEventInterstitial.
            Class<? extends CustomEventInterstitial> customEventClass = interstitialClass.asSubclass(CustomEventInterstitial.class);
            customEvent = defaultFactory.instantiate(customEventClass);
        }

        return customEvent;
    }

    protected CustomEventInterstitial instantiate(Class<? extends CustomEventInterstitial> customEventClass) throws Exception {
        Preconditions.checkNotNull(customEventClass);

        Constructor<? extends CustomEventInterstitial> constructor = customEventClass.getDeclaredConstructor();
        // The adapter classes here are package-private, so their implicit constructors are not
        // public and need this. A class with no no-argument constructor fails earlier, at
        // getDeclaredConstructor, with NoSuchMethodException.
        constructor.setAccessible(true);

        return constructor.newInstance();
    }
}
