/*
 * Opens the Unicorn customer-service activity and uploads the logged-in student's details to
 * Unicorn. Each open method builds a ConsultSource and a fresh UICustomization. It then writes
 * that customization and a link handler that opens URLs in WebActivity into the shared static
 * serviceOptions, so that field must be assigned before either method is called.
 */
package com.syvatro.live.support;

import android.content.Context;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.OnMessageItemClickListener;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.syvatro.live.common.activity.WebActivity;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.util.ResourceUtil;
import com.evdeto.wx.R;

public class CustomerServiceHelper {

    /**
     * Shared across calls and overwritten by each open method; nothing here assigns it, so if it
     * is null those methods throw NullPointerException.
     */
    public static YSFOptions serviceOptions;

    /**
     * Matches openServiceWithGroup, except that the ConsultSource group is null.
     */
    public static void openService(Context context, String data, String title) {
        ConsultSource source = new ConsultSource(data, title, null);
        UICustomization uiCustomization = new UICustomization();
        // rightAvatar is set only when a student is logged in; otherwise it keeps its
        // UICustomization default.
        if (AccountManager.getInstance().hasUserLogined()) {
            uiCustomization.rightAvatar = AccountManager.getInstance().getLoginStudent().getUserUrl();
        }
        uiCustomization.screenOrientation = 0;
        uiCustomization.titleCenter = true;
        serviceOptions.onMessageItemClickListener = new OnMessageItemClickListener() {

            @Override
            public void onURLClicked(Context context, String url) {
                WebActivity.start(context, url);
            }
        };
        serviceOptions.uiCustomization = uiCustomization;
        if (Unicorn.isServiceAvailable()) {
            // Does nothing when Unicorn reports the service as unavailable; the application
            // context starts the activity, and the given context only supplies the title string.
            Unicorn.openServiceActivity(ResourceUtil.getAppContext(), context.getResources().getString(R.string.online_customer_service), source);
        }
    }
    public static void openServiceWithGroup(Context context, String data, String title,String group) {
        ConsultSource source = new ConsultSource(data, title, group);
        UICustomization uiCustomization = new UICustomization();
        if (AccountManager.getInstance().hasUserLogined()) {
            uiCustomization.rightAvatar = AccountManager.getInstance().getLoginStudent().getUserUrl();
        }
        uiCustomization.screenOrientation = 0;
        uiCustomization.titleCenter = true;
        serviceOptions.onMessageItemClickListener = new OnMessageItemClickListener() {

            @Override
            public void onURLClicked(Context context, String url) {
                WebActivity.start(context, url);
            }
        };
        serviceOptions.uiCustomization = uiCustomization;
        if (Unicorn.isServiceAvailable()) {
            Unicorn.openServiceActivity(ResourceUtil.getAppContext(), context.getResources().getString(R.string.online_customer_service), source);
        }
    }

    /**
     * Calls getLoginStudent without a login check, so it expects a student to be logged in.
     */
    public static void uploadUserInfo() {
        YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = AccountManager.getInstance().getLoginStudentId();
        // Builds a JSON array of key, label and value entries for name, grade and student id;
        // grade becomes an empty string when getGrade returns null.
        String data = "[{\"key\":\"name\", \"label\":\"昵称\", \"value\":\" " + AccountManager.getInstance().getLoginStudent().getName() + "\"},"
                + "{ \"key\":\"grade\", \"label\":\"年级\", \"value\":\""
                + (AccountManager.getInstance().getLoginStudent().getGrade() == null ? "" : AccountManager.getInstance().getLoginStudent().getGrade().getName()) + "\"},"
                + "{ \"key\":\"studentId\", \"label\":\"学生ID\", \"value\":\""
                + AccountManager.getInstance().getLoginStudentId() + "\"}]";
        userInfo.data = data;
        Unicorn.setUserInfo(userInfo);
    }
}
