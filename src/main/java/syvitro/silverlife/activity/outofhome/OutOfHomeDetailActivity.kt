/*
 * Shows one out-of-home period, either read-only when an absence arrives in the "_id" extra or as
 * an editable form for a new one. The form collects a title, start and end dates held by two
 * date-picker fragments, and up to two residents. Resident names are fetched from ConfigAPI on
 * startup and can be changed through ResidentsPickerDialog, whose choice comes back in
 * onResidentsSelected. The done action, offered only in add mode, validates the dates and posts a
 * NewOutOfHome through OutOfHomeAPI, closing on success. Both network calls run on the io
 * scheduler and deliver on the main thread, and their errors are only logged.
 */
package syvitro.silverlife.activity.outofhome

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.helpers.DateFormatter as DateFormatterUtil
import syvitro.silverlife.R
import syvitro.silverlife.activity.settings.DatePickerFragment
import syvitro.silverlife.data.ConfigAPI
import syvitro.silverlife.data.OutOfHomeAPI
import syvitro.silverlife.data.pojo.outofhome.NewOutOfHome
import syvitro.silverlife.data.pojo.outofhome.OutOfHome
import logging.Logger
import base.BaseActivity
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import dialogs.ResidentsPickerDialog
import java.util.Calendar
import java.util.Date

class OutOfHomeDetailActivity : BaseActivity(), ResidentsPickerDialog.Listener {
    /**
     * Non-null means view mode. It is set only in onCreate, and the menu, the done action and the
     * resident picker all check it before doing anything.
     */
    private var absence: OutOfHome.Absence? = null
    private lateinit var titleEditText: EditText
    private lateinit var startDatePicker: DatePickerFragment
    private lateinit var endDatePicker: DatePickerFragment
    private lateinit var residentsWidget: LinearLayout
    private lateinit var residentsNextIcon: ImageView
    private lateinit var selectedResidents: TextView

    /**
     * The names are used for display and as picker arguments, and are never updated by the picker.
     */
    private var firstResidentName: String? = null
    /**
     * Only the ids decide which residents are saved; a null id leaves that resident out.
     */
    private var firstResidentId: Int? = null
    private var secondResidentName: String? = null
    private var secondResidentId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_out_of_home_detail)
        titleEditText = findViewById<EditText>(R.id.out_of_home_title)!!
        // Both pickers are fragments in the layout. The cast throws if either id holds another
        // fragment type.
        startDatePicker =
            supportFragmentManager.findFragmentById(R.id.startDate) as DatePickerFragment
        endDatePicker = supportFragmentManager.findFragmentById(R.id.endDate) as DatePickerFragment
        // The residents row uses framework ids, and the summary text is looked up inside that row
        // only.
        residentsWidget = findViewById<LinearLayout>(android.R.id.widget_frame)!!
        selectedResidents = residentsWidget.findViewById<TextView>(android.R.id.text2)!!
        residentsNextIcon = findViewById<ImageView>(R.id.resident_next)!!
        endDatePicker.setSummary(getString(R.string.SETTINGS_OUTOFHOME_END))
        startDatePicker.setSummary(getString(R.string.SETTINGS_OUTOFHOME_START))
        val extras = intent.extras
        if (extras != null && extras.containsKey("_id")) {
            absence = extras.getSerializable("_id") as OutOfHome.Absence
        }
        // show correct values corresponding with add or an view mode
        val actionBarTitle: String
        if (absence != null) {
            titleEditText.isEnabled = false
            startDatePicker.setReadOnly(true)
            endDatePicker.setReadOnly(true)
            residentsNextIcon.visibility = View.GONE
            titleEditText.setText(absence!!.title)
            // Date(Long) reads the stored start and end as epoch milliseconds.
            startDatePicker.setDate(Date(absence!!.getStart()))
            endDatePicker.date = Date(absence!!.getEnd())
            actionBarTitle = getString(R.string.SETTINGS_OUTOFHOME_EDIT_PERIOD)
        } else {
            startDatePicker.setReadOnly(false)
            endDatePicker.setReadOnly(false)
            titleEditText.isEnabled = true
            residentsNextIcon.visibility = View.VISIBLE
            actionBarTitle = getString(R.string.SETTINGS_OUTOFHOME_ADD_PERIOD)
        }
        // setupActionBar may return null, so the up arrow is only enabled when a bar exists.
        setupActionBar(actionBarTitle)?.setDisplayHomeAsUpEnabled(true)
        // The fetch runs in both modes and overwrites the residents text once names arrive.
        ConfigAPI.getResidents()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ names ->
                val residentNames = names.names!!
                val empty = residentNames.isEmpty()
                if (!empty) {
                    // The default ids are fixed at 1 and 2 by position. For example, ["Ann",
                    // "Bob"] gives ids 1 and 2 and the text "Ann, Bob". ["Ann"] gives only id 1
                    // and "Ann", and an empty second name gets no id. An empty list leaves all
                    // four fields null, so nothing is saved.
                    firstResidentName = residentNames[0]
                    if (residentNames.size > 1) {
                        secondResidentName = residentNames[1]
                    }
                    val builder = StringBuilder()
                    if (firstResidentName != null) {
                        firstResidentId = 1
                        builder.append(firstResidentName)
                    }
                    if (secondResidentName != null && !secondResidentName!!.isEmpty()) {
                        if (builder.length > 0) {
                            builder.append(", ") //seperator
                        }
                        secondResidentId = 2
                        builder.append(secondResidentName)
                    }
                    selectedResidents.text = builder
                }
            }, ResidentsErrorHandler)
    }

    /**
     * In view mode the menu stays empty, yet returning true still displays it.
     */
    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (absence == null) {
            // No menu when in read only mode
            menuInflater.inflate(R.menu.menu_done, menu)
        }
        super.onCreateOptionsMenu(menu)
        return true
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.action_done) {
            if (absence == null) {
                validateAndSaveAbsence()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Passes the current names so the dialog can label its two choices; a null name is simply
     * omitted from the arguments.
     */
    fun onSelectResidents(v: View) {
        if (absence != null) {
            return  // No action in view mode
        }

        val picker = ResidentsPickerDialog()
        val args = Bundle()
        if (firstResidentName != null) {
            args.putString(ResidentsPickerDialog.ARG_FIRST_RESIDENT, firstResidentName)
        }
        if (secondResidentName != null) {
            args.putString(ResidentsPickerDialog.ARG_SECOND_RESIDENT, secondResidentName)
        }
        picker.arguments = args
        val fragmentManager = supportFragmentManager
        picker.show(fragmentManager, "SelectResidents")
    }

    /**
     * Each id is taken from its selection, and a deselected or nameless choice clears that id. For
     * example, choosing only the second resident gives the text with no leading comma and leaves
     * firstResidentId null.
     */
    override fun onResidentsSelected(
        dialog: DialogFragment,
        one: ResidentsPickerDialog.Selection,
        two: ResidentsPickerDialog.Selection
    ) {
        var text = ""
        if (one.selected && one.name != null) {
            text += one.name
            firstResidentId = one.id
        } else {
            firstResidentId = null
        }
        if (two.selected && two.name != null) {
            // Insert comma between names if necessary
            if (text != "") text += ", "

            secondResidentId = two.id
            text += two.name
        } else {
            secondResidentId = null
        }
        selectedResidents.text = text
    }

    private fun validateAndSaveAbsence() {
        // Both missing dates are flagged in one pass before anything is saved.
        if (startDatePicker.date == null || endDatePicker.date == null) {
            if (startDatePicker.date == null) {
                startDatePicker.setError(getString(R.string.error_field_required))
            }
            if (endDatePicker.date == null) {
                endDatePicker.setError(getString(R.string.error_field_required))
            }
        } else {
            val start = Calendar.getInstance()
            start.timeInMillis = startDatePicker.date!!.time
            val end = Calendar.getInstance()
            end.timeInMillis = endDatePicker.date!!.time
            // after() is strict, so an end equal to the start is rejected the same way as an
            // earlier one.
            if (end.after(start)) {
                val absence = OutOfHome.Absence()
                absence.title = titleEditText.text.toString()
                // Throws if the formatter returns null for a date.
                absence.setStart(
                    DateFormatterUtil.getSystemFormatted(
                        startDatePicker.date
                    )!!
                )
                absence.setEnd(
                    DateFormatterUtil.getSystemFormatted(
                        endDatePicker.date
                    )!!
                )
                // Residents are sent first then second; with both ids null the list stays empty.
                if (firstResidentId != null) {
                    absence.residents.add(firstResidentId!!)
                }
                if (secondResidentId != null) {
                    absence.residents.add(secondResidentId!!)
                }
                val data = NewOutOfHome(absence)
                OutOfHomeAPI.saveAbsence(data)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ finish() }, PostErrorHandler)
            } else {
                // An invalid range clears the end date and reuses the required-field error to make
                // the user pick it again.
                endDatePicker.setDate(null)
                endDatePicker.setError(getString(R.string.error_field_required))
            }
        }
    }

    companion object {
        /**
         * Stateless handlers used as the onError action of each subscription; they log and do
         * nothing else.
         */
        private object PostErrorHandler : Action1<Throwable> {
            override fun call(throwable: Throwable) {
                Logger.error(throwable, "Failed to post")
            }
        }

        private object ResidentsErrorHandler : Action1<Throwable> {
            override fun call(throwable: Throwable) {
                Logger.error(throwable, "Failed to fetch residents")
            }
        }
    }
}
