/*
 * Robolectric tests that deliver an INSTALL_REFERRER broadcast to this package. They check the
 * channel id taken from the id or utm_source parameter, the channel report sent to the replacement
 * server, and the registration that the server's answer brings. setUp clears the server so each
 * test sees only its own reports.
 */
package com.lanvavik.launcher.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.interlaken.common.utils.AppEnv;
import org.interlaken.common.utils.ClientInfo;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.ReplacementServer;

/** The install referrer, delivered as the store delivers it. */
@RunWith(RobolectricTestRunner.class)
public class PlayReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ReplacementServer.ensureStarted();
        ReplacementServer.clear();
    }

    private void sendReferrer(String referrer) {
        // Targets this package as the store does; idle then runs the receiver on the main looper.
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(context.getPackageName()).putExtra("referrer", referrer));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The channel report that went out; waits until the answer registered the client. */
    private JSONObject channelReport() throws Exception {
        // Waits up to 5 s for one report, then polls up to 100 times at 50 ms until a registered
        // id appears, so later checks see registration.
        JSONObject report = new JSONObject(ReplacementServer.await("report", 1, 5000).get(0));
        for (int i = 0; i < 100 && ClientInfo.getRegisteredId(context) == null; i++) {
            Thread.sleep(50);
        }
        return report;
    }

    @Test
    public void idReferrerStoresChannelAndRegisters() throws Exception {
        sendReferrer("id=77&subid=3");

        assertEquals("77", ClientInfo.getChannelId(context));
        JSONObject report = channelReport();
        assertEquals("channel", report.getString("type"));
        assertEquals("77", report.getString("channel"));
        // Registration stores a query value that starts with "reg-".
        assertTrue(AppEnv.query(context, null).startsWith("reg-"));
    }

    @Test
    public void utmReferrerStoresSource() throws Exception {
        // With no id parameter, utm_source supplies the channel.
        sendReferrer("utm_source=news&utm_medium=cpc");

        assertEquals("news", ClientInfo.getChannelId(context));
        assertEquals("news", channelReport().getString("channel"));
    }

    @Test
    public void registeredClientIgnoresReferrer() {
        // Once a client is registered, a referrer no longer sets the channel, which stays empty.
        ClientInfo.setRegisteredId(context, "reg-0");

        sendReferrer("id=77");

        assertEquals("", ClientInfo.getChannelId(context));
    }
}
