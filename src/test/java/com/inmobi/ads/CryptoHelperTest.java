package com.inmobi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class CryptoHelperTest {
    /**
     * Reads one length-prefixed part: a 4-byte big-endian length, then that many bytes.
     */
    private static byte[] next(ByteBuffer buffer) {
        byte[] part = new byte[buffer.getInt()];
        buffer.get(part);
        return part;
    }

    @Test
    public void serverReadsThePayloadAndItsAnswerDecryptsBack() throws Exception {
        KeyPair server = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        CryptoHelper helper = new CryptoHelper(false);

        // The server's key goes in as the Base64 of its X.509 public-key encoding.
        String sent = helper.encrypt("{\"ad\":1}", Base64.encodeToString(server.getPublic().getEncoded(), Base64.NO_WRAP));

        // the server's side: open the key pack with its private key, then the payload with the pack's key and IV
        ByteBuffer message = ByteBuffer.wrap(Base64.decode(sent, Base64.NO_WRAP));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, server.getPrivate());
        // The RSA block is the first part of the message. It holds three length-prefixed parts:
        // the AES key, an 8-byte part and the IV.
        ByteBuffer pack = ByteBuffer.wrap(rsa.doFinal(next(message)));
        SecretKeySpec key = new SecretKeySpec(next(pack), "AES");
        assertEquals(8, next(pack).length);
        IvParameterSpec iv = new IvParameterSpec(next(pack));
        // Everything after the RSA block is the AES ciphertext.
        byte[] payload = new byte[message.remaining()];
        message.get(payload);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, key, iv);
        assertEquals("{\"ad\":1}", new String(aes.doFinal(payload), "UTF-8"));

        aes.init(Cipher.ENCRYPT_MODE, key, iv);
        String answer = Base64.encodeToString(aes.doFinal("reply".getBytes("UTF-8")), Base64.NO_WRAP);
        // decrypt() uses the key and IV kept from this helper's encrypt(), so the server answers
        // with the same pair.
        assertEquals("reply", helper.decrypt(answer));
        // A helper that never encrypted has no key and returns null.
        assertNull(new CryptoHelper(false).decrypt(answer));
        // Bad Base64 and a bad public key both give null instead of an exception.
        assertNull(helper.decrypt("%%not base64%%"));
        assertNull(helper.encrypt("x", "not a key"));
    }
}
