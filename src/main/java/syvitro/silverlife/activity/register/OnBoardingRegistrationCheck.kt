/*
 * First onboarding screen of the registration chain. The second button starts
 * PrivacyResidentActivity with request code 16, and the first button closes the screen. Every
 * screen in the chain passes a 200 result upward, so a registration finished further down also
 * finishes this screen and hands 200 to its own caller.
 */
package syvitro.silverlife.activity.register

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import syvitro.silverlife.R
import app.databinding.InstallationBinding

/**
 * Onboarding step that asks whether the user wants to create an account.
 */
class OnBoardingRegistrationCheck : Activity() {

    private lateinit var binding: InstallationBinding

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_onboarding_registration_check)

        findViewById<TextView>(R.id.toolbar_title)?.text = getString(R.string.REGISTRATIONCHECK_TITLE)

        binding.secondButton.setOnClickListener {
            // Start the registration flow

            startActivityForResult(Intent(this, PrivacyResidentActivity::class.java), 16)
        }
        // Do not create an account, close this screen instead
        binding.firstButton.setOnClickListener {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any other result, including backing out of the privacy screens, leaves this question
        // open for the user to answer again.
        if (requestCode == 16 && resultCode == 200) {
            setResult(resultCode)
            finish()
        }
    }
}
