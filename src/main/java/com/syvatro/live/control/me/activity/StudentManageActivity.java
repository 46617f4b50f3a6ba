/*
 * Shows the logged-in account's students and lets the user switch which one is current. onCreate
 * bails out when nobody is logged in; otherwise it shows a loading animation and calls loadData,
 * which fetches the list, rebuilds the adapter, scrolls to the current student and reveals the
 * list. An OpenIdUser event or the error view's button repeats that load. Tapping a non-current
 * row asks for confirmation, then changeStudent requests a token for that student and applyToken
 * logs the same user back in with it. What happens after the switch depends on whether the screen
 * was opened through startForResult.
 */
package com.syvatro.live.control.me.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.MainActivity;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.control.user.PerfectInfoActivity;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.StudentInfo;
import com.syvatro.live.domain.user.StudentList;
import com.syvatro.live.domain.user.Token;
import com.syvatro.live.domain.user.WxUserInfo;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.holder.OpenIdUser;
import com.syvatro.live.holder.PlaybackMarker;
import com.syvatro.live.params.auth.NewStudentParams;
import com.syvatro.live.ui.adapter.StudentManageAdapter;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;
import rx.functions.Action1;

public class StudentManageActivity extends BaseTitleBarActivity {
    private StudentManageAdapter studentAdapter;
    private CommonTipsView commonTipsView;
    private GifTipsView gifTipsView;
    private ListView listView;
    /**
     * Holds the pending switch request so that a second switch can unsubscribe it before starting
     * its own.
     */
    private BaseSubscriber changeStudentRequest;
    /**
     * True only when the screen was opened through startForResult, which sets the
     * is_from_web_change extra; it makes applyToken return RESULT_OK and finish instead of
     * navigating on.
     */
    private boolean isFromWebChange;

    public static void start(Activity activity){
        Intent intent = new Intent(activity, StudentManageActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Callers that need to know a switch happened use this entry point; the screen finishes with
     * RESULT_OK after a successful switch.
     */
    public static void startForResult(Activity activity, int requestCode){
        Intent intent = new Intent(activity, StudentManageActivity.class);
        intent.putExtra("is_from_web_change", true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studentmanage);
        // Checked after setContentView but before any view lookup or request, so a logged-out user
        // gets a screen that closes at once.
        if(!AccountManager.getInstance().hasUserLogined()){
            finish();
            return;
        }
        isFromWebChange = getIntent().getBooleanExtra("is_from_web_change", false);
        getTitleBar().getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        commonTipsView = findViewById(R.id.common_tips_view);
        gifTipsView = findViewById(R.id.gifTipsView);
        listView = findViewById(R.id.student_listview);
        getTitleBar().setTitle("切换学员");
        // The listener is set before any data exists; the list stays hidden until loadData
        // succeeds and assigns studentAdapter, which the click handler reads.
        initListClickListener();
        showLoadingView();
        loadData();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if(gifTipsView != null){
            gifTipsView.hide();
        }
    }

    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
        // Any OpenIdUser event reloads the student list from the server, with the loading
        // animation shown meanwhile.
        subscribeEvent(OpenIdUser.class, new Action1<OpenIdUser>() {
            @Override
            public void call(OpenIdUser user) {
                showLoadingView();
                loadData();
            }
        });
    }

    private void initListClickListener(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Taps do nothing once logged out, or on the row of the student already current
                // (ids compared with equals), so a switch is only offered for another student.
                if(!AccountManager.getInstance().hasUserLogined()) {
                    return;
                }
                final StudentInfo info = (StudentInfo) studentAdapter.getItem(position);
                if(AccountManager.getInstance().getLoginStudentId().equals(info.getId())){
                    return;
                }
                showChangeStudentDialog(info);
            }
        });
    }

    /**
     * The positive button closes the dialog and starts the switch; the negative button only closes
     * it.
     */
    private void showChangeStudentDialog(final StudentInfo studentInfo) {
        new CommonDialog.Builder(this)
                .setMessage(getString(R.string.change_student_tip, studentInfo.getName()))
                .setTitle(R.string.me_change_student)
                .setPositiveButton(R.string.sure, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        changeStudent(studentInfo);
                    }
                })
                .setNegativeButton(R.string.cancel, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Hides the list and the loading animation and shows the no-network tip; its button reruns
     * showLoadingView and loadData, so retries take the same path as the first load.
     */
    private void showNetErrorView(){
        listView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(listView, View.GONE);
        gifTipsView.hide();
        commonTipsView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.VISIBLE);
        commonTipsView.setTips(R.drawable.tips_not_net, getString(R.string.net_error), getString(R.string.tips_onClick_refresh));
        commonTipsView.getButton().setOnClickListener(new View.OnClickListener(){
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showLoadingView();
                loadData();
            }
        });
    }

    private void showLoadingView(){
        commonTipsView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.GONE);
        listView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(listView, View.GONE);
        gifTipsView.showLoading(R.drawable.tips_timu_gif, null);
    }

    private void showListView(){
        gifTipsView.hide();
        listView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(listView, View.VISIBLE);
        commonTipsView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.GONE);
    }

    public void changeStudent(StudentInfo studentInfo) {
        // Cancels any switch still in flight so only the token for the latest chosen student is
        // applied.
        HttpManager.unsubscribe(changeStudentRequest);
        showProgressDialog(R.string.change_student);
        NewStudentParams params = new NewStudentParams(studentInfo.getId());
        addRetrofitSubscriber(changeStudentRequest = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getApi().getCurrentStudentToken(params), new BaseSubscriber<Token>() {
            @Override
            public void onSuccess(final Token token) {
                applyToken(token);
            }

            // On failure the progress dialog is closed, and the local network error toast appears
            // only when the subscriber has not already shown one.
            @Override
            public void onFailed(int code, String message, boolean isToastShown) {
                dismissProgressDialog();
                if(!isToastShown){
                    ToastUtils.showToastById(R.string.local_net_error, null, Toast.LENGTH_SHORT, 1);
                }
            }
        }));
    }
    /**
     * The current user object is reused: it is logged out, given the new token and student info,
     * then logged in again, so its other fields carry over into the new session. Afterwards the
     * adapter receives that user's student list so the rows reflect the new current student.
     */
    private void applyToken(final Token token){
        WxUserInfo user = AccountManager.getInstance().getLoginUser();
        AccountManager.userLogout();
        user.setToken(token.getToken());
        user.setStudentInfo(token.getStudentInfo());
        AccountManager.userLogin(user);
        studentAdapter.setStudents(user.getStudentList());
        if(isFromWebChange){
            setResult(RESULT_OK, null);
            finish();
        }else{
            // When no result is expected, a user with incomplete info is sent to
            // PerfectInfoActivity; only the MainActivity branch closes the progress dialog here.
            if(user.isIncompleteInfor()){
                PerfectInfoActivity.startForResult(this, user);
            }else {
                dismissProgressDialog();
                MainActivity.start(this, 2);
            }
        }
    }

    private void loadData(){
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getApi().getStudentList(), new BaseSubscriber<StudentList>() {
            @Override
            public void onSuccess(final StudentList studentList) {
                // The fetched list is stored in AccountManager before display, and a fresh adapter
                // is built on each load rather than the old one being updated.
                AccountManager.getInstance().update(studentList);
                studentAdapter = new StudentManageAdapter(StudentManageActivity.this);
                studentAdapter.setStudents(studentList.getStudentList());
                listView.setAdapter(studentAdapter);
                int size = studentList.getStudentList().size();
                StudentInfo info;
                // Scrolls to the current student's row; if several rows matched the id, the last
                // match wins. For example, a current student at index 3 of 5 gives
                // setSelection(3).
                for(int i = 0;i < size;i++){
                    info = studentList.getStudentList().get(i);
                    if(AccountManager.getInstance().hasUserLogined() && AccountManager.getInstance().getLoginStudentId().equals(info.getId())){
                        listView.setSelection(i);
                    }
                }
                showListView();
                // Posted after every successful load, once the list is visible.
                RxBus.getInstance().post(new PlaybackMarker());
            }
            // With false passed to baseErrorToast, a failed load is reported through the retryable
            // error view.
            @Override
            public void onFailed(int code, String message, boolean isToastShown) {
                showNetErrorView();
            }
        }).baseErrorToast(false));
    }
}
