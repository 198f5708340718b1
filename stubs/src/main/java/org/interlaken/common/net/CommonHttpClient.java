package org.interlaken.common.net;

import java.net.ProxySelector;

import org.apache.http.HttpRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.HttpConnectionParams;

/**
 * Stand-in for the maker's common library (org.interlaken.common): an Apache HttpClient that
 * takes its proxy from the JVM's proxy settings.
 */
public class CommonHttpClient extends DefaultHttpClient {

    public CommonHttpClient() {
        setRoutePlanner(new ProxySelectorRoutePlanner(
                getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
    }

    public void setTimeout(int connectTimeout, int readTimeout) {
        HttpConnectionParams.setConnectionTimeout(getParams(), connectTimeout);
        HttpConnectionParams.setSoTimeout(getParams(), readTimeout);
    }

    /**
     * Gives the request the system's user agent, where it has one.
     */
    public void prepareRequest(HttpRequest request) {
        String agent = System.getProperty("http.agent");
        if (agent != null) {
            request.setHeader("User-Agent", agent);
        }
    }

    public void close() {
        getConnectionManager().shutdown();
    }
}
