/*
 * Checks that NetTextLoader.fetchText gives an empty string, not partial text, when a fetch fails.
 * One test stops ReplacementServer; the other uses a local socket that ends a chunked response
 * early. setUp starts and clears the server before each test.
 */
package com.lanvavik.net;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.ReplacementServer;

/** The theme list, loaded as ThemeMainActivity.loadThemeList loads it. */
@RunWith(RobolectricTestRunner.class)
public class ThemeListLoadTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ReplacementServer.ensureStarted();
        ReplacementServer.clear();
    }

    /**
     * Builds the request as the theme list does, with pageCount the only varying argument, and
     * sends it to the address from ThemeUrls.getThemeUrl.
     */
    private String fetch(int pageCount) {
        String request = ThemeUrls.buildRequestUrl(context, pageCount, 0, 0, 0, 1, 0);
        return NetTextLoader.fetchText(ThemeUrls.getThemeUrl(context), request);
    }

    @Test
    public void serverDownGivesEmptyText() {
        ReplacementServer.stop();

        assertEquals("", fetch(2));
    }

    @Test
    public void bodyCutOffMidwayGivesEmptyText() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
        // connection, which is bound to loopback only.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    // A chunk of 100 (0x64) bytes is announced and 11 are sent before the end.
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                            + "64\r\n{\"result\":[").getBytes("UTF-8"));
                    // Shutting down output ends the stream without the promised chunk bytes; the
                    // loop then reads from the client until it closes, keeping the socket open
                    // meanwhile.
                    socket.shutdownOutput();
                    while (socket.getInputStream().read() != -1) {
                    }
                } catch (IOException e) {
                }
            }).start();
            assertEquals("", NetTextLoader.fetchText("http://127.0.0.1:" + server.getLocalPort() + "/", "q"));
        }
    }
}
