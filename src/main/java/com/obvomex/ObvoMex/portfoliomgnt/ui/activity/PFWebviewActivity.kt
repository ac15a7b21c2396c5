/*
 * Shows the URL from the "link" extra in a WebView through Google Docs' embedded viewer, under the
 * portfolio toolbar with an empty title. The page client reloads whenever a finished page has no
 * content height.
 */
package com.obvomex.ObvoMex.portfoliomgnt.ui.activity

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import com.obvomex.ObvoMex.R
import kotlinx.android.synthetic.main.activity_pfwebview.*

class PFWebviewActivity : PortfolioBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pfwebview)
        // Without the extra, nothing is loaded and the screen stays blank.
        intent.getStringExtra("link")?.let { init(it) }
    }

    private fun init(link: String) {
        setScreenTitle("")
        setToolbar(false)
        loadFile(link)
    }

    private fun loadFile(link: String) {
        webview.settings.javaScriptEnabled = true
        webview.invalidate()
        webview.settings.setSupportZoom(true)
        webview.webViewClient = HelloWebViewClient()
        // The encoding keeps ':' and '/' literal but escapes '?', '&' and '=', so the link's own
        // query stays inside the viewer's url parameter.
        webview.loadUrl("https://docs.google.com/gview?embedded=true&url=${Uri.encode(link, ":/")}")
    }

    class HelloWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            if (view != null && view.contentHeight == 0) {
                view.reload()
                Log.i("TAG", "onPageFinished:")
            }
        }
    }
}
