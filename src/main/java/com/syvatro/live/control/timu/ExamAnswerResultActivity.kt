/*
 * Shows the result of one exam: it fetches the answer result for the examId extra, fills in the
 * score and question counts, and hands the questions to a list adapter and to
 * TimuTikuAndImageActivity. Control runs from onCreate to initViews and then loadData. A
 * successful load calls hideState and bindData; a failed one calls showNetError, whose action
 * button calls loadData again. practiceBean is state shared by the whole screen: bindData fills
 * it, then passes it to the adapter, and the click listener forwards it. The question buttons are
 * made visible only in bindData, after practiceBean has been filled.
 */
package com.syvatro.live.control.timu

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.evdeto.wx.R
import com.syvatro.live.common.activity.BaseActivity
import com.syvatro.live.common.widget.SingleClickListener
import com.syvatro.live.common.widget.textview.NetSchoolTextView
import com.syvatro.live.common.widget.tipslayout.CommonTipsView
import com.syvatro.live.common.widget.tipslayout.GifTipsView
import com.syvatro.live.control.api.retrofit.KRetrofit
import com.syvatro.live.control.api.retrofit.RetrofitSubscriber
import com.syvatro.live.domain.exercise.liveroom.CurriculumTikuListBean
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean
import com.syvatro.live.domain.exercise.liveroom.ExamAnswerResultBean
import com.syvatro.xhwx.comm.statusbar.StatusBarHelper

class ExamAnswerResultActivity: BaseActivity() {
    private lateinit var stateLayout: FrameLayout
    private lateinit var commonTipsView:CommonTipsView
    private lateinit var gifTipsView: GifTipsView
    private lateinit var topBg: View
    private lateinit var backButton: AppCompatImageView
    private lateinit var title: NetSchoolTextView
    private lateinit var allQuestionButton: NetSchoolTextView
    private lateinit var errorQuestionButton: NetSchoolTextView
    private lateinit var checkQuestionButton: NetSchoolTextView
    private lateinit var layoutTop: ConstraintLayout
    private lateinit var scrollView: NestedScrollView
    private lateinit var layoutContent: ConstraintLayout
    private lateinit var  stageTitle:NetSchoolTextView
    private lateinit var score: AppCompatTextView
    private lateinit var totalQuestion: AppCompatTextView
    private lateinit var rightCount: AppCompatTextView
    private lateinit var totalScore: AppCompatTextView
    private lateinit var list: RecyclerView
    private lateinit var adapter: ExamAnswerResultAdapter
    /**
     * Both ids are read lazily from the extras that start puts in. getStringExtra gives null when
     * the activity was launched without them.
     */
    private val examId by lazy {intent.getStringExtra("examId")}
    private val lessonId by lazy {intent.getStringExtra("lessonId")}
    /**
     * This object is created empty and is only filled by bindData. The same instance goes to the
     * adapter and to TimuTikuAndImageActivity.start, so before a successful load it carries no
     * questions.
     */
    private val practiceBean = CurriculumTimuBean()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_answer_result)
        StatusBarHelper.setTransparentStatusBar(this, true)
        initViews()
        loadData()
    }

    private fun initViews() {
        val statusHeight = StatusBarHelper.getStatusBarHeight(this)
        stateLayout = findViewById(R.id.state_layout)
        commonTipsView = findViewById(R.id.common_tips_view)
        gifTipsView = findViewById(R.id.gifTipsView)
        layoutTop = findViewById(R.id.exam_answer_result_layout_top)
        // The status bar height is added to the margin from the layout, which keeps the summary
        // block clear of the transparent status bar set in onCreate.
        var layoutParams = (layoutTop.layoutParams as ConstraintLayout.LayoutParams).apply {
            topMargin += statusHeight
        }
        layoutTop.layoutParams = layoutParams
        topBg = findViewById(R.id.exam_answer_result_top_bg)
        backButton = findViewById(R.id.exam_answer_result_back)
        title = findViewById(R.id.exam_answer_result_title)
        // Unlike layoutTop, the back button's top margin is replaced by the status bar height
        // rather than added to it.
        layoutParams = (backButton.layoutParams as ConstraintLayout.LayoutParams).apply {
            topMargin = statusHeight
        }
        backButton.layoutParams = layoutParams
        allQuestionButton = findViewById(R.id.exam_answer_result_all_question)
        errorQuestionButton = findViewById(R.id.exam_answer_result_error_question)
        checkQuestionButton = findViewById(R.id.exam_answer_result_check_question)
        scrollView = findViewById(R.id.exam_answer_result_scroll)
        layoutContent= findViewById(R.id.exam_answer_result_layout_content)
        stageTitle = findViewById(R.id.exam_answer_result_stage)
        score= findViewById(R.id.exam_answer_result_score)
        totalQuestion = findViewById(R.id.exam_answer_result_total_question)
        rightCount = findViewById(R.id.exam_answer_result_right_count)
        totalScore = findViewById(R.id.exam_answer_result_total_score)
        list = findViewById(R.id.exam_answer_result_list)
        adapter = ExamAnswerResultAdapter(examId, lessonId)
        list.adapter = adapter

        backButton.setOnClickListener(clickListener)
        allQuestionButton.setOnClickListener(clickListener)
        errorQuestionButton.setOnClickListener(clickListener)
        checkQuestionButton.setOnClickListener(clickListener)
        // The top background and title follow the scroll position. For example, with
        // layoutTop.top=300, layoutTop.bottom=600 and topBg.bottom=200: at scrollY 50 the
        // background is hidden; at scrollY 150 it is shown with the generic title; past 400 the
        // title switches to the stage title text.
        scrollView.setOnScrollChangeListener { _: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            title.text = if(scrollY > layoutTop.top - topBg.bottom){
                topBg.alpha = 1f
                if(scrollY > layoutTop.bottom - topBg.bottom){
                    stageTitle.text
                }else{
                    "答题统计"
                }
            }else{
                topBg.alpha = 0f
                "答题统计"
            }
        }
    }

    private fun loadData(){
        showLoading()
        // The request uses examId only; lessonId is passed to the adapter and to the next screen
        // instead. Registering through addRetrofitSubscriber hands the subscription to
        // BaseActivity.
        addRetrofitSubscriber(KRetrofit.subscribe(KRetrofit.getInstance().xiaoHttpService.getExamApi().getExamAnswerResult(examId), object : RetrofitSubscriber<ExamAnswerResultBean>(){
            override fun onSuccess(bean: ExamAnswerResultBean?) {
                // The state layout is hidden even when the bean is null, which leaves an empty
                // page with no buttons shown.
                hideState()
                if(bean != null){
                    bindData(bean)
                }
            }

            // Every failure shows the same network error view, whatever the code or message.
            override fun onFailed(code: Int, message: String?, flag: Boolean) {
                showNetError()
            }

        }))
    }

    private fun bindData(bean: ExamAnswerResultBean){
        stageTitle.text = bean.examTitle
        score.text = "${bean.myScore}"
        totalQuestion.text = "考试题数：${bean.titleNum}题"
        val allQuestion = arrayListOf<CurriculumTikuListBean>()
        val errorQuestion = arrayListOf<CurriculumTikuListBean>()
        var totalScorePaper = 0
        var rightQuestionNum = 0
        // The paper total is each group's per-question score times its question count. For
        // example, groups of 5×2 and 3×10 give 10+30=40 points.
        bean.groupList.forEach {
            totalScorePaper += it.score * it.titleList.size
            it.titleList.forEach { titleBean ->
                if(titleBean.status == 1){
                    rightQuestionNum++
                }else if(titleBean.status == 0){
                    errorQuestion.add(titleBean)
                }
                allQuestion.add(titleBean)
            }
        }
        // The bean is marked as submitted so that the next screen receives both the full and the
        // wrong question lists.
        practiceBean.apply {
            source = 2
            is_submitted = true
            tiku_title_list = allQuestion
            wrong_tiku_title_list = errorQuestion
        }
        rightCount.text = "答对题数：${rightQuestionNum}题"
        totalScore.text = "试卷总分：${totalScorePaper}分"
        adapter.setData(bean, practiceBean)
        // The bean's own totalScore is compared here, not the computed totalScorePaper. A full
        // score shows only the check button; any other score shows the all and wrong buttons.
        if(bean.myScore == bean.totalScore){
            checkQuestionButton.visibility = View.VISIBLE
        }else{
            allQuestionButton.visibility = View.VISIBLE
            errorQuestionButton.visibility = View.VISIBLE
        }
    }

    private fun showLoading() {
        stateLayout.visibility = View.VISIBLE
        gifTipsView.show(R.drawable.tips_timu_gif, getString(R.string.loading))
        commonTipsView.visibility = View.GONE
    }

    private fun showNetError() {
        stateLayout.visibility = View.VISIBLE
        gifTipsView.hide()
        commonTipsView.apply {
            visibility = View.VISIBLE
            showTips(
                R.drawable.tips_not_net,
                getString(R.string.net_error),
                getString(R.string.tips_onClick_refresh)
            )
            // Each error display sets a new listener on the action view, replacing the previous
            // one, so a tap triggers only one reload.
            getActionView().setOnClickListener(object : SingleClickListener() {
                override fun onSingleClick(v: View) {
                    loadData()
                }
            })
        }
    }

    private fun hideState() {
        stateLayout.visibility = View.GONE
        gifTipsView.hide()
        commonTipsView.visibility = View.GONE
    }

    /**
     * As a property initializer, this runs during construction, before onCreate, so it is already
     * set when initViews attaches it.
     */
    private val clickListener = object: SingleClickListener(){
        override fun onSingleClick(view: View) {
            when(view.id){
                // The all and check buttons open the same screen with identical arguments. Only
                // the sixth argument differs from the wrong-question branch.
                R.id.exam_answer_result_all_question, R.id.exam_answer_result_check_question -> {
                    TimuTikuAndImageActivity.start(
                        this@ExamAnswerResultActivity,
                        11,
                        examId,
                        lessonId,
                        0,
                        false,
                        true,
                        practiceBean
                    )
                }
                // This is the same call as above, but with the sixth argument set to true.
                R.id.exam_answer_result_error_question ->{
                    TimuTikuAndImageActivity.start(
                        this@ExamAnswerResultActivity,
                        11,
                        examId,
                        lessonId,
                        0,
                        true,
                        true,
                        practiceBean
                    )
                }
                R.id.exam_answer_result_back ->{
                    finish()
                }
            }
        }
    }

    companion object{
        @JvmStatic
        fun start(context: Context, examId:String, lessonId: String) {
            // examId and lessonId are stored under the same keys that the lazy properties read
            // back.
            val intent = Intent(context, ExamAnswerResultActivity::class.java)
            intent.putExtra("examId", examId)
            intent.putExtra("lessonId", lessonId)
            context.startActivity(intent)
        }
    }
}
