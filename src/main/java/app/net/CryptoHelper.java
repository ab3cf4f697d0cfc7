package app.net;

import android.content.Context;

import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request encryption for the SDK backend: the body under a fresh AES key, and that key wrapped
 * with the backend's RSA public key (asset sdk_public_key.der).
 */
public class CryptoHelper {

    public static byte[] generateKey() throws Exception {
        KeyGenerator keygen = KeyGenerator.getInstance("AES");
        keygen.init(128);
        return keygen.generateKey().getEncoded();
    }

    /**
     * AES-GCM; the Base64 text holds the 12-byte nonce followed by the ciphertext.
     */
    public static String encrypt(byte[] key, byte[] plain) throws Exception {
        byte[] nonce = new byte[12];
        new SecureRandom().nextBytes(nonce);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
        byte[] sealed = cipher.doFinal(plain);
        byte[] out = new byte[nonce.length + sealed.length];
        System.arraycopy(nonce, 0, out, 0, nonce.length);
        System.arraycopy(sealed, 0, out, nonce.length, sealed.length);
        return Base64.toBase64String(out);
    }

    public static String encryptKey(byte[] key, Context context) throws Exception {
        InputStream in = context.getAssets().open("sdk_public_key.der");
        ByteArrayOutputStream der = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        for (int n; (n = in.read(buf)) > 0; ) {
            der.write(buf, 0, n);
        }
        in.close();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der.toByteArray())));
        return Base64.toBase64String(cipher.doFinal(key));
    }
}
