/*
 * Privacy step that branches. The second button goes straight to PrivacyStatementActivity, while
 * the first goes through PrivacyAuthorizationActivity, which then leads to that same statement
 * screen. Both paths use request code 16 and end in RegisterAccountActivity.
 */
package syvitro.silverlife.activity.register

import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import syvitro.silverlife.R
import app.databinding.TwoButtonBinding
import base.BaseActivity

class PrivacyResidentActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding: TwoButtonBinding = DataBindingUtil.setContentView(
                this, R.layout.activity_privacy_resident
        )

        setToolbarTitle(R.string.PRIVACY_RESIDENT_TITLE)

        binding.secondButton.setOnClickListener {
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A completed registration (200) is passed on up to OnBoardingRegistrationCheck.
        if (requestCode == 16 && resultCode == 200) {
            // Any other result code, such as a cancel, keeps this screen open so the user can pick
            // a branch again.
            setResult(resultCode)
            finish()
        }
    }
}
