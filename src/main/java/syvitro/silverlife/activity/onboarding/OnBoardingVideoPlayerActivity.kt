/*
 * Plays an onboarding video in a WebView and picks one of two player pages from the
 * "SecondaryVideo" extra and the current language code. The page calls back through a JavaScript
 * bridge registered as "Android", and its validateSystem either just closes this screen or moves
 * on to system validation. Back and the up arrow close this screen and start a new installation
 * screen, while the OK button only closes it. A failed main-page load swaps the WebView for a
 * no-connection view. WebView state is saved and restored across recreation instead of reloading
 * the URL.
 */
package syvitro.silverlife.activity.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import app.databinding.ActivityVideoPlayerBinding
import app.helpers.LanguageHelper
import syvitro.silverlife.R

class OnBoardingVideoPlayerActivity : AppCompatActivity() {
    /**
     * The installation screen is started before super finishes this one. It was already finished
     * when it launched this video, so back returns the user to it.
     */
    override fun onBackPressed() {
        val intent = Intent(
            this,
            OnBoardingInstallationActivity::class.java
        )
        startActivity(intent)
        super.onBackPressed()
    }

    /**
     * Assigned in onCreate before any callback that reads it, such as WebErrorViewClient or
     * onSaveInstanceState.
     */
    private lateinit var binding : ActivityVideoPlayerBinding

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_video_player
        )

        val toolbar: Toolbar = findViewById(R.id.toolbar)!!
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        // The up arrow appears here but is handled in onOptionsItemSelected.
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setTitle(null)

        var url: String
        val tv: TextView = findViewById(R.id.toolbar_title)!!
        tv.setText(R.string.ONBOARDING_INSTALLATION_TITLE)
        // The code fills the %s in the page address, so a code such as en yields demo_en.html, or
        // demo_15_en.html for the secondary video.
        val langCode: String = LanguageHelper.getLanguageCode()

        // A missing intent or missing extra falls back to false, which selects the first video.
        if (intent != null && intent.getBooleanExtra("SecondaryVideo", false)) {
            // Overrides the installation title that was set just above.
            tv.setText(R.string.ONBOARDING_ENDVIDEO_TITLE)
            url =
                String.format("https://videos.example/assets/video/player/demo_15_%s.html", langCode)
        } else {
            url = String.format("https://videos.example/assets/video/player/demo_%s.html", langCode)
        }

        //Button to go back
        binding.okButton.setOnClickListener {
            finish()
        }

        //Activate Webview
        binding.webView.setWebChromeClient(WebChromeClient())

        val client : WebViewClient = WebErrorViewClient()
        binding.webView.setWebViewClient(client)
        // Page script can reach JavascriptBridge as the global object Android, for example calling
        // Android.validateSystem().
        binding.webView.addJavascriptInterface(JavascriptBridge(this), "Android")
        val settings: WebSettings = binding.webView.settings
        settings.javaScriptEnabled = true
        settings.allowFileAccessFromFileURLs = true
        settings.allowUniversalAccessFromFileURLs = true

        // On recreation, the history saved by onSaveInstanceState is restored and loadUrl is
        // skipped. Only a fresh start loads the chosen URL.
        if (savedInstanceState != null) {
            binding.webView.restoreState(savedInstanceState)
        } else {
            binding.webView.loadUrl(url)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs with restoreState in onCreate; without it a rotation would fall back to loading
        // the URL again.
        binding.webView.saveState(outState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Same outcome as back: this screen closes and a new installation screen opens.
                finish() // P.S. Video and videoplayer destroyed!
                val intent = Intent(
                    applicationContext,
                    OnBoardingInstallationActivity::class.java
                )
                startActivity(intent)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    //Javascript bridge towards back of the app simply called validate system
    private inner class JavascriptBridge internal constructor(private val context: Context) {
        /**
         * Only methods with this annotation are callable from the page's JavaScript.
         */
        @JavascriptInterface
        fun validateSystem() {
            // Reads the outer activity's intent, so the extra that chose the page also chooses
            // what follows. The secondary video only closes, while the first continues to
            // OnBoardingValidateSystemActivity, started with the context passed to the
            // constructor.
            finish()
            // For demovideo just exit the activity
            if (intent != null && intent.getBooleanExtra(
                    "SecondaryVideo",
                    false
                )
            ) {
                // do nothing just finish this demo part
            } else {
                // There is no intent or other value then demo start ValidateSystem onboarding
                val intent = Intent(context, OnBoardingValidateSystemActivity::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * Android calls this for any failed request, including subresources; only a failed main page
     * shows the no-connection view. It is never hidden again, even if later loads succeed.
     */
    private inner class WebErrorViewClient : WebViewClient() {
        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            super.onReceivedError(view, request, error)
            if (request.isForMainFrame) {
                binding.noConnection.visibility = View.VISIBLE
                binding.webView.visibility = View.GONE
            }
        }
    }
}
