/*
 * Callback that receives either a loaded clickable ad or the loading error.
 */
package com.pribetix.stark.nativeads.callback;

import com.pribetix.stark.nativeads.ClickableNativeAd;
import com.pribetix.stark.nativeads.NativeError;

public interface NativeErrorCallback {
	void onLoaded(ClickableNativeAd ad);
	void onError(NativeError error);
}
