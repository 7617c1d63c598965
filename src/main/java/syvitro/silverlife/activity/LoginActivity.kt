/*
 * Signs a user in with a username and password, where an optional "prefix/" before the name
 * selects which backend host the login and later API calls use. Input flows from the sign-in
 * button or the keyboard action to attemptLogin, which validates the fields and shows a progress
 * dialog. fetchFirebaseToken then asynchronously gets the Firebase installation id, and
 * sendLoginRequest posts a Basic-auth login carrying that id as a notification token. A 2xx answer
 * either opens the activation screen, when there is no gateway, or stores the session values and
 * opens MainActivity. When activation returns RESULT_OK, onActivityResult sets the activating flag
 * and repeats the whole login, so that success also opens onboarding; the progress dialog, that
 * flag and the login subscription are the state these steps share.
 */
package syvitro.silverlife.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import app.databinding.FormBinding
import app.helpers.AppPreferences
import app.helpers.RegionManager
import app.helpers.SecurePropertyStore
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.installations.FirebaseInstallations
import com.jakewharton.rxbinding.widget.RxTextView
import syvitro.silverlife.R
import syvitro.silverlife.Sensara
import syvitro.silverlife.activity.onboarding.OnBoardingInstallationActivity
import syvitro.silverlife.activity.regionselection.RegionSelectionActivity
import syvitro.silverlife.activity.register.OnBoardingRegistrationCheck
import syvitro.silverlife.data.LoginAPI
import syvitro.silverlife.data.MySensaraAPI
import syvitro.silverlife.data.SensaraAPI
import syvitro.silverlife.data.pojo.user.LoginRequest
import syvitro.silverlife.data.pojo.user.NotificationToken
import logging.Logger
import okhttp3.Credentials
import rx.android.schedulers.AndroidSchedulers
import rx.Subscription
import rx.functions.Action1
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * A login screen that offers login via username/password.
 */
class LoginActivity : Activity() {


    /**
     * Assigned in onCreate; sendLoginRequest reads the text again, so the request uses whatever
     * the field holds when the Firebase id arrives, not a copy taken during validation.
     */
    private lateinit var usernameField: TextInputEditText
    private lateinit var passwordField: TextInputEditText
    /**
     * Created only after validation passes; dismissed when the Firebase id fails, after any login
     * response, and on a login error.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Built once in onCreate and shown for every non-2xx response except 401.
     */
    private var errorDialogBuilder: AlertDialog.Builder? = null
    private lateinit var binding: FormBinding
    /**
     * Set to true only after activation returns RESULT_OK and never reset, so each later
     * successful login in this instance also starts onboarding.
     */
    private var activating = false
    /**
     * Kept so onDestroy can unsubscribe; each call to sendLoginRequest replaces it.
     */
    private var loginSubscription: Subscription? = null


    /**
     * Attempts to sign in the account specified by the login form.
     * If there are form errors (invalid username, missing fields, etc.), the
     * first invalid field is focused and no actual login attempt is made.
     */
    private fun attemptLogin() {

        // Apply the saved region.
        val selectedRegion = RegionManager.loadSavedRegion(this)
        // Runs on every attempt, even one that fails validation, so the region saved by the region
        // screen is applied before any request.
        RegionManager.setRegion(this, selectedRegion)

        // Store values at the time of the login attempt.
        val username = usernameField.text!!.toString()
        // The !! assumes the fields were bound in onCreate and that their Editable is non-null.
        val password = passwordField.text!!.toString()

        // The username check runs after the password check and overwrites focusView, so when both
        // fail the username gets focus. Example: username "ab" with password "xyz" first sets
        // focus to the password, then 2 ≤ 4 moves it to the username.
        var cancel = false
        var focusView: View? = null

        // Check for a valid password, if the user entered one.
        if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
            // An empty password skips this check entirely; only a non-empty one shorter than 4
            // characters cancels.
            focusView = passwordField
            cancel = true
        }

        // Check for a valid username.
        if (TextUtils.isEmpty(username)) {
            // Set for empty usernames here and for too-short ones below, so focusView is never
            // null when cancel is true.
            focusView = usernameField
            cancel = true
        } else if (!isUsernameValid(username)) {
            focusView = usernameField
            cancel = true
        }

        // When cancelled, no dialog is shown and nothing is sent; only the focus moves.
        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView!!.requestFocus()
        } else {
            // Show progress
            progressDialog = ProgressDialog.show(
                    this,
                    getString(R.string.COMMON_APP_NAME), getString(R.string.general_please_wait))


            // Check if we are using a different backend
            if (username.contains("/")) {
                // Only the first slash counts. Example: "test/alice" gives index 4 and prefix
                // "test", which goes to SensaraAPI and is saved as "environment"; without a slash
                // the prefix is cleared and an empty environment is saved.
                val index = username.indexOf("/")
                val environmentPrefix = username.substring(0, index)

                SensaraAPI.setHostnamePrefix(environmentPrefix)
                SecurePropertyStore.saveProperty("environment", environmentPrefix)
            } else {
                SensaraAPI.setHostnamePrefix(null)
                SecurePropertyStore.saveProperty("environment", "")
            }

            // Login continues asynchronously from here; this method returns while the progress
            // dialog stays open.
            fetchFirebaseToken()
        }
    }

    /**
     * Returns false when Play Services is unavailable, after showing Google's resolution dialog if
     * the error is user-resolvable and logging otherwise.
     */
    private fun checkPlayServices(): Boolean {
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(this)
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                // Used only as the request code of the error dialog.
                val pid = 9000
                val dialog = googleAPI.getErrorDialog(this, result, pid)
                dialog?.show()
            } else {
                Logger.error("This device is not supported.")
            }
            return false
        }
        return true
    }

    private fun fetchFirebaseToken() {

        // The listener runs once the installation id task finishes; a successful task whose result
        // is null stops without sending anything.
        FirebaseInstallations.getInstance().id.addOnCompleteListener(OnCompleteListener<String> { task ->
            // Installation id fetched
            if (task.isSuccessful) {
                val token: String? = task.result
                if (token != null) {
                    // The id is saved before the login is sent, so it is stored even when the
                    // login itself fails.
                    AppPreferences.saveInstanceId(applicationContext, token)

                    Logger.info("Firebase instance id token: $token")

                    sendLoginRequest(token)
                }
            } else {
                Logger.error(task.exception, "getInstanceId failed")
                progressDialog?.dismiss()
            }
        })
    }

    /**
     * "abcd" passes with length 4; "abc" fails.
     */
    private fun isPasswordValid(password: String): Boolean {
        return password.length >= 4
    }

    private fun isUsernameValid(username: String): Boolean {
        // Strictly greater: "abcd" fails, "abcde" passes.
        return username.length > 4
    }

    private fun sendLoginRequest(fcmToken: String) {
        val username = usernameField.text!!.toString()
        val password = passwordField.text!!.toString()


        //Strip environment prefix from username
        val authIndex = username.indexOf("/") + 1
        // indexOf returns -1 when there is no slash, so authIndex becomes 0 and the whole name is
        // kept. For "test/alice", authIndex is 5 and the credentials use "alice".
        val strippedUserName = username.substring(authIndex)
        // OkHttp's Credentials.basic builds the "Basic" header from base64 of user:password.
        val basic = Credentials.basic(strippedUserName, password)

        Logger.debug("basic auth header created")


        // The token is tagged with the type "FIREBASE".
        val notiToken = NotificationToken("FIREBASE", fcmToken)
        Logger.debug("noti token: $notiToken")


        // The call runs on the io scheduler and results arrive on the main thread, because the
        // callbacks show dialogs and start activities.
        loginSubscription = LoginAPI.getService().login(basic, notiToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Action1 { response ->
                        progressDialog?.dismiss() // To avoid a leaked window

                        val responseCode = response.code()
                        // 401 shows the credentials message; any other non-2xx code shows the
                        // general sign-in error.
                        if (responseCode < 200 || responseCode > 299) {
                            when {
                                responseCode == 401 -> {

                                    Logger.info("Invalid cred. show error")
                                    AlertDialog.Builder(this)
                                            .setMessage(R.string.LOGIN_ERROR)
                                            .setPositiveButton(android.R.string.ok, LoginActivity.InvalidCredentialsDismissListener)
                                            .setIcon(R.drawable.ic_dialog_alert)
                                            .show()
                                }
                                else -> errorDialogBuilder?.show()
                            }
                        } else {
                            Logger.info("Login ok")
                            // A 2xx response with a null body does nothing beyond dismissing the
                            // progress dialog.
                            val loginRequest: LoginRequest? = response.body()
                            if (loginRequest != null) {
                                Logger.debug("Resident id: " + loginRequest.residentId)
                                // With no gateway, the activation screen opens with the Basic
                                // header as an extra and request code 1; its RESULT_OK triggers a
                                // second login in onActivityResult.
                                if (null == loginRequest.gatewayId) {
                                    Logger.info("No gateway, start Activating")
                                    // first thing to do is to show the activation screen
                                    val activationIntent = Intent(applicationContext,
                                            ActivateSystemLockedActivity::class.java)
                                    activationIntent.putExtra("basic_auth", basic)
                                    this@LoginActivity.startActivityForResult(activationIntent, 1)

                                } else {
                                    // The user name is saved with its environment prefix, while
                                    // only the stripped name went into the credentials.
                                    SecurePropertyStore
                                            .saveProperty("user_id", "1")
                                    SecurePropertyStore
                                            .saveProperty("gateway_id", loginRequest.gatewayId)
                                    SecurePropertyStore
                                            .saveProperty("user_name", username)
                                    SecurePropertyStore
                                            .saveProperty("user_token", loginRequest.accessToken)

                                    // Check if we are using a different backend
                                    if (username.contains("/")) {
                                        val idx = username.indexOf("/")
                                        val environmentPrefix = username.substring(0, idx)

                                        SensaraAPI.setHostnamePrefix(environmentPrefix)
                                        SecurePropertyStore.saveProperty("environment", environmentPrefix)
                                    } else {
                                        SecurePropertyStore.saveProperty("environment", "")
                                    }
                                    try {
                                        SecurePropertyStore.saveProperty("current_version",
                                                Integer.toString(123))
                                    } catch (e: Exception) {
                                        Logger.error(e, "Could not determine the version of the code ")
                                    }

                                    Logger.info("Start Main Activity")
                                    val mainActivityIntent = Intent(applicationContext, MainActivity::class.java)
                                    // CLEAR_TOP and NEW_TASK start MainActivity on a cleared stack
                                    // for that activity.
                                    mainActivityIntent.addFlags(
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                                    if (activating) {
                                        // On boarding for the first time, let's continue.
                                        val onboardingActivityIntent = Intent(
                                                applicationContext, OnBoardingInstallationActivity::class.java)
                                        // startActivities puts onboarding on top with MainActivity
                                        // beneath it, so leaving onboarding returns to
                                        // MainActivity.
                                        startActivities(arrayOf(mainActivityIntent, onboardingActivityIntent))
                                    } else {
                                        startActivity(mainActivityIntent)
                                    }
                                    // Finishing removes the login screen so back navigation from
                                    // MainActivity does not return here.
                                    finish()
                                }
                            }
                        }
                        // Runs after every branch of a response, including the one that starts
                        // activation.
                        progressDialog?.dismiss()
                    },
                    Action1 { throwable ->
                        Logger.error(throwable, "Login failed")
                        progressDialog?.dismiss()
                        AlertDialog.Builder(this)
                                .setMessage(R.string.LOGIN_ERROR)
                                .setPositiveButton(android.R.string.ok, LoginActivity.LoginFailureDismissListener)
                                .setIcon(R.drawable.ic_dialog_alert)
                                .show()
                    })
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The password reset screen reports success with result code 200, not RESULT_OK.
        if (requestCode == PASSWORD_RETRIEVAL_REQUEST && resultCode == 200) {
            Toast.makeText(this, R.string.PASSWORD_RETRIEVAL_SUCCEEDED, Toast.LENGTH_SHORT).show()
        } else if (requestCode == 1) {
            // Activation!!

            if (resultCode == Activity.RESULT_OK) {
                // The retried login re-reads both fields, so they must still hold the credentials
                // entered before activation.
                activating = true
                this.attemptLogin()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Hide actionbar
        actionBar?.hide()

        // The result is ignored, so the login screen is set up even without Play Services.
        checkPlayServices()

        binding = DataBindingUtil.setContentView(this, R.layout.activity_login)

        // Adds underlining to the existing paint flags rather than replacing them.
        binding.register.setPaintFlags(binding.register.paintFlags or Paint.UNDERLINE_TEXT_FLAG)
        binding.register.setOnClickListener(fun(_: View) {
            startActivity(Intent(this, OnBoardingRegistrationCheck::class.java))
        })

        binding.forgotPassword.setPaintFlags(binding.forgotPassword.paintFlags or Paint.UNDERLINE_TEXT_FLAG)
        binding.forgotPassword.setOnClickListener(fun(_: View) {
            // The text of the email input is passed on so the reset screen can start with it.
            val email = binding.emailInput.text!!.toString()
            startActivityForResult(LoginPasswordResetActivity.createIntent(this, email),
                    PASSWORD_RETRIEVAL_REQUEST)

        })

        // The region name is shown in regionSelected. onResume refreshes it after the region screen
        // closes.
        binding.regionSelected.text = getString(RegionManager.loadSavedRegion(this).name)
        // The region screen is started without a result; onResume picks up the new choice.
        binding.selectRegionFrame.setOnClickListener {
            val intent = Intent(this, RegionSelectionActivity::class.java)
            startActivity(intent)
        }

        // Set up the login form.
        usernameField = findViewById<TextInputEditText>(R.id.user)!!


        // Waits until typing has paused for 300 ms, then checks the part before the first '/'
        // against the keys of Sensara.hosts. Example: "test/alice" checks "test"; a plain "alice"
        // checks "alice" itself. A match shows a toast and sets the MySensaraAPI prefix; otherwise
        // the prefix is cleared.
        RxTextView.textChangeEvents(usernameField)
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 { textViewTextChangeEvent ->
                    val username = textViewTextChangeEvent.text()
                    val splitUsername = username.split('/').firstOrNull()

                    splitUsername?.let {
                        if (Sensara.hosts.containsKey(splitUsername)) {

                            val text = String.format("Switching to %s", splitUsername)
                            Toast.makeText(this, text, Toast.LENGTH_SHORT)
                                    .show()

                            MySensaraAPI.setHostnamePrefix(splitUsername)
                        } else {
                            MySensaraAPI.setHostnamePrefix(null)
                        }
                    } ?: MySensaraAPI.setHostnamePrefix(null)
                })

        passwordField = findViewById<TextInputEditText>(R.id.password)!!
        // Fires on the custom R.id.login action or on IME_NULL, which is sent when Enter is
        // pressed; returning true consumes the event, and other actions fall through to default
        // handling.
        passwordField.setOnEditorActionListener(TextView.OnEditorActionListener { _, id, _ ->
            if (id == R.id.login || id == EditorInfo.IME_NULL) {
                attemptLogin()
                return@OnEditorActionListener true
            }
            false
        })

        // Shown when the login answers with an error code other than 401.
        errorDialogBuilder = AlertDialog.Builder(this)
                .setTitle(R.string.error_login_title)
                .setMessage(R.string.error_login_text)
                .setPositiveButton(android.R.string.ok, NoOpClickListener)
                .setIcon(R.drawable.ic_dialog_alert)

        // The button and the keyboard action share attemptLogin, so both follow the same
        // validation.
        val loginSignInButton = findViewById<Button>(R.id.user_sign_in_button)!!
        loginSignInButton.setOnClickListener { attemptLogin() }
    }

    override fun onResume() {
        super.onResume()
        // Runs on first display too and refreshes the label after the region screen closes.
        binding.regionSelected.text = getString(RegionManager.loadSavedRegion(this).name)
    }

    override fun onDestroy() {
        // Unsubscribing drops a pending login result so its callbacks do not touch this finished
        // activity.
        loginSubscription?.unsubscribe()
        super.onDestroy()
    }


    companion object {

        @JvmField
        val PASSWORD_RETRIEVAL_REQUEST = 17

    }

    /**
     * This listener and the two below do nothing; the dialogs still close because AlertDialog
     * dismisses itself when a button is pressed.
     */
    private object LoginFailureDismissListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
        }
    }

    private object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {

        }
    }

    private object InvalidCredentialsDismissListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
        }
    }
}
