/*
 * Builds the settings screen: each menu row opens another activity, and three background requests
 * fill in details once they arrive. The layout is bound first, because every click listener and
 * every subscription callback writes into that binding. The available-events request can reveal
 * the GPS tracker row. The roles request, together with the stored user name, fills the account
 * line. The about request supplies the help link that the help row opens. Each request has its own
 * error handler, which only logs, so a failed call leaves that part of the screen as the layout
 * defines it.
 */
package syvitro.silverlife.activity.menu

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.databinding.DataBindingUtil
import base.BaseActivity
import app.databinding.ActivityMenuBinding
import logging.Logger
import app.helpers.RegionManager
import app.helpers.SecurePropertyStore
import syvitro.silverlife.R
import syvitro.silverlife.activity.AboutTheAppActivity
import syvitro.silverlife.activity.FilterEventsActivity
import syvitro.silverlife.activity.GPSTrackerSettingsActivity
import syvitro.silverlife.activity.InviteNewUserActivity
import syvitro.silverlife.activity.NotificationsActivity
import syvitro.silverlife.activity.ResidentSettingActivity
import syvitro.silverlife.activity.outofhome.OutOfHomeOverviewActivity
import syvitro.silverlife.activity.sensors.SensorsActivity
import syvitro.silverlife.data.ConfigAPI
import syvitro.silverlife.data.UserAPI
import syvitro.silverlife.domain.TrendType
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class SettingsActivity : BaseActivity() {
    private lateinit var binding: ActivityMenuBinding
    /**
     * Stays null until the about request succeeds, and while it is null a tap on the help row does
     * nothing.
     */
    private var helpUrl: String? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The local binding is the one the lambdas below capture, and the field keeps the same
        // object for the rest of the activity.
        val binding = DataBindingUtil.setContentView<ActivityMenuBinding>(this, R.layout.activity_menu)
        this.binding = binding

        val actionBar = setupActionBar(getString(R.string.SETTINGS_TITLE))
        actionBar?.setDisplayHomeAsUpEnabled(true)

        binding.actionNotifications.setOnClickListener { v -> openActivity(NotificationsActivity::class.java) }
        binding.actionEvents.setOnClickListener { v -> openActivity(FilterEventsActivity::class.java) }
        binding.actionResidents.setOnClickListener { v -> openActivity(ResidentSettingActivity::class.java) }
        binding.actionInviteNewUser.setOnClickListener { v -> openActivity(InviteNewUserActivity::class.java) }
        binding.actionOutHome.setOnClickListener { v -> openActivity(OutOfHomeOverviewActivity::class.java) }
        binding.actionSensors.setOnClickListener { v -> openActivity(SensorsActivity::class.java) }
        binding.actionGpsTrackerSettings.setOnClickListener { v -> openActivity(GPSTrackerSettingsActivity::class.java) }

        // The GPS row and its divider are only ever made visible here, never hidden, so when
        // tracking is absent or the call fails they keep the layout's own visibility.
        ConfigAPI.getAvailableEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ event ->
                    // Show the GPS tracker settings only when tracking is available
                    if (event.availableTrends!!.contains(TrendType.TRACKING)) {
                        binding.actionGpsTrackerSettings.visibility = View.VISIBLE
                        binding.gpsDivider.visibility = View.VISIBLE
                    }
                }, AvailableEventsErrorHandler)

        binding.actionAbout.setOnClickListener { v -> openActivity(AboutTheAppActivity::class.java) }
        // A tap before the about response arrives, or after it failed, is ignored rather than
        // opening an empty URI.
        binding.actionHelp.setOnClickListener { v ->
            if (null != helpUrl) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(helpUrl))
                startActivity(intent)
            }
        }
        binding.actionLogout.setOnClickListener { v -> logout() }

        val service = UserAPI.getService()
        service.roles
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ userAccess ->
                    val role: String
                    // Any role list without the ACCOUNTMANAGER entry, an empty one included, is
                    // labelled as a follower.
                    if (userAccess!!.contains("ACCOUNTMANAGER")) {
                        role = this@SettingsActivity.getString(R.string.USER_ACCOUNTMANAGER)
                    } else {
                        role = this@SettingsActivity.getString(R.string.USER_FOLLOWER)
                    }
                    // The text reads as the user label, the name, a comma and the role, for
                    // example "label name, role"; without a stored name the line is blanked even
                    // though the role is known.
                    val name = SecurePropertyStore.getProperty("user_name")
                    if (null != name) {
                        binding.accountDescription.text = String.format("%s %s, %s", this@SettingsActivity.getString(R.string.CONFIGURATION_USER), name, role)
                    } else {
                        binding.accountDescription.text = ""
                    }
                }, RolesErrorHandler)

        // The current region's name is used as a string resource id, so it must refer to an
        // existing string.
        binding.region.text = getString(R.string.CONFIGURATION_DATA_STORAGE) + " " + getString(RegionManager.currentRegion.name)

        // The help URL is stored on the main thread, which is the same thread the help click
        // listener reads it on.
        ConfigAPI.getAbout()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ about -> this@SettingsActivity.helpUrl = about!!.help }, AboutErrorHandler)
    }

    /**
     * Every item, including the home/up arrow enabled above, acts as back, and returning true
     * marks the item as handled.
     */
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        this@SettingsActivity.onBackPressed()
        return true
    }

    /**
     * Returns true without inflating anything, so the options menu is shown with no items.
     */
    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * Logs the failure only, and the account line keeps its layout text.
     */
    private object RolesErrorHandler : Action1<Throwable> {
        override fun call(throwable: Throwable?) {
            Logger.error(throwable, "Failed to fetch roles")
        }
    }

    /**
     * Logs the failure only, and helpUrl stays null, so the help row stays inert.
     */
    private object AboutErrorHandler : Action1<Throwable> {
        override fun call(throwable: Throwable?) {
            Logger.error(throwable, "Failed to fetch about")
        }
    }

    /**
     * Logs the failure only, and the GPS row is not revealed.
     */
    private object AvailableEventsErrorHandler : Action1<Throwable> {
        override fun call(throwable: Throwable?) {
            Logger.error(throwable, "Failed to fetch available events")
        }
    }
}
