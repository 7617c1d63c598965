/*
 * Main screen after login: onCreate routes by stored login and gateway state to the login screen,
 * a loading screen, or the bottom-tab layout. In the tab layout, each tab button swaps a new
 * fragment into one container through showFragment, which clears every tab's selection before the
 * clicked tab is marked. Setup also uploads a changed FCM token, asks which trends are available
 * to reveal the tracker tab and fetch GPS settings, and posts a delayed read-only sync. The
 * companion finds or creates the sync account and requests syncs for the content provider
 * authority; onDestroy cancels them.
 */
package syvitro.silverlife.activity

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import base.BaseActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import app.databinding.BottomNavBinding
import syvitro.silverlife.R
import syvitro.silverlife.Sensara
import syvitro.silverlife.activity.menu.SettingsActivity
import syvitro.silverlife.data.ConfigAPI
import syvitro.silverlife.data.GPSTrackerSettingsAPI
import syvitro.silverlife.data.UserAPI
import syvitro.silverlife.data.pojo.config.AvailableEvents
import syvitro.silverlife.data.pojo.user.NotificationToken
import syvitro.silverlife.data.sync.SyncRequest
import syvitro.silverlife.domain.TrendType
import app.helpers.AppPreferences
import app.helpers.GatewayHolder
import app.helpers.SecurePropertyStore
import logging.Logger
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import app.tabs.EventsTabFragment
import app.tabs.LoadingTabFragment
import app.tabs.NowTabFragment
import app.tabs.TrackMapFragment
import app.tabs.TrendsFragment

class MainActivity : BaseActivity() {
    /**
     * Only assigned when a gateway exists, so showFragment and the tab listeners must never run on
     * the login or no-gateway paths.
     */
    private lateinit var binding: BottomNavBinding


    companion object {

        /**
         * Get a synchronize account for Silverlife
         */
        fun getSyncAccount(context: Context): Account {
            val accountManager = context.getSystemService(ACCOUNT_SERVICE) as AccountManager

            // An existing account is reused only when GET_ACCOUNTS is granted; otherwise control
            // falls through to registering one.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
                val accounts = accountManager.getAccountsByType("sensara.com")
                if (!accounts.isEmpty()) {
                    return accounts[0]
                }
            }

            // The result of addAccountExplicitly is not checked, so an Account with this name and
            // type is returned whether or not it already existed.
            val newAccount = Account("sync", "sensara.com")
            accountManager.addAccountExplicitly(newAccount, null, null)

            // Marking the account syncable for this authority lets ContentResolver.requestSync run
            // the provider's sync for it.
            ContentResolver.setIsSyncable(newAccount, "syvitro.silverlife.data.provider.SyviTroContentProvider", 1)

            return newAccount
        }

        /**
         * Requests a manual, expedited sync; the request kind travels as the string from
         * SyncRequest.toString() under "request_type" for the sync side to read.
         */
        @JvmStatic
        fun requestSync(ctx: Context, syncRequest: SyncRequest) {
            val extras = Bundle()
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true)
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true)
            extras.putString("request_type", syncRequest.toString())

            ContentResolver.requestSync(
                getSyncAccount(ctx),
                "syvitro.silverlife.data.provider.SyviTroContentProvider",
                extras
            )
        }

    }

    /**
     * Fetches the current FCM token asynchronously and uploads it only when it differs from the
     * stored one; for example, a stored token equal to the new one makes no network call.
     */
    private fun registerFcmToken() {
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener(object : OnCompleteListener<String> {
                override fun onComplete(task: Task<String>) {
                    // A failed token fetch is only logged; nothing retries it within this method.
                    if (!task.isSuccessful) {
                        Logger.error(
                            task.exception,
                            "Fetching FCM registration token failed"
                        )
                        return
                    }

                    val token = task.result

                    if (null != token) {
                        Logger.info("FCM registration token: $token")

                        if (AppPreferences.getInstanceId(Sensara.getAppContext()) != token) {
                            // FCM token is changed
                            AppPreferences.saveInstanceId(applicationContext, token)

                            // Resend it for the backend
                            UserAPI.getService().updateFCMToken(
                                NotificationToken(
                                    "FIREBASE",
                                    token
                                )
                            )
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(FcmTokenSentAction, FcmTokenErrorAction)
                        }
                    }
                }
            })
    }

    /**
     * Clears all four tab selections; callers must mark their tab after this call, or the
     * selection would be cleared again.
     */
    private fun showFragment(fragment: Fragment) {
        binding.nowAction.isSelected = false
        binding.eventsAction.isSelected = false
        binding.trendsAction.isSelected = false
        binding.trackerAction.isSelected = false
        supportFragmentManager.beginTransaction().replace(R.id.fragment, fragment).commit()
    }

    @SuppressLint("CheckResult")
    private fun fetchGpsSettings() {
        val api = GPSTrackerSettingsAPI.getService()

        // The subscription is not kept; on success the settings are stored by
        // SaveGpsSettingsAction, and failures are only logged.
        api.settings
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SaveGpsSettingsAction, GpsSettingsErrorAction)
    }

    /**
     * Anything other than a logged-in user with a gateway ends in LoginActivity and finish(); the
     * invalid gateway id "1" shows the loading screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Process login state
        if ("" == SecurePropertyStore.getProperty("user_id")) {
            Logger.info("User is not logged in, show login")

            // finish() removes this activity from the back stack, and the return skips all setup,
            // leaving binding uninitialized.
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }
        // A null holder or a null gateway field takes the else branch, which logs the user out.
        val currentGateway = GatewayHolder.getGateway()

        // Check for invalid gateway
        if (null != currentGateway && null != currentGateway.gateway) {
            // The layout is inflated only here, so binding exists just on the gateway path.
            binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
            val gateway = currentGateway.gateway

            // Check for invalid gateway
            if ("1" == gateway) {
                Logger.info("Invalid gateway id")

                // No gateway is configured for this user
                binding.bottomBar.visibility = View.GONE

                // Because of the return below, this path sets up no FCM registration, tab
                // listeners or sync.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment, LoadingTabFragment())
                    .commit()

                return
            }

            // Register firebase token
            registerFcmToken()

            // For tracking
            Sensara.trackScreen("app-opened")

            // Setup bottom menu
            binding.nowAction.setOnClickListener {
                // Each tab listener builds a new fragment per click, then selects its own button
                // after showFragment has cleared every button.
                showFragment(NowTabFragment())
                binding.nowAction.isSelected = true
            }

            binding.eventsAction.setOnClickListener {
                showFragment(EventsTabFragment())
                binding.eventsAction.isSelected = true
            }

            binding.trendsAction.setOnClickListener {
                showFragment(TrendsFragment())
                binding.trendsAction.isSelected = true
            }


            // No subscribeOn is set here, so the thread that runs the request depends on
            // getAvailableEvents; results are delivered on the main thread.
            ConfigAPI.getAvailableEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: Action1<AvailableEvents> {
                    override fun call(availableEvents: AvailableEvents) {
                        // Only when TRACKING is among the available trends are the GPS settings
                        // fetched and the tracker tab shown; otherwise its visibility stays as the
                        // layout sets it.
                        val trackingAvailable = availableEvents.availableTrends.contains(TrendType.TRACKING)

                        if (trackingAvailable) {
                            fetchGpsSettings()

                            binding.trackerAction.visibility = View.VISIBLE
                        }
                    }
                }, AvailableEventsErrorAction)

            // This listener is attached whether or not the tracker tab has been made visible.
            binding.trackerAction.setOnClickListener {
                showFragment(TrackMapFragment())
                binding.trackerAction.isSelected = true
            }

            supportActionBar?.setDisplayHomeAsUpEnabled(false)

            // Set default
            binding.nowAction.isSelected = true

            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment, NowTabFragment())
                .commit()

            // Set style
            supportActionBar?.setBackgroundDrawable(resources.getDrawable(R.drawable.bar_tabs))
            supportActionBar?.setStackedBackgroundDrawable(resources.getDrawable(R.drawable.divider))

            // Request a fast read-only sync when opening the app, this can be delayed.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    // Runs on this thread's looper about 3000 ms after onCreate.
                    requestSync(applicationContext, SyncRequest.READ_ONLY)
                }
            }, 3000)
        } else {
            Logger.info("No gateway")

            // Clearing the gateway and the secure store removes the stored login, so the next
            // launch starts at the login screen.
            GatewayHolder.reset()
            SecurePropertyStore.clear()

            startActivity(Intent(this, LoginActivity::class.java))
            finish()

            return
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        // Returning true shows the inflated menu.
        return true
    }

    override fun onDestroy() {
        // Cancels any pending or running sync for this account and authority, including the
        // delayed read-only one; getSyncAccount may create the account if none is found.
        ContentResolver.cancelSync(
            getSyncAccount(this),
            "syvitro.silverlife.data.provider.SyviTroContentProvider"
        )

        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_settings -> {
                // openActivity comes from BaseActivity; any other item id is left to the
                // superclass.
                openActivity(SettingsActivity::class.java)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Every notification this app has posted is removed each time the screen comes to the
        // foreground.
        notificationManager.cancelAll()

        super.onResume()
    }
}
