package org.interlaken.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Stand-in for the maker's common library (org.interlaken.common): telephony look-ups.
 */
public class TelephonyUtil {

    /**
     * The MCC+MNC of the registered network, or "" when it can't be read.
     */
    public static String getNetworkOperator(Context context) {
        try {
            TelephonyManager tm =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm.getNetworkOperator();
            return operator == null ? "" : operator;
        } catch (Exception e) {
            return "";
        }
    }
}
