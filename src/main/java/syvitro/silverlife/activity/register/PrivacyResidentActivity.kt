package syvitro.silverlife.activity.register

import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import syvitro.silverlife.R
import syvitro.silverlife.databinding.ActivityPrivacyResidentBinding
import base.BaseActivity

/**
 * secondButton goes straight to the privacy statement. firstButton goes through the authorization
 * screen, which also ends at the statement.
 */
class PrivacyResidentActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding: ActivityPrivacyResidentBinding = DataBindingUtil.setContentView(
                this, R.layout.activity_privacy_resident
        )

        setToolbarTitle(R.string.PRIVACY_RESIDENT_TITLE)

        binding.secondButton.setOnClickListener {
            // Request code 16 is the code OnBoardingRegistrationCheck expects its result under.
            startActivityForResult(
                    Intent(this, PrivacyStatementActivity::class.java),
                    16
            )
        }

        binding.firstButton.setOnClickListener {
            startActivityForResult(
                    Intent(this, PrivacyAuthorizationActivity::class.java),
                    16
            )
        }
    }
}
