/*
 * Builds the encrypted query sent to the theme service for a page of themes, plus small helpers
 * for its fields. buildRequestUrl gathers client, channel, app version, device, network, operator,
 * locale, screen size and density values. It formats them with the paging and category arguments
 * into one key=value query and appends tver when it is positive. safeEncode then encrypts the
 * query with the CryptoKeys key, encodes it with CommonUtils.encode, and URL-encodes the result as
 * UTF-8. getThemeUrl returns the fixed service endpoint.
 */
package com.lanvavik.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.interlaken.common.net.NetworkUtil;
import org.interlaken.common.utils.ClientInfo;
import org.interlaken.common.utils.CommonUtils;
import org.interlaken.common.utils.CryptoKeys;
import org.interlaken.common.utils.PackageUtil;

import com.lanvavik.theme.util.OperatorUtil;

public class ThemeUrls {

    private static final String TAG = ThemeUrls.class.getSimpleName();

    /**
     * 构造获取主题列表的请求参数。
     *
     * @param context
     * @param pageCount 想要获取的页大小
     * @param pidMax    pidmax参数
     * @param pidMin    pidmin参数
     * @param catId     分类目录
     * @return 编码后的请求参数
     */
    public static String buildRequestUrl(Context context, int pageCount,
                                         int pidMax, int pidMin, int catId, int tver, int orgId) {
        // 生成Query部分
        String productId = "100";
        String channelId = ClientInfo.getChannelId(context);
        String campaign = "";
        String versionCode = getVersionCode(context);
        String manufacturer = Build.MANUFACTURER;
        // Ampersands are removed from the manufacturer and model so they cannot split the query
        // into extra parameters; no other characters are changed.
        if (!TextUtils.isEmpty(manufacturer)) {
            manufacturer = manufacturer.replace("&", "");
        }
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            model = model.replace("&", "");
        }
        String osver = String.valueOf(Build.VERSION.SDK_INT);
        String networkType = String.valueOf(NetworkUtil.getNetworkType(context));
        String mccmnc = OperatorUtil.getOperatorCountry(context);
        String lang = getLocaleString();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        String resolutionW = String.valueOf(dm.widthPixels);
        String resolutionH = String.valueOf(dm.heightPixels);
        String dpi = String.valueOf(getDensityLevel(dm));

        String orgIdText = String.valueOf(orgId);

        // Locale.US keeps the formatted text independent of the device language. The nineteen %s
        // placeholders are filled in argument order, so a new parameter must be added both to the
        // format string and to the argument list.
        String query = String.format(
                Locale.US,
                "clientid=%s&productid=%s" + "&channelid=%s&campaign=%s"
                        + "&versioncode=%s&manufacturer=%s" + "&model=%s&osverison=%s"
                        + "&networktype=%s&mccmnc=%s&lang=%s&resolution_w=%s"
                        + "&resolution_h=%s&dpi=%s&CatID=%s&pagecount=%s" + "&pidmax=%s&pidmin=%s&orgid=%s",

                getClientId(context), productId, channelId, campaign, versionCode, manufacturer,
                model, osver, networkType, mccmnc, lang, resolutionW, resolutionH, dpi, String.valueOf(catId),
                String.valueOf(pageCount), String.valueOf(pidMax), String.valueOf(pidMin), orgIdText);

        // A tver of 0 or below leaves the parameter out; a tver of 3 appends "&tver=3".
        if (tver > 0) {
            query += ("&tver=" + tver);
        }

        // May return null, because safeEncode swallows encoding errors.
        return safeEncode(context, query);
    }

    /**
     * Returns null instead of throwing when encode fails in any way; the context is not used.
     */
    public static String safeEncode(final Context context, final String query) {
        String result = null;
        try {
            result = encode(query);
        } catch (Throwable t) {
            // 防止奔溃
        }

        return result;
    }

    public static String encode(String query) throws UnsupportedEncodingException {
        // The order matters: the query is encrypted first, CommonUtils.encode turns that into a
        // string, and URLEncoder escapes that string for a URL.
        return URLEncoder.encode(CommonUtils.encode(CommonUtils.encrypt(query, CryptoKeys.getKey())), "UTF-8");
    }

    /**
     * Gives the language alone when the locale has no country, e.g. "en"; otherwise language and
     * country joined by an underscore, e.g. "en_US".
     */
    public static String getLocaleString() {
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        String country = locale.getCountry();
        if (!TextUtils.isEmpty(country)) {
            lang += ("_" + country);
        }
        return lang;

    }

    public static String getVersionCode(Context context) {
        // Returns this app's own version code as text.
        return String.valueOf(PackageUtil.getVersionCode(context, context.getPackageName()));
    }

    public static String getClientId(Context context) {
        return ClientInfo.getClientId(context, null);
    }

    public static String getThemeUrl(Context context) {
        // The context is not used; the host is fixed.
        return String.format(Locale.US, "https://%s/getTheme/v1", "theme1.service.example");
    }

    /**
     * Maps the display density to levels 1 to 5, with each upper bound included: 0.75 gives 1, 1.0
     * gives 2, 1.5 gives 3, 2.0 gives 4, and 3.0 gives 5.
     */
    public static int getDensityLevel(DisplayMetrics dm) {
        float density = dm.density;
        if (density <= 0.75f) {
            return 1;
        } else if (density <= 1f) {
            return 2;
        } else if (density <= 1.5f) {
            return 3;
        } else if (density <= 2f) {
            return 4;
        } else {
            // density > 2.0
            return 5;
        }
    }
}
