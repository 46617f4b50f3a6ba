/*
 * Holds a question's solution text in three strings (process, thought and explanation) and parcels
 * them in a fixed order. Process and thought carry explicit JSON names, while questionExplain is
 * read under Gson's default key, the field name itself.
 */
package com.syvatro.live.domain.homework.list.paper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QuestionAnalysis implements Parcelable {

	/**
	 * 问题解析
	 */
	@SerializedName("questionProcess")
	private String questionProcess;

	@SerializedName("questionThought")
	private String questionThought;

	private String questionExplain;

	public String getQuestionExplain() {
		return questionExplain;
	}

	public String getQuestionProcess() {
		return questionProcess;
	}

	public String getQuestionThought() {
		return questionThought;
	}

	public void setQuestionExplain(String questionExplain) {
		this.questionExplain = questionExplain;
	}

	public void setQuestionProcess(String questionProcess) {
		this.questionProcess = questionProcess;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order process, thought, explain must match the Parcel constructor.
		dest.writeString(this.questionProcess);
		dest.writeString(this.questionThought);
		dest.writeString(this.questionExplain);
	}

	protected QuestionAnalysis(Parcel in) {
		this.questionProcess = in.readString();
		this.questionThought = in.readString();
		this.questionExplain = in.readString();
	}

	public static final Creator<QuestionAnalysis> CREATOR = new Creator<QuestionAnalysis>() {
		@Override
		public QuestionAnalysis createFromParcel(Parcel source) {
			return new QuestionAnalysis(source);
		}

		@Override
		public QuestionAnalysis[] newArray(int size) {
			return new QuestionAnalysis[size];
		}
	};
}
