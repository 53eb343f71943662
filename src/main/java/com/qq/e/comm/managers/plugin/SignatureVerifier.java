/*
 * Checks a file against a signature by hashing the file, decrypting the Base64 signature with a
 * built-in public key, and comparing the decrypted text with the hex digest. verifyFile computes
 * the digest through HexEncoder and passes it to verify, which decrypts and compares. The key is
 * parsed once, when the single instance in InstanceHolder is created. If parsing fails, keyLoaded
 * is false and every verify call returns false.
 */
package com.qq.e.comm.managers.plugin;

import android.text.TextUtils;
import android.util.Base64;

import com.qq.e.comm.util.GDTLogger;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import app.security.tamper.XorStringDecoder;

public class SignatureVerifier {

    /**
     * Final, so whether the key loaded is fixed after construction; verify checks it before it
     * uses publicKey.
     */
    public final boolean keyLoaded;
    public PublicKey publicKey;
    public final static byte[] EMPTY_BYTES = {};

    private SignatureVerifier() {
        boolean keyLoaded = false;
        // Any parse failure is swallowed so that creating the holder's instance never throws; the
        // outcome is recorded only in keyLoaded.
        try {
            publicKey = parsePublicKey(XorStringDecoder.xorDecrypt("", ""));
            keyLoaded = true;
        } catch (Throwable e) {
        }
        this.keyLoaded = keyLoaded;
    }

    /**
     * The nested holder delays building the instance until INSTANCE is first read, and class
     * initialisation runs that construction once.
     */
    public static final class InstanceHolder {
        public static final SignatureVerifier INSTANCE = new SignatureVerifier();
    }

    /**
     * Decodes the Base64 text into an X.509 key spec and builds a public key from it. Algorithm,
     * key-spec and null-input errors are each rethrown as a plain Exception.
     */
    public final PublicKey parsePublicKey(String key) throws Exception {
        byte[] keyBytes;
        try {
            keyBytes = Base64.decode(key, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(XorStringDecoder.xorDecrypt("", ""));
            return keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
        } catch (NoSuchAlgorithmException e) {
            throw new Exception(XorStringDecoder.xorDecrypt("", ""));
        } catch (InvalidKeySpecException e) {
            throw new Exception(XorStringDecoder.xorDecrypt("", ""));
        } catch (NullPointerException e) {
            throw new Exception(XorStringDecoder.xorDecrypt("", ""));
        }
    }


    public boolean verify(String signatureBase64, String fileSource) {
        if (TextUtils.isEmpty(fileSource)) {
            return false;
        }

        // Without a loaded key, nothing can be verified.
        if (!keyLoaded) {
            return false;
        }

        String decryptSource = null;
        if (publicKey != null) {
            byte[] data = Base64.decode(signatureBase64, Base64.DEFAULT);
            try {
                Cipher cipher = Cipher.getInstance(new String(EMPTY_BYTES,
                        XorStringDecoder.xorDecrypt("", "")));
                cipher.init(Cipher.DECRYPT_MODE, publicKey);
                byte[] result = cipher.doFinal(data);
                // Decrypting with the public key recovers the text the signer produced, and
                // trimming drops surrounding whitespace before the comparison.
                decryptSource = new String(result, XorStringDecoder.xorDecrypt("", "")).trim();
            } catch (Throwable e) {
                // After any cipher failure decryptSource stays null, so the comparison below gives
                // false.
                GDTLogger.d(XorStringDecoder.xorDecrypt("", ""));
            }
        }
        // fileSource is non-empty at this point, so a null decryptSource can only compare unequal.
        boolean result = fileSource.equals(decryptSource);
        GDTLogger.d(XorStringDecoder.xorDecrypt("", "") + result + XorStringDecoder.xorDecrypt("", "") +
                fileSource + XorStringDecoder.xorDecrypt("", "") + decryptSource);
        return result;
    }

    public boolean verifyFile(String signatureBase64, File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        String fileHash = "";
        FileInputStream fis = null;
        try {
            if (file.exists()) {
                MessageDigest digest = MessageDigest.getInstance(XorStringDecoder.xorDecrypt("", ""));
                fis = new FileInputStream(file);
                byte[] buffer = new byte[16384];
                int length;
                // Feeds the file to the digest in 16384-byte chunks, so a large plugin need not
                // fit in memory.
                while ((length = fis.read(buffer)) > 0) {
                    digest.update(buffer, 0, length);
                }
                // The digest is hex-encoded, two characters per byte, so it can be compared as
                // text with the decrypted signature.
                fileHash = HexEncoder.toHexString(digest.digest());
            }
        } catch (Exception e) {
            // If hashing fails the hash is reset to empty, and verify rejects an empty source at
            // once.
            fileHash = "";
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }

        return verify(signatureBase64, fileHash);
    }


}
