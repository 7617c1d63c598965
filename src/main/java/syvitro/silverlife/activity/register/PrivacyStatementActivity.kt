/*
 * Shows the privacy statement. Tapping the text opens the full statement online in a
 * language-dependent version, and the button continues to RegisterAccountActivity. A 200 result
 * from that step is passed back up through the chain.
 */
package syvitro.silverlife.activity.register

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import syvitro.silverlife.R
import app.databinding.ButtonTextBinding
import app.helpers.LanguageHelper
import base.BaseActivity

class PrivacyStatementActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding: ButtonTextBinding = DataBindingUtil.setContentView(
                this, R.layout.activity_privacy_statement
        )

        setToolbarTitle(R.string.PRIVACY_STATEMENT_TITLE)

        binding.textView.setOnClickListener {
            // A case-insensitive match of the language code with "nl" (for example "NL") picks the
            // first address; any other code, English included, gets the "/en/" path.
            val uri = if ("nl".equals(LanguageHelper.getLanguageCode(), ignoreCase = true))
                "https://company.example/privacy-statement/"
            else
                "https://company.example/en/privacy-statement/"
            // ACTION_VIEW hands the address to whichever installed app handles web links, usually
            // a browser, outside this task's result chain.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
        }

        binding.button.setOnClickListener {
            // This is the last privacy step; the account form it opens returns 200 only after the
            // later resident step completes.
            startActivityForResult(
                    Intent(this, RegisterAccountActivity::class.java),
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
