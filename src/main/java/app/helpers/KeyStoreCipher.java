/*
 * Encrypts and decrypts short strings with an RSA key pair under the alias "ITEM", creating the
 * pair on first use, and derives a database key from them. Both encrypt and decrypt first call
 * ensureKeyPair, then check hasKeyPair. With no pair (before API 18, or after a failed generation)
 * they pass the input through unchanged, and a cipher failure returns null. Ciphertext travels as
 * Base64 text, so it can sit in preferences and properties files.
 */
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
     * Loaded once in the static block; if loading throws, it stays null and hasKeyPair's catch
     * reports no pair.
     */
    private static KeyStore keyStore;

    static {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
        } catch (Exception unused) {
        }
    }

    /**
     * Scans every alias rather than calling containsAlias; any key store error counts as no pair.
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
        // KeyPairGeneratorSpec and the AndroidKeyStore provider need API 18, so older devices
        // never get a pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                if (!keyStore.containsAlias("ITEM")) {
                    Calendar start = Calendar.getInstance();
                    Calendar end = Calendar.getInstance();
                    // The certificate is valid for 10 years from now.
                    end.add(Calendar.YEAR, 10);
                    KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context).setAlias("ITEM").setSubject(new X500Principal("CN=HomeMonitor, O=Example Corp")).setSerialNumber(BigInteger.ONE).setStartDate(start.getTime()).setEndDate(end.getTime()).build();
                    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                    generator.initialize(spec);
                    generator.generateKeyPair();
                }
            } catch (Exception unused) {
            }
        }
    }

    public static String decrypt(Context context, String str) {
        if (str == null) {
            return null;
        }
        ensureKeyPair(context);
        if (!hasKeyPair()) {
            return str;
        }
        try {
            // The key store entry has no password, hence the null protection argument.
            PrivateKey privateKey = (PrivateKey) keyStore.getKey("ITEM", null);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)), cipher);
            ArrayList<Byte> bytes = new ArrayList<>();
            // Reads the plaintext one byte at a time until the stream ends; the ArrayList buffers
            // the bytes because the plaintext length is not known in advance.
            while (true) {
                int read = cipherInputStream.read();
                if (read == -1) {
                    break;
                }
                bytes.add((byte) read);
            }
            byte[] plain = new byte[bytes.size()];
            for (int i = 0; i < plain.length; i++) {
                plain[i] = bytes.get(i);
            }
            return new String(plain, 0, plain.length, "UTF-8");
        } catch (Exception unused) {
            return null;
        }
    }

    public static String encrypt(Context context, String str) {
        ensureKeyPair(context);
        if (!hasKeyPair()) {
            return str;
        }
        try {
            Certificate certificate = keyStore.getCertificate("ITEM");
            if (certificate == null) {
                // A pair whose certificate is gone is dropped and generated again once; if that
                // still yields no certificate, the plaintext is returned.
                keyStore.deleteEntry("ITEM");
                ensureKeyPair(context);
                if (!hasKeyPair() || (certificate = keyStore.getCertificate("ITEM")) == null) {
                    return str;
                }
            }
            PublicKey publicKey = certificate.getPublicKey();
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(byteArrayOutputStream, cipher);
            cipherOutputStream.write(str.getBytes("UTF-8"));
            // Closing the cipher stream runs the final cipher step, so the buffer holds the full
            // ciphertext only after this line.
            cipherOutputStream.close();
            // decrypt decodes with the same flag.
            return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Returns the plain database key: a random UUID string, stored encrypted in the "DATABASE"
     * preferences file on the first call and decrypted on every call. Example: the first call
     * encrypts a 36-character UUID, saves the Base64 result and returns the UUID; later calls
     * decrypt that stored value.
     */
    public static String getOrCreateDatabaseKey(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("DATABASE", Context.MODE_PRIVATE);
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
