/*
 * Hosts two ranking pages in a ViewPager, with a slide-up lesson picker laid over them. The
 * selected page sets the header background and chooses which of two LessonRankAdapters the shared
 * ScrollRecyclerView shows. Pages call showLessonList with their type to open the picker with a
 * selection callback. Choosing a lesson, tapping the dim backdrop, pressing Back or dragging the
 * list down all end with the backdrop and list GONE. The curriculum id and lessons are read from
 * the intent extras written by start, so the activity depends on being launched through it.
 */
package com.syvatro.live.control.curriculum.rank

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.evdeto.wx.R
import com.syvatro.live.common.activity.BaseActivity
import com.syvatro.live.common.activity.GetCodeWebActivity
import com.syvatro.live.common.widget.ScrollRecyclerView
import com.syvatro.live.common.widget.SingleClickListener
import com.syvatro.live.common.widget.circle.AnimatorEndAdapter
import com.syvatro.live.common.widget.indicator.UnderlinePageIndicator
import com.syvatro.live.j.network.WebUrls
import com.syvatro.live.domain.common.Lesson
import com.syvatro.xhwx.comm.statusbar.StatusBarHelper

class CurriculumRankActivity : BaseActivity() {
    /**
     * Backdrop behind the list; onBackPressed checks its visibility to decide whether the picker
     * is open.
     */
    private lateinit var mView: View
    private lateinit var mRecyclerView: ScrollRecyclerView
    private lateinit var mCrystalLessonAdapter: LessonRankAdapter
    private lateinit var mComboLessonAdapter: LessonRankAdapter

    /**
     * Read on first access from the extra that start puts under the same key.
     */
    private val mCurriculumId: String by lazy {
        intent.getStringExtra("curriculum_id")
    }

    /**
     * Read lazily from the parcelable extra written by start; getFirstLesson and both adapters
     * share this one list.
     */
    private val mLessonList: ArrayList<Lesson> by lazy {
        intent.getParcelableArrayListExtra<Lesson>("lessons")
    }

    companion object {
        @JvmStatic
        fun start(context: Context, curriculumId: String, lessons: ArrayList<Lesson>) {
            val intent = Intent(context, CurriculumRankActivity::class.java)
            intent.putExtra("curriculum_id", curriculumId)
            intent.putExtra("lessons", lessons)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_curriculum_rank)
        StatusBarHelper.setStatusBarStyle(this, true)
        initViews()
    }

    /**
     * Click handler shared by the back button, the rule icon and the backdrop, dispatched by view
     * id.
     */
    private val clickListener = object : SingleClickListener(){
        override fun onSingleClick(view: View) {
            when(view.id){
                R.id.activity_curriculum_rank_back -> finish()
                R.id.activity_curriculum_rank_list_bg -> hideRankList()
                // Opens the rule page at a path appended to WebUrls.getMainUrl().
                R.id.activity_curriculum_rank_rule -> GetCodeWebActivity.start(this@CurriculumRankActivity,
                    WebUrls.getMainUrl() + "lingjing-statistics-rule")
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        val bg = findViewById<AppCompatImageView>(R.id.activity_curriculum_rank_bg)
        val backView = findViewById<AppCompatImageView>(R.id.activity_curriculum_rank_back)
        val ruleView = findViewById<AppCompatImageView>(R.id.activity_curriculum_rank_rule)
        backView.setOnClickListener(clickListener)
        ruleView.setOnClickListener(clickListener)
        val viewPager = findViewById<ViewPager>(R.id.activity_curriculum_rank_view_pager)
        // Each page is created from its position and the curriculum id.
        viewPager.adapter = CurriculumRankPagerAdapter(supportFragmentManager, mCurriculumId)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                bg.setImageDrawable(ContextCompat.getDrawable(this@CurriculumRankActivity,
                    if (position == 0) R.drawable.curriculum_rank_crystal_bg else R.drawable.curriculum_rank_combo_bg))
                // Keeps the list's adapter in step with the tab: position 0 gets the crystal
                // adapter and any other position the combo one.
                mRecyclerView.adapter = if (position == 0) mCrystalLessonAdapter else mComboLessonAdapter
            }
        })
        val indicator = findViewById<UnderlinePageIndicator>(R.id.activity_curriculum_rank_indicator)
        indicator.setViewPager(viewPager)
        indicator.setCurrentItem(0)
        val layoutParams = indicator.layoutParams as ConstraintLayout.LayoutParams
        // The top margin equals the status bar height, so the indicator sits below it.
        layoutParams.topMargin = StatusBarHelper.getStatusBarHeight(this)
        indicator.layoutParams = layoutParams

        mView = findViewById(R.id.activity_curriculum_rank_list_bg)
        mView.setOnClickListener(clickListener)

        // Both adapters get the same lessons and differ only in the type argument, 0 or 1.
        mCrystalLessonAdapter = LessonRankAdapter(0, mLessonList)
        mComboLessonAdapter = LessonRankAdapter(1, mLessonList)
        mRecyclerView = findViewById(R.id.activity_curriculum_rank_list)
        mRecyclerView.adapter = mCrystalLessonAdapter
        mRecyclerView.addItemDecoration(RankItemDecoration(this))
        // A swipe dismissal from ScrollRecyclerView ends in the same state hideRankList leaves:
        // backdrop and list both GONE.
        mRecyclerView.setOnScrollListener(object : ScrollRecyclerView.OnHideListener{
            override fun onHide() {
                mView.visibility = View.GONE
                mRecyclerView.visibility = View.GONE
            }
        })
    }

    /**
     * Throws if the intent delivered an empty lesson list.
     */
    fun getFirstLesson() = mLessonList[0]

    fun setCrystalEmptyLessonList(emptyLessons: List<String>) {
        mCrystalLessonAdapter.setEmptyLessonList(emptyLessons)
    }

    fun setComboEmptyLessonList(emptyLessons: List<String>) {
        mComboLessonAdapter.setEmptyLessonList(emptyLessons)
    }

    /**
     * A type of 0 binds the crystal adapter and any other value the combo one. Each call replaces
     * that adapter's earlier listener, and picking a lesson runs onSelect and then slides the list
     * away.
     */
    fun showLessonList(type: Int, onSelect: (Lesson)-> Unit) {
        if (type == 0) {
            mCrystalLessonAdapter.setOnLessonSelectListener(object : LessonRankAdapter.OnLessonSelectListener{
                override fun onLessonSelected(lesson: Lesson) {
                    onSelect(lesson)
                    hideRankList()
                }
            })
        } else {
            mComboLessonAdapter.setOnLessonSelectListener(object : LessonRankAdapter.OnLessonSelectListener{
                override fun onLessonSelected(lesson: Lesson) {
                    onSelect(lesson)
                    hideRankList()
                }
            })
        }
        mView.visibility = View.VISIBLE
        // The list starts one full height below its resting place and animates to 0 over 250 ms,
        // so it slides up from the bottom.
        mRecyclerView.translationY = mRecyclerView.height.toFloat()
        mRecyclerView.visibility = View.VISIBLE
        // Pending motion is stopped before the new slide-in starts.
        mRecyclerView.clearAnimation()
        mRecyclerView.animate()
            .translationY(0.0f)
            .setDuration(250)
            .setListener(null)
            .start()
    }

    private fun hideRankList() {
        mRecyclerView.clearAnimation()
        // Views become GONE only when the slide-down ends, so during the 250 ms the backdrop is
        // still visible and keeps receiving taps.
        mRecyclerView.animate()
            .translationY(mRecyclerView.height.toFloat())
            .setDuration(250)
            .setListener(object : AnimatorEndAdapter(){
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    mView.visibility = View.GONE
                    mRecyclerView.visibility = View.GONE
                }
            })
            .start()
    }

    override fun onBackPressed() {
        // Back closes an open picker first, and the activity is left only when the backdrop is
        // already hidden.
        if (mView.visibility == View.VISIBLE) {
            hideRankList()
        } else {
            super.onBackPressed()
        }
    }

    override fun releaseResources() {
        super.releaseResources()
        mRecyclerView.clearAnimation()
    }

    private class CurriculumRankPagerAdapter(fm: FragmentManager, private val curriculumId: String): FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return CurriculumRankFragment.newInstance(position, curriculumId)
        }

        /**
         * There are exactly two pages: position 0 is the crystal ranking and 1 is the combo one,
         * matching the choices made in onPageSelected.
         */
        override fun getCount() = 2

        override fun getPageTitle(position: Int) = if (position == 0) "灵晶榜" else "连对榜"
    }
}
