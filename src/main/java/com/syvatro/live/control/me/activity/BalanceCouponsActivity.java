/*
 * Screen showing the account's cash balance, with entries to the balance and coupon web pages. It
 * switches between three states: loading, content and an error tip. Each show method makes one
 * state visible and hides the other two. The balance is fetched on create, from the error tip's
 * retry button, and whenever an OpenIdUser event arrives, each time after showing the loading
 * state.
 */
package com.syvatro.live.control.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.syvatro.live.holder.OpenIdUser;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.activity.GetCodeWebActivity;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.BalanceBean;
import com.evdeto.wx.R;

import rx.functions.Action1;

/**
 * 现金金额/优惠券入口
 */
public class BalanceCouponsActivity extends BaseTitleBarActivity {
    private CommonTipsView tipsView;
    private GifTipsView gifTips;
    private TextView balanceText;
    private View contentLayout;
    private View balanceLayout;
    private View couponLayout;

    /**
     * One listener serves both entries and tells them apart by the clicked view. Both open
     * GetCodeWebActivity on the main web URL plus a path, and any other view is ignored.
     */
    private View.OnClickListener entryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == balanceLayout){
                GetCodeWebActivity.start(BalanceCouponsActivity.this, WebUrls.getMainUrl() + "my/balance");
            } else if (v == couponLayout) {
                GetCodeWebActivity.start(BalanceCouponsActivity.this, WebUrls.getMainUrl() + "my/coupons");
            }
        }
    };
    private void bindClicks(){
        balanceLayout.setOnClickListener(entryClickListener);
        couponLayout.setOnClickListener(entryClickListener);
    }

    private void showNetError() {
        contentLayout.setVisibility(View.GONE);
        gifTips.hide();
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setTips(R.drawable.tips_not_net, getString(R.string.net_error), getString(R.string.tips_onClick_refresh));
        // The retry listener is replaced on each error. Retry runs the same loading-then-fetch
        // sequence as onCreate.
        tipsView.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadData();
            }
        });
    }

    private void showLoading() {
        contentLayout.setVisibility(View.GONE);
        tipsView.setVisibility(View.GONE);
        gifTips.showLoading(R.drawable.tips_timu_gif, null);
    }

    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        gifTips.hide();
        tipsView.setVisibility(View.GONE);
    }

    private void loadData(){
        // Requests the balance with the current login token and hands the subscription to
        // addRetrofitSubscriber.
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService()
                        .getApi().getBalance(AccountManager.getInstance().getLoginToken()),
                new BaseSubscriber<BalanceBean>() {
                    @Override
                    public void onSuccess(BalanceBean data) {
                        showContent();
                        // The content state is shown first, then the balance string from
                        // BalanceBean is displayed as given.
                        balanceText.setText(data.getBalance());
                    }

                    @Override
                    public void onFailed(int errCode, String content, boolean isNetError) {
                        showNetError();
                    }
                }).baseErrorToast(false));
    }

    public static void start(Activity activity){
        activity.startActivity(new Intent(activity, BalanceCouponsActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_coupons);
        // All views must be bound before bindClicks and showLoading, which use them directly.
        tipsView = findViewById(R.id.common_tips_view);
        gifTips = findViewById(R.id.gifTipsView);
        balanceText = findViewById(R.id.tv_money);
        contentLayout = findViewById(R.id.balance_coupon_layout);
        balanceLayout = findViewById(R.id.balance_layout);
        couponLayout = findViewById(R.id.coupon_layout);
        getTitleBar().setTitleById(R.string.coupon);
        bindClicks();
        showLoading();
        loadData();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Guarded because gifTips is assigned only in onCreate; when present, its loading
        // animation is stopped.
        if (gifTips != null) {
            gifTips.hide();
        }
    }

    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
        // An OpenIdUser event shows the loading state and loads the balance again.
        subscribeEvent(OpenIdUser.class, new Action1<OpenIdUser>() {
            @Override
            public void call(OpenIdUser openIdUser) {
                showLoading();
                loadData();
            }
        });
    }
}
