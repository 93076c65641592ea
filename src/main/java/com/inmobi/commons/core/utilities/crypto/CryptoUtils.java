package com.inmobi.commons.core.utilities.crypto;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Payload encryption: the payload is encrypted with AES/CBC under a client key and IV, and the key
 * pack (key, salt, IV, each {@link #encode encoded}) is encrypted with the server's RSA public
 * key, so that only the server can read the payload and answer under the same key and IV.
 */
public final class CryptoUtils {
    private static final String AES = "AES/CBC/PKCS5Padding";
    private static final String RSA = "RSA/ECB/PKCS1Padding";
    /**
     * One generator serves both the key generation and randomBytes.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private CryptoUtils() {
    }

    public static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /** A new 128-bit AES key. */
    public static byte[] generateKey() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            // 128 bits, so the encoded key is 16 bytes.
            generator.init(128, RANDOM);
            return generator.generateKey().getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bytes behind a 4-byte big-endian length, so that joined parts can be split again. */
    public static byte[] encode(byte[] bytes) {
        // Example: 3 bytes become 7, that is 00 00 00 03 followed by the three bytes.
        return ByteBuffer.allocate(4 + bytes.length).putInt(bytes.length).put(bytes).array();
    }

    public static byte[] concat(byte[] first, byte[] second) {
        return ByteBuffer.allocate(first.length + second.length).put(first).put(second).array();
    }

    /**
     * @param keyPack   encode(key) + encode(salt) + encode(iv)
     * @param secretKey the server's RSA public key, Base64 of its X.509 encoding
     * @return encode(the key pack under the server key) followed by the payload under key and IV
     */
    public static byte[] encrypt(byte[] keyPack, String secretKey, String plainText) throws GeneralSecurityException {
        ByteBuffer pack = ByteBuffer.wrap(keyPack);
        // The parts must be read in pack order (key, salt, IV), since each read consumes its
        // length prefix and bytes.
        byte[] key = next(pack);
        next(pack); // the salt travels in the pack only
        byte[] iv = next(pack);
        PublicKey serverKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(secretKey, Base64.DEFAULT)));
        Cipher rsa = Cipher.getInstance(RSA);
        rsa.init(Cipher.ENCRYPT_MODE, serverKey);
        // The whole pack goes under RSA, salt included. PKCS#1 v1.5 takes at most the modulus size
        // less 11 bytes, for example 245 for a 2048-bit key. With a 16-byte key and IV, the pack
        // is 44 bytes plus the salt.
        byte[] wrappedPack = rsa.doFinal(keyPack);
        Cipher aes = Cipher.getInstance(AES);
        // The key must be 16, 24 or 32 bytes and the IV 16 bytes, or init throws.
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        // Output layout: the 4-byte length of the RSA block, the RSA block, then the AES
        // ciphertext. A reader splits the two at the prefix.
        return concat(encode(wrappedPack), aes.doFinal(plainText.getBytes(Charset.forName("UTF-8"))));
    }

    /** Decrypts data that was encrypted with AES/CBC under the given key and IV. */
    public static byte[] decrypt(byte[] data, byte[] key, byte[] iv) throws GeneralSecurityException {
        Cipher aes = Cipher.getInstance(AES);
        // The key and IV must be the ones the data was encrypted under; otherwise doFinal usually
        // fails on the padding.
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return aes.doFinal(data);
    }

    private static byte[] next(ByteBuffer buffer) {
        // A negative length or one past the end of the buffer throws here, so a malformed pack
        // fails before any cipher runs.
        byte[] part = new byte[buffer.getInt()];
        buffer.get(part);
        return part;
    }
}
