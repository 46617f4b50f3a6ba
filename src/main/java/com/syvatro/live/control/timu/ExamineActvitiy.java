/*
 * Shows an exam fragment full-screen. start() packs course, lesson and exam ids into the intent,
 * and onCreate reads them back to build LiveExamFragment. It then hides the status and navigation
 * bars and enables layout into the display cutout.
 */
package com.syvatro.live.control.timu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.control.live.timu.exam.LiveExamFragment;
import com.evdeto.wx.R;

public class ExamineActvitiy extends BaseActivity{
    /**
     * These extra keys must match the ones read in onCreate; note that the exam id is stored under
     * "examId", not "examID".
     */
    public static void start(Context context, String curriculumID,String lessonID,String examID){
        Intent intent = new Intent(context,ExamineActvitiy.class);
        intent.putExtra("curriculumID",curriculumID);
        intent.putExtra("lessonID",lessonID);
        intent.putExtra("examId",examID);
        context.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine);
        // The fragment is added only on a fresh creation; after recreation the FragmentManager
        // restores the existing one, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        LiveExamFragment liveExamFragment = LiveExamFragment.newInstance(getIntent().getStringExtra("curriculumID"),getIntent().getStringExtra("lessonID"),getIntent().getStringExtra("examId"),0,false);
        // The real add happens in the inner argument, which is evaluated before VdsAgent is called
        // with its result.
        VdsAgent.onFragmentTransactionAdd(fragmentTransaction, R.id.examine_container, liveExamFragment,
                fragmentTransaction.add(R.id.examine_container, liveExamFragment));
        // Allows the commit even if state was already saved, at the cost of this transaction
        // possibly being lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // With IMMERSIVE set alongside HIDE_NAVIGATION, touching the content does not clear the
        // hidden bars; only an edge swipe reveals them.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        setLayoutInCutout(true);
    }
}
