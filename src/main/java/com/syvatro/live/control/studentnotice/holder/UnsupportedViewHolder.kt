/*
 * Binds a notice of a type the list has no layout for to an item_notice_unsupport row, showing its
 * time, avatar, prompt and name. A tap on any of these rows calls Beta.checkUpgrade through one
 * shared listener. As with the report row, setPosition must come before bind.
 */
package com.syvatro.live.control.studentnotice.holder

import android.content.Context
import android.view.View
import com.tencent.bugly.beta.Beta
import com.syvatro.live.common.glide.ImageLoader
import com.syvatro.live.control.studentnotice.NoticeInfo
import com.syvatro.live.util.DateUtil
import com.evdeto.wx.R
import kotlinx.android.synthetic.main.item_notice_unsupport.view.*

/**
 * Description :"【学生通知】，不支持显示类型的布局"
 */

class UnsupportedViewHolder(
    private val context: Context?,
    private val noticeList: ArrayList<NoticeInfo>,
    itemView: View
) : NoticeViewHolder(itemView) {

    init {
        itemView.mClickLayout.setOnClickListener(UpgradeClickListener.instance)
    }

    fun bind() {
        val notice = noticeList[itemPosition]
        val time = DateUtil.formatChatTimeRelative(
            context,
            notice.time * 1000
        )
        itemView.mTime.text = time
        // Follows the same time grouping as the report row, but hides mTime itself rather than a
        // surrounding layout. Row 0 always shows it, and row n hides it when row n-1 formats to
        // the same text.
        if (itemPosition == 0) {
            itemView.mTime.visibility = View.VISIBLE
        } else {
            val lastTime = DateUtil.formatChatTimeRelative(
                context,
                noticeList[itemPosition - 1].time * 1000
            )
            val isLastTimeSame = time == lastTime
            itemView.mTime.visibility = if (isLastTimeSame) View.GONE else View.VISIBLE
        }
        // The avatar is requested at the pixel size of dp_30.
        ImageLoader.withContext(context).displayUrlResized(
            notice.avatar, context!!.resources.getDimensionPixelSize(
                R.dimen.dp_30
            ), itemView.mItemAvatar, ImageLoader.avatarOptions
        )
        itemView.mPrompt.text = notice.prompt
        itemView.mName.text = notice.name
    }

    fun setPosition(position: Int) {
        this.itemPosition = position
    }

    private class UpgradeClickListener : View.OnClickListener {
        companion object {
            val instance = UpgradeClickListener()
        }

        override fun onClick(v: View?) {
            Beta.checkUpgrade()
        }
    }
}
