/*
 * Form for the account's e-mail address and password, the last step before
 * RegisterResidentActivity. RegisterFormState holds the form values and is bound to the layout,
 * and a debounced text watcher keeps its e-mail validity flag up to date. Submitting passes the
 * email and password on with request code 16. A 200 result closes the form and is passed upward,
 * and a 409 result marks the e-mail invalid. On resume the region label is refreshed from
 * RegionManager.
 */
package syvitro.silverlife.activity.register

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.databinding.DataBindingUtil
import syvitro.silverlife.R
import syvitro.silverlife.activity.helptext.HelpTextActivity
import syvitro.silverlife.activity.regionselection.RegionSelectionActivity
import app.databinding.RegisterFormBinding
import app.helpers.RegionManager
import java.util.concurrent.TimeUnit
import model.RegisterFormState
import rx.android.schedulers.AndroidSchedulers
import com.jakewharton.rxbinding.widget.RxTextView
import base.BaseActivity

/**
 * Register an e-mail address for a new account
 */
class RegisterAccountActivity : BaseActivity() {

    private lateinit var binding: RegisterFormBinding

    private lateinit var presenter: RegisterFormState

    /**
     * Show instruction text when Help button in actionbar is selected.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_passwordRules) {
            // Shows the password rules text. The call still falls through to super, whose return
            // value decides whether the item counts as handled.
            HelpTextActivity.start(this, getString(R.string.REGISTRATION_PASSWORD1), "HELP_PASSWORD_RULES")
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Inflate the register menu
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.register, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(
                this, R.layout.activity_login_registration
        )

        setToolbarTitle(R.string.REGISTRATION_TITLE)

        presenter = RegisterFormState(this, binding)

        // Binding the presenter into the layout lets the layout read and write its email and
        // password fields.
        binding.state = presenter

        actionBar?.hide()

        // If a region is already saved, the selector is hidden. Otherwise it shows whatever
        // loadSavedRegion returns, and tapping it opens RegionSelectionActivity.
        if (RegionManager.hasSavedRegion(this)) {
            binding.selectRegionFrame.visibility = View.GONE
        } else {
            binding.regionSelected.setText(RegionManager.loadSavedRegion(this).name)

            binding.selectRegionFrame.setOnClickListener {
                startActivity(Intent(this, RegionSelectionActivity::class.java))
            }
        }

        // Typing "ab" quickly produces a single check 250 ms after the last keystroke. debounce
        // emits off the main thread, so observeOn is needed before the presenter is touched.
        RxTextView.textChanges(binding.emailEdit)
                .debounce(250, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The check reads presenter.email rather than the emitted text, so it relies
                    // on the binding having updated it first. Any non-empty value counts as valid.
                    if (presenter.email?.isNotEmpty() == true) {
                        presenter.setEmailValid(true)
                    } else {
                        presenter.setEmailValid(false)
                    }
                }
        binding.submitButton.setOnClickListener {
            startActivityForResult(
                    RegisterResidentActivity.newIntent(this, presenter.email, presenter.password),
                    16
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 16) {
            // A 200 result is forwarded up the chain. A 409 result keeps the user on this form
            // with the e-mail marked invalid, and any other code is ignored.
            if (resultCode == 200) {
                setResult(resultCode)
                finish()
            } else if (resultCode == 409) {
                presenter.setEmailValid(false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the label shows a region just picked in
        // RegionSelectionActivity. It is also set when the selector frame is hidden.
        binding.regionSelected.setText(RegionManager.loadSavedRegion(this).name)
    }
}
