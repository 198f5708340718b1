/*
 * Base for native ad adapters. The owner sets a NativeLoadCallback through setListener before
 * calling load, subclasses report results through the protected listener field, and cancel ends
 * the request.
 */
package com.pribetix.stark.nativeads;

import com.pribetix.stark.nativeads.callback.NativeLoadCallback;

/**
 * 原生 custom event.
 */
public abstract class CustomEventNative {


    protected NativeLoadCallback listener;


    public void setListener(NativeLoadCallback listener) {
        this.listener = listener;
    }

    public abstract void load();

    /**
     * 销毁
     */
    public abstract void cancel();

}
