package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import java.security.KeyStore;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.interlaken.common.utils.CommonUtils;
import org.interlaken.common.utils.CryptoKeys;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replacement for the servers the app talks to (theme list, stats reports, update file, the SDK's
 * stats upload), on the JDK's HTTP server. Plain HTTP listens on the JVM's proxy port, so every
 * http:// request of the app arrives here; HTTPS listens on 127.0.0.1:443 for the update and theme
 * hosts, which the hosts file maps to this machine; the theme list is served on HTTPS alone. What
 * it receives is recorded per kind for tests.
 */
public final class ReplacementServer implements HttpHandler {
    public static final int PROXY_PORT = Integer.getInteger("http.proxyPort", 18080);
    private static final String STOPPER = "replacement.server.stop";
    private static final File DATA = new File(System.getProperty("replacement.data",
            "stubs/server/data"));

    private static ReplacementServer running;
    private static final Map<String, List<String>> RECEIVED = new HashMap<>();
    private static volatile int uploadResult;
    private static final AtomicInteger registrations = new AtomicInteger();

    private final HttpServer http;
    private final HttpsServer https;
    private final String reportPath;
    private final JSONArray catalog;

    public static void main(String[] args) throws Exception {
        ensureStarted();
        System.out.println("Replacement server: HTTP proxy port " + PROXY_PORT + ", HTTPS 443");
    }

    /** Starts both servers unless they are running. */
    public static synchronized void ensureStarted() {
        if (running != null) {
            return;
        }
        // A copy of this class from another Robolectric sandbox may hold the ports: stop it.
        Object other = System.getProperties().get(STOPPER);
        if (other instanceof Runnable) {
            ((Runnable) other).run();
        }
        // Another test run on this machine may hold the ports for a while: wait up to 2 minutes.
        for (int attempt = 0; running == null; attempt++) {
            try {
                running = new ReplacementServer();
            } catch (BindException e) {
                if (attempt == 120) {
                    throw new IllegalStateException(e);
                }
                sleep(1000);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.getProperties().put(STOPPER, (Runnable) ReplacementServer::stop);
    }

    /** Closes both ports, as a server that is down. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.https.stop(0);
            running = null;
        }
    }

    /** Forgets what was received and resets the switches. */
    public static void clear() {
        synchronized (RECEIVED) {
            RECEIVED.clear();
        }
        uploadResult = 0;
    }

    /** The result that the SDK's stats upload is answered with (0 is success). */
    public static void setUploadResult(int result) {
        uploadResult = result;
    }

    /** What was received of a kind (theme, report, update, upload, image), in arrival order. */
    public static List<String> received(String kind) {
        synchronized (RECEIVED) {
            List<String> list = RECEIVED.get(kind);
            return list == null ? new ArrayList<String>() : new ArrayList<>(list);
        }
    }

    /** Waits until at least count requests of the kind arrived, or the timeout passed. */
    public static List<String> await(String kind, int count, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (RECEIVED) {
            while (received(kind).size() < count && System.currentTimeMillis() < end) {
                try {
                    RECEIVED.wait(50);
                } catch (InterruptedException e) {
                    break;
                }
            }
            return received(kind);
        }
    }

    private ReplacementServer() throws Exception {
        Properties theme = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/theme.prop")) {
            theme.load(in);
        }
        reportPath = theme.getProperty("rt.path");
        catalog = new JSONArray(new String(Files.readAllBytes(new File(DATA, "themes.json").toPath()),
                "UTF-8"));

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PROXY_PORT), 0);
        try {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            http.stop(0);
            throw e;
        }
        http.createContext("/", this);
        http.start();
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this);
        https.start();
    }

    /** The key pair that the build made, in the store the JVM trusts. */
    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            boolean post = "POST".equals(exchange.getRequestMethod());
            if (post && path.endsWith("/getTheme/v1") && exchange instanceof HttpsExchange) {
                String query = CommonUtils.decrypt(CommonUtils.decode(
                        URLDecoder.decode(new String(body, "UTF-8"), "UTF-8")), CryptoKeys.getKey());
                record("theme", query);
                answer(exchange, 200, themes(query).getBytes("UTF-8"));
            } else if (post && path.equals(reportPath)) {
                JSONObject report = new JSONObject(new String(body, "UTF-8"));
                record("report", report.toString());
                JSONObject result = new JSONObject().put("status", 1);
                if ("channel".equals(report.optString("type"))) {
                    result.put("id", "reg-" + registrations.incrementAndGet());
                }
                answer(exchange, 200, result.toString().getBytes("UTF-8"));
            } else if (post) {
                // The SDK's stats upload: a 2-byte length, then raw-deflate JSON.
                InputStream in = new InflaterInputStream(new ByteArrayInputStream(body, 2,
                        body.length - 2), new Inflater(true));
                record("upload", new String(readAll(in), "UTF-8"));
                answer(exchange, 200, ("{\"result\":" + uploadResult + "}").getBytes("UTF-8"));
            } else if (path.equals("/t_update.dat")) {
                record("update", path);
                answer(exchange, 200, Files.readAllBytes(new File(DATA, "t_update.dat").toPath()));
            } else if (path.endsWith(".png") || path.endsWith(".jpg")) {
                record("image", exchange.getRequestURI().toString());
                answer(exchange, 200, png(path));
            } else {
                answer(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            answer(exchange, 400, new byte[0]);
        }
    }

    /** A 16x16 PNG of one solid colour computed from the path: images are told apart, none is black. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xFFFF) / 65536f, 0.6f, 0.9f);
        for (int i = 0; i < 256; i++) {
            image.setRGB(i % 16, i / 16, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** At most pagecount themes of the category CatID (0: every category). */
    private String themes(String query) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        int pageCount = Integer.parseInt(params.get("pagecount"));
        int catId = Integer.parseInt(params.get("CatID"));
        JSONArray result = new JSONArray();
        for (int i = 0; i < catalog.length() && result.length() < pageCount; i++) {
            JSONObject item = catalog.getJSONObject(i);
            if (catId == 0 || item.getInt("cid") == catId) {
                result.put(item);
            }
        }
        return new JSONObject().put("result", result).toString();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void record(String kind, String text) {
        synchronized (RECEIVED) {
            List<String> list = RECEIVED.get(kind);
            if (list == null) {
                list = new ArrayList<>();
                RECEIVED.put(kind, list);
            }
            list.add(text);
            RECEIVED.notifyAll();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
