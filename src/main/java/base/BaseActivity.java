/*
 * Serves as the shared base for the app's screens. It sets up the toolbar as the action bar with a
 * title, makes the up arrow act as back, opens other screens, and logs out. Logging out asks the
 * server first. It then clears local credentials, the gateway and the cached API data on the main
 * thread, whatever the server answered, and restarts at the login screen.
 */
package base;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.helpers.AppPreferences;
import app.helpers.GatewayHolder;
import app.helpers.SecurePropertyStore;
import logging.Logger;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import syvitro.silverlife.R;
import syvitro.silverlife.activity.LoginActivity;
import syvitro.silverlife.data.ConfigAPI;
import syvitro.silverlife.data.DataAPI;
import syvitro.silverlife.data.SettingsAPI;
import syvitro.silverlife.data.UserAPI;
import syvitro.silverlife.data.pojo.user.NotificationToken;

/**
 * Base of the app's screens: the toolbar as action bar, opening screens and logging out.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Makes the layout's toolbar the action bar, when there is one, and gives it the title.
     */
    public ActionBar setupActionBar(String title) {
        // Layouts without a toolbar view still get the title, set on whatever action bar the theme
        // provides.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
        // Can be null when the theme provides no action bar and the layout has no toolbar.
        return actionBar;
    }

    /**
     * The up arrow that the screens show goes back to the screen that opened them.
     */
    @Override
    public boolean onSupportNavigateUp() {
        // Returns true to report that the up action was handled.
        onBackPressed();
        return true;
    }

    public void setToolbarTitle(@StringRes int title) {
        setupActionBar(getString(title));
    }

    public void openActivity(Class<? extends Activity> screen) {
        startActivity(new Intent(this, screen));
    }

    /**
     * Tells the server, then forgets the user and the gateway and goes back to the sign-in screen.
     */
    public void logout() {
        String token = AppPreferences.getInstanceId(this);
        // The request is built on the main thread, runs on the io scheduler, and delivers its
        // result back on the main thread, where signOut may touch the activity.
        UserAPI.getService().logout(new NotificationToken(NotificationToken.FIREBASE, token == null ? "" : token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> signOut(), throwable -> {
                    Logger.error(throwable, "Logout failed");
                    signOut();
                });
    }

    private void signOut() {
        SecurePropertyStore.clear();
        GatewayHolder.reset();
        ConfigAPI.removeCache();
        DataAPI.removeCache();
        SettingsAPI.removeCache();
        Intent intent = new Intent(this, LoginActivity.class);
        // These flags start the login screen in a fresh task, so back cannot return to any screen
        // from the old session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
