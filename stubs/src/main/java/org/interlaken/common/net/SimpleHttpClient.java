package org.interlaken.common.net;

/**
 * Stand-in for the maker's common library (org.interlaken.common): the plain HTTP client, the
 * common client under its other method names.
 */
public class SimpleHttpClient extends CommonHttpClient {

    public void setTimeouts(int connectTimeout, int readTimeout) {
        setTimeout(connectTimeout, readTimeout);
    }

    public void shutdown() {
        close();
    }
}
