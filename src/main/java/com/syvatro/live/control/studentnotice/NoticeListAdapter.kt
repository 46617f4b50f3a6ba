/*
 * Feeds notice rows to a list view and picks a layout for each notice type. Notices are held in
 * one list: addNotices appends to it and creates it on first use, and setNotices replaces it. Each
 * view holder is given the list held at the time it is created and indexes it by the row position
 * set before each bind. Report notices get ReportViewHolder with item_notice_report, all other
 * types get UnsupportedViewHolder with item_notice_unsupport, and each holder is kept in its
 * view's tag so the view can be reused.
 */
package com.syvatro.live.control.studentnotice

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.syvatro.live.control.studentnotice.holder.ReportViewHolder
import com.syvatro.live.control.studentnotice.holder.UnsupportedViewHolder
import com.evdeto.wx.R

/**
 * Description :学生端，系统通知，通知列表Adapter
 */

class NoticeListAdapter(private var context: Context) : BaseAdapter() {

    companion object {
    }

    private var noticeList: ArrayList<NoticeInfo>? = null

    fun addNotices(list: List<NoticeInfo>) {
        if (noticeList == null) {
            noticeList = ArrayList()
        }
        noticeList!!.addAll(list)
    }

    fun getNoticeCount(): Int? {
        if (noticeList == null || noticeList!!.size == 0) {
            return 0
        }
        return noticeList!!.size
    }

    fun setNotices(list: ArrayList<NoticeInfo>) {
        noticeList = list
    }

    /**
     * Maps a notice to a view type: 1 for NOTICE_TYPE_REPORT and 0 for anything else, so a notice
     * of type "report" gives 1. Needs a non-null list and a position inside it.
     */
    override fun getItemViewType(position: Int): Int {
        //判断学生通知
        return when (noticeList!![position].type) {
            NoticeMainActivity.NOTICE_TYPE_REPORT -> {
                1
            }
            else -> {
                0
            }
        }
    }

    /**
     * With two declared types, the list view only hands back a recycled view of the same type as
     * the row, so the tag casts in getView match.
     */
    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun getCount(): Int {
        return if (noticeList == null) {
            0
        } else {
            noticeList!!.size
        }
    }

    override fun getItem(position: Int): Any {
        return noticeList!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A recycled convertView already carries a holder of the matching type in its tag, so only the
     * position and bind are redone. The run branch is reached only when convertView is null,
     * because the let block otherwise yields Unit.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        view?.let {
            when (getItemViewType(position)) {
                1 -> {
                    val viewHolder: ReportViewHolder = it.tag as ReportViewHolder
                    viewHolder.setPosition(position)
                    viewHolder.bind()
                }
                else -> {
                    val viewHolder: UnsupportedViewHolder = it.tag as UnsupportedViewHolder
                    viewHolder.setPosition(position)
                    viewHolder.bind()
                }
            }
        }?: run {
            when (getItemViewType(position)) {
                1 -> {
                    view = LayoutInflater.from(context)
                        .inflate(R.layout.item_notice_report, parent, false)

                    val viewHolder =
                        ReportViewHolder(
                            context,
                            noticeList!!,
                            view!!
                        )
                    view!!.tag = viewHolder
                    viewHolder.setPosition(position)
                    viewHolder.bind()
                }
                else -> {
                    view = LayoutInflater.from(context)
                        .inflate(R.layout.item_notice_unsupport, parent, false)

                    val viewHolder =
                        UnsupportedViewHolder(
                            context,
                            noticeList!!,
                            view!!
                        )
                    view!!.tag = viewHolder
                    viewHolder.setPosition(position)
                    viewHolder.bind()
                }
            }
        }
        return view!!
    }
}
