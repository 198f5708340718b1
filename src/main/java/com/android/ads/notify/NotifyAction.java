/*
 * Data for one notification action button; buildAndPost adds each non-null one.
 */
package com.android.ads.notify;

import android.app.PendingIntent;

class NotifyAction {
	public int iconRes;
	public CharSequence label;
	public PendingIntent intent;
}
