package com.lanvavik.net;

import java.io.ByteArrayOutputStream;

import org.interlaken.common.utils.CommonUtils;

public class NetTextLoader {

    /**
     * Returns "" on any failure, including a body cut off midway, and the whole body text otherwise.
     */
    public static String fetchText(String fetchUrl, String postData) {
        String result = "";
        ByteArrayOutputStream bos = null;
        try {
            HttpRequester requester = new HttpRequester();

            bos = new ByteArrayOutputStream();
            // The posted bytes and the decoded result both use the platform default charset.
            boolean copied = requester.post(fetchUrl, postData.getBytes(), bos, "text/html");

            if (copied && bos != null) {
                result = bos.toString();
            }
        } catch (Exception e) {
        } finally {
            CommonUtils.closeQuietly(bos);
        }
        return result;
    }
}
