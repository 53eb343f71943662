package com.bytedance.sdk.openadsdk.api.plugin.ge;

import android.util.Base64;

import app.security.tamper.XorStringDecoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对称加密器。
 */
public class dr {

    /**
     * 使用密钥与 IV 加密，Base64 编码输出
     *
     * @param plaintext 明文
     * @param iv        IV 字符串（16 字符）
     * @param key       密钥字符串（32 字符）
     * @return Base64 编码的密文，失败返回 null
     */
    public static String dr(String plaintext, String iv, String key) {
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), XorStringDecoder.xorDecrypt("",""));
        String encrypted = null;
        try {
            Cipher cipher = Cipher.getInstance(XorStringDecoder.xorDecrypt("",""));
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

            byte[] cipherBytes = cipher.doFinal(plaintext.getBytes(XorStringDecoder.xorDecrypt("","")));
            encrypted = Base64.encodeToString(cipherBytes, Base64.DEFAULT);
        } catch (Throwable ex) {
            // 静默忽略
        }

        return encrypted;
    }
}
