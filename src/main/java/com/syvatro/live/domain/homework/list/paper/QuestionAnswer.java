/*
 * Holds a question's right answer, the student's answer, answer images and result, with choices
 * stored as comma-separated letters such as "A,C". getMyChoice and getRightChoice split those
 * strings, and addMyChoice and removeMyChoice rebuild studentAnswer from the split pieces. The
 * public no-argument constructor lets Gson keep accuracy at -1 when the key is missing, which
 * getAccuracyString shows as "-%".
 */
package com.syvatro.live.domain.homework.list.paper;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class QuestionAnswer implements Parcelable {

	public static final int ANSWER_RIGHT = 1;
	public static final int ANSWER_WRONG = 0;
	public static final int ANSWER_HALF_RIGHT = 2;

	/**
	 * Values of rightFlag for an empty submission (-1) and no submission (-2).
	 */
	public static final int ANSWER_NOT_COMMITED = -2;
	public static final int ANSWER_NULL_COMMITED = -1;

	/**
	 * 答题正确率
	 */
	@SerializedName("accuracy")
	private double accuracy = -1;

	/**
	 * 回答情况： 1:全对 0:全错 2:半对 -1：空提交 -2：未提交
	 */
	@SerializedName("rightFlag")
	private int rightFlag;

	/**
	 * 正确答案
	 */
	@SerializedName("rightAnswer")
	private String rightAnswer;

	/**
	 * 学生答案
	 */
	@SerializedName("studentAnswer")
	private String studentAnswer;

	/**
	 * 学生回答题图片
	 */
	@SerializedName("studentSpiltPic")
	private String[] studentSpiltPic;

	public QuestionAnswer() {
	}

	/**
	 * Concatenates with no separator, so ["A","C"] becomes "AC"; an empty array gives "".
	 */
	private String stringArray2String(String[] array) {
		String stringAnswer = "";
		for (String str : array) {
			stringAnswer += str;
		}
		return stringAnswer;
	}

	/**
	 * Inserts the choice before the first existing entry that does not sort below it, so an answer
	 * that is already sorted stays sorted: from "A,C", adding "B" copies "A", stops at "C",
	 * appends "B", then "C", giving "A,B,C". An empty choice, or one isMyChoice already finds,
	 * leaves studentAnswer unchanged.
	 */
	public void addMyChoice(String choice) {
		if (TextUtils.isEmpty(choice)) {
			return;
		}
		if (isMyChoice(choice)) {
			return;
		}
		String[] choices = getMyChoice();
		// studentAnswer is rebuilt from scratch, because choices already holds the old entries.
		studentAnswer = "";
		int i = 0;
		for (; i < choices.length; i++) {
			if (choices[i].compareTo(choice) < 0) {
				if (studentAnswer.length() > 0) {
					studentAnswer += "," + choices[i];
				} else {
					studentAnswer += choices[i];
				}
			} else {
				break;
			}
		}
		if (studentAnswer.length() > 0) {
			studentAnswer += "," + choice;
		} else {
			studentAnswer += choice;
		}
		for (; i < choices.length; i++) {
			if (studentAnswer.length() > 0) {
				studentAnswer += "," + choices[i];
			} else {
				studentAnswer += choices[i];
			}
		}
	}

	public double getAccuracy() {
		return accuracy;
	}

	/**
	 * Scales and truncates: 0.856 gives (int) 85.6 = 85, so the result is "85%"; any negative
	 * value, such as the -1 default, gives "-%".
	 */
	public String getAccuracyString() {
		if (accuracy < 0) {
			return "-%";
		}
		return String.valueOf((int) (accuracy * 100)) + "%";
	}

	/**
	 * Joins the student's letters without commas, so "A,C" gives "AC"; with no letters it returns
	 * "未做" whatever rightFlag holds.
	 */
	public String getKttMyAnswerLetter() {
		String[] localStudentAnswer = getMyChoice();
		if (localStudentAnswer.length > 0) {
			return stringArray2String(localStudentAnswer);
		} else {
			if (rightFlag == ANSWER_NOT_COMMITED) {
				return "未做";
			} else {
				return "未做";
			}
		}
	}

	/**
	 * A null or empty answer gives an empty array; otherwise String.split drops trailing empty
	 * pieces, so "A,B," yields two items.
	 */
	public String[] getMyChoice() {
		if (TextUtils.isEmpty(studentAnswer)) {
			return new String[] {};
		}
		return studentAnswer.split(",");
	}

	public String getRightAnswer() {
		return rightAnswer;
	}

	public String getRightAnswerLetter() {
		return stringArray2String(getRightChoice());
	}

	public String[] getRightChoice() {
		if (TextUtils.isEmpty(rightAnswer)) {
			return new String[] {};
		}
		return rightAnswer.split(",");
	}

	public int getRightFlag() {
		return rightFlag;
	}

	public String getStudentAnswer() {
		return studentAnswer;
	}

	public String[] getStudentSpiltPic() {
		if (studentSpiltPic == null) {
			studentSpiltPic = new String[] {};
		}
		return studentSpiltPic;
	}

	public boolean isHalfRight() {
		return rightFlag == ANSWER_HALF_RIGHT;
	}

	/**
	 * Searches the raw comma string for choiceLetter anywhere in it rather than comparing split
	 * items.
	 */
	public boolean isMyChoice(String choiceLetter) {
		if (TextUtils.isEmpty(studentAnswer)) {
			return false;
		}
		return studentAnswer.indexOf(choiceLetter) >= 0;
	}

	public boolean isRight() {
		return rightFlag == ANSWER_RIGHT;
	}

	/**
	 * Applies the same substring test to rightAnswer.
	 */
	public boolean isRightChoice(String choiceLetter) {
		if (TextUtils.isEmpty(rightAnswer)) {
			return false;
		}
		return rightAnswer.indexOf(choiceLetter) >= 0;
	}

	/**
	 * Drops every entry equal to choice and joins the rest with commas: removing "B" from "A,B,C"
	 * gives "A,C", and a letter that is not present leaves the contents as before.
	 */
	public void removeMyChoice(String choice) {
		if (TextUtils.isEmpty(choice)) {
			return;
		}
		String[] choices = getMyChoice();
		studentAnswer = "";
		for (String each : choices) {
			if (!each.equals(choice)) {
				if (studentAnswer.length() > 0) {
					studentAnswer += "," + each;
				} else {
					studentAnswer += each;
				}
			}
		}
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}

	public void setRightAnswer(String rightAnswer) {
		this.rightAnswer = rightAnswer;
	}

	public void setRightFlag(int rightFlag) {
		this.rightFlag = rightFlag;
	}

	public void setStudentAnswer(String studentAnswer) {
		this.studentAnswer = studentAnswer;
	}

	public void setStudentSpiltPic(String[] studentSpiltPic) {
		this.studentSpiltPic = studentSpiltPic;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Fixed order of accuracy, rightFlag, rightAnswer, studentAnswer, then images; the Parcel
	 * constructor reads in the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(this.accuracy);
		dest.writeInt(this.rightFlag);
		dest.writeString(this.rightAnswer);
		dest.writeString(this.studentAnswer);
		dest.writeStringArray(this.studentSpiltPic);
	}

	protected QuestionAnswer(Parcel in) {
		this.accuracy = in.readDouble();
		this.rightFlag = in.readInt();
		this.rightAnswer = in.readString();
		this.studentAnswer = in.readString();
		this.studentSpiltPic = in.createStringArray();
	}

	public static final Creator<QuestionAnswer> CREATOR = new Creator<QuestionAnswer>() {
		@Override
		public QuestionAnswer createFromParcel(Parcel source) {
			return new QuestionAnswer(source);
		}

		@Override
		public QuestionAnswer[] newArray(int size) {
			return new QuestionAnswer[size];
		}
	};
}
