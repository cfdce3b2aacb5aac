/*
 * Copying the parameters into a TreeMap puts the keys in natural string order. The pairs are then
 * joined as key=value&, hashed with MD5 over their UTF-8 bytes and returned as 32 lowercase hex
 * digits.
 */
package cn.com.zaldano.util;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口签名：参数按名称排序后拼接，再取MD5
 */
public class MD {

    public static String getSign(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // For {b=2, a=1} the hashed text is a=1&b=2&, with the trailing ampersand kept; any
        // exception gives an empty string.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
