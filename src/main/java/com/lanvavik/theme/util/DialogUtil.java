/*
 * Shows and dismisses dialogs without throwing. Both methods skip a null dialog or one whose
 * owning Activity is finishing, check isShowing so repeated calls do nothing, and swallow any
 * Throwable. formatCount renders download counts with US grouping separators from a shared
 * DecimalFormat.
 */
package com.lanvavik.theme.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class DialogUtil {

    public static void showDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        try {
            Context ownerContext = dialog.getContext();
            boolean isFinishing = false;
            // If the dialog's context is not an Activity, the finishing check is skipped and the
            // dialog is shown as long as it is not already showing.
            if (ownerContext != null && (ownerContext instanceof Activity)) {
                Activity ownerActivity = (Activity) ownerContext;
                isFinishing = ownerActivity.isFinishing();
            }
            if (!isFinishing && (dialog == null || !dialog.isShowing())) {
                dialog.show();
            }
        } catch (Throwable t) {
        }
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }

        try {
            Context ownerContext = dialog.getContext();
            boolean isFinishing = false;
            if (ownerContext != null && (ownerContext instanceof Activity)) {
                Activity ownerActivity = (Activity) ownerContext;
                isFinishing = ownerActivity.isFinishing();
            }
            // Dismisses only a dialog that is showing, so a second call does nothing.
            if (!isFinishing && dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Throwable t) {
        }
    }

    /**
     * 格式化下载数
     */
    public static String formatCount(long downloadCount) {
        // For example, 1234567 gives "1,234,567" and 999 gives "999".
        return DECIMAL_FORMAT.format(downloadCount);
    }

    private static DecimalFormat DECIMAL_FORMAT = (DecimalFormat) NumberFormat.getNumberInstance(
            Locale.US);

    static {
        // The ",###" pattern groups digits by threes, with no decimal part.
        DECIMAL_FORMAT.applyPattern(",###");
    }
}
