/*
 * Hosts two pages of key notes for one curriculum in a ViewPager with an underline indicator. Page
 * 0 holds the student-notes fragment and page 1 the teacher-notes fragment; both are created with
 * the curriculum id that onCreate reads from the intent. initView must run after setContentView
 * and after curriculumId is set, because the pager adapter reads that field when it creates pages.
 */
package com.syvatro.live.control.mycurriculum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.indicator.UnderlinePageIndicator;
import com.evdeto.wx.R;

public class MyCurriculumKeyNotesActivity extends BaseActivity {
    private UnderlinePageIndicator indicator;
    private String curriculumId;

    /**
     * The page count is fixed at two. Position 0 maps to the student fragment and title, and any
     * other position maps to the teacher ones, so only 0 and 1 are used.
     */
    private class NotesPagerAdapter extends FragmentStatePagerAdapter {
        public NotesPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return CurriculumKeyNotesFragment.newInstance(CurriculumKeyNotesFragment.NOTE_TYPE_STUDENT, curriculumId);
            } else {
                return CurriculumKeyNotesFragment.newInstance(CurriculumKeyNotesFragment.NOTE_TYPE_TEACHER, curriculumId);
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "我的笔记";
            } else {
                return "老师笔记";
            }
        }
    }

    /**
     * The back icon finishes the activity. The indicator is bound to the pager and starts on page
     * 0.
     */
    private void initView() {
        findViewById(R.id.back_image).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                MyCurriculumKeyNotesActivity.this.finish();
            }
        });
        indicator = (UnderlinePageIndicator) findViewById(R.id.praise_indicator);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        NotesPagerAdapter adapter=new NotesPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        indicator.setCurrentItem(0);
    }

    /**
     * The extra key curriculumID must match the one read in onCreate.
     */
    public static void start(final Context context, String curriculumID){
        Intent i = new Intent(context,MyCurriculumKeyNotesActivity.class);
        i.putExtra("curriculumID",curriculumID);

        context.startActivity(i);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keynotes_layout);
        curriculumId = getIntent().getStringExtra("curriculumID");
        initView();
    }


    @Override
    protected String getPageName() {
        return null;
    }
}
