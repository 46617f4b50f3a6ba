/*
 * Shows a tappable box animation and, on tap, asks the server for the box reward, then plays the
 * reward animation for the returned pointNum. bind stores the ids and the animation entity and
 * starts the box phase. A tap calls requestReward: on success it swaps in a new click listener and
 * SVGA callback for the reward phase, whose a() hook dismisses the view; on failure it shows a
 * toast and dismisses. The pending request and the entity are released when the view leaves the
 * window, and the visible flag lets dismiss take effect at most once.
 */
package com.syvatro.live.control.live.box

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import com.evdeto.wx.R
import com.syvatro.live.common.widget.SingleClickListener
import com.syvatro.live.control.live.LiveBehaviorReporter
import com.syvatro.live.control.live.animation.LiveAnimationPlayer
import com.syvatro.live.control.api.retrofit.KRetrofit
import com.syvatro.live.control.api.retrofit.RequestCallback
import com.syvatro.live.domain.live.box.GotBoxEntity
import com.syvatro.xhwx.comm.toast.ToastUtils

class GetBoxView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val svgaImage: SVGAImageView
    private val loadingImage: ImageView
    /**
     * Lesson and box ids are sent with the reward request; behaviorId and lessonId go to the
     * behavior reporter.
     */
    private var lessonId = ""
    private var boxId = ""
    private var behaviorId = ""
    private var videoEntity: SVGAVideoEntity? = null
    /**
     * Kept only so onDetachedFromWindow can unsubscribe a request still in flight.
     */
    private var request: RequestCallback<*>? = null
    private var visible = true

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.fragment_get_box, this)
        svgaImage =  rootView.findViewById(R.id.svga_imageview)
        loadingImage =  rootView.findViewById(R.id.loading_image)
    }

    /**
     * Must be called before any tap; playBoxAnimation reads videoEntity with !!, so the entity is
     * stored first.
     */
    fun bind(lessonId: String, boxId: String, behaviorId: String, videoEntity: SVGAVideoEntity) {
        this.lessonId = lessonId
        this.boxId = boxId
        this.behaviorId = behaviorId
        this.videoEntity = videoEntity
        playBoxAnimation()
    }

    /**
     * 播放宝箱动画
     */
    private fun playBoxAnimation() {
        val videoEntity = videoEntity!!
        val drawable = SVGADrawable(videoEntity)
        svgaImage.setImageDrawable(drawable)
        // A no-op callback, so the box phase reacts to no animation events; the reward phase
        // replaces it.
        svgaImage.callback = EmptyCallback()
        svgaImage.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(v: View) {
                requestReward()
            }
        })
        svgaImage.e()
    }

    /**
     * 请求领取
     */
    private fun requestReward() {
        LiveBehaviorReporter.reportBehavior(behaviorId, lessonId)
        request = KRetrofit.subscribe(
            KRetrofit.getInstance().xiaoLiveHttpService.liveApi.getBox(lessonId, boxId),
            object : RequestCallback<GotBoxEntity>() {
                override fun onSuccess(response: GotBoxEntity) {
                    LiveBehaviorReporter.reportBehavior(behaviorId, lessonId)
                    svgaImage.b(true)
                    // The view is disabled here and re-enabled by onStep once the reward animation
                    // passes half way, so taps in the first half do nothing.
                    svgaImage.isEnabled = false
                    playRewardAnimation(response.pointNum)
                }

                override fun onFailed(httpRespCode: Int, errMessage: String, showEmptyPage: Boolean) {
                    ToastUtils.show("灵晶奖励领取失败，请稍后重新领取", null, 0, 1)
                    dismiss()
                }
            })
    }

    /**
     * 播放领取灵晶动画
     */
    private fun playRewardAnimation(pointNum: Int) {
        svgaImage.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(v: View) {
                svgaImage.b(true)
            }
        })
        svgaImage.callback = object : SVGACallback {
            override fun a() {
                dismiss()
            }

            override fun onStep(frame: Int, percentage: Double) {
                if(percentage > 0.5) {
                    svgaImage.isEnabled = true
                }
            }

            override fun b() {}
        }
        LiveAnimationPlayer.playBoxRewardAnimation(context, svgaImage, pointNum)
    }

    /**
     * Takes effect at most once: the visible flag is cleared before removal, so later calls return
     * early. The parent is cast to FrameLayout, so the view must have been added to one.
     */
    fun dismiss() {
        if (!isVisible()) {
            return
        }
        visible = false
        svgaImage.clearAnimation()
        (parent as FrameLayout).removeView(this)
    }

    fun isVisible() = visible

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        videoEntity = null
        request?.unsubscribe()
    }

    class EmptyCallback: SVGACallback {
        override fun a() {}
        override fun onStep(frame: Int, percentage: Double) {}
        override fun b() {}
    }
}
