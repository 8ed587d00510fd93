/*
 * Loads one page in a WebView inside a centred dialog that has a close button.
 */
package com.galmeto.base.dialog

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import com.galmeto.base.R
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum

/** A centred dialog showing the web page whose URL is the "fragmentData" argument. */
class WebViewDailog : BaseDialogFragment() {

    init {
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId() = R.layout.dialog_web_view

    @SuppressLint("SetJavaScriptEnabled")
    override fun init() {
        val webView = requireView().findViewById<WebView>(R.id.dialogWebView)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps clicked links loading inside this WebView rather than
        // handing them to another app.
        webView.webViewClient = WebViewClient()
        // Without a fragmentData string, nothing is loaded and the view stays blank.
        arguments?.getString("fragmentData")?.let { webView.loadUrl(it) }
        requireView().findViewById<android.view.View>(R.id.ivDialogClose).setOnClickListener { dismiss() }
    }

    override fun createViewModelAndObserveLiveData() {}
}
