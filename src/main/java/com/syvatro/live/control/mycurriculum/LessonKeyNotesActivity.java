/*
 * Hosts two note pages for one lesson in a pager. The first page shows the user's own notes and
 * the second the teacher's, and both are built from the lesson and curriculum IDs read from the
 * launch intent. Swiping is off, an underline indicator is bound to the pager, and selecting any
 * page after the first hides the manage text view.
 */
package com.syvatro.live.control.mycurriculum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evdeto.wx.R;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.widget.SingleClickListener;
import com.syvatro.live.common.widget.indicator.UnderlinePageIndicator;
import com.syvatro.live.common.widget.viewpager.NotSlideViewPager;

public class LessonKeyNotesActivity extends BaseActivity {

	private UnderlinePageIndicator notesIndicator;
	private String curriculumId;
	private String lessonId;
	private TextView manageTv;
	public TextView getManageTv() {
		return manageTv;
	}
	@Override
	protected String getSubtitle() {
		return null;
	}
	/**
	 * Writes the "curriculumID" and "lessonID" extras that onCreate reads back; launching the
	 * activity without them leaves both fields null.
	 */
	public static void start(Context context, String curriculumId, String lessonId){
		Intent intent = new Intent(context, LessonKeyNotesActivity.class);
		intent.putExtra("curriculumID", curriculumId);
		intent.putExtra("lessonID", lessonId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lesson_keynotes_layout);
		curriculumId = getIntent().getStringExtra("curriculumID");
		lessonId = getIntent().getStringExtra("lessonID");
		initViews();
	}

	private void initViews() {
		findViewById(R.id.lesson_back_image).setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View view) {
				finish();
			}
		});
		manageTv = findViewById(R.id.lesson_manage_tv);
		notesIndicator = findViewById(R.id.lesson_notes_indicator);
		NotSlideViewPager viewPager = findViewById(R.id.lesson_view_pager);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Any selection other than page 0 hides manageTv; other code can reach the view
				// through getManageTv.
				if (position != 0){
					manageTv.setVisibility(View.GONE);
				}
			}
		});
		viewPager.setSlideEnabled(false);
		NotesPagerAdapter pagerAdapter = new NotesPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		// The indicator is bound only after the adapter is set, so it sees both pages; it then
		// starts on page 0.
		notesIndicator.setViewPager(viewPager);
		notesIndicator.setCurrentItem(0);
	}

	private class NotesPagerAdapter extends FragmentStatePagerAdapter{
		public NotesPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// Builds a new fragment on every call, with the lesson ID passed first and the
			// curriculum ID second.
			if (i == 0){
				return LessonMyKeyNotesFragment.newInstance(lessonId, curriculumId);
			}else{
				return LessonTeacherKeyNotesFragment.newInstance(lessonId, curriculumId);
			}
		}

		@Override
		public int getCount() {
			// Fixed at two pages; in getItem and getPageTitle any index other than 0 falls to the
			// teacher page.
			return 2;
		}

		@Nullable
		@Override
		public CharSequence getPageTitle(int position) {
			if (position == 0){
				return "我的笔记";
			}else{
				return "老师笔记";
			}
		}
	}
}
