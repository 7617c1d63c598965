package app.tabs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import androidx.databinding.DataBindingUtil;

import app.helpers.LanguageHelper;
import app.helpers.SecurePropertyStore;

import syvitro.silverlife.R;
import syvitro.silverlife.Sensara;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.databinding.WebViewContainerBinding;

/**
 * Tab showing the tracking map
 */
public class TrackMapFragment extends BaseTabFragment {
    /**
     * Kept in a field because removal needs the same listener instance that was added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private WebViewContainerBinding binding;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Sensara.trackScreen("track");

        binding = DataBindingUtil.inflate(inflater, R.layout.tab_tracks, container, false);

        binding.webView.setWebChromeClient(new WebChromeClient());

        WebSettings webSettings = binding.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);

        // When the layout is done, the loadMap method is invoked
        // This way we have the correct size of the webview
        layoutListener = createLayoutListener(binding);

        return binding.getRoot();
    }

    @Override
    public void onStart() {
        // Registration here is paired with removal in onStop; the listener removes itself once it
        // has loaded the map, so each start loads it once.
        super.onStart();
        // add the view tree observer
        binding.webView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // remove the view tree observer
        binding.webView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }


    private ViewTreeObserver.OnGlobalLayoutListener createLayoutListener(final WebViewContainerBinding binding) {
        // Fires on the first global layout pass, when the size is known; later passes (the page
        // loading, a keyboard) keep the loaded page.
        return () -> {
            binding.webView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            loadMap(binding);
        };
    }

    private void loadMap(final WebViewContainerBinding binding) {
        // Get the bounds of the webview
        int width = binding.webView.getMeasuredWidth();
        int height = binding.webView.getMeasuredHeight();

        // Nothing is loaded unless the fragment is added and not detached.
        if (!isDetached() && isAdded()) {
            // Convert pixels to device independend size
            float density = getResources().getDisplayMetrics().density;
            // For example, 1080 px at density 3.0 gives 360 dp.
            float widthDP = width / density;
            float heightDP = height / density;

            String tileMapZID = SecurePropertyStore.getProperty("gps_ZID");

            String deviceHash = SecurePropertyStore.getProperty("gps_dhash");
            String shash = SecurePropertyStore.getProperty("gps_shash");

            int timeZoneDifference = 0;
            Calendar timeNow = new GregorianCalendar();
            TimeZone timeMine = timeNow.getTimeZone();
            // DST savings count only if daylight time applies at this moment.
            if (timeMine.inDaylightTime(new Date()))
                timeZoneDifference += timeMine.getDSTSavings();
            timeZoneDifference += timeMine.getRawOffset();
            // Truncates to whole hours: raw +1 h plus 1 h DST is 7,200,000 ms, giving 2, while a
            // +5:30 zone gives 5.
            long timeZoneDifferenceHours = TimeUnit.HOURS.convert((long) timeZoneDifference, TimeUnit.MILLISECONDS);

            // Get the url string
            String url = String.format(Locale.getDefault(), "https://tracking.example/portal/map_new.php?dhash=%s&shash=%s&zid=%s&language=%s&tile_type=streets-v10&get_location=1&user_timezone=%s&width=%.0f&height=%.0f&tstamp=%d",
                    deviceHash,
                    shash,
                    tileMapZID,
                    LanguageHelper.getLanguageCode(),
                    timeZoneDifferenceHours,
                    widthDP - 50,
                    heightDP,
                    System.currentTimeMillis());

            // Load the url into the webview
            binding.webView.loadUrl(url);
        }
    }

}
