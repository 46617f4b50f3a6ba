/*
 * Shows a web page whose address arrives as the "url" extra, with the title taken from the
 * link_parent string. The address is read from the intent before super.onCreate and handed to the
 * base activity through getLoadUrl. A chrome listener is then attached that calls onPageLoaded
 * once progress reaches 100 without a load error.
 */
package com.syvatro.live.control.webreport

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.syvatro.live.common.activity.BaseWebViewActivity
import com.syvatro.live.common.widget.ProgressWebView
import com.evdeto.wx.R

class ParentsServiceWebActivity : BaseWebViewActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context, url: String) {
            // The context is cast to Activity, so callers must pass an Activity.
            val intent =  Intent(context as Activity, ParentsServiceWebActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }

        const val TAG = "ParentsServiceWebActivity"
    }
    private var url: String? = null

    private val progressListener = object : ProgressWebView.WebChromeListener {

        override fun onProgressChanged2(view: WebView, progress: Int) {
            // Only full progress counts as loaded, and a load that reported an error is never
            // treated as loaded.
            if (progress == 100) {
                if(!loadError){
                    onPageLoaded()
                }
            }
        }

        override fun onHideCustomView() {
            TODO("not implemented")
        }

        override fun onShowCustomView(view: View?, callback: IX5WebChromeClient.CustomViewCallback?) {
            TODO("not implemented")
        }

        override fun onReceivedTitle2(view: WebView, title: String) {
        }

        override fun openFileChooser2(valueCallback: ValueCallback<Uri>, acceptType: String, capture: String) {
        }
        // Returning false declines file chooser requests from the page.
        override fun onShowFileChooser2(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
            return false
        }
    }

    override fun getLoadUrl(): String? {
        return url
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Reading the extra before super.onCreate means getLoadUrl returns the address even if the
        // base class asks for it during its own onCreate.
        loadUrlFromIntent()
        super.onCreate(savedInstanceState)
        webView.setWebChromeListener(progressListener)
        updateTitle(resources.getString(R.string.link_parent))
    }

    private fun loadUrlFromIntent() {
        url = intent.getStringExtra("url")
    }
}
