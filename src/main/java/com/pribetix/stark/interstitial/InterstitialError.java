/*
 * Reasons an interstitial load failed, passed to onInterstitialFailed and on to the loader's
 * listener; toString gives the readable message rather than the constant name, so logging
 * NETWORK_NO_FILL prints its sentence.
 */
package com.pribetix.stark.interstitial;

/**
 * 插屏广告错误.
 */
public enum InterstitialError {
    CONNECTION_ERROR("Network is unavailable."),
    UNSPECIFIED("Unspecified error occurred."),
    INVALID_PARAMETER("Invalid parameter"),
    NETWORK_INVALID_REQUEST("Third-party network received invalid request."),
    NETWORK_TIMEOUT("Third-party network failed to respond in a timely manner."),
    NETWORK_NO_FILL("Third-party network failed to provide an ad."),
    NETWORK_INVALID_INTERNAL_STATE("Third-party network failed due to invalid internal state.");

    private final String message;

    InterstitialError(String message) {
        this.message = message;
    }

    @Override
    public final String toString() {
        return message;
    }
}
