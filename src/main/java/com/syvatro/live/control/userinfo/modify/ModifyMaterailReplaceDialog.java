/*
 * Shows a bottom-anchored dialog with two linked lists for one subject: publishers on the left and
 * the books of the highlighted publisher on the right. The subject's current publisher and book
 * set the first highlight. Tapping a publisher swaps the right list. Tapping a book records it,
 * closes the dialog and reports the publisher and book ids and names to the listener. Both
 * adapters read the dialog's selected-publisher fields and book map, so their rows re-render from
 * that shared state after every change.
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
import android.widget.TextView;

import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.dialog.AbsEyeProtectionDialog;
import com.syvatro.live.domain.wrongtitle.BookVersion;
import com.syvatro.live.domain.wrongtitle.PublishVersion;
import com.syvatro.live.domain.wrongtitle.SubjectVersion;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 修改资料->学科弹框
 */

public class ModifyMaterailReplaceDialog extends AbsEyeProtectionDialog {

    private View rootView;
    private TextView cancelText,currentText;
    private ListView leftListView,rightListView;

    private PublishVersionAdapter publishAdapter;
    private BookVersionAdapter bookAdapter;
    /**
     * Id and name of the publisher highlighted on the left. The id decides which left row is
     * highlighted and is the key used to look up the checked book. Below them, bookVersionMap
     * holds at most one publisher-to-book entry once a book is tapped.
     */
    private String publishVersionId,publishVersionName;

    //某个出版社下所选中的书籍Id
    private HashMap<String,String> bookVersionMap = new HashMap<>();

    /**
     * Must be set before the dialog is shown, because initViews reads it without a null check.
     */
    private SubjectVersion subjectVersion;

    private VersionSelectListener versionListener;

    protected ModifyMaterailReplaceDialog() {
        super(null, 0);
    }

    public void setSubjectVersion(SubjectVersion subjectVersion) {
        this.subjectVersion = subjectVersion;
    }

    public void setVersionSelectListener(VersionSelectListener versionListener) {
        this.versionListener = versionListener;
    }

    /**
     * Called once, when a book row is tapped, with the publisher then highlighted and the tapped
     * book.
     */
    public interface VersionSelectListener{
        void onVersionSelected(String publishVersionId,String publishVersionName,String bookVersionId,String bookVersionName);
    }


    /**
     * Row views shared by both adapters and cached in each row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    private class ViewHolder{
        TextView textView;
        ImageView imageView;
        View tagView;
        LinearLayout contentLayout;
    }

    @Override
    public void dismiss() {
        // After the window closes, the list and adapter references are dropped. Code that runs
        // later must not rely on them, though subjectVersion and the selection fields are kept.
        super.dismiss();

        if(leftListView != null){
            if(publishAdapter != null){
                publishAdapter = null;
            }
            leftListView = null;
        }

        if(rightListView != null){
            if(bookAdapter != null){
                bookAdapter = null;
            }
            rightListView = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_materail_replace);

        Window window = getWindow();
        // Anchors the dialog at the bottom. The layout params below stretch it to full width and
        // size its height to its content.
        window.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // Views must be found before bindListeners attaches click handlers to rootView and
        // cancelText.
        initViews();
        bindListeners();
    }

    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            // A tap on the root layout or on the cancel text closes the dialog without notifying
            // the listener.
            if (v == rootView || v == cancelText) {
                dismiss();
            }
        }
    };
    private void bindListeners() {
        rootView.setOnClickListener(clickListener);
        cancelText.setOnClickListener(clickListener);
    }

    private void initViews() {
        rootView = findViewById(R.id.root_layout);
        leftListView = (ListView) findViewById(R.id.left_listview);
        rightListView = (ListView) findViewById(R.id.right_listview);
        cancelText = (TextView) findViewById(R.id.cancel);
        currentText = (TextView) findViewById(R.id.current);

        // The adapters are created empty. The branches below fill them and pick the starting
        // publisher.
        currentText.setText("学科："+subjectVersion.getSubjectName());
        publishAdapter = new PublishVersionAdapter();
        bookAdapter = new BookVersionAdapter();

        leftListView.setAdapter(publishAdapter);
        rightListView.setAdapter(bookAdapter);
        publishVersionId = subjectVersion.getPublishVersionID();
        publishVersionName = subjectVersion.getPublishVersionName();

        /**
         * 若存在出版社和书籍
         */
        PublishVersion publishVersion = subjectVersion.getPublishVersionByID(publishVersionId);
        // Example: if the subject's publisher id is found and that publisher has the subject's
        // book id, that publisher is highlighted and the map gets publisher to book, so its book
        // shows checked. Otherwise the first publisher in the list is highlighted and the map
        // stays empty, so no book is checked.
        if(publishVersion != null){
            if(publishVersion.getBookVersionByID(subjectVersion.getBookVersionID()) != null){
                publishVersionId = publishVersion.getId();
                publishVersionName = publishVersion.getName();
                publishAdapter.setPublishVersions(subjectVersion.getPublishVersionList());
                bookAdapter.setBookVersions(publishVersion.getBookVersionList());
                bookVersionMap.put(publishVersionId,subjectVersion.getBookVersionID());
            }else{
                // Fallback to the first publisher. This branch and the one below expect the
                // subject to have at least one publisher.
                publishVersionId = subjectVersion.getPublishVersionList().get(0).getId();
                publishVersionName = subjectVersion.getPublishVersionList().get(0).getName();
                publishAdapter.setPublishVersions(subjectVersion.getPublishVersionList());
                bookAdapter.setBookVersions(subjectVersion.getPublishVersionList().get(0).getBookVersionList());
            }
        }else{
            publishVersionId = subjectVersion.getPublishVersionList().get(0).getId();
            publishVersionName = subjectVersion.getPublishVersionList().get(0).getName();
            publishAdapter.setPublishVersions(subjectVersion.getPublishVersionList());
            bookAdapter.setBookVersions(subjectVersion.getPublishVersionList().get(0).getBookVersionList());
        }
    }

    /**
     * 左侧出版社列表
     */
    private class PublishVersionAdapter extends BaseAdapter{
        ArrayList<PublishVersion> publishVersions = new ArrayList<>();

        public void setPublishVersions(ArrayList<PublishVersion> items){
            // A null list is replaced by an empty one, so getCount and getView always have a list
            // to read.
            publishVersions = items;
            if(items == null){
                publishVersions = new ArrayList<>();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if(convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_choice_version_list,parent,false);

                holder = new ViewHolder();
                holder.textView = (TextView)convertView.findViewById(R.id.textview);
                holder.imageView = (ImageView)convertView.findViewById(R.id.select_image);
                holder.contentLayout = (LinearLayout)convertView.findViewById(R.id.content_layout);
                holder.tagView = convertView.findViewById(R.id.left_tag);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            PublishVersion publishVersion = publishVersions.get(position);
            holder.textView.setText(publishVersion.getName());

            // A row is highlighted only when its id is non-empty and equals publishVersionId. Rows
            // with no id never highlight.
            if(!TextUtils.isEmpty(publishVersion.getId()) && publishVersion.getId().equals(publishVersionId)){
                holder.contentLayout.setBackgroundColor(Color.WHITE);
                holder.tagView.setVisibility(View.VISIBLE);
                holder.textView.setTextColor(Color.parseColor("#00D078"));
            }else{
                holder.contentLayout.setBackgroundColor(Color.parseColor("#FAFAFA"));
                holder.tagView.setVisibility(View.INVISIBLE);
                holder.textView.setTextColor(Color.parseColor("#5A5A5A"));
            }
            // Publisher rows never show the check image; only book rows use it.
            holder.imageView.setVisibility(View.GONE);

            // The top padding is reset to zero on every bind, whether the row is new or recycled.
            convertView.setPadding(convertView.getPaddingLeft(),0,convertView.getPaddingRight(),convertView.getPaddingBottom());

            convertView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Taps on a null entry, an entry without an id, or the publisher already
                    // highlighted do nothing.
                    if( publishVersions.get(position) == null || TextUtils.isEmpty(publishVersions.get(position).getId())
                            || publishVersions.get(position).getId().equals(publishVersionId)){
                        return;
                    }
                    publishVersionId = publishVersions.get(position).getId();
                    publishVersionName = publishVersions.get(position).getName();
                    // The right list is replaced with this publisher's books. The map is keyed by
                    // publisher, so no book is checked here unless this publisher already holds
                    // the entry.
                    bookAdapter.setBookVersions(publishVersions.get(position).getBookVersionList());
                    // Re-renders the left list so the highlight moves to the tapped row.
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }

    /**
     * 右侧书籍列表
     */
    private class BookVersionAdapter extends BaseAdapter{
        ArrayList<BookVersion> bookVersions = new ArrayList<>();

        public void setBookVersions(ArrayList<BookVersion> items){
            bookVersions = items;
            if(items == null){
                bookVersions = new ArrayList<>();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if(convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_choice_version_list,parent,false);
                holder = new ViewHolder();
                holder.textView = (TextView)convertView.findViewById(R.id.textview);
                holder.tagView = convertView.findViewById(R.id.left_tag);
                holder.imageView = (ImageView)convertView.findViewById(R.id.select_image);
                holder.contentLayout = (LinearLayout)convertView.findViewById(R.id.content_layout);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            BookVersion bookVersion = bookVersions.get(position);
            holder.textView.setText(bookVersion.getName());

            // A book shows checked when its non-empty id equals the map's value for the
            // highlighted publisher. Publishers without an entry show no checked book.
            if(!TextUtils.isEmpty(bookVersion.getId()) && bookVersion.getId().equals(bookVersionMap.get(publishVersionId))){
                holder.textView.setTextColor(Color.parseColor("#00D078"));
                holder.imageView.setVisibility(View.VISIBLE);
            }else{
                holder.textView.setTextColor(Color.parseColor("#5A5A5A"));
                holder.imageView.setVisibility(View.INVISIBLE);
            }
            // Book rows hide the left tag, which only marks the highlighted publisher.
            holder.tagView.setVisibility(View.INVISIBLE);

            convertView.setPadding(convertView.getPaddingLeft(),0,convertView.getPaddingRight(),convertView.getPaddingBottom());

            convertView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Clearing first keeps the map to a single entry, so only the latest tap
                    // counts.
                    bookVersionMap.clear();
                    bookVersionMap.put(publishVersionId,bookVersions.get(position).getId());
                    notifyDataSetChanged();
                    // The dialog is dismissed before the listener runs. The callback reads only
                    // publishVersionId, publishVersionName, the map and subjectVersion, none of
                    // which dismiss clears.
                    dismiss();

                    if(versionListener != null){
                        // The book name is found again through subjectVersion: the publisher by
                        // the current id, then the book by the id just stored.
                        versionListener.onVersionSelected(publishVersionId,publishVersionName,
                                bookVersionMap.get(publishVersionId),subjectVersion.getPublishVersionByID(publishVersionId).getBookVersionByID(bookVersionMap.get(publishVersionId)).getName());
                    }
                }
            });

            return convertView;
        }
    }

}
