/*
 * Hosts the key point panel: one pager page per key point, plus a page counter and a tip view for
 * the loading, error and empty states. After the view exists it loads the list from the playback
 * or live endpoint, as chosen by the "playback" argument. Deleting goes to the server first; on
 * success the item is removed locally, the adapter is rebuilt and the page is clamped. Old child
 * fragments are cleared at once when the page is resumed. Otherwise they are queued and removed in
 * onResume. When hosted by DemandActivity, the fragment asks it to refresh its seek bar dots after
 * loads and deletions.
 */
package com.syvatro.live.control.live.keypoint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.CommEmptyTipView2;
import com.syvatro.live.control.demand.DemandActivity;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.live.keypoint.KeyPoint;
import com.syvatro.live.domain.live.keypoint.KeyPointList;
import com.syvatro.live.focus.FocusIdParams;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.live.util.LogUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

// 重点标注主面板
public class KeyPointFragment extends BaseFragment {

    /**
     * lessonId and playback come from the arguments set by newInstance and are read in onCreate.
     */
    private String lessonId;
    private boolean playback;
    private KeyPointList keyPointList;
    /**
     * Tracks the selected page through the page-change listener and is clamped into range whenever
     * the adapter is rebuilt.
     */
    private int currentPage;
    private KeyPointPagerAdapter pagerAdapter;

    /**
     * needsRestore and pendingFragments are filled by detachPagerFragments when the page is not
     * resumed and consumed in onResume.
     */
    private boolean needsRestore;
    private List<Fragment> pendingFragments = new ArrayList<>();

    private View viewPagerParent;
    private ViewPager viewPager;
    private CommEmptyTipView2 tipView;
    private View pageNumLayout;
    private TextView currentNumTextView;
    private TextView totalNumTextView;
    private ImageView closeIv;

    /**
     * The current list request. loadKeyPoints unsubscribes it before starting another, so only the
     * latest response updates the panel.
     */
    private BaseSubscriber loadRequest;

    /**
     * Create the fragment through this factory: onCreate reads both values from the arguments and
     * expects the bundle to be present.
     */
    public static KeyPointFragment newInstance(String lessonId, boolean playback) {
        KeyPointFragment fragment = new KeyPointFragment();
        Bundle args = new Bundle();
        args.putString("lesson_id", lessonId);
        args.putBoolean("playback", playback);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logDebug("LiveKeyPointFragment", "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_live_key_point, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogUtils.logDebug("LiveKeyPointFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        View rootView = getView();
        initView(rootView);
        showLoading();
        // Loading starts here because initView needs the inflated view from getView().
        loadKeyPoints();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebug("LiveKeyPointFragment", "onCreate");
        Bundle args = getArguments();
        lessonId = args.getString("lesson_id");
        playback = args.getBoolean("playback");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug("LiveKeyPointFragment", "onDestroy");
    }

    private void initView(View rootView) {
        viewPagerParent = rootView.findViewById(R.id.key_point_viewpager_parent);
        viewPager = (ViewPager) rootView.findViewById(R.id.key_point_vp);
        pageNumLayout = rootView.findViewById(R.id.page_num_layout);
        tipView = rootView.findViewById(R.id.key_point_tip_view);
        tipView.getEmptyConfig().imageResId = R.drawable.public_empty_img5;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tipView.getEmptyImageView().getLayoutParams();
        lp.width = getResources().getDimensionPixelOffset(R.dimen.dp_120);
        lp.height = getResources().getDimensionPixelSize(R.dimen.dp_120);

        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.dp_20));
        viewPager.setPageTransformer(true, new DepthPageTransformer());

        currentNumTextView = (TextView) rootView.findViewById(R.id.page_current_num_textview);
        totalNumTextView = (TextView) rootView.findViewById(R.id.page_total_num_textview);
        closeIv = (ImageView) rootView.findViewById(R.id.key_point_close_iv);

        // Keeps two pages on each side of the current one alive, which also keeps their child
        // fragments.
        viewPager.setOffscreenPageLimit(2);

        // 将touch事件传递给viewpager处理，使能滑动
        viewPagerParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning the pager's result lets it consume the swipe, so drags on the area
                // around the pages still change page.
                return viewPager.onTouchEvent(event);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                updatePageNum(position);
            }
        });

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyPointPanel();
            }
        });

        // Passing null still makes the root clickable, so taps on empty parts of the panel are
        // consumed instead of reaching views behind it.
        rootView.setOnClickListener(null);

        tipView.getRetryButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadKeyPoints();
            }
        });
    }

    private void showError() {
        tipView.showError(R.string.network_error);
        viewPagerParent.setVisibility(View.GONE);
        pageNumLayout.setVisibility(View.GONE);
    }

    private void showLoading() {
        tipView.showLoading(R.string.loading2);
        viewPagerParent.setVisibility(View.GONE);
        pageNumLayout.setVisibility(View.GONE);
    }

    private void showContent() {
        // A null adapter and a zero count both show the empty tip and hide the pager and the
        // counter.
        if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
            tipView.showEmpty(R.string.live_keypoint_empty_tips);
            viewPagerParent.setVisibility(View.GONE);
            pageNumLayout.setVisibility(View.GONE);
        }else {
            tipView.hideTip();
            viewPagerParent.setVisibility(View.VISIBLE);
            pageNumLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a 1-based position. Position 0 of 3 shows "1" and "3"; with no adapter or a position
     * past the end, the counter is hidden.
     */
    private void updatePageNum(int position) {
        final int totalCount = pagerAdapter == null ? 0 : pagerAdapter.getCount();
        if (totalCount > 0 && position < totalCount) {
            pageNumLayout.setVisibility(View.VISIBLE);
            currentNumTextView.setText(String.valueOf(position + 1));
            totalNumTextView.setText(String.valueOf(totalCount));
        }else {
            pageNumLayout.setVisibility(View.GONE);
        }
    }

    // 页面不可操作时，先记下旧的子Fragment，待onResume时再移除
    private void detachPagerFragments() {
        // When resumed, the adapter drops its fragments right away. Otherwise non-null fragments
        // are queued so onResume can remove them in a transaction.
        if (pagerAdapter != null) {
            if (isPageResumed()) {
                pagerAdapter.clearFragments();
            }else {
                needsRestore = true;
                for (Fragment fragment : pagerAdapter.getFragments()) {
                    if (fragment != null) {
                        pendingFragments.add(fragment);
                    }
                }
            }
        }
    }

    /**
     * Runs only after the server confirmed the deletion. It removes the first item whose id
     * matches and then rebuilds the whole pager.
     */
    private void removeKeyPoint(String keyPointId) {
        if (keyPointList == null) {
            return;
        }
        // 从列表中移除该对象
        for (KeyPoint item : keyPointList.getKeyPoints()) {
            if (item.getFocusId().equals(keyPointId)) {
                keyPointList.getKeyPoints().remove(item);
                // Leaving the loop right after remove keeps the for-each iterator from advancing
                // over the modified list.
                break;
            }
        }

        // 重新刷新整个ViewPager
        detachPagerFragments();
        pagerAdapter = new KeyPointPagerAdapter(getChildFragmentManager(), lessonId, keyPointList, playback);
        viewPager.setAdapter(pagerAdapter);
        // 重新设置当前page，如果总页数小于currentPage则取最后一页
        if (currentPage >= pagerAdapter.getCount()) {
            currentPage = pagerAdapter.getCount() - 1;
        }
        if (currentPage < 0) {
            currentPage = 0;
        }
        // This call animates to the page, while the load path jumps without animation.
        viewPager.setCurrentItem(currentPage);
        //刷新空面板状态
        showContent();
        // 更新当前页码下标
        updatePageNum(viewPager.getCurrentItem());

        //回看需要更新点位
        if (getActivity() instanceof DemandActivity) {
            ((DemandActivity) getActivity()).setSeekBarDots();
        }
    }

    private void loadKeyPoints() {
        HttpManager.unsubscribe(loadRequest);
        // Playback lessons use getFocusList; live lessons use getLiveFocusList. Both return the
        // same KeyPointList shape.
        loadRequest = HttpManager.subscribeWith(playback
                ? HttpManager.getInstance().getMainService().getKeyPointApi().getFocusList(lessonId)
                : HttpManager.getInstance().getMainService().getKeyPointApi().getLiveFocusList(lessonId), new BaseSubscriber<KeyPointList>() {
            @Override public void onSuccess(KeyPointList response) {
                // A null activity means the fragment is detached, so the response must not touch
                // views.
                if (getActivity() == null) {
                    return;
                }

                keyPointList = response;
                detachPagerFragments();
                // A new adapter is built for every response, after old child fragments are
                // detached, so stale pages are not reused.
                pagerAdapter = new KeyPointPagerAdapter(getChildFragmentManager(), lessonId, keyPointList, playback);
                viewPager.setAdapter(pagerAdapter);

                // 重新设置当前page，如果总页数小于currentPage则取最后一页
                if (currentPage >= pagerAdapter.getCount()) {
                    currentPage = pagerAdapter.getCount() - 1;
                }
                if (currentPage < 0) {
                    currentPage = 0;
                }
                viewPager.setCurrentItem(currentPage, false);

                //刷新空面板状态
                showContent();
                // 更新当前页码下标
                updatePageNum(viewPager.getCurrentItem());

                // Seek bar dots are refreshed only for a non-empty list in the playback activity.
                if (getActivity() instanceof DemandActivity && keyPointList != null && keyPointList.getKeyPoints() != null && keyPointList.getKeyPoints().size() > 0) {
                    ((DemandActivity) getActivity()).setSeekBarDots();
                }
            }

            @Override public void onFailed(int failType, String message, boolean tokenEmptyError) {
                if (getActivity() == null) {
                    return;
                }
                showError();
            }
        });
        addSubscription(loadRequest);
    }

    private void hideKeyPointPanel() {
        // Closing is delegated to whichever host activity is present; any other host gets no
        // action.
        if (getActivity() instanceof LiveActivity) {
            ((LiveActivity) getActivity()).hideLiveKeyPointFragment(true);
        }else if (getActivity() instanceof DemandActivity) {
            ((DemandActivity) getActivity()).hideKeyPointFragment(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logDebug("LiveKeyPointFragment", "onResume");
        if (needsRestore) {
            needsRestore = false;
            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            // All queued fragments are removed in one transaction, and executePendingTransactions
            // applies it immediately so the adapter does not find them again.
            for (Fragment pendingFragment : pendingFragments) {
                transaction.remove(pendingFragment);
            }
            transaction.commit();
            childFragmentManager.executePendingTransactions();
            pendingFragments.clear();
            if (pagerAdapter != null) {
                // Re-setting the same adapter after clearing it rebuilds the pages while keeping
                // the selected position.
                int sel = viewPager.getCurrentItem();
                pagerAdapter.clearFragments();
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(sel, false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.logDebug("LiveKeyPointFragment", "onPause");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.logDebug("LiveKeyPointFragment", "onDestroyView");
        // Hides any soft keyboard left open on the activity when the panel's view goes away.
        KeyboardUtils.hideSoftInput(getActivity());
        // Drops the adapter and detaches it from the pager, since both belong to the destroyed
        // view.
        pagerAdapter = null;
        if (viewPager!=null) {
            viewPager.setAdapter(null);
        }
    }

    /**
     * If the server call fails, only a toast is shown and the local list is left as it was.
     */
    public void deleteKeyPoint(final String keyPointId) {
        FocusIdParams params = new FocusIdParams(keyPointId ,lessonId);
        addSubscription(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getKeyPointApi().removeLiveFocus(params), new BaseSubscriber<EmptyEntity>() {
            @Override public void onSuccess(EmptyEntity response) {
                if (getActivity() == null) {
                    return;
                }

                removeKeyPoint(keyPointId);
            }

            @Override public void onFailed(int failType, String message, boolean tokenEmptyError) {
                if (getActivity() == null) {
                    return;
                }

                ToastUtils.showTextToastById(R.string.local_net_error, null, Toast.LENGTH_SHORT, 1);
            }
        }));
    }

    public List<KeyPoint> getKeyPoints() {
        // Null before the first successful load and right after reload().
        return keyPointList != null ? keyPointList.getKeyPoints():null;
    }

    /**
     * Clears the list and the pager first. With a null adapter, updatePageNum hides the counter
     * before the loading tip and the new request.
     */
    public void reload() {
        keyPointList = null;
        detachPagerFragments();
        pagerAdapter = null;
        viewPager.setAdapter(null);
        updatePageNum(currentPage);
        showLoading();
        loadKeyPoints();
    }
}
