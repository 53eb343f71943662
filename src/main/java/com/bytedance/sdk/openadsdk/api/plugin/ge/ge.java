package com.bytedance.sdk.openadsdk.api.plugin.ge;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.JProtect;

import app.security.tamper.XorStringDecoder;

import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONObject;

/**
 * Token 编解码器。
 * 负责随机 Token 生成、Token 拆分拼接、JSON 负载封装等核心流程。
 */
public class ge {

    public static String dr() {
        String hex = dr(16);
        return (hex != null && hex.length() == 32) ? hex : null;
    }

    public static String ge() {
        String hex = dr(8);
        return (hex != null && hex.length() == 16) ? hex : null;
    }

    /**
     * 字符串打乱：前后半段交换。
     *
     * @param key    待交换的字符串
     * @param length 期望长度
     * @return 打乱后的字符串，长度不符返回 null
     */
    public static String dr(String key, int length) {
        if (key == null || key.length() != length) {
            return null;
        }
        int half = length / 2;
        return key.substring(half, length) + key.substring(0, half);
    }

    /**
     * 随机字节 → Hex 字符串。
     *
     * @param byteCount 字节数
     * @return Hex 字符串（长度 = byteCount * 2），失败返回 null
     */
    public static String dr(int byteCount) {
        Random random = newSecureRandom();
        try {
            byte[] bytes = new byte[byteCount];
            random.nextBytes(bytes);
            return o.dr(bytes);
        } catch (Exception ex) {
            return null;
        }
    }

    private static SecureRandom newSecureRandom() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                return SecureRandom.getInstanceStrong();
            } catch (Throwable ex) {
                // 回退
            }
        }
        return new SecureRandom();
    }

    /**
     * 将明文加密为 Token 格式字符串。
     * <p>
     * 格式：[主Token 32字符 hex] + [短Token 16字符 hex] + [Base64 密文]
     *
     * @param plaintext 原始明文
     * @return Token 格式字符串，空输入原样返回，加密失败返回 null
     */
    @JProtect
    public static String dr(String plaintext) {
        if (TextUtils.isEmpty(plaintext)) {
            return plaintext;
        }
        // 1. 生成随机主 Token（32 字符）
        String token = dr();
        // 2. 主 Token 前后半段交换，作为密钥
        String swappedToken = dr(token, 32);
        // 3. 生成短 Token（16 字符），作为 IV
        String ivToken = ge();
        // 4. 拼接结果；加密失败时返回 null
        String encrypted = (swappedToken != null && ivToken != null)
                ? dr.dr(plaintext, ivToken, swappedToken)
                : null;
        return encrypted == null ? null : token + ivToken + encrypted;
    }

    /**
     * 将 JSON 负载加密为 Token 格式后封装返回。
     * <p>
     * 加密成功时写入 Token 字符串与标记 3，否则写入原始 JSON 文本与标记 0。
     */
    @JProtect
    public static JSONObject dr(JSONObject jsonObject) {
        JSONObject result = new JSONObject();
        if (jsonObject == null) {
            return result;
        }

        try {
            String plaintext = jsonObject.toString();
            String encrypted = dr(plaintext);
            if (!TextUtils.isEmpty(encrypted)) {
                result.put(XorStringDecoder.xorDecrypt("", ""), encrypted);
                result.put(XorStringDecoder.xorDecrypt("", ""), 3);
            } else {
                result.put(XorStringDecoder.xorDecrypt("", ""), jsonObject.toString());
                result.put(XorStringDecoder.xorDecrypt("", ""), 0);
            }
        } catch (Throwable ex) {
            try {
                result.put(XorStringDecoder.xorDecrypt("", ""), jsonObject.toString());
                result.put(XorStringDecoder.xorDecrypt("", ""), 0);
            } catch (Throwable ignored) {
                // 静默处理
            }
        }
        return result;
    }
}
