/*
 * Shows system notices to the student. start launches this screen, and onCreate sets the layout,
 * titles the bar and places a NoticeMainFragment in mFragmentContainer. NOTICE_TYPE_REPORT is the
 * notice type that the list adapter draws as a report row.
 */
package com.syvatro.live.control.studentnotice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.syvatro.live.common.activity.BaseTitleBarActivity
import com.syvatro.live.control.studentnotice.fragment.NoticeMainFragment
import com.evdeto.wx.R

/**
 * Description :学生端，系统通知
 */

class NoticeMainActivity : BaseTitleBarActivity() {
    companion object {
        const val TAG = "NoticeMainActivity"

        //通知的类型
        const val NOTICE_TYPE_REPORT = "report"

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, NoticeMainActivity::class.java))
        }
    }

    private var noticeFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice_main)
        titleBar.setTitle("系统通知")
        initView()
        // After the activity is recreated, the fragment manager restores the earlier fragment, so
        // adding one only on a fresh start avoids a second copy.
        if (savedInstanceState == null) addNoticeFragment()
    }

    private fun initView() {

    }

    private fun addNoticeFragment() {
        if (noticeFragment == null) {
            noticeFragment = NoticeMainFragment.newInstance()
        }
        val fragmentManager: FragmentManager = supportFragmentManager
        fragmentManager.beginTransaction()
            .add(R.id.mFragmentContainer, noticeFragment!!)
            .commit()
    }
}
