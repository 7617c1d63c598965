/*
 * Shows the about screen: the app version, the server version and a link to more information.
 * onCreate binds two name/value rows and fills the app version at once from the package manager.
 * It then starts two independent ConfigAPI requests whose results are handled on the main thread.
 * The server version goes into its row, and the about URL is kept in aboutUrl for onMoreClick.
 * Until that second request succeeds, the "more" action does nothing.
 */
package syvitro.silverlife.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import syvitro.silverlife.R;
import syvitro.silverlife.activity.settings.NameValueFragment;
import syvitro.silverlife.data.ConfigAPI;
import syvitro.silverlife.data.pojo.config.About;
import syvitro.silverlife.data.pojo.config.ServerVersion;

import base.BaseActivity;

import rx.android.schedulers.AndroidSchedulers;

public class AboutTheAppActivity extends BaseActivity {
    /**
     * Both rows are looked up in onCreate before either request is started, so the callbacks can
     * use them.
     */
    private NameValueFragment appVersionFragment = null;
    private NameValueFragment apiVersionFragment = null;
    /**
     * Null until onAboutLoaded runs; it stays null if the about request fails.
     */
    private String aboutUrl = null;

    /**
     * Runs on the main thread because of observeOn in onCreate, so the fragment can be updated
     * directly.
     */
    private void showServerVersion(ServerVersion apiVersion) {
        apiVersionFragment.setValue(apiVersion.version);
    }

    private static void logServerVersionError(Throwable throwable) {
        timber.log.Timber.e(throwable, "Failed to fetch server version");
    }

    private static void logAboutError(Throwable throwable) {
        timber.log.Timber.e(throwable, "Failed to fetch about");
    }

    /**
     * Only stores the URL; nothing is shown until the user asks for more.
     */
    private void onAboutLoaded(About about) {
        aboutUrl = about.about;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_the_app);

        // API 24 and later need the flag form of Html.fromHtml; older versions only have the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ((TextView) findViewById(R.id.powered_by_txt))
                    .setText(Html.fromHtml("Powered by <b>Examplecare</b>", Html.FROM_HTML_MODE_LEGACY));
        } else {
            ((TextView) findViewById(R.id.powered_by_txt))
                    .setText(Html.fromHtml("Powered by <b>Examplecare</b>"));
        }
        // The container is hidden right after its text is set, so the text is not visible on this
        // screen.
        findViewById(R.id.powered_by_container).setVisibility(View.GONE);

        ActionBar actionBar = setupActionBar(getResources().getString(R.string.SETTINGS_ABOUT_TITLE));
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        appVersionFragment = (NameValueFragment) getSupportFragmentManager().findFragmentById(R.id.app_version);
        appVersionFragment.reset();
        appVersionFragment.setName(getResources().getString(R.string.SETTINGS_ABOUT_APPVERSION));
        apiVersionFragment = (NameValueFragment) getSupportFragmentManager().findFragmentById(R.id.api_version);
        apiVersionFragment.setName(getResources().getString(R.string.SETTINGS_ABOUT_SERVERVERSION));

        try {
            // Flag 0 asks only for basic package info, which includes versionName. If the lookup
            // fails, the warning is logged and the row keeps no value.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            appVersionFragment.setValue(version);
        } catch (PackageManager.NameNotFoundException e) {
            timber.log.Timber.w(e, "Could not determine app version");
        }

        // Only delivery is moved to the main thread; which thread runs the request is left to
        // ConfigAPI. An error is logged and the row stays unchanged.
        ConfigAPI.getServerVersion()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showServerVersion, AboutTheAppActivity::logServerVersionError);

        ConfigAPI.getAbout()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAboutLoaded, AboutTheAppActivity::logAboutError);
    }

    /**
     * Opens the about URL with any app that handles ACTION_VIEW. A click before the URL has
     * loaded, or after the request failed, is ignored.
     */
    public void onMoreClick(View unused) {
        if (null != aboutUrl) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(aboutUrl));
            startActivity(i);
        }
    }
}
