/*
 * Shows the grade list as up to three titled sections of three-column grids and returns the picked
 * Grade to the caller. onCreate ends at once when no user is logged in. Otherwise it takes the
 * student's grade as both originalGrade and selectedGrade, and initViews builds the views and
 * shows any list cached in AppPrefs. loadGrades then fetches the list from the network, stores it
 * in AppPrefs and replaces the shown data. GradeSectionAdapter splits one flat list into sections
 * by position, and each section's GradeItemAdapter reports taps as an index into that flat list,
 * so selectedIndex and selectedGrade refer to the full list. Saving puts the Grade under "grade"
 * with RESULT_OK.
 */
package com.syvatro.live.control.userinfo.modify;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.prefs.AppPrefs;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.Grade;
import com.syvatro.live.domain.user.StudentInfo;
import com.syvatro.live.params.auth.GradeInfoList;
import com.syvatro.live.util.CommonDialog;
import com.evdeto.wx.R;

import java.util.ArrayList;

public class ModifyGradeActivity extends BaseTitleBarActivity {
    private final static String KEY_STUDENT = "student";
    /**
     * Becomes true once any list, cached or from the network, has been shown. It decides whether
     * loadGrades shows the spinner and whether a failed request replaces the screen with the error
     * view.
     */
    private boolean gradesLoaded = false;
    private GradeSectionAdapter gradeAdapter;
    private GifTipsView gifTipsView;
    private CommonTipsView commonTipsView;
    private RecyclerView gradeRecyclerView;
    private Grade originalGrade, selectedGrade;
    private StudentInfo studentInfo;
    /**
     * Index into the full grade list of the highlighted item. The value -1 matches no item,
     * because item indexes start at 0. Item adapters read it while binding, so it must be set
     * before their views are rebound.
     */
    private int selectedIndex = -1;

    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View view) {
            if (view == getTitleBar().getLeftImage()) {
                confirmExit();
            } else if (view == getTitleBar().getRightText()) {
                saveGrade();
            }
        }
    };

    /**
     * With no starting grade, the back image neither closes the screen nor prompts. Otherwise
     * grades are compared by id, so an unchanged choice closes at once and any change opens the
     * keep-or-discard dialog.
     */
    private void confirmExit() {
        if (originalGrade == null) {
            return;
        }
        if (TextUtils.equals(originalGrade.getId(), selectedGrade.getId())) {
            finish();
        } else {
            new CommonDialog.Builder(this).setTitle(R.string.save_or_not).setMessage(R.string.save_or_not_this_edit_info).setNegativeButton(R.string.me_not_save, new CommonDialog.DialogClickListener() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    finish();
                }
            }).setPositiveButton(R.string.me_save, new CommonDialog.DialogClickListener() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    saveGrade();
                }
            }).show();
        }
    }

    private void saveGrade(){
        returnResult(selectedGrade);
    }

    /**
     * The caller gets the result under request code 1015, with the grade as a Parcelable extra
     * "grade".
     */
    public static void startForResult(Activity activity, StudentInfo studentInfo) {
        Intent intent = new Intent(activity, ModifyGradeActivity.class);
        intent.putExtra(KEY_STUDENT, studentInfo);
        activity.startActivityForResult(intent, 1015);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_grade_list);
        // The login check runs before the extra is read, and the early return keeps initViews and
        // loadGrades from running on a screen that is closing.
        if (!AccountManager.getInstance().hasUserLogined()) {
            finish();
            return;
        }
        studentInfo = getIntent().getParcelableExtra(KEY_STUDENT);
        selectedGrade = studentInfo.getGrade();
        originalGrade = studentInfo.getGrade();

        initViews();
        loadGrades();
    }

    /**
     * The spinner hides the list only when nothing is shown yet; with a cached list, the user
     * keeps seeing it while the request runs.
     */
    private void loadGrades(){
        if (!gradesLoaded){
            showLoadingTips();
        }
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getApi().getGradeInfo()
                , new BaseSubscriber<GradeInfoList>(){
            @Override
            public void onSuccess(GradeInfoList result) {
                showContent();
                // The fresh list overwrites the cache that initViews reads the next time this
                // screen opens.
                AppPrefs.setGradeInfoList(getApplicationContext(), result);
                gradesLoaded = true;
                // If several entries share the selected grade's id, the last one wins. If none
                // matches, selectedIndex keeps its previous value.
                for(int i = 0; i < result.getGradeList().size(); i ++) {
                    if (selectedGrade != null && selectedGrade.getId().equals(result.getGradeList().get(i).getId())) {
                        selectedIndex = i;
                    }
                }
                gradeAdapter.setGrades(result.getGradeList());
            }

            @Override
            public void onFailed(int code, String msg, boolean cache) {
                // A failure after the cache or an earlier response filled the list is silent, so
                // the older data stays on screen. Only an empty screen switches to the retry view.
                if (!gradesLoaded || gradeAdapter.getItemCount() <= 0) {
                    showErrorTips();
                }
            }
        }));
    }

    private void initViews() {
        gradeRecyclerView = (RecyclerView) findViewById(R.id.listview);
        getTitleBar().getLeftImage().setOnClickListener(clickListener);
        getTitleBar().getRightText().setOnClickListener(clickListener);
        getTitleBar().setStyle(1);
        getTitleBar().setRightTextById(R.string.save);
        hideToolbarShadow();
        commonTipsView = (CommonTipsView) findViewById(R.id.common_tips_view);
        gifTipsView = (GifTipsView) findViewById(R.id.gifTipsView);

        gradeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        gradeAdapter = new GradeSectionAdapter();

        //有缓存先显示缓存,然后在取网络回来的刷新数据
        GradeInfoList cacheGradeList = AppPrefs.getGradeInfoList(this);
        // Uses the same id matching as the network callback, keyed on the student's grade, the
        // same source selectedGrade was taken from. The adapter is created before setGrades and
        // attached to the list afterwards.
        if (cacheGradeList != null){
            gradesLoaded = true;
            for(int i = 0; i < cacheGradeList.getGradeList().size(); i ++) {
                if (studentInfo.getGrade() != null && studentInfo.getGrade().getId().equals(cacheGradeList.getGradeList().get(i).getId())) {
                    selectedIndex = i;
                }
            }
            gradeAdapter.setGrades(cacheGradeList.getGradeList());
        }
        gradeRecyclerView.setAdapter(gradeAdapter);
    }

    /**
     * Outer adapter with one row per non-empty section; each row holds its own grid.
     */
    private class GradeSectionAdapter extends RecyclerView.Adapter<GradeSectionAdapter.SectionViewHolder>{
        private ArrayList<Grade> grades = new ArrayList<>();
        private ArrayList<Grade> primaryGrades = new ArrayList<>();
        private ArrayList<Grade> middleGrades = new ArrayList<>();
        private ArrayList<Grade> highGrades = new ArrayList<>();
        @Override
        public int getItemCount() {
            // Counts non-empty sections rather than grades. For example, 12 grades split 6/3/3
            // give 3 rows, 7 grades split 6/1/0 give 2, and an empty list gives 0.
            int size = 0;
            if(primaryGrades != null && !primaryGrades.isEmpty())  {
                size ++;
            }
            if(middleGrades != null && !middleGrades.isEmpty())  {
                size ++;
            }
            if(highGrades != null && !highGrades.isEmpty())  {
                size ++;
            }
            return grades != null ? size : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull final SectionViewHolder holder, int position) {
            // Each bind builds a new three-column grid and a new item adapter over the current
            // section list. The start index of 0, 6 or 9 matches the split in setGrades, so item
            // positions convert back to full-list indexes.
            holder.recyclerView.setLayoutManager(new GridLayoutManager(ModifyGradeActivity.this, 3));
            if (position == 0) {
                holder.title.setText("小学阶段");
                holder.recyclerView.setAdapter(new GradeItemAdapter(primaryGrades, 0).setOnGradeSelectedListener(new OnGradeSelectedListener() {
                    @Override
                    public void onSelected(int position) {
                        selectedIndex = position;
                        // This notifyDataSetChanged belongs to the section adapter, so every
                        // section rebinds and its items repaint against the new selectedIndex,
                        // which also clears the highlight in the other sections.
                        notifyDataSetChanged();
                        selectedGrade = grades.get(position);
                    }
                }));
            } else if (position == 1) {
                holder.title.setText("初中阶段");
                holder.recyclerView.setAdapter(new GradeItemAdapter(middleGrades, 6).setOnGradeSelectedListener(new OnGradeSelectedListener() {
                    @Override
                    public void onSelected(int position) {
                        selectedIndex = position;
                        notifyDataSetChanged();
                        // position is already a full-list index. For example, the second item in
                        // the junior grid gives 6 + 1 = 7 and picks grades.get(7).
                        selectedGrade = grades.get(position);
                    }
                }));
            } else if (position == 2) {
                holder.title.setText("高中阶段");
                holder.recyclerView.setAdapter(new GradeItemAdapter(highGrades, 9).setOnGradeSelectedListener(new OnGradeSelectedListener() {
                    @Override
                    public void onSelected(int position) {
                        selectedIndex = position;
                        notifyDataSetChanged();
                        selectedGrade = grades.get(position);
                    }
                }));
            }
        }

        @NonNull
        @Override
        public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new SectionViewHolder(LayoutInflater.from(ModifyGradeActivity.this).inflate(R.layout.item_modify_grade_list, viewGroup, false));
        }

        /**
         * A null list becomes an empty one. The split depends only on position: items 0-5 go to
         * the first section, 6-8 to the second and the rest to the third, whatever the grades
         * contain.
         */
        public void setGrades(ArrayList<Grade> grades) {
            this.grades = grades == null ? new ArrayList<Grade>() : grades;
            primaryGrades.clear();
            middleGrades.clear();
            highGrades.clear();
            for (int i = 0; i < this.grades.size(); i++) {
                if(i < 6) {
                    primaryGrades.add(this.grades.get(i));
                } else if(i < 9) {
                    middleGrades.add(this.grades.get(i));
                } else {
                    highGrades.add(this.grades.get(i));
                }
            }
            notifyDataSetChanged();
        }

        class SectionViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            RecyclerView recyclerView;

            public SectionViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.modify_grade_text);
                recyclerView = (RecyclerView) view.findViewById(R.id.modify_grade_recycler_layout);
            }
        }
    }

    /**
     * Inner grid adapter. It keeps a reference to the section list passed in and adds startIndex
     * to each position, both to test the highlight and to report taps.
     */
    class GradeItemAdapter extends RecyclerView.Adapter<GradeItemAdapter.GradeItemViewHolder> {
        private OnGradeSelectedListener listener;
        private ArrayList<Grade> grades = new ArrayList<>();
        private int startIndex;

        public GradeItemAdapter(ArrayList<Grade> grades, int startIndex) {
            this.grades = grades;
            this.startIndex = startIndex;
        }

        @Override
        public int getItemCount() {
            return grades == null ? 0 : grades.size();
        }

        @Override
        public void onBindViewHolder(@NonNull GradeItemViewHolder holder, final int position) {
            // Background and text colour depend on the same comparison, so a selected item is
            // drawn in white on the selected background.
            holder.textView.setBackgroundResource(selectedIndex == startIndex + position ? R.drawable.item_modify_grade_layout_selected : R.drawable.item_modify_grade_layout_normal);
            holder.textView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    // Tapping relies on setOnGradeSelectedListener having been called; the section
                    // adapter calls it in the same expression that creates this adapter.
                    listener.onSelected(startIndex + position);
                }
            });
            holder.textView.setTextColor(Color.parseColor(selectedIndex == startIndex + position ? "#FFFFFF":"#464646"));
            holder.textView.setText(grades.get(position).getName());
        }

        @NonNull
        @Override
        public GradeItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new GradeItemViewHolder(getLayoutInflater().inflate(R.layout.item_modify_grade_list_item, viewGroup, false));
        }

        class GradeItemViewHolder extends RecyclerView.ViewHolder {
            View rootLayout;
            TextView textView;
            public GradeItemViewHolder(View view) {
                super(view);
                rootLayout = view.findViewById(R.id.grade_list_item_root_layout);
                textView = view.findViewById(R.id.grade_list_item_text_view);
            }
        }

        public GradeItemAdapter setOnGradeSelectedListener(OnGradeSelectedListener listener) {
            this.listener = listener;
            return this;
        }
    }

    interface OnGradeSelectedListener {
        void onSelected(int position);
    }

    /**
     * Finishes with the Grade under "grade". The Grade is null when the student had none and
     * nothing was tapped.
     */
    private void returnResult(Grade grade) {
        Intent intent = new Intent();
        intent.putExtra("grade", grade);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    /**
     * Retry view: hides the spinner and the list, and shows the tips view, whose button calls
     * loadGrades again. When nothing had loaded yet, that retry shows the spinner first.
     */
    private void showErrorTips() {
        gifTipsView.hide();
        gradeRecyclerView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(gradeRecyclerView, View.GONE);
        commonTipsView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.VISIBLE);
        commonTipsView.setTips(R.drawable.tips_not_net, getString(R.string.net_error),getString(R.string.tips_onClick_refresh) );
        commonTipsView.getButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                loadGrades();
            }
        });
    }

    /**
     * Each setVisibility is paired with a VdsAgent call for the same view and value. Each of the
     * three state methods sets all three views, so only one of the loading, error and content
     * states shows at a time.
     */
    private void showLoadingTips() {
        gifTipsView.showLoading(R.drawable.tips_timu_gif, null);
        commonTipsView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.GONE);
        gradeRecyclerView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(gradeRecyclerView, View.GONE);
    }

    private void showContent() {
        gifTipsView.hide();
        commonTipsView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.GONE);
        gradeRecyclerView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(gradeRecyclerView, View.VISIBLE);
    }
}
