/*
 * Shows one key point as a pager page, with its image, its title and a play label showing its
 * time. The page reads its arguments from newInstance in onCreate and binds its views in
 * onActivityCreated. Delete and edit stay disabled until the image loads. When a KeyPointCallback
 * has been set, delete, edit and play are passed to it; otherwise delete and edit open local
 * dialogs, and delete goes through the parent KeyPointFragment. The page holds its own keyPoint
 * copy, and the edit paths write the new title back into it so the views match.
 */
package com.syvatro.live.control.live.keypoint;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.glide.ImageLoadListener;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.CommEmptyTipView2;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.demand.DemandActivity;
import com.syvatro.live.control.demand.listener.KeyPointCallback;
import com.syvatro.live.domain.live.keypoint.KeyPoint;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.DateUtil;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.xhwx.comm.util.StatusBarUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

public class KeyPointPageFragment extends BaseFragment {

    private ImageView imageView;
    private TextView nameTextView;
    private ImageView deleteImageView;
    private ImageView editImageView;
    private CommEmptyTipView2 tipsView;
    private KeyPointCallback callback;
    private KeyPointEditDialog editDialog;
    private KeyPoint keyPoint;
    private String lessonId;
    private KeyPointTipsLayout tipsLayout;
    private int position;
    private TextView playTextView;
    private boolean playback;
    private boolean fromTeacher;
    /**
     * Debounced, so rapid repeat taps produce one action. It branches on which of the three bound
     * views was tapped.
     */
    private DebouncedClickListener clickListener=new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View view) {
            // The callback takes a list, so the single key point is wrapped in a one-element list.
            if(view==deleteImageView){
                if(callback!=null){
                    List<KeyPoint> keyPoints=new ArrayList<>();
                    keyPoints.add(keyPoint);
                    callback.onDeleteRequested(keyPoints);
                }else{
                    showDeleteDialog();
                }
            }else if(view==editImageView){
                if(callback!=null){
                    // updateFocusTitle receives the edit result and is applied only when the
                    // callback reports a change.
                    callback.onEditRequested(keyPoint, this::updateFocusTitle);
                }else{
                    showEditDialog();
                }
            }else if(view==playTextView){
                // Play does nothing without a callback. With one, it toasts the title and asks the
                // host to seek to the key point's focus time.
                if(callback!=null){
                    ToastUtils.showToast("跳转到："+keyPoint.getFocusTitle(),Toast.LENGTH_LONG);
                    callback.seekTo(keyPoint.getFocusTime());
                }
            }
        }

        // Copies the returned title into this page's own keyPoint and sets the label directly,
        // bypassing refreshViews. An empty title therefore shows as empty, not as the default
        // name.
        private void updateFocusTitle(boolean change, KeyPoint keyPoint) {
            if(change) {
                KeyPointPageFragment.this.keyPoint.setFocusTitle(keyPoint.getFocusTitle());
                nameTextView.setText(keyPoint.getFocusTitle());
            }
        }
    };

    /**
     * Returns without a dialog when checkNetworkAndToast reports no network. Both buttons dismiss
     * and then reapply immersive full screen, which the dialog would otherwise leave cleared.
     */
    private void showDeleteDialog(){
        if(!NetworkUtils.checkNetworkAndToast(getContext())){
            return;
        }
        new CommonDialog.Builder(getActivity())
                .setTitle("删除重点笔记")
                .setMessage("确定要删除重点笔记吗？\n同时会删除回放进度条标记哦~")
                .setPositiveButton(R.string.delete, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // Dismisses before delegating deletion by focus id to the parent. This
                        // needs the parent fragment to be a KeyPointFragment.
                        dialog.dismiss();
                        ((KeyPointFragment)getParentFragment()).deleteKeyPoint(keyPoint.getFocusId());
                        StatusBarUtils.setImmersiveFullScreen(getActivity());
                    }
                })
                .setNegativeButton(R.string.cancel, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        StatusBarUtils.setImmersiveFullScreen(getActivity());
                    }
                })
                .show();
    }

    /**
     * The dialog is kept in editDialog so that onHide can close it when the page is hidden.
     */
    private void showEditDialog(){
        if(!NetworkUtils.checkNetworkAndToast(getContext())){
            return;
        }
        editDialog=new KeyPointEditDialog(getActivity(),lessonId,keyPoint);
        editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                StatusBarUtils.setImmersiveFullScreen(getActivity());
                KeyPointEditDialog dialog1=(KeyPointEditDialog)dialog;
                String keyPointTitle = dialog1.getKeyPointTitle();
                keyPoint.setFocusTitle(keyPointTitle);
                refreshViews();
            }
        });
        // The dialog is shown through a Dialog reference and the show is also reported to
        // VdsAgent.
        Dialog dialog = editDialog;
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * A teacher's key point shows its title even when empty. Otherwise an empty title falls back
     * to keypoint_name_default. The play label shows the focus time through formatMinutesSeconds.
     */
    private void refreshViews(){
        if(fromTeacher||!TextUtils.isEmpty(keyPoint.getFocusTitle())) {
            nameTextView.setText(keyPoint.getFocusTitle());
        }else{
            nameTextView.setText(R.string.keypoint_name_default);
        }
        playTextView.setText(DateUtil.formatMinutesSeconds(keyPoint.getFocusTime()));
    }

    /**
     * Shows the loading state and passes a null URL when keyPoint is null. On failure the tips
     * view shows a network error with its retry view. On success it hides and re-enables delete
     * and edit.
     */
    private void loadImage(){
        tipsView.showLoading(R.string.loading2);
        ImageLoader.withFragment(this).displayUrlWithCallback(keyPoint==null?null:keyPoint.getFocusImageUrl(), imageView, ImageLoader.transparentOptions, new ImageLoadListener() {
            @Override
            public boolean onLoadFailed(Exception e, String key) {
                tipsView.showError(getString(R.string.network_error));
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, String key) {
                tipsView.hide();
                deleteImageView.setEnabled(true);
                editImageView.setEnabled(true);
                return false;
            }
        });
    }

    /**
     * No fromTeacher is stored, so onCreate reads it as false.
     */
    public static KeyPointPageFragment newInstance(int position, KeyPoint keyPoint, String lessonId, boolean playback) {
        KeyPointPageFragment fragment = new KeyPointPageFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putParcelable("key_point", keyPoint);
        args.putString("lesson_id", lessonId);
        args.putBoolean("playback",playback);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Same arguments as the other factory, plus fromTeacher, which hides delete and edit and shows
     * empty titles as they are.
     */
    public static KeyPointPageFragment newInstance(int position, KeyPoint keyPoint, String lessonId, boolean playback,boolean fromTeacher) {
        KeyPointPageFragment fragment = new KeyPointPageFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putParcelable("key_point", keyPoint);
        args.putString("lesson_id", lessonId);
        args.putBoolean("playback",playback);
        args.putBoolean("fromTeacher",fromTeacher);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Dismissing here triggers the dismiss listener, so the dialog's title is still saved and the
     * views refreshed.
     */
    @Override
    public void onHide() {
        super.onHide();
        if(editDialog!=null){
            editDialog.dismiss();
            editDialog=null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_live_page_key_point, container, false);
    }

    /**
     * The keys must match those written by newInstance. Absent booleans read as false.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        position=bundle.getInt("position");
        keyPoint=bundle.getParcelable("key_point");
        lessonId=bundle.getString("lesson_id");
        playback=bundle.getBoolean("playback");
        fromTeacher=bundle.getBoolean("fromTeacher");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View parentView = getView();

        tipsView = (CommEmptyTipView2)parentView.findViewById(R.id.gifTipsView);
        // Fixes the loading gif at 120dp square.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)tipsView.getGifView().getLayoutParams();
        layoutParams.width=getResources().getDimensionPixelOffset(R.dimen.dp_120);
        layoutParams.height=getResources().getDimensionPixelSize(R.dimen.dp_120);

        imageView = parentView.findViewById(R.id.key_point_imageview);
        nameTextView = parentView.findViewById(R.id.key_point_name_textview);

        deleteImageView = parentView.findViewById(R.id.key_point_delete_imageview);
        editImageView = parentView.findViewById(R.id.key_point_edit_imageview);
        tipsLayout = parentView.findViewById(R.id.key_point_tip_layout);
        playTextView = parentView.findViewById(R.id.key_point_play_tv);
        // Play is shown only in playback with a positive focus time. For example, a focus time of
        // 0 keeps it GONE.
        int playVisibility = playback&&keyPoint.getFocusTime()>0?View.VISIBLE:View.GONE;
        playTextView.setVisibility(playVisibility);
        VdsAgent.onSetViewVisibility(playTextView, playVisibility);
        deleteImageView.setVisibility(fromTeacher?View.GONE:View.VISIBLE);
        editImageView.setVisibility(fromTeacher?View.GONE:View.VISIBLE);
        deleteImageView.setOnClickListener(clickListener);
        editImageView.setOnClickListener(clickListener);
        playTextView.setOnClickListener(clickListener);
        // Fills the title and time before the image arrives. Delete and edit are then disabled
        // until loadImage succeeds.
        refreshViews();
        // enabled again once the image has loaded
        deleteImageView.setEnabled(false);
        editImageView.setEnabled(false);
        loadImage();

        // Only the first page, and only inside DemandActivity, anchors showStep3 to the play
        // label.
        if (position==0&&getActivity() instanceof DemandActivity) {
            ((DemandActivity) getActivity()).showStep3(playTextView, keyPoint.getFocusTime());
        }

        // Retry repeats the whole load, including the loading state.
        tipsView.getRetryView().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                loadImage();
            }
        });

    }


    /**
     * Releases the edit icon's drawable and hides the tips view. The view fields stay assigned.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(editImageView!=null){
            editImageView.setImageDrawable(null);
        }
        if(tipsView!=null){
            tipsView.hide();
        }
    }

    /**
     * Setting a callback switches delete and edit from the local dialogs to the host, and it is
     * the only way play does anything.
     */
    public void setCallback(KeyPointCallback callback) {
        this.callback = callback;
    }


}
