/*
 * Encodes a string by adding each of its UTF-8 bytes to a cycling key byte.
 */
package com.xz1291.lfybmk.utils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

/**
 * 对字符串数据进行编码
 */
public class DataEnCoderUtil {

    private static final String KEY = "www.vendor.example";

    private static final Pattern PATTERN = Pattern.compile("\\d+");

    /**
     * 将字符串的每个字节与密钥字节相加，输出为以%分隔的十进制数
     */
    public static String encode(String content) {
        try {
            byte[] contentBytes = content.getBytes("utf-8");
            byte[] keyBytes = KEY.getBytes();
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < contentBytes.length; i++) {
                // Both bytes are masked to the range 0 to 255, so each number lies between 0 and
                // 510. The key repeats by index modulo its length.
                result.append("%" + ((contentBytes[i] & 0xff) + (keyBytes[i % keyBytes.length] & 0xff)));
            }
            return result.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The original content is returned only if UTF-8 is unsupported.
        return content;
    }

}
