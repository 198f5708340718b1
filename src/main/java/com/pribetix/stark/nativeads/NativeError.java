package com.pribetix.stark.nativeads;

/**
 * Reasons a native ad request or image load can fail, each carrying a readable message.
 */
public enum NativeError {
    IMAGE_DOWNLOAD_FAILURE("Unable to download images associated with ad."),
    IMAGE_URL_EMPTY("Need to prepare image but the url is empty."),
    CONNECTION_ERROR("Network is unavailable."),
    UNSPECIFIED("Unspecified error occurred."),
    NETWORK_INVALID_PARAMETER("Invalid parameter"),
    NETWORK_RETURN_NULL_RESULT("return null result"),
    NETWORK_INVALID_REQUEST("Third-party network received invalid request."),
    NETWORK_TIMEOUT("Third-party network failed to respond in a timely manner."),
    NETWORK_NO_FILL("Third-party network failed to provide an ad."),
    NETWORK_INVALID_STATE("Third-party network failed due to invalid internal state."),
    NATIVE_ADAPTER_NOT_FOUND("Unable to find Custom Event Native."),
    NATIVE_RENDERER_CONFIGURATION_ERROR("A required renderer was not registered for the Custom Event Native."),
    NULL_CONTEXT("Weak reference to Activity Context in starkNative became null");

    private final String message;

    NativeError(String message) {
        this.message = message;
    }

    @Override
    public final String toString() {
        // Returns the message instead of the constant name, so printing CONNECTION_ERROR shows
        // "Network is unavailable.".
        return message;
    }
}
