/*
 * Binds one report notice to an item_notice_report row and opens its report when the row is
 * tapped. The adapter creates one holder per inflated view and calls setPosition and then bind for
 * each position the view shows, so itemPosition names the notice being drawn. Neighbouring rows
 * whose relative time text matches share one time header.
 */
package com.syvatro.live.control.studentnotice.holder

import android.content.Context
import android.view.View
import com.syvatro.live.common.glide.ImageLoader
import com.syvatro.live.common.glide.ImageOptions
import com.syvatro.live.control.studentnotice.NoticeInfo
import com.syvatro.live.control.webreport.TrajectoryWebActivity
import com.syvatro.live.util.DateUtil
import com.evdeto.wx.R
import kotlinx.android.synthetic.main.item_notice_report.view.*

class ReportViewHolder(
    val context: Context?,
    val noticeList: ArrayList<NoticeInfo>,
    itemView: View
) : NoticeViewHolder(itemView) {

    init {
        // Reads noticeList when the click happens, so a recycled row opens the report of the
        // notice it shows now. reportTitle is passed twice, with two empty strings between.
        itemView.mClickLayout.setOnClickListener {
            TrajectoryWebActivity.start(
                context, noticeList[itemPosition].extras.reportUrl,
                noticeList[itemPosition].extras.reportTitle, "", "",
                noticeList[itemPosition].extras.reportTitle
            )
        }
    }

    fun bind() {
        val notice = noticeList[itemPosition]
        val time = DateUtil.formatChatTimeRelative(
            context,
            notice.time * 1000
        )
        itemView.mTime.text = time
        // The first row always shows its time. A later row hides it when the notice before it
        // formats to the same text, so if rows 3 and 4 give the same string, only row 3 keeps its
        // header.
        if (itemPosition == 0) {
            itemView.mTimeLayout.visibility = View.VISIBLE
        } else {
            val lastTime = DateUtil.formatChatTimeRelative(
                context,
                noticeList[itemPosition - 1].time * 1000
            )
            val isLastTimeSame = time == lastTime
            itemView.mTimeLayout.visibility = if (isLastTimeSame) View.GONE else View.VISIBLE
        }

        ImageLoader.withContext(context).displayUrlResized(
            notice.avatar, context!!.resources.getDimensionPixelSize(
                R.dimen.dp_30
            ), itemView.mItemAvatar, ImageLoader.avatarOptions
        )
        itemView.mPrompt.text = notice.prompt
        itemView.mName.text = notice.name
        val options = ImageOptions(
            R.drawable.avatar_loading,
            R.drawable.notice_default_content_image, R.drawable.avatar_loading
        )
        if (notice.extras.imageUrl == "") {
            ImageLoader.withContext(context).displayResource(R.drawable.notice_default_content_image, itemView.mContentImage, options)
        } else {
            ImageLoader.withContext(context).displayUrl(
                notice.extras.imageUrl,
                itemView.mContentImage, options
            )
        }
    }

    fun setPosition(position: Int) {
        this.itemPosition = position
    }
}
