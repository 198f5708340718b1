// Stand-in for the Facebook Audience Network SDK (an ad service): a load error with its code.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError(1001);
    public static final AdError INTERNAL_ERROR = new AdError(2001);

    private final int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
