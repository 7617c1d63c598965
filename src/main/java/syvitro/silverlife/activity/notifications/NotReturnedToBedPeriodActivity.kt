/*
 * Shows the not-returned-to-bed detection periods from the push settings, and lets a user whose
 * roles include ACCOUNTMANAGER add, open or delete them. Each onStart emits into startSubject,
 * which fetches roles and settings together on an IO thread and delivers the pair to updateContent
 * on the main thread. updateContent sets canEdit, rebuilds the adapter and switches between the
 * list and the empty view. canEdit decides both whether the add menu item appears and whether rows
 * show edit controls. The add action and row taps both open the detail screen under request code
 * 123, and onActivityResult posts what it returns.
 */
package syvitro.silverlife.activity.notifications

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import app.helpers.DateFormatter

import syvitro.silverlife.R
import syvitro.silverlife.data.SettingsAPI
import syvitro.silverlife.data.UserAPI
import syvitro.silverlife.data.pojo.Settings

import logging.Logger

import base.BaseActivity

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func2
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

class NotReturnedToBedPeriodActivity : BaseActivity() {

    private lateinit var listView: ListView
    private lateinit var adapter: DetectionPeriodAdapter
    private lateinit var noDataText: FrameLayout
    private var canEdit: Boolean = false
    /**
     * A PublishSubject drops values sent before anyone subscribes, so onCreate must subscribe
     * before onStart emits. Otherwise the first fetch would never run.
     */
    private val startSubject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * Runs on the main thread for every roles and settings pair. canEdit is set first so the new
     * adapter and the menu use the current role.
     */
    private fun updateContent(result: APIResult) {
        // Only account managers may add, edit or delete periods
        setEditable(result.roles.contains("ACCOUNTMANAGER"))

        // When the list is empty, only the views are swapped. The old adapter stays attached but
        // hidden.
        if (result.settings.outOfBedPeriods.isNotEmpty()) {
            val settings = result.settings
            val outOfBedPeriods = settings.outOfBedPeriods
            adapter = DetectionPeriodAdapter(this, outOfBedPeriods)
            adapter.setEditable(canEdit)
            listView.adapter = adapter
            noDataText.visibility = View.GONE
            listView.visibility = View.VISIBLE

            invalidateOptionsMenu()
            return
        }
        noDataText.visibility = View.VISIBLE
        listView.visibility = View.GONE
    }

    /**
     * invalidateOptionsMenu makes onCreateOptionsMenu run again, so the add item follows the new
     * canEdit value.
     */
    private fun setEditable(b: Boolean) {
        canEdit = b
        invalidateOptionsMenu()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only results with request code 123 that were OK and carry a RESULT extra. A
        // cancelled or empty return does nothing.
        if (123 == requestCode && RESULT_OK == resultCode && data != null && data.hasExtra("RESULT")) {
            val period = data.getSerializableExtra("RESULT") as Settings.DetectionPeriod
            // Success only logs. The list is not refreshed here, so the new period shows up only
            // after a later fetch.
            SettingsAPI.addNotReturnedToBedPeriod(period)
                .subscribeOn(Schedulers.io())
                .subscribe({ Logger.debug("ok") }, { Logger.error(it, "Failed to post NotReturnedToBedPeriod") })
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_not_returned_to_bed_periods)
        setupActionBar(resources.getString(R.string.SETTINGS_PERIODS))?.setDisplayHomeAsUpEnabled(true)
        // The !! throws at startup if the layout lacks either view.
        listView = findViewById<ListView>(android.R.id.list)!!
        noDataText = findViewById<FrameLayout>(R.id.no_data)!!

        // flatMap starts a fresh fetch for each start and keeps earlier fetches running.
        // Overlapping fetches can therefore each call updateContent.
        startSubject
            .flatMap {
                // combineLatest waits until both roles and settings have emitted; a later emission
                // from either one runs updateContent again with the newest pair. A failed fetch is
                // logged and ends only this fetch, so the next start fetches again.
                Observable.combineLatest(UserAPI.getService().roles, SettingsAPI.getPushSettings(),
                    Func2<List<String>, Settings, APIResult> { roles, settings -> APIResult(roles, settings) })
                    .subscribeOn(Schedulers.io())
                    .doOnError { Logger.error(it, "Failed to fetch roles and/or settings") }
                    .onErrorResumeNext(Observable.empty())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ updateContent(it) }, { Logger.error(it, "Failed to fetch roles and/or settings") })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater

        // canEdit is false until the first fetch returns, so the add item is absent at first.
        if (canEdit) {
            inflater.inflate(R.menu.menu_add, menu)
        }

        super.onCreateOptionsMenu(menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_add -> {
                // Request code 123 routes the result back to onActivityResult.
                startActivityForResult(Intent(this@NotReturnedToBedPeriodActivity, NotReturnedToBedPeriodDetailActivity::class.java), 123)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        // Fires on the first start and on every return to this screen, for example after closing
        // the detail screen, which reloads roles and settings.
        startSubject.onNext(true)
    }

    /**
     * Keeps its own editable flag, which updateContent copies from canEdit right after building
     * the adapter.
     */
    inner class DetectionPeriodAdapter(context: Context, detectionPeriods: List<Settings.DetectionPeriod>
    ) : ArrayAdapter<Settings.DetectionPeriod>(context, R.layout.fragment_row_wandering_period, detectionPeriods) {
        private var editable: Boolean = false

        fun setEditable(b: Boolean) {
            editable = b
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses a recycled row when one is given, so every visibility and listener below must
            // be reset per row.
            var rowView = convertView ?: LayoutInflater.from(context).inflate(R.layout.fragment_row_wandering_period, parent, false)

            val detectionPeriod = getItem(position)
            if (detectionPeriod != null) {

                val firstLine = rowView.findViewById<TextView>(android.R.id.text1)!!
                val delete = rowView.findViewById<ImageView>(R.id.delete)!!
                val details = rowView.findViewById<ImageView>(R.id.details)!!
                val content = rowView.findViewById<LinearLayout>(android.R.id.content)!!

                // Shows one line like "08:00 - 09:30", depending on what DateFormatter.formatTime
                // produces for start and end.
                val line = String.format("%s - %s", DateFormatter.formatTime(detectionPeriod.start), DateFormatter.formatTime(detectionPeriod.end))
                firstLine.text = line

                // Both branches are needed: a recycled row could otherwise keep icons from its
                // earlier state.
                if (editable) {
                    details.visibility = View.VISIBLE
                    delete.visibility = View.VISIBLE
                } else {
                    details.visibility = View.GONE
                    delete.visibility = View.GONE
                }
                // Set on every row, but the icon is only visible and clickable when editable.
                delete.setOnClickListener(DeleteClickListener(detectionPeriod, rowView))
                if (editable) {
                    content.setOnClickListener(DetailClickListener(detectionPeriod, rowView))
                }
            }
            return rowView
        }

        private inner class DetailClickListener internal constructor(private val period: Settings.DetectionPeriod, private val view: View) : View.OnClickListener {
            override fun onClick(v: View) {
                // Only the id is passed, so the detail screen works from that id. Its result
                // returns through request code 123 like an add.
                val intent = Intent(getContext(), NotReturnedToBedPeriodDetailActivity::class.java)
                intent.putExtra("_id", period.id)
                startActivityForResult(intent, 123)
            }

        }

        private inner class DeleteClickListener internal constructor(private val period: Settings.DetectionPeriod, private val view: View) : View.OnClickListener {
            override fun onClick(v: View) {
                // No subscribeOn is given here, so the request runs on whatever scheduler the API
                // call uses. observeOn moves the success handler to the main thread, because
                // remove changes the adapter's data and redraws the list.
                SettingsAPI.deleteNotReturnedToBedPeriod(period.id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        Logger.info("NotReturnedToBedPeriods period deleted: " + period.id)
                        remove(period)
                    }, { Logger.error(it, "Failed to delete NotReturnedToBedPeriod") }
                    )
            }
        }
    }

    /**
     * Pairs the two fetches so combineLatest can emit them as one value.
     */
    private data class APIResult(val roles: List<String>, val settings: Settings)
}
