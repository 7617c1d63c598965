package syvitro.silverlife.activity.register

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import base.BaseActivity
import app.databinding.ActivityLoginRegistrationResidentBinding
import syvitro.silverlife.R
import syvitro.silverlife.data.AccountAPI
import syvitro.silverlife.data.MySensaraAPI
import syvitro.silverlife.data.pojo.AccountRegister
import app.helpers.ErrorUtils
import app.helpers.SecurePropertyStore
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import model.FormViewModel
import java.util.Arrays
import java.util.TimeZone

/**
 * Collects resident registration data for credentials passed in by newIntent and submits them
 * through AccountAPI.
 */
class RegisterResidentActivity : BaseActivity() {

    private lateinit var binding: ActivityLoginRegistrationResidentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_login_registration_resident)
        setToolbarTitle(R.string.REGISTRATION_TITLE_RESIDENT_INFO)

        val account = AccountRegister()

        // The view model is bound to the same AccountRegister instance that the listeners below
        // fill in and the submit button sends.
        FormViewModel(this, this.binding, account).let {
            this.binding.formState = it
        }

        this.actionBar?.hide()

        // Because certain data element are required for resident registration, we need
        // to verify that the activity has been called correctly
        if (!intent.hasExtra(EXTRA_EMAIL) || !intent.hasExtra(EXTRA_PASSWORD)) {
            // If not, signal the error in user friendly way
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show()

        } else {
            account.user.username = intent.getStringExtra(EXTRA_EMAIL)
            account.user.password = intent.getStringExtra(EXTRA_PASSWORD)
        }

        // Set up the timezone selection box
        val timezones = TimeZone.getAvailableIDs()

        // The adapter shows the timezones array in its own order, so a spinner position is also an
        // index into that array.
        ArrayAdapter<String>(this, R.layout.simple_spinner_item, timezones).apply {
            setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
            binding.spinner.adapter = this
        }

        // Located the selected timezone
        TimeZone.getDefault().let { timezone ->
            // Because binarySearch returns a negative result in case the element
            // was not found, only a non-negative index is kept
            Arrays.binarySearch(timezones, timezone.id).takeIf { it >= 0 }
        }?.let { index ->
            // Set the timezone
            this.binding.spinner.setSelection(index)
        }

        // Must get the same array as the adapter, because the listener turns a spinner position
        // back into an ID by indexing it.
        this.binding.spinner.onItemSelectedListener = TimezoneListener(account, timezones)

        // Little helper function to parse the environment
        // out of the username field
        account.user.username.let {
            // Splits the username field by slash, giving 'prefix' and 'username'
            if(it.contains("/")) {
                // With limit 2 only the first slash splits: "test/jan" gives "test" and "jan", and
                // "a/b/c" gives "a" and "b/c".
                it.split("/", limit = 2)
            } else {
                null
            }
        }?.let {
            // Always two elements here, since this branch only runs when the text contains a
            // slash.
            val environment = it[0]
            val username = it[1]

            // Set the username to the second element
            account.user.username = username
            // Runs in onCreate, before the submit button can trigger registerAccount.
            MySensaraAPI.setHostnamePrefix(environment)

            // Save the prefix
            SecurePropertyStore.saveProperty("environment", environment)
        } ?: let {
            // If there is no prefix, clear the stored environment and the hostname prefix
            SecurePropertyStore.saveProperty("environment", "")
            // Without this, an environment stored in an earlier registration would stay in use for
            // an account without a prefix.
            MySensaraAPI.setHostnamePrefix(null)
        }

        // Set up the submission of the account data
        this.binding.submitButton.setOnClickListener(object : View.OnClickListener {
            // Every tap subscribes again, so each one sends a new registration request.
            override fun onClick(v: View) {
                // Call the retrofit API with the filled form data
                AccountAPI.service.registerAccount(account)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // On success, signal the user that the registration
                            // was successful and close the activity.
                            val parent: Context = this@RegisterResidentActivity
                            // Subscribed on the main thread, so the dialog can be built here.
                            AlertDialog.Builder(parent)
                                .setTitle(R.string.COMMON_ALERT_HEADER)
                                .setMessage(R.string.REGISTRATION_SUCCEEDED)
                                .setPositiveButton(R.string.COMMON_OK, object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface, which: Int) {
                                        dialog.dismiss()

                                        // The caller receives 200 on success; on failure it
                                        // receives the HTTP status taken from the error.
                                        setResult(200)
                                        finish()
                                    }
                                })
                                .show()
                        }, {
                            // In case of failure, show error
                            val parent = this@RegisterResidentActivity
                            AlertDialog.Builder(parent)
                                .setTitle(R.string.COMMON_ERROR)
                                .setMessage(R.string.REGISTRATION_FAILED)
                                .setPositiveButton(R.string.COMMON_OK, object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface, which: Int) {
                                        dialog.dismiss()

                                        // Return the status code of the error as result
                                        setResult(ErrorUtils.getHttpStatusCode(it))
                                        finish()
                                    }
                                })
                                .show()
                        })
            }
        })
    }

    /**
     * Stores the chosen timezone ID in the resident data; onNothingSelected leaves the last value
     * in place.
     */
    class TimezoneListener(
            private val account: AccountRegister, private val timezones: Array<String>
    ) : AdapterView.OnItemSelectedListener {

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            account.resident.timezone = timezones[position]
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {

        }
    }

    companion object {
        const val EXTRA_EMAIL = "EXTRA_EMAIL"
        const val EXTRA_PASSWORD = "EXTRA_PASSWORD"

        /**
         * Creates an intent to start this activity, with the specified email and password as
         * pre-arguments.
         */
        fun newIntent(context: Context, email: String, password: String): Intent {
            // Both extras are read in onCreate, which shows a message if either one is missing.
            return Intent(context, RegisterResidentActivity::class.java)
                    .putExtra(EXTRA_EMAIL, email)
                    .putExtra(EXTRA_PASSWORD, password)
        }
    }
}
