/*
 * Callback that receives either a load result or the error that ended loading.
 */
package com.pribetix.stark.nativeads.callback;

import com.pribetix.stark.nativeads.AdResult;
import com.pribetix.stark.nativeads.NativeError;

public interface NativeLoadCallback {
	void onLoaded(AdResult result);
	void onError(NativeError error);
}
