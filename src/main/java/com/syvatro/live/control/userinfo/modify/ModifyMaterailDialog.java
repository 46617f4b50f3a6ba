/*
 * Bottom sheet that lets the user pick a publisher and then a book version for one subject and
 * saves the pick to the server at once. The left list shows the subject's publishers and the right
 * list the books of the publisher held in publishVersionId; tapping a publisher swaps the right
 * list, and tapping a book records it in selectedBookVersions and calls saveVersion. saveVersion
 * shows a loading overlay and sends a one-item request; on success it writes the choice into the
 * passed-in SubjectVersion, tells the listener and dismisses, and on failure it shows a toast,
 * calls failed and stays open. Both adapters read the shared publishVersionId and
 * selectedBookVersions fields when drawing rows.
 */
package com.syvatro.live.control.userinfo.modify;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.dialog.AbsEyeProtectionDialog;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.user.SetSubjectVersionParam;
import com.syvatro.live.domain.user.SetSubjectVersionsParam;
import com.syvatro.live.domain.wrongtitle.BookVersion;
import com.syvatro.live.domain.wrongtitle.PublishVersion;
import com.syvatro.live.domain.wrongtitle.SubjectVersion;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ModifyMaterailDialog extends AbsEyeProtectionDialog {

    private LinearLayout rootLayout;
    private ListView leftListView;
    private ListView rightListView;
    private TextView cancelView;
    private TextView currentView;
    private RelativeLayout gifBgLayout;
    private GifTipsView loadingView;
    private BaseActivity activity;
    /**
     * The caller's own object; a successful save writes the new publisher and book into it before
     * handing it to the listener.
     */
    private SubjectVersion subjectVersion;

    /**
     * Maps a publisher id to the chosen book id. initViews puts at most one pair into the new map
     * and every book tap clears it before putting, so it never holds more than one entry.
     */
    private HashMap<String, String> selectedBookVersions = new HashMap<>();
    private PublishVersionAdapter publishAdapter;
    private BookVersionAdapter bookAdapter;
    /**
     * The most recent save subscription, kept so the next save and dismiss can unsubscribe it;
     * null until the first save.
     */
    private BaseSubscriber request;
    private VersionChoiceListener listener;

    /**
     * The publisher highlighted in the left list and whose books fill the right list; tapping a
     * publisher changes these without saving anything.
     */
    private String publishVersionName;
    private String publishVersionId;

    /**
     * onVersionSelected gets the updated SubjectVersion after a successful save, just before the
     * dialog closes; failed is called after a failed save while the dialog stays open.
     */
    public interface VersionChoiceListener {
        void onVersionSelected(SubjectVersion subjectVersion);

        void failed();
    }

    public ModifyMaterailDialog(BaseActivity activity, SubjectVersion subjectVersion, VersionChoiceListener listener) {
        super(activity, R.style.modify_materail_dialog_style);
        this.activity = activity;
        this.subjectVersion = subjectVersion;
        this.listener = listener;
    }

    /**
     * Expects publishVersionId to name a publisher of subjectVersion and selectedBookVersions to
     * hold one of its books, since the book name is read through getPublishVersionByID and
     * getBookVersionByID with no null checks. A book tap meets this by putting the tapped book
     * under the current publisher just before calling here.
     */
    private void saveVersion() {
        showLoading();
        // drop any save request that is still running
        HttpManager.unsubscribe(request);
        SetSubjectVersionsParam setSubjectVersionsParam = new SetSubjectVersionsParam();
        ArrayList<SetSubjectVersionParam> arrayList = new ArrayList<>();
        SetSubjectVersionParam setSubjectVersionParam = new SetSubjectVersionParam();
        setSubjectVersionParam.setSubjectID(subjectVersion.getSubjectID());
        setSubjectVersionParam.setSubjectName(subjectVersion.getSubjectName());

        setSubjectVersionParam.setPublishVersionID(publishVersionId);
        setSubjectVersionParam.setPublishVersionName(publishVersionName);

        setSubjectVersionParam.setBookVersionID(selectedBookVersions.get(publishVersionId));
        // The book name is looked up again from the subject's data by id rather than taken from
        // the tapped row.
        setSubjectVersionParam.setBookVersionName(subjectVersion.getPublishVersionByID(publishVersionId).getBookVersionByID(selectedBookVersions.get(publishVersionId)).getName());
        arrayList.add(setSubjectVersionParam);
        setSubjectVersionsParam.setParams(arrayList);
        // The subscription is kept in request before being passed to addRetrofitSubscriber, so
        // both the next save and dismiss can reach it.
        request = HttpManager.subscribeWith(HttpManager.getInstance().getMainService()
                        .getGeneralService().setSubjectVersions(setSubjectVersionsParam),
                new BaseSubscriber<EmptyEntity>() {
                    @Override
                    public void onSuccess(EmptyEntity result) {
                        loadingView.hide();
                        gifBgLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(gifBgLayout, View.GONE);
                        // The SubjectVersion is only updated when a listener exists; without one
                        // the save still completes and the dialog still closes.
                        if (listener != null) {
                            subjectVersion.setSubjectID(subjectVersion.getSubjectID());
                            subjectVersion.setSubjectName(subjectVersion.getSubjectName());
                            subjectVersion.setPublishVersionID(publishVersionId);
                            subjectVersion.setPublishVersionName(publishVersionName);
                            subjectVersion.setBookVersionID(selectedBookVersions.get(publishVersionId));
                            subjectVersion.setBookVersionName(subjectVersion.getPublishVersionByID(publishVersionId).getBookVersionByID(selectedBookVersions.get(publishVersionId)).getName());
                            listener.onVersionSelected(subjectVersion);
                        }
                        // dismiss also unsubscribes request, which by now has finished.
                        dismiss();
                    }

                    @Override
                    public void onFailed(int code, String message, boolean interceptErrorToast) {
                        loadingView.hide();
                        gifBgLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(gifBgLayout, View.GONE);
                        ToastUtils.showToastWithIcon(activity.getString(R.string.network_err), null, Toast.LENGTH_SHORT, 1);
                        if (listener != null) {
                            listener.failed();
                        }
                    }
                });

        activity.addRetrofitSubscriber(request);
    }

    /**
     * One listener shared by three views, where only the cancel text and the root layout dismiss.
     * gifBgLayout also gets it but matches neither, so taps on the loading overlay are taken and
     * ignored instead of reaching the lists below.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (v == cancelView || v == rootLayout) {
                dismiss();
            }
        }
    };

    private void bindClickListeners() {
        rootLayout.setOnClickListener(clickListener);
        cancelView.setOnClickListener(clickListener);
        gifBgLayout.setOnClickListener(clickListener);
    }

    /**
     * Starts from the subject's saved choice in three cases: the saved publisher exists and holds
     * the saved book, so both are preselected and the pair goes into the map; the publisher exists
     * without that book, or no such publisher is found, so the first publisher is highlighted and
     * no book is checked. Both fallbacks read element 0, so the publisher list must not be empty.
     */
    private void initViews() {
        rootLayout = findViewById(R.id.root_layout);
        leftListView = findViewById(R.id.left_listview);
        rightListView = findViewById(R.id.right_listview);
        cancelView = findViewById(R.id.cancel);
        currentView = findViewById(R.id.current);
        gifBgLayout = findViewById(R.id.gif_bg);
        loadingView = (GifTipsView) findViewById(R.id.gifTipsView);
        // The header shows a fixed label followed by the subject name.
        currentView.setText("学科：" + subjectVersion.getSubjectName());
        publishAdapter = new PublishVersionAdapter();
        bookAdapter = new BookVersionAdapter();
        leftListView.setAdapter(publishAdapter);
        rightListView.setAdapter(bookAdapter);

        publishVersionId = subjectVersion.getPublishVersionID();
        publishVersionName = subjectVersion.getPublishVersionName();

        PublishVersion publishVersion = subjectVersion.getPublishVersionByID(publishVersionId);
        if (publishVersion != null) {
            // Checks the saved book against the saved publisher's books; a book id missing there
            // sends the dialog to the first-publisher fallback.
            if (publishVersion.getBookVersionByID(subjectVersion.getBookVersionID()) != null) {
                publishVersionId = publishVersion.getId();
                publishVersionName = publishVersion.getName();
                publishAdapter.setPublishVersions(subjectVersion.getPublishVersionList());
                bookAdapter.setBookVersions(publishVersion.getBookVersionList());
                // Putting the saved pair makes BookVersionAdapter draw the saved book as checked
                // when the dialog opens.
                selectedBookVersions.put(publishVersionId, subjectVersion.getBookVersionID());
            } else {
                // The fallback leaves the map empty, so the right list opens with nothing checked.
                publishVersionId = subjectVersion.getPublishVersionList().get(0).getId();
                publishVersionName = subjectVersion.getPublishVersionList().get(0).getName();
                publishAdapter.setPublishVersions(subjectVersion.getPublishVersionList());
                bookAdapter.setBookVersions(subjectVersion.getPublishVersionList().get(0).getBookVersionList());
            }
        } else {
            publishVersionId = subjectVersion.getPublishVersionList().get(0).getId();
            publishVersionName = subjectVersion.getPublishVersionList().get(0).getName();
            publishAdapter.setPublishVersions(subjectVersion.getPublishVersionList());
            bookAdapter.setBookVersions(subjectVersion.getPublishVersionList().get(0).getBookVersionList());
        }
    }


    /**
     * The overlay covers both lists while a save runs, and its click listener takes taps made on
     * it.
     */
    private void showLoading() {
        gifBgLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(gifBgLayout, View.VISIBLE);
        loadingView.showLoading(R.drawable.tips_timu_gif, null);
    }


    /**
     * Closing the dialog by any route that calls dismiss, including a touch outside, also
     * unsubscribes any save still pending.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        HttpManager.unsubscribe(request);
    }

    /**
     * Anchors the window to the bottom at full width and content height, and lets a touch outside
     * close it. initViews runs before bindClickListeners because the latter uses the views the
     * former finds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_materail);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);

        // 获得window窗口的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 设置窗口宽度为充满全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 设置窗口高度为包裹内容
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 将属性设置给窗口
        dialogWindow.setAttributes(lp);
        initViews();
        bindClickListeners();
    }

    /**
     * Left-hand list of the subject's publishers; its taps change the current publisher and refill
     * the right list.
     */
    private class PublishVersionAdapter extends BaseAdapter {
        ArrayList<PublishVersion> publishVersions = new ArrayList<>();

        /**
         * Keeps the given list reference and swaps null for an empty list, so getCount and getView
         * have a list to read.
         */
        public void setPublishVersions(ArrayList<PublishVersion> publishVersions) {
            this.publishVersions = publishVersions;
            if (publishVersions == null) {
                this.publishVersions = new ArrayList();
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return publishVersions == null ? 0 : publishVersions.size();
        }

        @Override
        public Object getItem(int position) {
            return publishVersions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VersionItemViewHolder versionItemViewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity)
                        .inflate(R.layout.item_choice_version_list, parent, false);
                versionItemViewHolder = new VersionItemViewHolder();
                versionItemViewHolder.nameView = convertView.findViewById(R.id.textview);
                versionItemViewHolder.selectIcon = convertView.findViewById(R.id.select_image);
                versionItemViewHolder.contentLayout = convertView.findViewById(R.id.content_layout);
                versionItemViewHolder.leftTag = convertView.findViewById(R.id.left_tag);
                convertView.setTag(versionItemViewHolder);
            } else {
                versionItemViewHolder = (VersionItemViewHolder) convertView.getTag();
            }

            PublishVersion publishVersion = publishVersions.get(position);
            versionItemViewHolder.nameView.setText(publishVersion.getName());
            // A row is highlighted only when its id is non-empty and equals publishVersionId; with
            // publishVersionId "p2", the row whose id is "p2" gets a white background, a visible
            // left tag and the accent text color, and every other row the muted look.
            if (!TextUtils.isEmpty(publishVersion.getId()) && publishVersion.getId().equals(publishVersionId)) {
                versionItemViewHolder.contentLayout.setBackgroundColor(Color.WHITE);
                versionItemViewHolder.leftTag.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(versionItemViewHolder.leftTag, View.VISIBLE);
                versionItemViewHolder.nameView.setTextColor(Color.parseColor("#00D078"));
            } else {
                versionItemViewHolder.contentLayout.setBackgroundColor(Color.parseColor("#FAFAFA"));
                versionItemViewHolder.leftTag.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(versionItemViewHolder.leftTag, View.INVISIBLE);
                versionItemViewHolder.nameView.setTextColor(Color.parseColor("#5A5A5A"));
            }
            // Publisher rows never show the check icon; the row layout is shared with the book
            // list, which uses that icon.
            versionItemViewHolder.selectIcon.setVisibility(View.GONE);
            convertView.setPadding(convertView.getPaddingLeft(), 0, convertView.getPaddingRight(), convertView.getPaddingBottom());
            convertView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // A tap on the current publisher, or on one with a null or empty id, does
                    // nothing. Otherwise the publisher fields change, the right list swaps to that
                    // publisher's books and the left list redraws to move the highlight; nothing
                    // is saved. The map is kept, so with {p1: b3}, tapping p2 shows its books
                    // unchecked, and tapping p1 again shows b3 checked.
                    if (publishVersions.get(position) != null && !TextUtils.isEmpty(publishVersions.get(position).getId()) && !publishVersions.get(position).getId().equals(publishVersionId)) {
                        getOwnerDialog().publishVersionId = publishVersions.get(position).getId();
                        getOwnerDialog().publishVersionName = publishVersions.get(position).getName();
                        bookAdapter.setBookVersions(publishVersions.get(position).getBookVersionList());
                        notifyDataSetChanged();
                    }
                }
            });

            return convertView;
        }

        private ModifyMaterailDialog getOwnerDialog() {
            return ModifyMaterailDialog.this;
        }

    }

    /**
     * Right-hand list of the current publisher's books; tapping a row saves it straight away.
     */
    private class BookVersionAdapter extends BaseAdapter {
        ArrayList<BookVersion> bookVersions = new ArrayList<>();

        /**
         * Keeps the given list reference and swaps null for an empty list, so getCount and getView
         * have a list to read.
         */
        public void setBookVersions(ArrayList<BookVersion> bookVersions) {
            this.bookVersions = bookVersions;
            if (bookVersions == null) {
                this.bookVersions = new ArrayList();
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return bookVersions == null ? 0 : bookVersions.size();
        }

        @Override
        public Object getItem(int position) {
            return bookVersions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VersionItemViewHolder versionItemViewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity)
                        .inflate(R.layout.item_choice_version_list, parent, false);
                versionItemViewHolder = new VersionItemViewHolder();
                versionItemViewHolder.nameView = convertView.findViewById(R.id.textview);
                versionItemViewHolder.leftTag = convertView.findViewById(R.id.left_tag);
                versionItemViewHolder.selectIcon = convertView.findViewById(R.id.select_image);
                versionItemViewHolder.contentLayout = convertView.findViewById(R.id.content_layout);
                convertView.setTag(versionItemViewHolder);
            } else {
                versionItemViewHolder = (VersionItemViewHolder) convertView.getTag();
            }

            BookVersion bookVersion = bookVersions.get(position);
            versionItemViewHolder.nameView.setText(bookVersion.getName());

            // A row is checked only when its id equals the book stored for the current publisher;
            // get returns null when that publisher has no stored book, so no row is checked then.
            if (!TextUtils.isEmpty(bookVersion.getId()) && bookVersion.getId().equals(selectedBookVersions.get(publishVersionId))) {
                versionItemViewHolder.nameView.setTextColor(Color.parseColor("#00D078"));
                versionItemViewHolder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                versionItemViewHolder.nameView.setTextColor(Color.parseColor("#5A5A5A"));
                versionItemViewHolder.selectIcon.setVisibility(View.INVISIBLE);

            }
            // Book rows never show the left tag, which the publisher list uses to mark its
            // highlighted row.
            versionItemViewHolder.leftTag.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(versionItemViewHolder.leftTag, View.INVISIBLE);
            convertView.setPadding(convertView.getPaddingLeft(), 0, convertView.getPaddingRight(), convertView.getPaddingBottom());
            convertView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Clearing before putting keeps a single pair, the latest tap; the redraw
                    // checks that row at once and saveVersion sends it, so every book tap saves,
                    // even on the book already checked.
                    selectedBookVersions.clear();
                    selectedBookVersions.put(publishVersionId, bookVersions.get(position).getId());
                    notifyDataSetChanged();
                    saveVersion();
                }
            });

            return convertView;
        }

    }

    /**
     * Holder used by both lists; the publisher list styles contentLayout and leftTag, the book
     * list styles selectIcon.
     */
    private class VersionItemViewHolder {
        TextView nameView;
        ImageView selectIcon;
        LinearLayout contentLayout;
        View leftTag;
    }
}
