package app.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

// Encrypts values with an RSA key pair kept in the Android key store.
public class KeyStoreCipher {
    /**
     * Stays null if the static load fails. The catches below then make hasKeyPair false, and
     * encrypt and decrypt return their input unchanged.
     */
    private static KeyStore keyStore;

    static {
        try {
            KeyStore instance = KeyStore.getInstance("AndroidKeyStore");
            keyStore = instance;
            instance.load(null);
        } catch (Exception unused) {
        }
    }

    /**
     * Any key store error counts as "no key pair".
     */
    private static boolean hasKeyPair() {
        try {
            Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                if (aliases.nextElement().equals("ITEM")) {
                    return true;
                }
            }
        } catch (Exception unused) {
        }
        return false;
    }

    private static void ensureKeyPair(Context context) {
        // Below API 18 no key is generated, so values pass through as plain text.
        if (Build.VERSION.SDK_INT >= 18) {
            try {
                if (!keyStore.containsAlias("ITEM")) {
                    Calendar instance = Calendar.getInstance();
                    Calendar instance2 = Calendar.getInstance();
                    // Field 1 is Calendar.YEAR, so the certificate is valid for 10 years from now.
                    instance2.add(1, 10);
                    KeyPairGeneratorSpec build = new KeyPairGeneratorSpec.Builder(context).setAlias("ITEM").setSubject(new X500Principal("CN=HomeMonitor, O=Example Corp")).setSerialNumber(BigInteger.ONE).setStartDate(instance.getTime()).setEndDate(instance2.getTime()).build();
                    KeyPairGenerator instance3 = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                    instance3.initialize(build);
                    instance3.generateKeyPair();
                }
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Null input gives null. Without a key pair the input is returned as is. Any failure (bad
     * Base64, wrong key, bad padding) gives null. Callers cannot tell plain text passed through
     * from decrypted text.
     */
    public static String decrypt(Context context, String str) {
        if (str == null) {
            return null;
        }
        ensureKeyPair(context);
        if (!hasKeyPair()) {
            return str;
        }
        try {
            PrivateKey privateKey = (PrivateKey) keyStore.getKey("ITEM", null);
            Cipher instance = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // Mode 2 is Cipher.DECRYPT_MODE.
            instance.init(2, privateKey);
            CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(Base64.decode(str, 0)), instance);
            ArrayList arrayList = new ArrayList();
            while (true) {
                int read = cipherInputStream.read();
                if (read == -1) {
                    break;
                }
                arrayList.add(Byte.valueOf((byte) read));
            }
            byte[] bArr = new byte[arrayList.size()];
            for (int i = 0; i < bArr.length; i++) {
                bArr[i] = ((Byte) arrayList.get(i)).byteValue();
            }
            return new String(bArr, 0, bArr.length, "UTF-8");
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Without a key pair the plain text is returned. Any failure returns null.
     */
    public static String encrypt(Context context, String str) {
        ensureKeyPair(context);
        if (!hasKeyPair()) {
            return str;
        }
        try {
            Certificate certificate = keyStore.getCertificate("ITEM");
            // An alias without a certificate is deleted and regenerated once. A new key pair means
            // values encrypted earlier no longer decrypt.
            if (certificate == null) {
                keyStore.deleteEntry("ITEM");
                ensureKeyPair(context);
                if (!hasKeyPair() || (certificate = keyStore.getCertificate("ITEM")) == null) {
                    return str;
                }
            }
            PublicKey publicKey = certificate.getPublicKey();
            // PKCS#1 RSA encrypts a single block, so the input must fit in the key size minus 11
            // bytes: 245 bytes for a 2048-bit key. A 36-character UUID fits easily.
            Cipher instance = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
            // Mode 1 is Cipher.ENCRYPT_MODE.
            instance.init(1, publicKey);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(byteArrayOutputStream, instance);
            cipherOutputStream.write(str.getBytes("UTF-8"));
            cipherOutputStream.close();
            // Flag 0 is Base64.DEFAULT. decrypt decodes with the same flag.
            return Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0);
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * On first use, generates a random UUID and stores only its encrypted form. If encrypt returns
     * null, putString(null) removes the entry, this call returns null, and the next call generates
     * a new UUID. If the key pair is replaced, the stored value decrypts to null.
     */
    public static String getOrCreateDatabaseKey(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("DATABASE", 0);
        String string = sharedPreferences.getString("database", null);
        if (string == null) {
            string = encrypt(context, UUID.randomUUID().toString());
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("database", string);
            edit.apply();
        }
        return decrypt(context, string);
    }
}
