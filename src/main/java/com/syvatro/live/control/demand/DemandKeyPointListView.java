/*
 * Side panel on the playback screen that lists a demand's key points, keeping only those with a
 * focus id, and lets the user open, edit or delete them. The panel switches between loading, list,
 * empty and failed views through the show methods. After a load that returns items, a timer asks
 * the host to show the key-point toast for the current playback time. The timer stops on logout,
 * on an empty list or on detach. Several paths cast the context to DemandActivity, so the panel
 * must live inside one. Edits and deletions go through dialogs, then update the adapter and the
 * seek bar dots.
 */
package com.syvatro.live.control.demand;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.glide.ImageOptions;
import com.syvatro.live.control.live.keypoint.KeyPointEditDialog;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.live.keypoint.KeyPoint;
import com.syvatro.live.domain.live.keypoint.KeyPointList;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.focus.FocusIdParams;
import com.syvatro.live.util.KDialog;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DemandKeyPointListView extends FrameLayout implements DemandKeyPointListAdapter.OnKeyPointActionListener {
    private View leftTouchView;
    private View rightContentLayout;
    private View failedLayout;

    private ImageView emptyTipsImage;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;

    private DemandKeyPointListAdapter keyPointAdapter;
    private Animation loadingAnimation;
    /**
     * Each call is kept so that a new request of the same kind can cancel the one still running.
     */
    private BaseSubscriber loadCall, deleteCall;

    private String demandId;
    private int maxWidth;

    private Timer timer;
    /**
     * -1 means no toast has been shown yet; startTimer resets it, so the first tick always shows
     * one.
     */
    private int lastToastTime = -1;
    /**
     * Divides the timer period: at 1.0 the timer ticks every 1000 ms, at 2.0 every 500 ms.
     */
    private float playbackSpeed = 1.0f;

    public DemandKeyPointListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DemandKeyPointListView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void showLoading(){
        failedLayout.setVisibility(GONE);
        recyclerView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        // Clearing the animation first makes the spinner restart from its first frame.
        progressBar.clearAnimation();
        progressBar.startAnimation(loadingAnimation);
    }

    private void showList(){
        failedLayout.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);
        emptyTipsImage.setVisibility(GONE);
        hideProgress();
    }

    private void startTimer(){
        // Cancels any earlier timer, so only one task ever runs.
        stopTimer();
        lastToastTime = -1;
        final Context context = getContext();
        // A daemon timer thread does not keep the process alive on its own.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the timer thread; the current time is read here and the toast is
                // posted to the UI thread.
                if(AccountManager.getInstance().hasUserLogined() && context!=null){
                    if(keyPointAdapter!=null && keyPointAdapter.getItemCount()>0) {
                        final DemandActivity demandActivity = (DemandActivity) context;
                        final int currentTime =  demandActivity.getCurrentTime();
                        // The demand id is captured on this tick, so if the panel moves to another
                        // demand before the UI runnable runs, the stale tick is dropped.
                        final String snapshotId = demandId;
                        demandActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(!snapshotId.equals(demandId))
                                    return;
                                // The same time twice in a row, as when paused, yields only one
                                // toast.
                                if(lastToastTime!=currentTime){
                                    lastToastTime = currentTime;
                                    demandActivity.showKeyPointToast(currentTime);
                                }
                            }
                        });
                    }else {
                        // Canceling a Timer from inside its own task is allowed and ends all
                        // future runs.
                        stopTimer();
                    }
                }else {
                    stopTimer();
                }
            }
        }, (long)(1000f/playbackSpeed), (long)(1000f/playbackSpeed));
    }

    private void stopTimer(){
        if(timer!=null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Called only after the server confirms a deletion. It removes the row locally, switches to
     * the empty view when nothing is left, and redraws the seek bar dots.
     */
    private void removeKeyPoint(String focusId){
        if(keyPointAdapter != null) {
            keyPointAdapter.removeKeyPoint(focusId);
            if(keyPointAdapter.getItemCount()==0)
                showEmpty();
        }
        Context context = getContext();
        if(context!=null){
            ((DemandActivity)context).setSeekBarDots();
        }
    }

    private void editKeyPoint(int position){
        Context context = getContext();
        // The position comes from the adapter and may be out of date, so the index and the entry
        // are checked before the dialog opens.
        if (context != null && keyPointAdapter != null && keyPointAdapter.getKeyPoints() != null &&
                keyPointAdapter.getKeyPoints().size() > position
                && keyPointAdapter.getKeyPoints().get(position) != null){
            final Dialog keyPointEditDialog = new KeyPointEditDialog(getContext(), demandId,
                    keyPointAdapter.getKeyPoints().get(position));
            keyPointEditDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // When the dialog closes, whatever title and id it holds are pushed into the
                    // matching adapter row, and the host then hides the navigation bar again.
                    String title = ((KeyPointEditDialog) dialog).getKeyPointTitle();
                    String id = ((KeyPointEditDialog) dialog).getKeyPointId();
                    if (keyPointAdapter != null) {
                        keyPointAdapter.updateFocusTitle(id, title);
                    }
                    Context context = getContext();
                    if (context != null) {
                        ((DemandActivity) context).hideNavigationBar();
                    }
                }
            });
            keyPointEditDialog.show();
        }
    }

    private void initView(Context context){
        // With attachToRoot set to true, inflate returns this FrameLayout itself, so the click
        // listener set on view below belongs to the whole panel.
        View view = LayoutInflater.from(context).inflate(R.layout.view_demand_key_point_list, this, true);
        leftTouchView = view.findViewById(R.id.left_touch_view);
        rightContentLayout = view.findViewById(R.id.right_content_layout);
        failedLayout = view.findViewById(R.id.failed_layout);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_loading);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        emptyTipsImage = (ImageView) view.findViewById(R.id.empty_tips_image);
        ImageOptions option = new ImageOptions().setDiskCacheStrategy(DiskCacheStrategy.ALL);
        ImageLoader.withView(this).displayResource(R.drawable.playback_focus_nothing, emptyTipsImage,option);
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.player_progress_anim);
        maxWidth = context.getResources().getDimensionPixelOffset(R.dimen.dp_263);

        failedLayout.setOnClickListener(failedClickListener);

        // Touching the strip left of the panel asks the host to hide the panel on ACTION_DOWN.
        // Every event returns true, so nothing behind the strip receives it.
        leftTouchView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        Context context = getContext();
                        if(context != null){
                            if(context instanceof DemandActivity){
                                ((DemandActivity)context).hideKeyPointFragment(true);
                            }
                        }
                        break;
                }
                return true;
            }
        });

        // Consumes clicks on the panel itself
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    private View.OnClickListener failedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only taps on the failed layout retry: they show the spinner and load again.
            if (v == failedLayout){
                showLoading();
                loadKeyPoints();
            }
        }
    };

    private void loadKeyPoints(){
        // Cancels any load still running, so a late reply cannot overwrite a newer one.
        HttpManager.unsubscribe(loadCall);
        if(NetworkUtils.isNetworkAvailable(getContext())){
            loadCall = HttpManager.subscribeWith(
                    HttpManager.getInstance().getMainService().getKeyPointApi().getFocusList(demandId),
                    new BaseSubscriber<KeyPointList>() {
                        @Override
                        public void onSuccess(KeyPointList entity) {
                            //只拉去包含Focus的Keypoint
                            ArrayList<KeyPoint> newKeyPoints = new ArrayList<>();
                            // Null entries and entries with an empty focus id are skipped. For
                            // example, three key points with one empty focus id give two rows.
                            for (KeyPoint keyPoint: entity.getKeyPoints()) {
                                if (keyPoint != null && !TextUtils.isEmpty(keyPoint.getFocusId())){
                                    newKeyPoints.add(keyPoint);
                                }
                            }

                            if(newKeyPoints.size() > 0) {
                                showList();
                                // The first result that has items creates the adapter and sets up
                                // the RecyclerView; later results replace the list and refresh it.
                                if (keyPointAdapter == null) {
                                    keyPointAdapter = new DemandKeyPointListAdapter(DemandKeyPointListView.this, getContext());
                                    keyPointAdapter.setKeyPoints(newKeyPoints);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                                    recyclerView.setAdapter(keyPointAdapter);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                } else {
                                    keyPointAdapter.setKeyPoints(newKeyPoints);
                                    keyPointAdapter.notifyDataSetChanged();
                                }
                                Context context = getContext();
                                if (context != null) {
                                    ((DemandActivity) context).setSeekBarDots();
                                }
                                // The toast timer only runs while there are key points to match
                                // against.
                                startTimer();
                            } else {
                                // An empty result clears the existing adapter instead of dropping
                                // it, so a later load can reuse it.
                                if(keyPointAdapter != null){
                                    keyPointAdapter.setKeyPoints(new ArrayList());
                                    keyPointAdapter.notifyDataSetChanged();
                                }
                                Context context = getContext();
                                if (context != null) {
                                    ((DemandActivity) context).setSeekBarDots();
                                }
                                stopTimer();
                                showEmpty();
                            }
                        }

                        @Override
                        public void onFailed(int code, String error, boolean isFromCache) {
                            // A failure shows the failed view only if nothing has loaded before;
                            // otherwise the list already on screen stays.
                            if(keyPointAdapter == null)
                                showFailed();
                        }
                    });
        } else {
            // Without a network the request is never made; tapping the failed view retries.
            showFailed();
        }
    }

    private void showEmpty(){
        failedLayout.setVisibility(GONE);
        recyclerView.setVisibility(GONE);
        emptyTipsImage.setVisibility(VISIBLE);
        hideProgress();
    }

    private void showFailed(){
        failedLayout.setVisibility(VISIBLE);
        recyclerView.setVisibility(GONE);
        emptyTipsImage.setVisibility(GONE);
        hideProgress();
    }

    @Override
    public void onItemClick(View v, int position) {
        // Hands the tapped key point to the host, which decides what a click does.
        Context context = getContext();
        if (context != null && context instanceof DemandActivity){
            ((DemandActivity)context).handleKeyPointClick(keyPointAdapter.getKeyPoints().get(position));
        }
    }

    @Override
    public void onDeleteClick(View v, final int position) {
        // checkNetworkAndToast shows its own message when offline, so this method just returns.
        if (!NetworkUtils.checkNetworkAndToast(getContext())) {
            return;
        }
        final KDialog dialog = new KDialog.Builder(getContext())
                .setTitle(R.string.tips)
                .setMessageResId(R.string.keypoint_sure_to_delete)
                .setPositiveButtonResId(R.string.sure)
                .setNegativeButtonResId(R.string.cancel)
                .setCallback(new KDialog.ButtonCallback(){
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        // The list may have changed while the dialog was open, so the index is
                        // checked again before deleting.
                        if (keyPointAdapter != null && keyPointAdapter.getKeyPoints() != null &&
                                keyPointAdapter.getKeyPoints().size() > position
                                && keyPointAdapter.getKeyPoints().get(position) != null) {
                            String focusId = keyPointAdapter.getKeyPoints().get(position).getFocusId();
                            deleteKeyPoint(focusId);
                        }
                    }
                })
                .create();
        dialog.show();
        // Gives the confirmation dialog a fixed width taken from a dimension resource.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = getResources().getDimensionPixelSize(R.dimen.dp_340);//设置dialog宽度
        window.setAttributes(windowParams);
    }

    @Override
    public void onEditClick(View v, int position) {
        if (!NetworkUtils.checkNetworkAndToast(getContext())) {
            return;
        }
        editKeyPoint(position);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so no tick reaches the activity after the panel has left the window.
        stopTimer();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any change in visibility collapses the row the adapter marks as selected.
        if(keyPointAdapter!=null && keyPointAdapter.hasSelectedItem()){
            keyPointAdapter.dismissSelectedItem();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public void deleteKeyPoint(final String focusId){
        // The server is asked first, and the row is removed locally only on success. Any earlier
        // delete still running is cancelled.
        HttpManager.unsubscribe(deleteCall);
        FocusIdParams params = new FocusIdParams(focusId, demandId);
        deleteCall = HttpManager.subscribeWith(
                HttpManager.getInstance().getMainService().getKeyPointApi().removeLiveFocus(params),
                new BaseSubscriber<EmptyEntity>() {
                    @Override
                    public void onFailed(int code, String error, boolean isFromCache) {
                        if(getContext() == null)
                            return;
                        // A failed delete only shows a network error toast; the list is left as it
                        // was.
                        ToastUtils.showTextToastById(R.string.local_net_error, null, Toast.LENGTH_SHORT, 1);
                    }

                    @Override
                    public void onSuccess(EmptyEntity entity) {
                        if(getContext() == null)
                            return;
                        // Runs on success with the focus id this request was made for, so rows are
                        // matched by id rather than by position.
                        removeKeyPoint(focusId);
                    }
                });
    }

    /**
     * Stops the spinner animation as well as hiding the spinner, so no animation keeps running
     * while it is out of sight.
     */
    public void hideProgress(){
        progressBar.clearAnimation();
        progressBar.setVisibility(GONE);
    }
}
