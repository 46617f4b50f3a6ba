/*
 * Loads a web page whose address is built from a base URL, a grade id and an int id passed in
 * through fragment arguments. newInstance packs the three values into a Bundle, and
 * adjustWebViewMargins unpacks them into fields while pushing the top and content views down.
 * buildUrl reads those fields, so it relies on adjustWebViewMargins having run first. Both page
 * callbacks inject the same top padding into the document.
 */
package com.syvatro.live.control.curriculum.select;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.smtt.sdk.WebView;
import com.syvatro.live.MainApplication;
import com.syvatro.live.common.activity.BaseWebViewFragment;
import com.syvatro.xhwx.comm.util.DisplayUtils;

public class SelectCurriculumItemFragment extends BaseWebViewFragment {
    private String url;
    private String gradeId;
    private int id;

    public static SelectCurriculumItemFragment newInstance(String url,String gradeId,int id) {
        SelectCurriculumItemFragment fragment = new SelectCurriculumItemFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("gradeID",gradeId);
        args.putInt("id",id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void adjustWebViewMargins() {
        url = getArguments().getString("url");
        gradeId = getArguments().getString("gradeID");
        id = getArguments().getInt("id");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getTopView().getLayoutParams();

        // Only the top margin changes: 25dp for the top view and 143.5dp for the content view,
        // converted to pixels. The other three margins are written back unchanged.
        params.setMargins(params.leftMargin, DisplayUtils.dp2px(MainApplication.getApplication(),25), params.rightMargin, params.bottomMargin);
        getTopView().setLayoutParams(params);

        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) getContentView().getLayoutParams();

        params1.setMargins(params1.leftMargin, DisplayUtils.dp2px(MainApplication.getApplication(),143.5f), params1.rightMargin, params1.bottomMargin);
        getContentView().setLayoutParams(params1);
    }

    @Override
    protected String buildUrl(String url) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.url);
        if (id!=1)
            stringBuilder.append("&");
        if (!TextUtils.isEmpty(getAuthCode())) {
            stringBuilder.append("authCode=").append(getAuthCode()).append("&");
        }
        stringBuilder.append("grade=").append(gradeId);

        return stringBuilder.toString();
    }

    @Override
    protected void onPageStarted() {
        WebView webView = getWebView();
        // The trailing void 0 makes the javascript: URL evaluate to undefined, so the WebView runs
        // the script without replacing the page. The same script is also passed to
        // VdsAgent.loadUrl.
        webView.loadUrl("javascript:document.body.style.paddingTop=\"30px\"; void 0");
        VdsAgent.loadUrl(webView, "javascript:document.body.style.paddingTop=\"30px\"; void 0");
    }

    @Override
    protected void onPageFinished() {
        //页面顶部留出30px内边距
        WebView webView = getWebView();
        webView.loadUrl("javascript:document.body.style.paddingTop=\"30px\"; void 0");
        VdsAgent.loadUrl(webView, "javascript:document.body.style.paddingTop=\"30px\"; void 0");
    }

    @Override
    public String getPageName() {
        return "SelectCurriculumItemFragment";
    }
}
