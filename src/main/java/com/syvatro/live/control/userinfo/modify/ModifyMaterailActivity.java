/*
 * Lists each school subject with its chosen publisher and book version and lets the user change
 * one by tapping its row. onCreate sets the layout and, only for a logged-in user, binds the
 * views, attaches a SubjectVersionAdapter and calls loadSubjectVersions, whose network result
 * switches the screen between loading, content, empty and error states. A row tap goes through
 * SubjectItemClickListener to ModifyMaterailDialog, and a successful save there replaces that
 * row's entry in the adapter's list through SubjectVersionChoiceCallback. finish always reports
 * RESULT_OK, so a fragment that opened the screen for a result is told it closed.
 */
package com.syvatro.live.control.userinfo.modify;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.wrongtitle.SubjectVersion;
import com.syvatro.live.domain.wrongtitle.SubjectVersionList;
import com.evdeto.wx.R;

import java.util.ArrayList;

public class ModifyMaterailActivity extends BaseTitleBarActivity {


    /**
     * Plain launch; no result is expected by the caller.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ModifyMaterailActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Uses request code 1093, so the fragment's onActivityResult must check that code to see the
     * RESULT_OK set in finish.
     */
    public static void startForResult(Fragment fragment) {
        Intent intent = new Intent(fragment.getContext(), ModifyMaterailActivity.class);
        fragment.startActivityForResult(intent, 1093);
    }


    /**
     * The result is set on every exit, including the back key (which calls finish), whether or not
     * any subject was changed.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent());
        super.finish();
    }

    private ListView listView;
    private CommonTipsView commonTipsView;
    private GifTipsView gifTipsView;

    private SubjectVersionAdapter subjectAdapter;

    /**
     * Shows the loading animation before the request starts. A non-empty list shows the list view
     * and hands the data to the adapter, an empty list shows the empty tips, and a failure shows
     * the error tips whose button calls this method again.
     */
    private void loadSubjectVersions() {
        showLoading();
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService()
                        .getGeneralService().getSubjectVersionList(),
                new BaseSubscriber<SubjectVersionList>() {
                    @Override
                    public void onSuccess(SubjectVersionList result) {
                        // Expects getSubjectVersionList to be non-null; a size of zero picks the
                        // empty-state tips instead of an empty list view.
                        if (result.getSubjectVersionList().size() > 0) {
                            showContent();
                            subjectAdapter.setSubjectVersions(result.getSubjectVersionList());
                        } else {
                            showEmptyState();
                        }
                    }

                    @Override
                    public void onFailed(int code, String message, boolean interceptErrorToast) {
                        showNetworkError();

                    }
                }));
    }

    /**
     * A non-static inner class, so rows inflate from the activity and getActivity can return the
     * outer instance; SubjectItemClickListener and SubjectVersionChoiceCallback read and replace
     * entries of its package-visible list directly.
     */
    class SubjectVersionAdapter extends BaseAdapter {

        /**
         * Holds the very list reference given to setSubjectVersions, so a set on it from
         * SubjectVersionChoiceCallback changes what getView draws after the next
         * notifyDataSetChanged.
         */
        ArrayList<SubjectVersion> subjectVersions = new ArrayList<>();

        private SubjectVersionAdapter() {
        }

        /**
         * A null list is swapped for an empty one, so getItem and getView never read a null field;
         * notifyDataSetChanged makes the ListView redraw with the new data.
         */
        public void setSubjectVersions(ArrayList<SubjectVersion> subjectVersions) {
            this.subjectVersions = subjectVersions;
            if (subjectVersions == null) {
                this.subjectVersions = new ArrayList();
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return subjectVersions == null ? 0 : subjectVersions.size();
        }

        @Override
        public Object getItem(int position) {
            return subjectVersions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses rows through the holder stored as the view's tag. A recycled row keeps its
         * previous state, so visibilities, texts, value color, padding and click listener are all
         * set again on each call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SubjectViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(ModifyMaterailActivity.this)
                        .inflate(R.layout.item_modify_info_list, parent, false);
                viewHolder = new SubjectViewHolder();
                viewHolder.nameView = convertView.findViewById(R.id.textview);
                viewHolder.valueView = convertView.findViewById(R.id.right_textview);
                viewHolder.arrowImage = convertView.findViewById(R.id.arrow_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SubjectViewHolder) convertView.getTag();
            }
            viewHolder.arrowImage.setVisibility(View.VISIBLE);
            viewHolder.nameView.setText(subjectVersions.get(position).getSubjectName());
            viewHolder.valueView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.valueView, View.VISIBLE);
            // With a version set, the value reads publisher name, a bar, then book name, e.g.
            // names A and B give "A | B"; without one, a fixed placeholder is shown in a lighter
            // color.
            if (subjectVersions.get(position).hasSetVersion()) {
                viewHolder.valueView.setText(subjectVersions.get(position).getPublishVersionName()
                        + " | " + subjectVersions.get(position).getBookVersionName());
                viewHolder.valueView.setTextColor(Color.parseColor("#5A5A5A"));
            } else {
                viewHolder.valueView.setText("未设置");
                viewHolder.valueView.setTextColor(Color.parseColor("#CCCCCC"));
            }
            // Only the first row gets the extra top padding; other rows are reset to 0 so a
            // recycled former first row does not keep it.
            if (position == 0) {
                convertView.setPadding(convertView.getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.dp_12),
                        convertView.getPaddingRight(), convertView.getPaddingBottom());
            } else {
                convertView.setPadding(convertView.getPaddingLeft(), 0, convertView.getPaddingRight(), convertView.getPaddingBottom());
            }

            // A new listener is made on every bind so it carries the position the row now shows,
            // and the dialog opens for that subject.
            convertView.setOnClickListener(new SubjectItemClickListener(this, position));


            return convertView;
        }


        /**
         * Gives SubjectItemClickListener, a separate class, access to the outer activity when it
         * builds the dialog.
         */
        ModifyMaterailActivity getActivity() {
            return ModifyMaterailActivity.this;
        }

    }
    


    private class SubjectViewHolder {
        TextView nameView;
        TextView valueView;
        ImageView arrowImage;
    }


    /**
     * Must run before loadSubjectVersions, because the load's callbacks use listView, both tips
     * views and subjectAdapter.
     */
    private void initViews() {
        listView = findViewById(R.id.listview);
        getTitleBar().setTitleById(R.string.material);
        commonTipsView = findViewById(R.id.common_tips_view);
        gifTipsView = findViewById(R.id.gifTipsView);
        subjectAdapter = new SubjectVersionAdapter();
        listView.setAdapter(subjectAdapter);
    }


    /**
     * Each of the four state methods sets all three views so that just one of them shows, and
     * reports each visibility change to VdsAgent as well.
     */
    private void showEmptyState() {
        gifTipsView.hide();
        listView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(listView, View.GONE);
        commonTipsView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.VISIBLE);
        commonTipsView.setTips(R.drawable.tips_not_search, getString(R.string.no_bookvwesion), null);
    }

    private void showNetworkError() {
        gifTipsView.hide();
        listView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(listView, View.GONE);
        commonTipsView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.VISIBLE);
        commonTipsView.setTips(R.drawable.tips_not_net, getString(R.string.net_error), getString(R.string.tips_onClick_refresh));
        // The retry listener is bound again each time the error state is shown; the debounced
        // click reruns the whole load, starting from the loading state.
        commonTipsView.getButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                loadSubjectVersions();
            }
        });
    }

    private void showLoading() {
        gifTipsView.showLoading(R.drawable.tips_timu_gif, null);
        commonTipsView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.GONE);
        listView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(listView, View.GONE);
    }

    private void showContent() {
        gifTipsView.hide();
        commonTipsView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.GONE);
        listView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(listView, View.VISIBLE);
    }


    /**
     * The layout is set before the login check; without a logged-in user the method returns there,
     * so initViews and the load never run and the view fields stay null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_info_list);
        if (!AccountManager.getInstance().hasUserLogined()) {
            return;
        }
        initViews();
        loadSubjectVersions();
    }
}
