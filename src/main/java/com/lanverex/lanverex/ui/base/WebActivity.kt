/*
 * Shows a web page in an in-app WebView, with a toolbar title, both taken from intent extras.
 * Callers build the intent with createIntent. onCreate reads the same keys back and closes the
 * screen when the URL is rejected; otherwise it enables JavaScript, shows loading and loads the
 * page.
 */
package com.lanverex.lanverex.ui.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.lanverex.lanverex.callbacks.EmailValidator
import com.lanverex.actifymove.R

class WebActivity : BaseActivity() {

    companion object IntentFactory {

        /**
         * Keys here must match the getStringExtra keys in onCreate; a null title or url is stored
         * as is.
         */
        fun createIntent(context: Context, title: String?, url: String?): Intent {
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("url", url)

            return Intent(context, WebActivity::class.java).putExtras(bundle)
        }
    }

    private var url: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)

        setSupportActionBar(findViewById<Toolbar>(R.id.mainToolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // False when there are no extras or EmailValidator.isValidUrl rejects the url; a missing
        // title falls back to app_name.
        val isUrlComplete = intent?.takeIf { it.extras != null }?.let {
            with(intent) {
                val title = getStringExtra("title") ?: getString(R.string.app_name)
                url = getStringExtra("url")

                val toolbarTitle = findViewById<TextView>(R.id.mainToolbarTitle)
                toolbarTitle!!.text = title

                return@with EmailValidator.isValidUrl(url ?: "")
            }
        } ?: false

        // Returning before WebView setup keeps loadUrl(url!!) from running on a rejected url.
        if (!isUrlComplete) {
            finish()
            return
        }

        findViewById<WebView?>(R.id.webView)?.webViewClient = WebViewClient()

        findViewById<WebView>(R.id.webView)!!.settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView)!!.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Loading hides once progress exceeds 80, so 81 hides it while exactly 80 does
                // not.
                if (newProgress > 80) {
                    hideLoading()
                }
            }
        }
        showLoading()
        findViewById<WebView?>(R.id.webView)?.loadUrl(url!!)
    }
}
