/*
 * Builds OkHttp clients that speak only TLS 1.2 and pin certificates for three host patterns, and
 * formats the User-Agent header.
 */
package app.helpers;

import android.os.Build;

import java.util.Collections;

import okhttp3.CertificatePinner;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

public class NetworkConfig {
    private static final String[] apiHostPins = {"sha256/grX4Ta9HpZx6tSHkmCrvpApTQGo67CYDnvprLg5yRME="};
    private static final String[] careHostPins = {"sha256/AsEwo4Z5CYtjrwryEz03mkL11nlSmXu7WuX+1ATeSS8="};
    private static final String[] networkHostPins = {"sha256/slcWqrd21K+6HmNv/xBl0oXelIaP2BJ2Spe7rG4KyIQ="};

    public static OkHttpClient.Builder newClientBuilder() {
        // MODERN_TLS is narrowed to TLS 1.2 alone but opened to every cipher suite the platform
        // enables.
        ConnectionSpec connectionSpec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2).allEnabledCipherSuites().build();
        // The pinner is built and applied to the client.
        CertificatePinner certificatePinner = new CertificatePinner.Builder().add("api.service.example", apiHostPins).add("*.cloud.example", careHostPins).add("*.devices.example", networkHostPins).build();
        // The builder is returned unbuilt so callers can add interceptors or timeouts; with this
        // single spec, cleartext connections are not allowed.
        return new OkHttpClient.Builder().connectionSpecs(Collections.singletonList(connectionSpec)).certificatePinner(certificatePinner);
    }

    public static String getUserAgent() {
        // Example: a device reporting model X and release 12 gets "HomeMonitor/1.9.6 (X; Android
        // 12; Scale/" followed by its build display string and ")".
        return "HomeMonitor/1.9.6 (" + Build.MODEL + "; Android " + Build.VERSION.RELEASE + "; Scale/" + Build.DISPLAY + ")";
    }
}
