package com.pribetix.stark.nativeads.factory;

import com.pribetix.stark.nativeads.NativeAdLoader;

import java.lang.reflect.Constructor;

/**
 * 原生广告 adapter 工厂.
 */
public class NativeAdapterFactory {

    /**
     * 根据className创建指定广告 adapter; an unknown class or one that is not a NativeAdLoader
     * throws.
     */
    public static NativeAdLoader createAdapter(String className) throws Exception {
        // asSubclass throws ClassCastException for a class that is no NativeAdLoader, before any
        // instance is made.
        Class<? extends NativeAdLoader> adapterClass = Class.forName(className).asSubclass(NativeAdLoader.class);
        // Throws NoSuchMethodException when the class has no constructor without arguments.
        Constructor<? extends NativeAdLoader> constructor = adapterClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
