/*
 * Shows a paged list of notices fetched from the push-message service, switching the screen
 * between loading, content, empty and network-error states. Once the activity is created, the list
 * view is wired up. A first load then runs if a user is logged in; otherwise the password login
 * screen is started. Pull-to-refresh and load-more callbacks from the XListView go through the
 * same requestNotices path, told apart by loadType 1, 2 or 3. Each reply is stored in
 * noticeInfoList and rendered at once by showNoticeList, so that field only holds meaningful data
 * right after a successful reply.
 */
package com.syvatro.live.control.studentnotice.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.syvatro.live.holder.VersionMarker
import com.syvatro.live.api.network.BaseSubscriber
import com.syvatro.live.api.network.HttpManager
import com.syvatro.live.common.fragment.BaseFragment
import com.syvatro.live.common.widget.DebouncedClickListener
import com.syvatro.live.common.widget.listview.pulltorefresh.XListView
import com.syvatro.live.control.studentnotice.NoticeListAdapter
import com.syvatro.live.control.studentnotice.NoticeListBean
import com.syvatro.live.control.user.LoginByPasswordAty
import com.syvatro.live.domain.user.AccountManager
import com.syvatro.live.eventbus.RxBus
import com.syvatro.xhwx.comm.toast.ToastUtils
import com.evdeto.wx.R
import kotlinx.android.synthetic.main.fragment_notice_system.*

class NoticeMainFragment : BaseFragment(), XListView.OnRefreshLoadListener {

    // Created in initListView and reused for every page: load-more appends to it, while first load
    // and refresh replace its contents.
    private var adapter: NoticeListAdapter? = null
    // The request in flight, kept so that a newer request can cancel it before starting.
    private var request: BaseSubscriber<*>? = null
    // The most recent reply; showNoticeList reads it right after onSuccess sets it.
    private var noticeInfoList: NoticeListBean? = null


    // Runs the first load and is also reused by the retry button on the error view; no request is
    // made while no user is logged in.
    private fun checkLoginAndLoad() {
        val loginStatusProxy = AccountManager.getInstance()
        if (!loginStatusProxy.hasUserLogined()) {
            LoginByPasswordAty.start(activity)
        } else {
            showLoadingState()
            requestNotices(1)
        }
    }

    private fun initListView() {
        // The non-null assertion on context relies on this running from onActivityCreated, when
        // the fragment is attached.
        adapter = NoticeListAdapter(context!!)
        mSuccessLayout.adapter = adapter
        mSuccessLayout.setOnRefreshLoadListener(this)
        mSuccessLayout.setPullRefreshEnabled(true)
    }

    // loadType: 1 = first load, 2 = pull to refresh, 3 = load more
    private fun requestNotices(loadType: Int) {
        // Load-more skips the notices already shown, so with 20 rows in the adapter the next
        // request asks for 10 items starting at offset 20; first load and refresh always start
        // from 0.
        val skip = if (loadType == 3) adapter?.getNoticeCount()!! else 0
        // Cancelling the previous request first keeps a slower earlier reply from rendering over a
        // newer one.
        HttpManager.unsubscribe(request)
        val apiClient = HttpManager.getInstance().mainService
        request = HttpManager.subscribeWith(apiClient.devicePushService.getPushMessages(skip, 10),
                object : BaseSubscriber<NoticeListBean>() {
                    override fun onSuccess(noticeInfoList: NoticeListBean) {
                        // Replies can arrive after the user has left, so views are only touched
                        // while the fragment is attached and its activity is alive.
                        if (activity != null && !isDetached && !activity!!.isDestroyed) {
                            // A VersionMarker event is posted on RxBus for every successful reply,
                            // before rendering.
                            RxBus.getInstance().post(VersionMarker())
                            this@NoticeMainFragment.noticeInfoList = noticeInfoList
                            showNoticeList(loadType)
                        }
                    }

                    override fun onFailed(errorCode: Int, msg: String, isToast: Boolean) {
                        if (activity != null && !isDetached && !activity!!.isDestroyed) {
                            // A failed load-more only resets the footer and leaves the list and
                            // the screen state as they are.
                            if (3 == loadType) {
                                mSuccessLayout.resetLoadMoreState()
                            } else {
                                onRequestFailed(loadType, errorCode, msg, isToast)
                            }
                        }
                    }
                })
        addSubscription(request)
    }


    private fun onRequestFailed(loadType: Int, errorCode: Int, msg: String, isToast: Boolean) {
        // The refresh indicator is stopped whichever kind of load failed.
        mSuccessLayout?.stopRefresh()
        // Only a failed first load replaces the screen with the error view. A failed refresh keeps
        // the current list and shows a toast only when isToast is false.
        if (1 == loadType) {
            showNetworkError()
        } else {
            if (!isToast) ToastUtils.showToastById(R.string.local_net_error, null, Toast.LENGTH_SHORT, 1)
        }
    }

    private fun showNoticeList(loadType: Int) {
        mSuccessLayout.let { xRecyclerView ->
            if (3 == loadType) {
                xRecyclerView.resetLoadMoreState()
            } else {
                xRecyclerView.stopRefresh()
            }
            if (noticeInfoList == null || noticeInfoList!!.messageList == null || noticeInfoList!!.messageList!!.isEmpty()) {
                // An empty first load or refresh switches to the empty view and returns before the
                // adapter is touched.
                if (1 == loadType || 2 == loadType) {
                    showEmptyState()
                    return
                }
                xRecyclerView.setPullLoadEnabled(noticeInfoList!!.messageList!!.size >= 10)
            }
            // The adapter is rebuilt if missing, because the rendering below needs one.
            if (adapter == null) {
                adapter = NoticeListAdapter(context!!)
                mSuccessLayout.adapter = adapter
            }

            // Load-more appends the new page; any other load replaces the whole list.
            if (3 == loadType) {
                adapter!!.addNotices(noticeInfoList!!.messageList!!)
            } else {
                adapter!!.setNotices(noticeInfoList!!.messageList!!)
            }
            adapter!!.notifyDataSetChanged()

            // Load-more stays enabled only while pages come back full: 10 items means more may
            // exist, while 7 means the end was reached.
            mSuccessLayout.setPullLoadEnabled(noticeInfoList!!.messageList!!.size >= 10)
            // Load-more replies keep the current state, which is already the content view.
            if (1 == loadType || 2 == loadType) {
                showContentState()
            }

        }
    }


    private fun showEmptyState() {
        // The empty and error views hide the loading animation and make the list INVISIBLE.
        mGifTipsView.hide()
        mCommonTipsView.visibility = View.VISIBLE
        mCommonTipsView.setTips(R.drawable.tips_not_search, resources.getString(R.string.notice_no_new), "")
        mSuccessLayout.visibility = View.INVISIBLE
    }

    private fun showNetworkError() {
        mGifTipsView.hide()
        mCommonTipsView.visibility = View.VISIBLE
        mCommonTipsView.setTips(R.drawable.tips_not_net,
                getString(R.string.net_error), getString(R.string.tips_onClick_refresh))
        mCommonTipsView.button.setOnClickListener(object : DebouncedClickListener() {
            // Retry reruns the login check and the first load, so the screen goes back to the
            // loading state.
            override fun onDebouncedClick(v: View) {
                checkLoginAndLoad()
            }
        })
        mSuccessLayout.visibility = View.INVISIBLE
    }

    private fun showLoadingState() {
        mGifTipsView.showLoading(R.drawable.tips_timu_gif, "")
        mCommonTipsView.visibility = View.INVISIBLE
        mSuccessLayout.visibility = View.INVISIBLE
    }


    private fun showContentState() {
        mGifTipsView.hide()
        mCommonTipsView.visibility = View.INVISIBLE
        mSuccessLayout.visibility = View.VISIBLE
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The list is set up before loading, so the adapter exists when the first reply arrives.
        initListView()
        checkLoginAndLoad()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_notice_system, container, false)
    }

    override fun getTagName(): String {
        return "NoticeMainFragment"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onLoadMore() {
        // Load-more maps to loadType 3, which appends from the current notice count.
        requestNotices(3)
    }

    override fun onRefresh() {
        // Pull-to-refresh maps to loadType 2, which reloads from offset 0 and keeps the list
        // visible on failure.
        requestNotices(2)
    }

    companion object {
        fun newInstance(): NoticeMainFragment {
            return NoticeMainFragment()
        }
    }
}
