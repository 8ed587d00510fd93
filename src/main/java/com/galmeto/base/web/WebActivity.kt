/*
 * Shows a page passed as a serializable WebTransportModel under the "web_url_model" extra, in a
 * WebView with JavaScript on, and uses the model's title as the screen title. The two companion
 * starters build that intent. Back presses walk the page history before leaving the screen.
 */
package com.galmeto.base.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.R
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.bean.WebTransportModel

/** Shows the page of the "web_url_model" extra under a title bar with its title. */
@Route(path = "/web/web")
class WebActivity : SimpleBaseActivity() {

    override fun requestLayoutId() = R.layout.activity_web

    @SuppressLint("SetJavaScriptEnabled")
    override fun setViewData(savedInstanceState: Bundle?) {
        // A missing extra, or one of another type, gives null: the title is blank and no page
        // loads.
        val model = intent.getSerializableExtra("web_url_model") as? WebTransportModel
        title = model?.title ?: ""
        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.webViewClient = WebViewClient()
        model?.url?.let { webView.loadUrl(it) }
    }

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.webView)
        // Back goes to the previous page while there is one, and only then closes the activity.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    companion object {
        /** Opens model's page (the chat program starts its web pages this way). */
        @JvmStatic
        fun startWebActivity(context: Context?, model: WebTransportModel) {
            // A null context does nothing.
            context ?: return
            val intent = Intent(context, WebActivity::class.java).putExtra("web_url_model", model)
            // Starting from a context that is not an activity needs NEW_TASK, or startActivity
            // throws.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /** Opens model's page for a result under requestCode (the chat program's recharge pages). */
        @JvmStatic
        fun startWebActivityForResult(activity: Activity, model: WebTransportModel, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, WebActivity::class.java).putExtra("web_url_model", model), requestCode)
        }
    }
}
