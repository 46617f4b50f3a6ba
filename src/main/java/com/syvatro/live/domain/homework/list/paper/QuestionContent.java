/*
 * Holds a question's title and option strings from JSON, and parcels the options array before the
 * title, the order the Parcel constructor reads back.
 */
package com.syvatro.live.domain.homework.list.paper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QuestionContent implements Parcelable {

	/**
	 * 题目选项
	 */
	@SerializedName("questionOption")
	private String[] questionOption;

	/**
	 * 题目
	 */
	@SerializedName("questionTitle")
	private String questionTitle;

	protected QuestionContent(Parcel in) {
		questionOption = in.createStringArray();
		questionTitle = in.readString();
	}

	/**
	 * Replaces a null option array with an empty one and stores it, so callers can take its length
	 * or loop over it without a null check.
	 */
	public String[] getQuestionOption() {
		if (questionOption == null) {
			questionOption = new String[] {};
		}
		return questionOption;
	}

	public String getQuestionTitle() {
		return questionTitle;
	}

	public void setQuestionOption(String[] questionOption) {
		this.questionOption = questionOption;
	}

	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null array is recorded and createStringArray restores it as null; getQuestionOption
		// then hands out an empty array.
		dest.writeStringArray(this.questionOption);
		dest.writeString(this.questionTitle);
	}

	public static final Creator<QuestionContent> CREATOR = new Creator<QuestionContent>() {
		@Override
		public QuestionContent createFromParcel(Parcel in) {
			return new QuestionContent(in);
		}

		@Override
		public QuestionContent[] newArray(int size) {
			return new QuestionContent[size];
		}
	};

}
