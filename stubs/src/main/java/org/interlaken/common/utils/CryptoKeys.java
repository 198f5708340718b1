package org.interlaken.common.utils;

/**
 * Stand-in for the maker's common library (org.interlaken.common): the key of the theme
 * request's encryption, this stand-in's own.
 */
public class CryptoKeys {
    private static final byte[] KEY = {
            0x4e, 0x6f, 0x76, 0x61, 0x2d, 0x54, 0x68, 0x65,
            0x6d, 0x65, 0x2d, 0x4b, 0x65, 0x79, 0x2d, 0x31};

    public static byte[] getKey() {
        return KEY.clone();
    }
}
