/*
 * Lists students in a ListView, one row per StudentInfo, with name, avatar and grade, and marks
 * the student who is logged in. setStudents swaps in the list and refreshes it. getView reuses a
 * StudentViewHolder kept in the row's tag and gives it the row position, and the holder reads its
 * student from the adapter's list when it binds.
 */
package com.syvatro.live.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.imageview.round.RoundedImageView;
import com.syvatro.live.control.me.activity.StudentManageActivity;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.Grade;
import com.syvatro.live.domain.user.StudentInfo;
import com.syvatro.live.util.ResourceUtil;
import com.evdeto.wx.R;

import java.util.ArrayList;

public class StudentManageAdapter extends BaseAdapter {

	/**
	 * Never null after setStudents, which turns a null argument into an empty list.
	 */
	private ArrayList<StudentInfo> students = new ArrayList<StudentInfo>();
	private ImageLoader imageLoader;

	private StudentManageActivity activity;


	public StudentManageAdapter(StudentManageActivity activity) {
		super();
		this.activity = activity;
		// The image loader is tied to the activity passed in.
		imageLoader = ImageLoader.withFragmentActivity(activity);
	}

	/**
	 * Keeps the given list itself, not a copy, so later changes the caller makes to it show up on
	 * the next refresh.
	 */
	public void setStudents(ArrayList<StudentInfo> students) {
		this.students = students;
		if (students == null) {
			this.students = new ArrayList<>();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return students == null ? 0 : students.size();
	}

	@Override
	public Object getItem(int position) {
		return students.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StudentViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_studentsmanage, parent, false);
			holder = new StudentViewHolder();
			holder.bindViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (StudentViewHolder) convertView.getTag();
		}
		// The position must be set before bindData, which reads the student at that position.
		holder.setPosition(position);
		holder.bindData();
		return convertView;
	}

	private class StudentViewHolder {

		TextView nameText;
		TextView leftText;
		TextView rightText;
		ImageView avatarView;
		int position;
		View selectIcon;

		void bindViews(View convertView) {
			nameText = convertView.findViewById(R.id.item_studentmanage_name);
			leftText = convertView.findViewById(R.id.item_studentmanage_lefttext);
			rightText = convertView.findViewById(R.id.item_studentmanage_righttext);
			avatarView = (RoundedImageView) convertView.findViewById(R.id.item_studentmanage_avart);
			selectIcon = convertView.findViewById(R.id.select_icon);
		}

		void setPosition(int position) {
			this.position = position;
		}

		void bindData() {
			StudentInfo studentInfo = students.get(position);
			Grade grade = studentInfo.getGrade();
			boolean hasGrade = (grade != null && !TextUtils.isEmpty(grade.getName()));

			nameText.setText(studentInfo.getName());
			// The avatar is requested at the dp_100 pixel size, using the student's own display
			// options.
			imageLoader.displayUrlResized(studentInfo.getUserUrl(),
					ResourceUtil.getAppResources().getDimensionPixelSize(R.dimen.dp_100),
					avatarView, studentInfo.getDisplayImageOptions());

			// The select icon is marked only when a user is logged in and that login's student id
			// equals this row's id. Otherwise it is cleared, which also undoes any state left by a
			// reused row.
			if (AccountManager.getInstance().hasUserLogined()
					&& AccountManager.getInstance().getLoginStudentId().equals(studentInfo.getId())) {
				selectIcon.setSelected(true);
			} else {
				selectIcon.setSelected(false);
			}

			// The right text is always hidden in this list.
			rightText.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(rightText, View.GONE);
			// A grade counts only when it exists and has a non-empty name. Otherwise a fixed
			// placeholder text is shown in the no-info color.
			if (hasGrade) {
				leftText.setText(grade.getName());
				leftText.setTextColor(ResourceUtil.getAppResources().getColor(R.color.student_manage_hasinfo_text_color));
			} else {
				leftText.setText("未填写年级");
				leftText.setTextColor(ResourceUtil.getAppResources().getColor(R.color.student_manage_no_hasinfo_text_color));
			}
		}
	}
}
