/*
 * Shows the GPS tracker settings page in a WebView with JavaScript and a wide viewport enabled.
 * The page URL is built from three values in SecurePropertyStore and the current language code.
 */
package syvitro.silverlife.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;

import app.helpers.LanguageHelper;
import app.helpers.SecurePropertyStore;

import syvitro.silverlife.R;

import base.BaseActivity;

import app.databinding.WebViewBinding;

public class GPSTrackerSettingsActivity extends BaseActivity {
    private WebViewBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_gps_settings);

        // The return value is ignored; the action bar is fetched again below to turn on the up
        // arrow.
        setupActionBar(getString(R.string.LOCATION_TAB_TITLE));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        binding.webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = binding.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);

        // Each value is placed into the URL by %s in String.format, which writes a null as the
        // text "null".
        String zone = SecurePropertyStore.getProperty("gps_ZID");
        String shash = SecurePropertyStore.getProperty("gps_shash");
        String dhash = SecurePropertyStore.getProperty("gps_dhash");
        binding.webView.loadUrl(String.format("https://examplecare-mobile-alarm.example/portal/myzin.php?zsid=%s&zdid=%s&zid=%s&language=%s", shash, dhash, zone, LanguageHelper.getLanguageCode()));
    }
}
