/*
 * Handles the reply to the auth-code request that loadAuthUrl starts. On success it loads the
 * target URL with the code appended and makes the error button reload the page. On failure the
 * error view is shown and its button retries the request, except that a 401 loads the
 * course-choice page with an empty code.
 */
package com.syvatro.live.control.curriculum.select;

import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.domain.response.AuthCodeResp;

class AuthCodeCallback extends BaseSubscriber<AuthCodeResp> {

    final NewSelectCurriculumFragment fragment;
    final String url;
    AuthCodeCallback(NewSelectCurriculumFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onFailed(int errCode, String error, boolean isNetError) {
        if (errCode == 401){
            fragment.webView.loadUrl(WebUrls.getMainUrl() + "choose-course?authCode=");
        } else {
            fragment.showErrorView();
            fragment.commonTipsView.getButton().setOnClickListener(new RetryClickListener(this));
        }
    }

    @Override
    public void onSuccess(AuthCodeResp authCodeResp) {
        fragment.commonTipsView.getButton().setOnClickListener(new ReloadClickListener(this));
        fragment.showWebView();
        fragment.webView.loadUrl(url + authCodeResp.getAuth_code());
    }
}
