/*
 * Shows the user's absences from OutOfHomeAPI, switching between the RecyclerView and a no-data
 * frame depending on whether any entries came back. onCreate binds the two views, and onResume
 * starts a fresh load each time the screen comes to the front. Requests run on the io scheduler
 * and deliver results on the main thread, so every view change happens on the UI thread. The
 * adapter calls back into onAbsenceRemove and onAbsenceSelected. A removal reloads the list once
 * the API call succeeds, while a selection, like the add menu item, opens OutOfHomeDetailActivity.
 */
package syvitro.silverlife.activity.outofhome

import absence.AbsenceAdapter
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import syvitro.silverlife.R
import syvitro.silverlife.data.OutOfHomeAPI
import syvitro.silverlife.data.pojo.outofhome.OutOfHome
import logging.Logger
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * Overview of the absences (out of home), implemented as Activity.
 */
class OutOfHomeOverviewActivity : BaseActivity(),AbsenceAdapter.Listener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_out_of_home)
        val actionBar = setupActionBar(super.getResources().getString(R.string.SETTINGS_OUTOFHOME))
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        // The !! makes a layout without android.R.id.list fail here, at creation, rather than on
        // the first load.
        list = findViewById<RecyclerView>(android.R.id.list)!!

        val layoutManager = LinearLayoutManager(this)
        list.setLayoutManager(layoutManager)

        noDataText = findViewById<FrameLayout>(R.id.no_data)!!
    }


    /*
      inflate the action menu from XML menu_add
     */

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        val inflater = menuInflater
        inflater.inflate(R.menu.menu_add, menu)
        super.onCreateOptionsMenu(menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_add) {
            // Returning true marks the add action as handled, so the base class never receives it.
            openActivity(OutOfHomeDetailActivity::class.java)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // Loading here rather than in onCreate refreshes the list on return from the detail screen
        // after an add or an edit.
        loadAbsences()
    }

    override fun onPause() {
        // A load still running is dropped; the next resume loads again.
        listSubscription?.unsubscribe()
        super.onPause()
    }

    private lateinit var list: RecyclerView
    private lateinit var noDataText: FrameLayout
    /**
     * Holds only the list fetch, so onPause can cancel it; the removal request in onAbsenceRemove
     * is not kept here.
     */
    private var listSubscription: Subscription? = null

    /*
      Load the list of absences and show either the list or the no-data view.
     */
    private fun loadAbsences() {

        // Each call replaces the stored subscription reference with the new fetch.
        listSubscription = OutOfHomeAPI.list
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) //post result to the main (UI) thread
                .subscribe({ absenceList ->
                    if (absenceList.absenceList.size > 0 ) {
                        // A new adapter is built on every non-empty result, so a reload replaces
                        // the whole list. The activity passed in implements
                        // AbsenceAdapter.Listener.
                        val loadAdapter = AbsenceAdapter( this,absenceList.absenceList)
                        list.adapter = loadAdapter
                        noDataText.visibility = View.GONE
                        list.visibility = View.VISIBLE

                    } else {
                        // An empty list hides the RecyclerView and shows the no-data frame; any
                        // earlier adapter stays attached but is not visible.
                        noDataText.visibility = View.VISIBLE
                        list.visibility = View.GONE
                    }
                }, FetchFailureHandler)
    }

    /**
     * A failed fetch is only logged, so whichever view was visible before stays as it was.
     */
    private object FetchFailureHandler : Action1<Throwable> {
        override fun call(error: Throwable) {
            Logger.error(error, " Failed to fetch list")
        }
    }

    private object DeleteFailureHandler : Action1<Throwable> {
        override fun call(error: Throwable) {
            Logger.error(error, "Failed to delete")
        }
    }


    //removes the absence and reloads the list
    override fun onAbsenceRemove(absence: OutOfHome.Absence) {
        // The list is reloaded only after the delete succeeds and the apiResponse value is
        // ignored. On failure DeleteFailureHandler only logs, and the shown list still contains
        // the absence.
        OutOfHomeAPI.removeAbsence(absence)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ apiResponse -> loadAbsences() }, DeleteFailureHandler)
    }

    override fun onAbsenceSelected(absence: OutOfHome.Absence) {
        val i = Intent(this, OutOfHomeDetailActivity::class.java)
        // The whole Absence object is passed under the "_id" key, so its type must be one that
        // putExtra accepts, such as Serializable or Parcelable.
        i.putExtra("_id", absence)
        startActivity(i)
    }
}
