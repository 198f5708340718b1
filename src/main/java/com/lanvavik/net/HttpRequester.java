/*
 * Performs one blocking HTTP POST or GET through SimpleHttpClient and copies a 2xx response body
 * into the caller's OutputStream. send returns true only when a 2xx status came with a non-null
 * body stream and the copy finished without throwing. Every Exception and Error is swallowed and
 * reported as false. The finally block shuts the client down and consumes the entity, whatever the
 * outcome.
 */
package com.lanvavik.net;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.interlaken.common.net.SimpleHttpClient;
import org.interlaken.common.utils.IoUtils;

public class HttpRequester {

    public boolean post(final String url, final byte[] body,
                        final OutputStream outputStream, final String contentType) {
        return send(url, body, outputStream, contentType, "POST");
    }

    public boolean send(final String url, final byte[] body, final OutputStream outputStream,
                        final String contentType, final String method) {
        boolean result = false;
        SimpleHttpClient client = new SimpleHttpClient();
        client.setTimeouts(5000, 30000);
        HttpEntity resEntity = null;
        HttpResponse response = null;
        try {
            // Method names are compared exactly. Any other string, such as "post", leaves response
            // null; the resulting exception is caught and send returns false.
            if ("POST".equals(method)) {
                HttpPost request = new HttpPost(url);
                // For POST, body must be non-null: ByteArrayEntity rejects null, and the exception
                // makes send return false.
                ByteArrayEntity entity = new ByteArrayEntity(body);
                entity.setContentType(contentType);
                request.setEntity(entity);
                response = client.execute(request);
            } else if ("GET".equals(method)) {
                HttpGet get = new HttpGet(url);
                response = client.execute(get);
            }
            StatusLine sl = response.getStatusLine();
            if (sl != null) {
                int statusCode = sl.getStatusCode();
                // 2开头的平安返回，这里不特殊处理，把所有response吐出去
                if (statusCode >= HttpStatus.SC_OK && statusCode < HttpStatus.SC_MULTIPLE_CHOICES) {
                    resEntity = response.getEntity();
                    InputStream inputStream = resEntity.getContent();
                    if (inputStream != null) {
                        // result becomes true only after the full copy. A failure midway throws
                        // before this line, so part of the body may already be in outputStream
                        // while false is returned.
                        IoUtils.copy(inputStream, outputStream);
                        result = true;
                        inputStream.close();
                    }
                }
            }
        } catch (Exception e) {
        } catch (Error e) {
        } finally {
            if (null != client) {
                client.shutdown();
            }

            // 如果要对返回entity进行处理的代码
            // 请远离这段代码，消耗句柄。
            if (null != resEntity) {
                try {
                    // Consuming the entity releases the connection even when the copy stopped
                    // early; errors from consumeContent are ignored.
                    resEntity.consumeContent();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }
}
