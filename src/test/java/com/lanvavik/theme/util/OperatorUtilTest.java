/*
 * Feeds the shadow TelephonyManager an operator string and checks the country that OperatorUtil
 * looks up for it.
 */
package com.lanvavik.theme.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The operator's country, looked up by the first three digits in op-coun.prop. */
@RunWith(RobolectricTestRunner.class)
public class OperatorUtilTest {

    @Test
    public void countryFromOperatorPrefix() {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // The prefix "234" is expected to map to "uk".
        shadowOf(tm).setNetworkOperator("23415");
        assertEquals("uk", OperatorUtil.getOperatorCountry(context));

        // A two-digit operator is shorter than the three-digit prefix, and the test expects an
        // empty string rather than an exception.
        shadowOf(tm).setNetworkOperator("23");
        assertEquals("", OperatorUtil.getOperatorCountry(context));
    }
}
