/*
 * Shows a shareable web page, with the share title, text, icon and an optional page title passed
 * as intent extras by the two start overloads. The extras are read before super.onCreate, so
 * getLoadUrl is ready. The chrome listener then drives the page state. While progress is 10 or
 * less the share button is hidden. At 100 the title is set and, unless loading failed, share info
 * is built and onPageLoaded runs. Share info is built once per activity, only for a logged-in user
 * and only when the web view reports a URL.
 */
package com.syvatro.live.control.webreport

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.syvatro.live.common.activity.BaseWebViewActivity
import com.syvatro.live.common.widget.ProgressWebView
import com.syvatro.live.domain.share.ShareInfo
import com.syvatro.live.domain.user.AccountManager
import com.syvatro.live.account.CommonUrlManager

class TrajectoryWebActivity : BaseWebViewActivity() {
    /**
     * The address to load, returned from getLoadUrl.
     */
    var mUrl: String? = null
    private var shareTitle: String? = null
    private var shareCopy: String? = null
    private var shareIcon: String? = null
    val mContext: Context? = null
    /**
     * Optional fixed title from the "title" extra; when it is absent, the page's own title is
     * shown.
     */
    private var pageTitle: String? = null

    private val progressListener = object : ProgressWebView.WebChromeListener {

        override fun onProgressChanged2(view: WebView, progress: Int) {
            if (progress == 100) {
                // With no "title" extra the web view's current title is shown, and with one the
                // extra always wins.
                if (TextUtils.isEmpty(pageTitle)) {
                    updateTitle(view.title)
                } else {
                    updateTitle(pageTitle)
                }
                if (!loadError) {
                    updateShareInfo()
                    onPageLoaded()
                }
            } else if (progress <= 10) {
                hideShareButton()
            }
        }

        override fun onHideCustomView() {
            TODO("not implemented")
        }

        override fun onShowCustomView(view: View?, callback: IX5WebChromeClient.CustomViewCallback?) {
            TODO("not implemented")
        }

        override fun onReceivedTitle2(view: WebView?, title: String?) {}
        override fun onShowFileChooser2(
                view: WebView?,
                callback: ValueCallback<Array<Uri>>?,
                params: WebChromeClient.FileChooserParams?): Boolean {
            return false
        }

        override fun openFileChooser2(
                callback: ValueCallback<Uri>?,
                acceptType: String?,
                capture: String?) {
        }

    }

    private fun loadIntentExtras() {
        val intent = intent
        mUrl = intent.getStringExtra("url")
        shareTitle = intent.getStringExtra("shareTitle")
        shareCopy = intent.getStringExtra("shareCopy")
        shareIcon = intent.getStringExtra("shareIcon")
        pageTitle = intent.getStringExtra("title")
    }

    override fun updateShareInfo() {
        if (webView != null) {
            // Share info is only built while it is null, so later pages in the same activity keep
            // the first page's share data.
            if (webView.webView != null && shareInfo == null) {
                val url = webView.webView.url
                if (!TextUtils.isEmpty(url)) {
                    val userLoginStatusProxy = AccountManager.getInstance()
                    if (userLoginStatusProxy.hasUserLogined()) {
                        val shareInfo = ShareInfo()
                        this.shareInfo = shareInfo
                        shareInfo.title = shareTitle
                        shareInfo.desc = shareCopy
                        // The shared link is the page's current URL passed through removeAuthCode,
                        // not the original "url" extra.
                        shareInfo.shareUrl = BaseWebViewActivity.removeAuthCode(url)
                        // A null or empty icon extra falls back to the URL registered under "logo"
                        // in CommonUrlManager.
                        if (shareIcon == "" || shareIcon == null) {
                            shareInfo.imgUrl = CommonUrlManager.getInstance().getUrl("logo")
                        } else {
                            shareInfo.imgUrl = shareIcon
                        }
                        shareInfo.setShareGetTicket(false)
                    }
                }
            }
        }
    }


    override fun onPageLoaded() {
        super.onPageLoaded()
    }

    override fun getPageName(): String {
        return TAG
    }

    override fun getLoadUrl(): String? {
        return mUrl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Reading the extras before super.onCreate means getLoadUrl returns the address even if
        // the base class asks for it during its own onCreate.
        loadIntentExtras()
        super.onCreate(savedInstanceState)
        webView.setWebChromeListener(progressListener)
    }

    companion object {
        @JvmStatic
        val TAG = "TenStageReportWebActivity"

        @JvmStatic
        fun start(context: Context?, url: String?, shareTitle: String?, shareCopy: String?, shareIcon: String?) {
            // Callers must pass an Activity; a null or other context fails this cast.
            val intent = Intent(context as Activity, TrajectoryWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("shareTitle", shareTitle)
            intent.putExtra("shareCopy", shareCopy)
            intent.putExtra("shareIcon", shareIcon)
            context.startActivity(intent)
        }


        /**
         * Unlike the five-argument overload, this one also passes a fixed title, which then
         * overrides the page's own title when loading completes.
         */
        @JvmStatic
        fun start(context: Context?, url: String?, shareTitle: String?, shareCopy: String?, shareIcon: String?, title: String?) {
            val intent = Intent(context as Activity, TrajectoryWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("shareTitle", shareTitle)
            intent.putExtra("shareCopy", shareCopy)
            intent.putExtra("shareIcon", shareIcon)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }
}
