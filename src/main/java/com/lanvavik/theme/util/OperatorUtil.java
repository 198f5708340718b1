/*
 * Maps the device's network operator code to a country using its first three characters, looked up
 * in the op-coun.prop asset through PropertyLoader. The last prefix and its country are cached in
 * static fields, so repeated calls with the same prefix skip reloading the asset.
 */
package com.lanvavik.theme.util;

import android.content.Context;
import android.text.TextUtils;

import org.interlaken.common.utils.TelephonyUtil;

public class OperatorUtil {
    /**
     * @return 运行商对应的国家
     */
    public static final String getOperatorCountry(Context context) {
        final String operator = TelephonyUtil.getNetworkOperator(context);
        return resolveCountry(context, operator);
    }

    private static String cachedPrefix = "";
    private static String cachedCountry = "";

    private static final String resolveCountry(Context context, final String operator) {
        String pre = "";
        // An operator code that is empty or shorter than three characters gives "". For example,
        // "310260" gives the prefix "310".
        if (!TextUtils.isEmpty(operator) && operator.length() >= 3) {
            pre = operator.substring(0, 3);
        } else {
            return "";
        }
        // An empty cachedPrefix means nothing has been cached yet.
        if (!TextUtils.isEmpty(cachedPrefix) && cachedPrefix.equals(pre)) {
            return cachedCountry;
        } else {
            cachedPrefix = pre;
            PropertyLoader loader = new PropertyLoader(context, "op-coun.prop");
            // An unknown prefix caches "", so repeat calls with it return "" without reloading.
            cachedCountry = loader.getProperty(pre, "");
            return cachedCountry;
        }
    }
}
