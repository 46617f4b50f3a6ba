/*
 * Builds the personal-account tab: it inflates a layout, wires one shared click listener to the
 * header and menu views, and fills the header, pet points, badges and a promotional entrance pager
 * from account state, local stores and network replies. Login state from AccountManager decides
 * most branches: logged-out taps go to password login, and logged-in taps open in-app web pages or
 * native screens. View fields are looked up in onActivityCreated, so every refresh method depends
 * on that having run. Network callbacks write shared fields (resultId, activeStatus,
 * hasFeedbackRedPoint) that the entrance rebuild and later clicks read, and onResume,
 * onHiddenChanged and bus events re-run the refreshes.
 */
package com.syvatro.live.control.me.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.syvatro.live.AutoSplashNavigator;
import com.syvatro.live.MainActivity;
import com.syvatro.live.common.activity.GetCodeWebActivity;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.glide.ImageOptions;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.download.activity.DownloadedCurriculumAty;
import com.syvatro.live.control.me.activity.SetActivity;
import com.syvatro.live.control.me.activity.StudentManageActivity;
import com.syvatro.live.control.me.activity.XpointDetailAty;
import com.syvatro.live.control.others.BigPictureWithRemakActivity;
import com.syvatro.live.control.user.LoginByPasswordAty;
import com.syvatro.live.control.userinfo.MyInfoActivity;
import com.syvatro.live.control.webreport.ParentsServiceWebActivity;
import com.syvatro.live.domain.response.FeedbackRedpointResp;
import com.syvatro.live.domain.response.ReferralLatestResp;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.CrystalBean;
import com.syvatro.live.domain.user.LearnPathBean;
import com.syvatro.live.domain.user.OrderCount;
import com.syvatro.live.domain.user.StudentInfo;
import com.syvatro.live.domain.user.WorkWallCount;
import com.syvatro.live.domain.xpet.XPetPointInfo;
import com.syvatro.live.holder.ErrorMarker;
import com.syvatro.live.holder.FlagWrapper;
import com.syvatro.live.holder.GroupMarker;
import com.syvatro.live.holder.HeaderMarker;
import com.syvatro.live.holder.ModeMarker;
import com.syvatro.live.holder.OpenIdUser;
import com.syvatro.live.holder.PlaybackMarker;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.prefs.LoginPrefs;
import com.syvatro.live.storage.prefs.store.ParentClickStore;
import com.syvatro.live.storage.prefs.store.XPetPointStore;
import com.syvatro.live.state.AppFlags;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

/**
 * Relies on BaseFragment's addSubscription and subscribeEvent, and overrides its
 * registerEventListeners, onEventReceived and clearWebCookies hooks so that each one re-runs part
 * of the screen refresh.
 */
public class MeFragment extends BaseFragment {

    private View userInfoLayout;
    private ImageView headerBgImage;
    private ImageView avatarImage;
    private TextView nameText, gradeText;
    private View replaceStudentLayout;
    private View petPointLayout;
    private TextView petPointNumText;
    private TextView  orderDotText;
    private View petLayout;
    private View collageLayout;
    private View live020Layout;
    private View orderLayout;
    private View balanceLayout;
    private View changeLayout;
    private View wallLayout;
    private View logisticsLayout;
    private View trialLayout;
    private View downloadLayout;
    private View settingLayout;
    private View feedbackLayout;
    private View parentLayout;
    private ImageView parentNewImage;
    private ImageView petImage;
    private View helpLayout;
    private ScrollView scrollView;
    private View introducingAwardLayout;
    private TextView crystalText;
    private TextView balanceText;
    private TextView downloadDotText;
    private TextView wallDotText;
    /**
     * Set by openWebUrl and cleared in onResume after the order badge is refetched. Web pages
     * opened straight through GetCodeWebActivity.start (help, bonus, coupons, message centre,
     * invite) do not set it.
     */
    boolean returnedFromWeb = false;
    private TextView awardText;
    private View couponText;
    private MagicIndicator magicIndicator;
    private ViewPager entranceViewPager;
    private View entranceParent;
    /**
     * Referral state from fetchReferralStatus. Only the value 1 adds the referral page to the
     * entrance pager, and a failed request resets it to 0.
     */
    private int activeStatus;
    /**
     * Learning-track id from fetchLearnPath, or null when that request fails. A non-empty value
     * adds the track page to the entrance pager and becomes the result_id query parameter of its
     * URL.
     */
    private String resultId;
    private View messageIcon;
    private TextView feedbackDotText;
    private View petPointNoLoginView;

    /**
     * Dispatches by comparing the tapped view's identity with the stored view fields. A view
     * registered in bindClickListeners but missing from this chain would do nothing on tap.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {

        @Override
        public void onDebouncedClick(View v) {
            // The avatar leads to login when logged out. When logged in it shows the avatar full
            // size, and openAvatar checks login again before doing so.
            if (v == avatarImage) {
                if (!AccountManager.getInstance().hasUserLogined()) {
                    LoginByPasswordAty.startForResult(getActivity(), LoginPrefs.getLoginPhoneNum());
                } else {
                    openAvatar();
                }
            } else if (v == awardText) {
                gotoBonus();
            } else if (v == messageIcon) {
                gotoMessageCenter();
            } else if (v == crystalText) {
                XpointDetailAty.start(getActivity());
            } else if (v == helpLayout) {
                gotoHelp();
            } else if (v == couponText) {
                gotoCoupons();
            } else if (v == gradeText) {
                gotoMyInfo();
            } else if (v == petLayout) {
                // The pet area and the pet-point area are bound and routed here, but their
                // handlers have empty bodies.
                noopAction();
            } else if (v == petPointLayout) {
                noopGoto();
            } else if (v == collageLayout) {
                gotoPintuan();
            } else if (v == live020Layout) {
                gotoVipLessons();
            } else if (v == orderLayout) {
                gotoMyOrders();
            } else if (v == balanceLayout) {
                gotoBalance();
            } else if (v == changeLayout) {
                gotoChangeCourse();
            } else if (v == wallLayout) {
                gotoGallery();
            } else if (v == logisticsLayout) {
                gotoLogistics();
            } else if (v == trialLayout) {
                gotoTrial();
            } else if (v == downloadLayout) {
                gotoDownloads();
            } else if (v == settingLayout) {
                gotoSettings();
            } else if (v == feedbackLayout) {
                gotoFeedback();
            } else if (v == parentLayout) {
                gotoParentService();
            } else if (v == replaceStudentLayout) {
                gotoStudentManage();
            } else if (v == introducingAwardLayout) {
                gotoInvite();
            } else if (v == nameText
                    && !AccountManager.getInstance().hasUserLogined()) {
                LoginByPasswordAty.startForResult(getActivity(), LoginPrefs.getLoginPhoneNum());
            }
        }
    };
    /**
     * Last feedback red-point value received. gotoFeedback reads it to choose tab 2 when true and
     * tab 1 otherwise, and it keeps its previous value until a new response arrives.
     */
    private boolean hasFeedbackRedPoint;

    /**
     * This and the other gated goto methods below share one shape: when logged in they open a
     * page, and otherwise they start password login for a result, prefilled with the last login
     * phone number from LoginPrefs.
     */
    private void gotoMyOrders() {
        if (AccountManager.getInstance().hasUserLogined()) {
            openWebUrl(WebUrls.getMainUrl() + "my/orders?tab=class");
        } else {
            LoginByPasswordAty.startForResult(getActivity(), LoginPrefs.getLoginPhoneNum());
        }
    }

    private void gotoParentService() {
        // Both the host activity and the view lookup are needed below, so the method does nothing
        // before initViews has run or after the fragment is detached.
        if (getActivity() == null || parentNewImage == null) {
            return;
        }
        // The "new" marker is shown only until the first visit. Hiding it and recording the click
        // in ParentClickStore together keep it from coming back on a later launch.
        if (parentNewImage.getVisibility() == View.VISIBLE) {
            parentNewImage.setVisibility(View.GONE);
            ParentClickStore.markParentClicked(getActivity());
        }
        // The student id is appended as a raw query value. When no student is logged in, the text
        // of whatever getLoginStudentId returns is used.
        String URl = WebUrls.getPatriarchH5Url()
                + "?studentID="
                + AccountManager.getInstance().getLoginStudentId();
        ParentsServiceWebActivity.start(getActivity(), URl);
    }

    private void gotoStudentManage() {
        StudentManageActivity.start(getActivity());
    }

    private void gotoSettings() {
        SetActivity.start(getActivity());
    }

    private void gotoTrial() {
        if (AccountManager.getInstance().hasUserLogined()) {
            openWebUrl(WebUrls.getMainUrl() + "trial");
        } else {
            LoginByPasswordAty.startForResult(getActivity(), LoginPrefs.getLoginPhoneNum());
        }
    }

    private void gotoGallery() {
        openWebUrl(WebUrls.getMainUrl() + "gallery");
    }

    /**
     * Must run after initViews, because every field here is assigned there and a null one would
     * throw when the listener is set.
     */
    private void bindClickListeners() {
        helpLayout.setOnClickListener(clickListener);
        avatarImage.setOnClickListener(clickListener);
        nameText.setOnClickListener(clickListener);
        gradeText.setOnClickListener(clickListener);
        petLayout.setOnClickListener(clickListener);
        petPointLayout.setOnClickListener(clickListener);
        collageLayout.setOnClickListener(clickListener);
        live020Layout.setOnClickListener(clickListener);
        orderLayout.setOnClickListener(clickListener);
        balanceLayout.setOnClickListener(clickListener);
        changeLayout.setOnClickListener(clickListener);
        wallLayout.setOnClickListener(clickListener);
        logisticsLayout.setOnClickListener(clickListener);
        trialLayout.setOnClickListener(clickListener);
        downloadLayout.setOnClickListener(clickListener);
        settingLayout.setOnClickListener(clickListener);
        feedbackLayout.setOnClickListener(clickListener);
        parentLayout.setOnClickListener(clickListener);
        replaceStudentLayout.setOnClickListener(clickListener);
        introducingAwardLayout.setOnClickListener(clickListener);
        awardText.setOnClickListener(clickListener);
        couponText.setOnClickListener(clickListener);
        crystalText.setOnClickListener(clickListener);
        messageIcon.setOnClickListener(clickListener);
    }

    /**
     * Runs from onActivityCreated with getView(), so the layout inflated in onCreateView must
     * already exist.
     */
    private void initViews(View rootView) {
        scrollView = rootView.findViewById(R.id.me_scroll_view);
        headerBgImage = rootView.findViewById(R.id.me_header_bg_image);
        avatarImage = rootView.findViewById(R.id.me_header_avatar_image);
        userInfoLayout = rootView.findViewById(R.id.me_header_userinfo_layout);
        nameText = rootView.findViewById(R.id.me_header_name_textview);
        crystalText = (TextView) rootView.findViewById(R.id.me_crystal_tv);
        gradeText = rootView.findViewById(R.id.me_header_grade_textview);
        helpLayout = rootView.findViewById(R.id.me_item_help_layout);

        messageIcon = rootView.findViewById(R.id.me_header_message_iv);
        feedbackDotText = (TextView)rootView.findViewById(R.id.tv_feedback_dot);
        petLayout = rootView.findViewById(R.id.me_header_pet_layout);
        petImage = (ImageView) rootView.findViewById(R.id.me_header_pet_image);
        replaceStudentLayout = rootView.findViewById(R.id.me_header_replace_student_layout);
        petPointLayout = rootView.findViewById(R.id.me_header_pet_point_layout);
        petPointNumText = (TextView) rootView.findViewById(R.id.xpet_point_num_tv);
        petPointNoLoginView = rootView.findViewById(R.id.xpet_point_num_no_login_view);
        collageLayout = rootView.findViewById(R.id.me_item_collage_layout);
        live020Layout = rootView.findViewById(R.id.me_item_live_020_layout);
        orderLayout = rootView.findViewById(R.id.me_item_order_layout);
        orderDotText = (TextView) rootView.findViewById(R.id.me_item_order_dot_textview);
        balanceLayout = rootView.findViewById(R.id.me_item_balance_layout);
        balanceText = rootView.findViewById(R.id.me_balance_tv);
        changeLayout = rootView.findViewById(R.id.me_item_change_layout);
        wallLayout = rootView.findViewById(R.id.me_item_wall_layout);
        wallDotText = (TextView) rootView.findViewById(R.id.tv_dot_wall);
        logisticsLayout = rootView.findViewById(R.id.me_item_logistics_layout);
        awardText = (TextView)rootView.findViewById(R.id.me_item_award_tv);
        couponText = rootView.findViewById(R.id.me_item_coupon_tv);
        trialLayout = rootView.findViewById(R.id.me_item_trial_layout);
        downloadLayout = rootView.findViewById(R.id.me_item_download_layout);
        downloadDotText = (TextView) rootView.findViewById(R.id.me_item_download_dot_textview);
        settingLayout = rootView.findViewById(R.id.me_item_setting_layout);
        feedbackLayout = rootView.findViewById(R.id.me_item_feedback_layout);
        parentLayout = rootView.findViewById(R.id.me_item_parent_layout);
        // The "new" badge is looked up inside parentLayout rather than from the root, so it must
        // be a descendant of that item in the layout.
        parentNewImage = (ImageView)parentLayout.findViewById(R.id.me_parent_new);
        introducingAwardLayout = rootView.findViewById(R.id.me_item_introducing_award_layout);
        entranceParent = rootView.findViewById(R.id.me_entrance_parent);
        // The entrance area keeps a 336:80 aspect ratio across the screen width minus a dp_12
        // margin on each side. For example, a 1080 px screen with a 36 px margin gives 1008 px,
        // and 1008 / 336 * 80 = 240 px high.
        int margin = BaseApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dp_12);
        int screenWidth = DisplayUtils.getScreenWidth(getActivity())-2*margin;
        entranceParent.getLayoutParams().height = (int)((float)screenWidth/336f*80f);
        entranceViewPager = (ViewPager) rootView.findViewById(R.id.me_entrance_vp);
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.me_magic_indicator);

        // These are only initial states. refreshUserState later hides or shows both views again
        // from the current login state.
        replaceStudentLayout.setVisibility(View.VISIBLE);
        if(AccountManager.getInstance().hasUserLogined()) {
            messageIcon.setVisibility(View.VISIBLE);
        }else{
            messageIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Marks that the user went to a web page that may change orders, so onResume knows to refetch
     * the unpaid-order badge.
     */
    private void openWebUrl(String fullUrl) {
        returnedFromWeb = true;
        GetCodeWebActivity.start(getActivity(), fullUrl);
    }

    /**
     * Called from the FlagWrapper bus event subscribed in onActivityCreated. A true flag shows the
     * wall item and false removes it from layout.
     */
    private void updateWallVisibility(FlagWrapper flagWrapper) {
        wallLayout.setVisibility(flagWrapper.getFlag()? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds everything that depends on who is logged in. The header, pet view and placeholder
     * update synchronously from local state, while the crystal count and the feedback red point
     * are fetched asynchronously. The needFromNet argument is not read in this body.
     */
    private void refreshUserState(boolean needFromNet) {
        refreshUserHeader();
        refreshPetView();
        refreshPlaceholder();
        fetchCrystalCount();

        // The feedback dot is fetched only for a logged-in user. On logout the dot on the host
        // MainActivity and the local dot are both cleared, so no stale badge stays visible.
        if (AccountManager.getInstance().hasUserLogined()) {
            fetchFeedbackRedPoint();
            messageIcon.setVisibility(View.VISIBLE);
            replaceStudentLayout.setVisibility(View.VISIBLE);
        } else {
            replaceStudentLayout.setVisibility(View.GONE);
            messageIcon.setVisibility(View.GONE);
            if(getActivity() instanceof MainActivity) {
                ((MainActivity)getActivity()).upadateMeFeedBackPoint(false);
            }
            feedbackDotText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds the entrance pager from activeStatus and resultId. Detaching the old adapter first
     * makes the pager drop its current pages before the new list is set.
     */
    private void refreshEntrances(){
        entranceViewPager.setAdapter(null);
        EntrancePagerAdapter adapter = new EntrancePagerAdapter(getChildFragmentManager());
        if(activeStatus == 1){
            EntrancePagerAdapter.EntranceItem item = new EntrancePagerAdapter.EntranceItem();
            item.iconRes = R.drawable.my_entrance_referral;
            item.url = WebUrls.getMainUrl() + "invite-activity";
            item.title = "邀好友，奖现金";
            adapter.addItem(item);
        }
        if(!TextUtils.isEmpty(resultId)){
            EntrancePagerAdapter.EntranceItem item = new EntrancePagerAdapter.EntranceItem();
            item.iconRes = R.drawable.my_entrance_contrail;
            item.url = WebUrls.getMainUrl() + "trace?result_id=" + resultId;
            item.title = "示例学堂伴你温暖前行";
            adapter.addItem(item);
        }
        // Wrap the first and last items around so the pager can loop.
        if(adapter.getCount()>1){
            // With two pages A and B, the list becomes A B A after the append and then B A B A
            // after the insert, so either end can scroll onto a copy of the opposite page. lastEnd
            // is read before the append; reading it afterwards would give A instead of B.
            EntrancePagerAdapter.EntranceItem head = adapter.items.get(0);
            EntrancePagerAdapter.EntranceItem lastEnd = adapter.items.get(adapter.getCount()-1);
            adapter.addItem(head);
            adapter.insertItem(0, lastEnd);
        }
        entranceViewPager.setAdapter(adapter);
        // The list can only hold 0, 1 or 4 items here, because two pages become four after
        // wrapping. Four items get an indicator with 4 - 2 = 2 circles, one per real page.
        if(adapter.getCount()>3) {
            entranceParent.setVisibility(View.VISIBLE);
            magicIndicator.setVisibility(View.VISIBLE);
            AutoSplashNavigator commonNavigator = new AutoSplashNavigator(getActivity());
            commonNavigator.setCircleCount(adapter.getCount()-2);
            commonNavigator.setNormalColor(getResources().getColor(R.color.white));
            commonNavigator.setSelectedColor(getResources().getColor(R.color.color_00C55D));
            magicIndicator.setNavigator(commonNavigator);
            commonNavigator.attachViewPager(entranceViewPager);
            ViewPagerHelper.bind(magicIndicator, entranceViewPager);
        }else if (adapter.getCount()==1) {
            entranceParent.setVisibility(View.VISIBLE);
            magicIndicator.setVisibility(View.GONE);
        }else{
            entranceParent.setVisibility(View.GONE);
        }
    }

    /**
     * Silent on failure (baseErrorToast(false) and an empty onFailed), so the previous
     * hasFeedbackRedPoint value and dot state are kept.
     */
    private void fetchFeedbackRedPoint(){
            addSubscription(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getApi().getFeedbackRedpoint(), new BaseSubscriber<FeedbackRedpointResp>() {
                @Override
                public void onSuccess(FeedbackRedpointResp feedbackRedpointResp) {
                    // The same flag drives both the badge on the host activity's tab and the dot
                    // on this screen's feedback item. The local dot uses INVISIBLE so that it
                    // keeps its layout space.
                    hasFeedbackRedPoint = feedbackRedpointResp.isRed_point();
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).upadateMeFeedBackPoint(hasFeedbackRedPoint);
                    }
                    if (hasFeedbackRedPoint) {
                        feedbackDotText.setVisibility(View.VISIBLE);
                    } else {
                        feedbackDotText.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onFailed(int code, String msg, boolean isNetError) {
                }
            }).baseErrorToast(false));
    }

    /**
     * First step of a two-request chain. Success and failure both continue to fetchReferralStatus,
     * so the pager is rebuilt once both values are settled, whatever the outcome.
     */
    private void fetchLearnPath() {
        addSubscription(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getApi()
                        .getLearnTrack(),
                new BaseSubscriber<LearnPathBean>() {

                    @Override
                    public void onSuccess(LearnPathBean learnPathBean) {
                        resultId = learnPathBean.getResultId();
                        fetchReferralStatus();
                    }

                    @Override
                    public void onFailed(int code, String msg, boolean isNetError) {
                        // Clears any earlier id so that a failed request removes the track page
                        // instead of keeping a stale one.
                        resultId = null;
                        fetchReferralStatus();
                    }

                }).baseErrorToast(false));
    }

    /**
     * Second step of the chain started by fetchLearnPath. Either outcome ends in refreshEntrances,
     * and on failure activeStatus falls back to 0, which leaves out the referral page.
     */
    private void fetchReferralStatus() {
        addSubscription(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getApi()
                    .getLatestReferral(),
                    new BaseSubscriber<ReferralLatestResp>() {
                        @Override
                        public void onSuccess(ReferralLatestResp referralLatestResp) {
                            activeStatus = referralLatestResp.getActive_status();
                            refreshEntrances();
                        }

                        @Override
                        public void onFailed(int code, String msg, boolean isNetError) {
                            activeStatus = 0;
                            refreshEntrances();
                        }

                    }).baseErrorToast(false));
    }


    /**
     * Fills the header for the logged-in or logged-out state. The logged-out branch hides the
     * crystal count, but the logged-in branch does not show it; only a successful
     * fetchCrystalCount reply makes it visible again.
     */
    private void refreshUserHeader() {
        if (!AccountManager.getInstance().hasUserLogined()) {
            ImageLoader.withFragment(this).displayResource(R.drawable.personal_avatar, avatarImage, ImageLoader.avatarOptions);
            // The header backgrounds are loaded from resources with Glide's disk cache turned off
            // (DiskCacheStrategy.NONE).
            ImageOptions noCacheOptions = new ImageOptions().setDiskCacheStrategy(DiskCacheStrategy.NONE);

            ImageLoader.withFragment(this).displayResource(R.drawable.icon_me_logout_top_bg, headerBgImage, noCacheOptions);

            nameText.setText(R.string.me_login_tip);
            gradeText.setText(R.string.me_has_login_look_info);
            nameText.setTextColor(getResources().getColor(R.color.color_282828));
            gradeText.setTextColor(getResources().getColor(R.color.color_8A8A8A));
            gradeText.setCompoundDrawables(null, null, null, null);

            replaceStudentLayout.setVisibility(View.GONE);
            crystalText.setVisibility(View.GONE);
        } else {
            // Assumes a logged-in account always has a login user with student info. The avatar is
            // requested at dp_100 size using the student's own image options.
            StudentInfo studentInfo = AccountManager.getInstance().getLoginUser().getStudentInfo();
            ImageLoader.withFragment(this)
                    .displayUrlResized(studentInfo.getUserUrl(), getResources().getDimensionPixelSize(R.dimen.dp_100), avatarImage, studentInfo.getDisplayImageOptions());
            ImageOptions noCacheOptions = new ImageOptions().setDiskCacheStrategy(DiskCacheStrategy.NONE);
            ImageLoader.withFragment(this).displayResource(R.drawable.icon_me_login_top_bg, headerBgImage, noCacheOptions);
            nameText.setText(studentInfo.getName());
            gradeText.setText(R.string.me_edit_your_info);
            nameText.setTextColor(getResources().getColor(R.color.timu_option_text_select));
            gradeText.setTextColor(getResources().getColorStateList(R.color.selector_me_header_text));
            // setCompoundDrawables uses the bounds set on the drawable itself, so the edit arrow
            // needs its bounds set to its minimum size or it would not be drawn.
            Drawable rightDrawable = getResources().getDrawable(R.drawable.selector_me_edit);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            gradeText.setCompoundDrawables(null, null, rightDrawable, null);

            replaceStudentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the egg image and a no-login placeholder when logged out. When logged in it shows the
     * pet image and total points stored locally by XPetPointStore, with no network request.
     */
    private void refreshPetView() {
        if (!AccountManager.getInstance().hasUserLogined()) {
            ImageLoader.withFragment(this).displayResource(R.drawable.xpet_personal_egg, petImage, ImageLoader.noCacheOptions);

            petPointNoLoginView.setVisibility(View.VISIBLE);
            petPointNumText.setVisibility(View.GONE);
        }else {
            XPetPointInfo xPetPointInfo = XPetPointStore.getXPetPointInfo(getContext());

            // The egg drawable is used as the placeholder and error image, so a failed or slow URL
            // load still shows the default egg.
            if (xPetPointInfo != null && !TextUtils.isEmpty(xPetPointInfo.getUrl())) {
                ImageOptions pictureOptions = new ImageOptions(R.drawable.xpet_personal_egg, R.drawable.xpet_personal_egg, R.drawable.xpet_personal_egg);
                ImageLoader.withFragment(this).displayUrl(xPetPointInfo.getUrl(), petImage, pictureOptions);
            }else {
                ImageLoader.withFragment(this).displayResource(R.drawable.xpet_personal_egg, petImage, ImageLoader.noCacheOptions);
            }

            // A missing stored record shows as "0" points rather than hiding the number.
            int totalPoint = (xPetPointInfo == null) ? 0 : xPetPointInfo.getTotalPoint();

            petPointNoLoginView.setVisibility(View.GONE);
            petPointNumText.setVisibility(View.VISIBLE);
            petPointNumText.setText(String.valueOf(totalPoint));
        }
    }

    /**
     * Does nothing when logged out, so the order and wall badges keep whatever state they had. It
     * runs from onActivityCreated and from onResume after a web visit.
     */
    private void fetchOrderCount() {
        if (AccountManager.getInstance().hasUserLogined()) {
            addSubscription(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getApi()
                            .getUnpaidOrderCount(),
                    new BaseSubscriber<OrderCount>() {

                        @Override
                        public void onSuccess(OrderCount orderCount) {
                            // A count of 0 or less hides the badge. A positive count is shown as
                            // its number, for example 3 shows "3".
                            if (orderCount.getCount() > 0) {
                                orderDotText.setText(String.valueOf(orderCount.getCount()));
                                orderDotText.setVisibility(View.VISIBLE);
                            }else {
                                orderDotText.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg, boolean isNetError) {
                            // This is the one request in this class that shows a toast on failure,
                            // and it uses a fixed message shown for Toast.LENGTH_LONG.
                            ToastUtils.showToastWithIcon("刷新失败", null, Toast.LENGTH_LONG, 1);
                        }

                    }).baseErrorToast(false));
            // 获取工作墙更新张数
            if(!(AppFlags.workWallState == 1)){
                // Any workWallState other than exactly 1 hides the wall badge without making a
                // request.
                wallDotText.setVisibility(View.INVISIBLE);
            }else {
                // Runs only when the global AppFlags.workWallState is exactly 1.
                fetchWorkWallCount();
            }
        }
    }

    /**
     * Chooses among three badge styles: a number when the update count is positive, a plain "new"
     * tag when the count is zero but new work exists, and hidden otherwise. Failures are silent
     * and leave the badge unchanged.
     */
    private void fetchWorkWallCount() {
        addSubscription(HttpManager.subscribeWith(HttpManager
                .getInstance()
                .getMainService()
                .getApi()
                .getWorkWallHint(),
                new BaseSubscriber<WorkWallCount>() {

                    @Override
                    public void onSuccess(WorkWallCount workWallCount) {
                        if(workWallCount.getWork_wall_count()>0){
                            wallDotText.setVisibility(View.VISIBLE);
                            setWorkWallBadge(wallDotText, workWallCount.getWork_wall_count());
                        }else if(workWallCount.isIs_exist_new_work()){
                            wallDotText.setVisibility(View.VISIBLE);
                            // The tag style clears the padding and text that setWorkWallBadge may
                            // have set earlier, because the same TextView is reused for both
                            // styles.
                            wallDotText.setBackgroundResource(R.drawable.my_newwall_tag);
                            wallDotText.setPadding(0,0,0,0);
                            wallDotText.setText("");
                        }else{
                            wallDotText.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg, boolean isNetError) {

                    }

                }).baseErrorToast(false));

    }

    /**
     * Counts above 20 switch to a text-free "more" background with no padding. For example, 21
     * shows only the background, while 20 shows "20" on the red-dot background with dp_7
     * horizontal padding.
     */
    private void setWorkWallBadge(TextView tvBadge, int count){
        if(count>20){
            tvBadge.setBackgroundResource(R.drawable.red_dot_more);
            tvBadge.setPadding(0,0,0,0);
            tvBadge.setText("");
        }else{
            int padding = getResources().getDimensionPixelSize(R.dimen.dp_7);
            tvBadge.setPadding(padding,0,padding,0);
            tvBadge.setBackgroundResource(R.drawable.red_dot_10dp);
            tvBadge.setText(String.valueOf(count));
        }
    }

    /**
     * Returns early when logged out, and the header branch for that state has already hidden the
     * count. A reply makes the count visible again; a null body shows "0" and a failure changes
     * nothing.
     */
    private void fetchCrystalCount() {
        if(!AccountManager.getInstance().hasUserLogined()){
            return;
        }
        addSubscription(HttpManager.subscribeWith(HttpManager
                            .getInstance()
                            .getMainService()
                            .getApi()
                            .getCrystalCount(),
                new BaseSubscriber<CrystalBean>() {
                    @Override
                    public void onSuccess(CrystalBean crystalBean) {
                        crystalText.setVisibility(View.VISIBLE);
                        if(crystalBean!=null){
                            crystalText.setText(String.valueOf(crystalBean.getXpointCount()));
                        }else{
                            crystalText.setText("0");
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg, boolean isNetError) {
                    }
                }).baseErrorToast(false));
    }

    /**
     * Opens the help page without login gating and without setting returnedFromWeb.
     */
    private void gotoHelp() {
        GetCodeWebActivity.start(getActivity(), WebUrls.getMainUrl() + "assistance");
    }

    private void openAvatar(){
        if(!AccountManager.getInstance().hasUserLogined()){
            return;
        }
        // Guarded by the login check above, so getLoginStudent is only called while an account is
        // logged in. No remark text is passed to the viewer.
        String avatarUrl = AccountManager.getInstance().getLoginStudent().getUserUrl();
        BigPictureWithRemakActivity.start(getActivity(), avatarUrl, null);
    }

    private void gotoBonus(){
        GetCodeWebActivity.start(getActivity(), WebUrls.getMainUrl() + "my/bonus");
    }

    private void gotoBalance(){
        if (AccountManager.getInstance().hasUserLogined()) {
            openWebUrl(WebUrls.getMainUrl() + "my/balance");
        } else {
            LoginByPasswordAty.startForResult(getActivity(), LoginPrefs.getLoginPhoneNum());
        }
    }

    private void gotoChangeCourse() {
        if (AccountManager.getInstance().hasUserLogined()) {
            openWebUrl(WebUrls.getMainUrl() + "change-course");
        } else {
            LoginByPasswordAty.startForResult(getActivity(), LoginPrefs.getLoginPhoneNum());
        }
    }

    private void gotoPintuan() {
        if (AccountManager.getInstance().hasUserLogined()) {
            openWebUrl(WebUrls.getMainUrl() + "my/pintuan");
        } else {
            LoginByPasswordAty.startForResult(getActivity(), LoginPrefs.getLoginPhoneNum());
        }
    }

    private void gotoCoupons() {
        if(AccountManager.getInstance().hasUserLogined()) {
            GetCodeWebActivity.start(getActivity(), WebUrls.getMainUrl() + "my/coupons");
        }else{
            LoginByPasswordAty.startForResult(getActivity(), LoginPrefs.getLoginPhoneNum());
        }
    }

    private void gotoDownloads(){
        if (AccountManager.getInstance().hasUserLogined()) {
            DownloadedCurriculumAty.start(getActivity());
        } else {
            LoginByPasswordAty.startForResult(getActivity(), LoginPrefs.getLoginPhoneNum());
        }
    }
    private void gotoMessageCenter(){
        GetCodeWebActivity.start(getActivity(), WebUrls.getMainUrl() + "app-message-center");
    }

    private void gotoFeedback() {
        if (AccountManager.getInstance().hasUserLogined()) {
            // Opens feedback on tab 2 when the last red-point reply was true, and on tab 1
            // otherwise, including before any reply has arrived.
            String feedBackUrlString = WebUrls.getMainUrl() + "feed-back?tab="+ (hasFeedbackRedPoint? "2":"1");
            openWebUrl(feedBackUrlString);
        } else {
            LoginByPasswordAty.startForResult(getActivity(), LoginPrefs.getLoginPhoneNum());
        }
    }

    private void gotoInvite() {
        if(AccountManager.getInstance().hasUserLogined()) {
            // Unlike most gated pages, this one goes straight to GetCodeWebActivity with a fixed
            // title, the same one used for the referral entrance page, and does not set
            // returnedFromWeb.
            GetCodeWebActivity.start(getActivity(), WebUrls.getMainUrl() + "invite-activity", "邀好友，奖现金");
        }else{
            LoginByPasswordAty.startForResult(getActivity(), LoginPrefs.getLoginPhoneNum());
        }
    }

    private void gotoVipLessons() {
        if (AccountManager.getInstance().hasUserLogined()) {
            openWebUrl(WebUrls.getMainUrl() + "my/vip-lessons");
        } else {
            LoginByPasswordAty.startForResult(getActivity(), LoginPrefs.getLoginPhoneNum());
        }
    }

    private void gotoLogistics(){
        if (AccountManager.getInstance().hasUserLogined()) {
            openWebUrl(WebUrls.getMainUrl() + "my/logistics");
        } else {
            LoginByPasswordAty.startForResult(getActivity(), LoginPrefs.getLoginPhoneNum());
        }
    }

    private void gotoMyInfo() {
        if (AccountManager.getInstance().hasUserLogined()) {
            // The trailing true is passed through unchanged to MyInfoActivity.start along with the
            // logged-in student's id.
            MyInfoActivity.start(getActivity(), AccountManager.getInstance().getLoginStudentId(), true);
        } else {
            LoginByPasswordAty.startForResult(getActivity(), LoginPrefs.getLoginPhoneNum());
        }
    }

    /**
     * On this base-class event the user state and the entrance chain are refreshed, then the
     * scroll view jumps to the top. The null check allows for the event arriving before initViews
     * has assigned scrollView.
     */
    @Override
    protected void onEventReceived() {
        super.onEventReceived();
        refreshUserState(true);
        fetchLearnPath();
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Besides refreshing, this clears the balance text and resultId and rebuilds the entrances at
     * once. The pager therefore drops the track page right away, and the fetchLearnPath chain
     * started just before rebuilds it again when its replies arrive.
     */
    @Override
    protected void clearWebCookies() {
        super.clearWebCookies();
        refreshUserState(true);
        fetchLearnPath();
        balanceText.setText(null);
        resultId = null;
        refreshEntrances();
    }

    /**
     * Maps bus event types to refreshes: OpenIdUser and PlaybackMarker refresh the user state, the
     * three marker types call refreshPlaceholder, and ModeMarker refetches the crystal count for a
     * logged-in user.
     */
    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();

        subscribeEvent(OpenIdUser.class, new Action1<OpenIdUser>() {
            @Override
            public void call(OpenIdUser model) {
                refreshUserState(true);
            }
        });

        subscribeEvent(ErrorMarker.class, new Action1<ErrorMarker>() {
            @Override
            public void call(ErrorMarker model) {
                refreshPlaceholder();
            }
        });

        subscribeEvent(HeaderMarker.class, new Action1<HeaderMarker>() {
            @Override
            public void call(HeaderMarker model) {
                refreshPlaceholder();
            }
        });

        subscribeEvent(GroupMarker.class, new Action1<GroupMarker>() {
            @Override
            public void call(GroupMarker model) {
                refreshPlaceholder();
            }
        });

        subscribeEvent(PlaybackMarker.class, new Action1<PlaybackMarker>() {
            @Override
            public void call(PlaybackMarker model) {
                refreshUserState(false);
            }
        });

        subscribeEvent(ModeMarker.class, new Action1<ModeMarker>() {
            @Override
            public void call(ModeMarker model) {
                if(AccountManager.getInstance().hasUserLogined()) {
                    fetchCrystalCount();
                }
            }
        });

    }

    /**
     * Fixes the setup order: views first, then listeners, then the logged-in header background as
     * a default before any login check, then the entrance chain and order badges. The FlagWrapper
     * subscription is made here rather than in registerEventListeners.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews(getView());
        bindClickListeners();

        ImageOptions noCacheOptions = new ImageOptions().setDiskCacheStrategy(DiskCacheStrategy.NONE);
        ImageLoader.withFragment(this).displayResource(R.drawable.icon_me_login_top_bg, headerBgImage, noCacheOptions);

        fetchLearnPath();
        fetchOrderCount();

        subscribeEvent(FlagWrapper.class, (event) -> updateWallVisibility(event));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    /**
     * When the tab becomes visible again only the crystal count is refetched, and the rest of the
     * screen keeps its last state.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            fetchCrystalCount();
        }
    }

    /**
     * Refreshes the user state on every resume, and refetches the order badge only when openWebUrl
     * launched a web page since the last resume, clearing the flag afterwards.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUserState(false);
        if(returnedFromWeb){
            fetchOrderCount();
            returnedFromWeb = false;
        }
    }

    private void noopGoto() {
        // Currently does nothing.
    }

    private void refreshPlaceholder() {
        // Currently does nothing.
    }

    private void noopAction() {
        // Currently does nothing.
    }

    /**
     * Holds the entrance pages in display order, including the wrap-around copies added by
     * refreshEntrances, which reads and edits items directly.
     */
    private static class EntrancePagerAdapter extends FragmentStatePagerAdapter {

        List<EntranceItem> items = new ArrayList<>();

        public EntrancePagerAdapter(FragmentManager fm){
            super(fm);
        }

        /**
         * Used only for the wrap-around copy at index 0, which shifts every existing item one
         * place right.
         */
        public void insertItem(int pos, EntranceItem item){
            items.add(pos, item);
        }

        public void addItem(EntranceItem item){
            items.add(item);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Builds a new EntranceFragment for each requested position from that item's icon, URL and
         * title. The two wrap-around copies therefore give separate fragments showing the same
         * content.
         */
        @Override
        public Fragment getItem(int position) {
            EntranceItem item = items.get(position);
            return EntranceFragment.newInstance(item.iconRes, item.url, item.title);
        }

        /**
         * Pages have no titles; the dot indicator is the only position cue.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        /**
         * Plain value holder. The same instance may appear twice in the list after wrapping, so
         * changing one copy would change both positions.
         */
        static class EntranceItem {
            int iconRes;
            String url;
            String title;
        }
    }
}
