/*
 * A web fragment that shows the order page or coupon page for one curriculum entry. newInstance
 * stores the entry and the type in the arguments, and initData reads them back and moves the web
 * content and tips layouts down by fixed margins. loadUrl first fetches an auth code and then
 * loads the URL that buildUrl assembles from the entry, the type and that code.
 */
package com.syvatro.live.control.me.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.syvatro.live.MainApplication;
import com.syvatro.live.common.activity.BaseWebViewFragment;
import com.syvatro.live.control.api.retrofit.KRetrofit;
import com.syvatro.live.control.api.retrofit.RequestCallback;
import com.syvatro.live.control.curriculum.select.SelectCurriculumData;
import com.syvatro.live.control.me.activity.OrderOrCouponActivity;
import com.syvatro.live.domain.response.AuthCodeResp;
import com.syvatro.live.util.DensityUtil;

public class OrderOrCouponFragment extends BaseWebViewFragment {

    private SelectCurriculumData curriculumData;
    private int type;
    /**
     * Set only by the auth-code response. While it is null or empty, buildUrl leaves it out of the
     * URL.
     */
    private String authCode;

    public static OrderOrCouponFragment newInstance(SelectCurriculumData curriculumData,int type){
        OrderOrCouponFragment fragment = new OrderOrCouponFragment();
        Bundle args = new Bundle();
        args.putParcelable("data",curriculumData);
        args.putInt("type",type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        curriculumData = getArguments().getParcelable("data");
        type = getArguments().getInt("type");
        // Both casts assume the layouts sit in a FrameLayout. Only the top margins change, to
        // 54.5dp for the content and 173.5dp for the tips, and the other three sides are kept.
        FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams) getContentLayout().getLayoutParams();
        ll.setMargins(ll.leftMargin,DensityUtil.dpToPx(MainApplication.getApplication(),54.5f),ll.rightMargin,ll.bottomMargin);
        getContentLayout().setLayoutParams(ll);
        FrameLayout.LayoutParams ll1 = (FrameLayout.LayoutParams) getTipsLayout().getLayoutParams();
        ll1.setMargins(ll1.leftMargin,DensityUtil.dpToPx(MainApplication.getApplication(),173.5f),ll1.rightMargin,ll1.bottomMargin);
        getTipsLayout().setLayoutParams(ll1);
    }

    /**
     * The page opens with a one-time auth code from the server, as the app's web screens do; when
     * it can't be had the retry tips show.
     */
    @Override
    protected void loadUrl() {
        addSubscription(KRetrofit.subscribe(KRetrofit.getInstance().getApi().getUserApi().getAuthCode(), new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                authCode = ((AuthCodeResp) data).getAuth_code();
                // The URL is built only after the code arrives, so it can carry authCode. buildUrl
                // ignores its argument, so null is passed.
                getContentLayout().loadUrl(buildUrl(null));
            }

            @Override
            public void onFailed(int code, String msg, boolean serverError) {
                showErrorView();
            }
        }));
    }

    private String getAuthCode() {
        return authCode;
    }

    protected String buildUrl(String originUrl) {
        if (curriculumData == null){
            // Returns an empty URL when the arguments held no entry.
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (type == OrderOrCouponActivity.TYPE_ORDER){
            sb.append(curriculumData.getOrderUrl());
        }else if (type == OrderOrCouponActivity.TYPE_COUPON){
            sb.append(curriculumData.getCouponUrl());
        }
        // Except when getType() is 1, a "&" separates the base URL from the parameters that
        // follow. For example, base "u?a=1" with auth code "k" on a class tab gives
        // "u?a=1&authCode=k&tab=class&notabs".
        if (curriculumData.getType()!=1){
            sb.append("&");
        }
        if (!TextUtils.isEmpty(getAuthCode())){
            sb.append("authCode=").append(getAuthCode()).append("&");
        }
        // Coupon URLs stop after the auth-code part, so with a code "k" and base "u" the result is
        // "u&authCode=k&".
        if (type == OrderOrCouponActivity.TYPE_ORDER){
            sb.append("tab=");
            // The entry's own class tab gets tab=class, and the one-to-one copy that the activity
            // inserts gets tab=vip. An entry without a tab gets "tab=" with an empty value.
            if (curriculumData.isClassTab() && curriculumData.hasTab()){
                sb.append("class");
            }else if (!curriculumData.isClassTab() && curriculumData.hasTab()){
                sb.append("vip");
            }
            sb.append("&").append("notabs");
        }
        return sb.toString();
    }

    public String getPageName() {
        return "OrderOrCouponFragment";
    }
}
