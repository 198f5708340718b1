/*
 * Four separate checks on SDK helpers. AppInfoReport is checked for the JSON it builds and for
 * which replies it accepts. The others check that CountingInputStream counts only real bytes, that
 * MccCountry maps a SIM operator code to a country, and that CommonUtils.copyAsset keeps or
 * replaces an existing file.
 */
package com.tools.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tools.ad.support.CommonUtils;
import com.tools.ad.support.MccCountry;
import com.tools.ad.util.CountingInputStream;
import com.tools.ad.util.report.AppInfoReport;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void appInfoReportCarriesPackageNameAndInstallerAndTakesReplyOnlyForResultZero() throws Exception {
        // DeviceInfo is a process-wide singleton: this test reads it on its own app.
        Field instance = DeviceInfo.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static field makes getInstance build a new object that reads the installer
        // name set below, not values from another test.
        instance.set(null, null);
        String pkg = app.getPackageName();
        // Set before DeviceInfo is built, so the report carries it as "isource".
        app.getPackageManager().setInstallerPackageName(pkg, "com.android.vending");
        AppInfoReport report = new AppInfoReport(pkg, DeviceInfo.getInstance(app));
        JSONObject json = report.toJson();
        assertEquals(pkg, json.getString("package"));
        assertEquals(pkg, json.getString("name"));
        assertEquals("com.android.vending", json.getString("isource"));
        // the last key: no device getter failed on the way
        assertTrue(json.has("advertisingid"));

        // A result of 1 and a missing result are both rejected, and the source path stays null.
        assertFalse(report.parseResponse(new JSONObject("{\"result\":1,\"name\":\"n\",\"url\":\"u\"}")));
        assertFalse(report.parseResponse(new JSONObject("{\"name\":\"n\"}")));
        assertNull(report.getSource().path);
        // Only result 0 is accepted; "name" becomes the source path and "url" its channel.
        assertTrue(report.parseResponse(new JSONObject("{\"result\":0,\"name\":\"n\",\"url\":\"u\"}")));
        assertEquals("n", report.getSource().path);
        assertEquals("u", report.getSource().channel);
    }

    @Test
    public void countingInputStreamCountsOnlyTheBytesRead() throws Exception {
        CountingInputStream in = new CountingInputStream(new ByteArrayInputStream(new byte[] {1, 2, 3}));
        assertEquals(1, in.read());
        // Only 2 of the 3 bytes remain, so the 8-byte read returns 2.
        assertEquals(2, in.read(new byte[8]));
        assertEquals(-1, in.read());
        assertEquals(-1, in.read(new byte[8], 0, 8));
        assertEquals(-1, in.read(new byte[8]));
        // The three -1 end-of-stream returns add nothing, so the count is 1 + 2 = 3.
        assertEquals(3, in.getBytesRead());
    }

    @Test
    public void mccCountryMapsTheSimOperatorsCountryCode() {
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // The first three digits, 262, are expected to map to "de".
        telephony.setSimOperator("26201");
        assertEquals("de", MccCountry.getCountryCode(app));
        telephony.setSimOperator("99901");
        // An unknown code gives null.
        assertNull(MccCountry.getCountryCode(app));
        telephony.setSimOperator("262");
        // A bare three-digit code gives an empty string, not null.
        assertEquals("", MccCountry.getCountryCode(app));
    }

    @Test
    public void copyAssetKeepsAnExistingFileUnlessOverwriteIsSet() throws Exception {
        File dest = new File(app.getFilesDir(), "copied.prop");
        Files.write(dest.toPath(), "kept".getBytes("UTF-8"));
        // With overwrite false the call still reports success but leaves "kept" in place.
        assertTrue(CommonUtils.copyAsset(app, "theme.prop", dest, false));
        assertEquals("kept", new String(Files.readAllBytes(dest.toPath()), "UTF-8"));
        assertTrue(CommonUtils.copyAsset(app, "theme.prop", dest, true));
        // With overwrite true the asset's contents replace the file.
        assertTrue(new String(Files.readAllBytes(dest.toPath()), "UTF-8").contains("rt.path"));
    }
}
