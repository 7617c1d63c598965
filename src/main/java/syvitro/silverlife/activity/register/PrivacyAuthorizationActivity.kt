/*
 * Privacy authorization step, reached from PrivacyResidentActivity's first button. Its only button
 * leads on to PrivacyStatementActivity, the same screen the other branch reaches directly.
 */
package syvitro.silverlife.activity.register

import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import syvitro.silverlife.R
import app.databinding.ButtonBaseBinding
import base.BaseActivity

class PrivacyAuthorizationActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding: ButtonBaseBinding = DataBindingUtil.setContentView(
                this, R.layout.activity_privacy_authorization
        )

        setToolbarTitle(R.string.PRIVACY_AUTHORIZATION_TITLE)

        binding.button.setOnClickListener {
            // Request code 16 is shared by every step of the chain, so onActivityResult only needs
            // to tell a 200 result apart from the rest.
            startActivityForResult(
                    Intent(this, PrivacyStatementActivity::class.java),
                    16
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A completed registration (200) is passed on up to OnBoardingRegistrationCheck.
        if (requestCode == 16 && resultCode == 200) {
            setResult(resultCode)
            finish()
        }
    }
}
