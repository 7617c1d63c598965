/*
 * Shows the installation intro screen with a custom toolbar title and two buttons. One button
 * replaces this screen with the onboarding video player and the other only closes it. Because back
 * presses are swallowed, those buttons are the only way to leave.
 */
package syvitro.silverlife.activity.onboarding

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import app.databinding.ButtonPairBinding
import syvitro.silverlife.R

class OnBoardingInstallationActivity : AppCompatActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast assumes the layout's generated binding is a ButtonPairBinding. If it is not,
        // this throws ClassCastException when the screen is created.
        val binding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_onboarding_installation
        ) as ButtonPairBinding

        val toolbar: Toolbar = findViewById(R.id.toolbar)!!
        setSupportActionBar(toolbar)
        val ab = supportActionBar
        // Clearing the built-in title leaves the toolbar_title TextView as the only visible
        // heading.
        ab?.setTitle(null)
        val tv: TextView = findViewById(R.id.toolbar_title)!!
        tv.setText(R.string.ONBOARDING_INSTALLATION_TITLE)

        // Continue to the installation video
        binding.secondButton.setOnClickListener {
            // Finishing first takes this screen off the back stack. The video player's back and up
            // handlers start a fresh installation screen, so no duplicate remains underneath.
            finish()
            val intent = Intent(
                applicationContext,
                OnBoardingVideoPlayerActivity::class.java
            )
            startActivity(intent)
        }

        // Cancel
        binding.firstButton.setOnClickListener { finish() }
    }

    /**
     * Back is ignored entirely here.
     */
    override fun onBackPressed() {
        //do nothing
    }
}
