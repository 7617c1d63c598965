/*
 * Shows the wandering periods from the push settings in a list, and lets users with the
 * ACCOUNTMANAGER role add, edit and delete them. Each onStart pushes a value into startSubject,
 * which is flatMapped into a combined roles-and-settings fetch on the io scheduler. bindResult
 * then binds the result on the main thread and builds a new adapter. Row delete buttons call the
 * delete API and remove the item on success. Add and edit open the detail screen, and a period it
 * returns is posted through addWanderingPeriod.
 */
package syvitro.silverlife.activity.notifications

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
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
import syvitro.silverlife.data.pojo.Settings.DetectionPeriod

import logging.Logger

import base.BaseActivity

import okhttp3.ResponseBody

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import rx.functions.Func2
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

class WanderingPeriodsActivity : BaseActivity() {

    /**
     * Pairs the user's role names with the settings, so one emission carries both.
     */
    data class APIResult(val roles: List<String>, val settings: Settings)

    /**
     * The combining function given to combineLatest in RolesAndSettingsFetcher.
     */
    object ResultCombiner : Func2<List<String>, Settings, APIResult> {
        override fun call(roles: List<String>, settings: Settings): APIResult {
            return APIResult(roles, settings)
        }
    }

    /**
     * Ignores the trigger value. combineLatest emits once both roles and push settings have
     * arrived, and emits again if either source does. Both requests run on the io scheduler.
     * A failed fetch is logged and ends only this fetch, so the next trigger fetches again.
     */
    object RolesAndSettingsFetcher : Func1<Boolean, Observable<out APIResult>> {
        override fun call(t: Boolean?): Observable<out APIResult> {
            val userService = UserAPI.getService()
            return Observable
                    .combineLatest(userService.roles, SettingsAPI.getPushSettings(), ResultCombiner)
                    .subscribeOn(Schedulers.io())
                    .doOnError(FetchErrorHandler)
                    .onErrorResumeNext(Observable.empty())
        }
    }

    /**
     * Error handler for the add-period post in onActivityResult; that post only logs its outcome.
     */
    object PostErrorHandler : Action1<Throwable> {
        override fun call(e: Throwable) {
            Logger.error(e, "Failed to post")
        }
    }

    /**
     * The response body is not read; a successful post only writes a log line.
     */
    object PostSuccessHandler : Action1<ResponseBody> {
        override fun call(t: ResponseBody?) {
            Logger.info("ok")
        }
    }

    /**
     * Inner so that EditPeriodClickListener can call the activity's startActivityForResult.
     */
    inner class PeriodAdapter(context: Context, wandering: List<DetectionPeriod>) :
            ArrayAdapter<DetectionPeriod>(context, R.layout.fragment_row_wandering_period, wandering) {

        /**
         * Read by getView each time a row is bound. bindResult sets it before the adapter is
         * attached, so all rows see the same value.
         */
        private var editable: Boolean = false

        fun setEditable(value: Boolean) {
            editable = value
        }

        inner class DeletePeriodClickListener(private val period: DetectionPeriod, private val adapter: PeriodAdapter, private val row: View) : View.OnClickListener {
            /**
             * The server delete happens first. The item leaves the list only in the success
             * callback, which runs on the main thread because adapter.remove refreshes the view.
             */
            override fun onClick(v: View?) {
                SettingsAPI.deleteWanderingPeriod(period.id)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            Logger.debug("Wandering period deleted: %s", period.id)
                            adapter.remove(period)
                        }, WanderingPeriodDeleteErrorHandler)
            }
        }

        inner class EditPeriodClickListener(private val period: DetectionPeriod, private val adapter: PeriodAdapter, private val row: View) : View.OnClickListener {
            override fun onClick(v: View?) {
                // The period's id goes under "_id", and the result returns with the same request
                // code as adding. So both edit and add end in addWanderingPeriod.
                val intent = Intent(adapter.context, WanderingPeriodsDetailActivity::class.java)
                intent.putExtra("_id", period.id)
                startActivityForResult(intent, REQ_DETAILS_IDENTIFIER)
            }
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses the recycled row when there is one, and inflates the row layout only when
            // none is given.
            var row = convertView
            if (row == null) {
                row = LayoutInflater.from(context).inflate(R.layout.fragment_row_wandering_period, parent, false)
            }

            val item = getItem(position)
            if (item != null) {
                val startTextField = row!!.findViewById<TextView>(android.R.id.text1)!!
                val deleteButton = row.findViewById<ImageView>(R.id.delete)!!
                val detailsButton = row.findViewById<ImageView>(R.id.details)!!
                val rowContent = row.findViewById<LinearLayout>(android.R.id.content)!!

                // Shows the period as its formatted start and end times joined by " - ".
                startTextField.text = String.format("%s - %s", DateFormatter.formatTime(item.start), DateFormatter.formatTime(item.end))
                // The icons hide when not editable. The delete listener is still attached on every
                // bind, replacing the recycled row's old one, so clicks act on the current item.
                detailsButton.visibility = if (editable) View.VISIBLE else View.GONE
                deleteButton.visibility = if (editable) View.VISIBLE else View.GONE
                deleteButton.setOnClickListener(DeletePeriodClickListener(item, this, row))
                if (editable) {
                    rowContent.setOnClickListener(EditPeriodClickListener(item, this, row))
                }
            }
            return row
        }
    }

    private lateinit var listView: ListView
    private lateinit var adapter: PeriodAdapter
    private lateinit var noDataText: FrameLayout
    private lateinit var addPeriodButton: FrameLayout

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK result from the detail screen that carries a "RESULT" extra is posted.
        // A cancel or a missing extra does nothing, and the list itself is not changed here.
        if (REQ_DETAILS_IDENTIFIER == requestCode && Activity.RESULT_OK == resultCode) {
            if (data != null && data.hasExtra("RESULT")) {
                // The extra must be a DetectionPeriod, or this cast throws.
                val period = data.getSerializableExtra("RESULT") as DetectionPeriod
                // The post runs on the io scheduler, and both handlers run there too, since they
                // only log.
                SettingsAPI.addWanderingPeriod(period)
                        .subscribeOn(Schedulers.io())
                        .subscribe(PostSuccessHandler, PostErrorHandler)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wandering_periods)
        setupActionBar(resources.getString(R.string.SETTINGS_PERIODS))?.setDisplayHomeAsUpEnabled(true)

        listView = findViewById<ListView>(android.R.id.list)!!
        noDataText = findViewById<FrameLayout>(R.id.no_data)!!
        addPeriodButton = findViewById<FrameLayout>(R.id.add_period)!!

        // This subscribes before onStart first emits, so the first trigger is not lost. The
        // fetcher turns fetch errors into an empty result, so the chain stays alive for later
        // triggers.
        startSubject.flatMap(RolesAndSettingsFetcher)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result -> bindResult(result) }, FetchErrorHandler)
    }

    private fun bindResult(result: APIResult) {
        // Only the exact role string ACCOUNTMANAGER enables editing. For example, roles ["USER"]
        // hide the add button and both row icons.
        var canEdit = false
        if (result.roles.contains("ACCOUNTMANAGER")) {
            canEdit = true
        }

        addPeriodButton.visibility = if (canEdit) View.VISIBLE else View.GONE

        // An empty period list creates no adapter. Only the list view is hidden, so the adapter
        // field keeps whatever it held before.
        if (result.settings.wanderingPeriods.size > 0) {
            adapter = PeriodAdapter(this@WanderingPeriodsActivity, result.settings.wanderingPeriods)
            adapter.setEditable(canEdit)
            listView.adapter = adapter
            noDataText.visibility = View.GONE
            listView.visibility = View.VISIBLE
        } else {
            noDataText.visibility = View.VISIBLE
            listView.visibility = View.GONE
        }
    }

    /**
     * Used both inside the fetcher and by the outer subscription in onCreate.
     */
    object FetchErrorHandler : Action1<Throwable> {
        override fun call(t: Throwable?) {
            Logger.error(t, "Failed to fetch roles and/or settings")
        }
    }

    /**
     * Initialised when the instance is built, so it exists before onCreate subscribes to it.
     */
    private val startSubject = PublishSubject.create<Boolean>()
    override fun onStart() {
        super.onStart()
        // Triggers a (re)load of the roles and settings
        startSubject.onNext(true)
    }

    fun onAddClick(view: View) {
        // Opens the detail screen with no "_id" extra, unlike the edit path. Its result is handled
        // in onActivityResult.
        val intent = Intent(this@WanderingPeriodsActivity, WanderingPeriodsDetailActivity::class.java)
        startActivityForResult(intent, REQ_DETAILS_IDENTIFIER)
    }

    companion object {
        /**
         * Shared by add and edit, so onActivityResult handles both results the same way.
         */
        private val REQ_DETAILS_IDENTIFIER = 123
    }
}
