/*
 * Shows the start URL in a JavaScript-enabled WebView. Before the first load it copies the stored
 * session cookie into the WebView, and each time a page finishes it hides the progress bar and
 * writes the WebView's cookie back to storage.
 */
package com.talmevia.tabavs

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

/** Açılış ekranı: portalı WebView'de gösterir, oturumu OturumDepo ile taşır. */
class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val webView = requireViewById<WebView>(R.id.webView)
        val progress = requireViewById<ProgressBar>(R.id.progress)
        webView.settings.javaScriptEnabled = true
        // Portal sayfaları WebView içinde kalır; sayfa bitince oturum diske yazılır.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                progress.visibility = View.GONE
                OturumDepo.webViewCookieSenkronize(this@MainActivity)
            }
        }
        // The restore runs before loadUrl so that the first request can already carry the saved
        // session cookie.
        OturumDepo.webViewCookieGeriYukle(this)
        webView.loadUrl(BuildConfig.START_URL)
    }
}
