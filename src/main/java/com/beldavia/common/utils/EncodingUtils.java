package com.beldavia.common.utils;

import java.io.UnsupportedEncodingException;

public class EncodingUtils {

    /**
     * The bytes of data in the named charset, or in the default one when that is not supported.
     */
    public static byte[] getBytes(String data, String charset) {
        try {
            return data.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            return data.getBytes();
        }
    }
}
