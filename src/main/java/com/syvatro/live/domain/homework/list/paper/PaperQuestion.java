/*
 * Models one homework question as parsed from JSON: its ids, type, difficulty, nested analysis,
 * answer, content and teacher comment, knowledge data, and two lists of OldKnowledge. The typeId
 * string decides how the question is treated, since isChoice, isSingleChoice and isDoubleChoice
 * compare it against the TYPE_ constants. Nested objects travel through writeParcelable and
 * readParcelable, so each must be Parcelable, and the two OldKnowledge lists travel as typed
 * lists. writeToParcel and the Parcel constructor share one field order.
 */
package com.syvatro.live.domain.homework.list.paper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.dynamic.DynamicKnowledge;
import com.syvatro.live.domain.dynamic.KnowledgeList;

import java.util.ArrayList;

public class PaperQuestion implements Parcelable {

	/**
	 * These five typeId values count as choice questions in isChoice; the comparison is by exact
	 * string, so a value must match these texts.
	 */
	public static final String TYPE_CHOICE_UNKNOWN = "1";//未知类型
	public static final String TYPE_CHOICE_SINGLE = "9";//单选
	public static final String TYPE_CHOICE_DOUBLE = "10";//双选
	public static final String TYPE_CHOICE_MULTIPLE = "13";//多选
	public static final String TYPE_CHOICE = "37";// 选择

	// 星级
	public static final String LEVEL_1 = "10";// 简单★
	/**
	 * Difficulty levels run as strings from "10", the easiest, to "50", the hardest, in steps of
	 * ten; LEVEL_1 shares the value "10" with TYPE_CHOICE_DOUBLE, so the two sets must not be
	 * mixed.
	 */
	public static final String LEVEL_2 = "20";// 比较简单★★
	public static final String LEVEL_3 = "30";// 中等难度★★★
	public static final String LEVEL_4 = "40";// 比较难★★★★
	public static final String LEVEL_5 = "50";// 难★★★★★

	@SerializedName("id")
	private int id;

	/**
	 * 题目ID
	 */
	@SerializedName("questionId")
	private String questionId;

	/**
	 * 题目类别ID
	 */
	@SerializedName("typeId")
	private String typeId;

	/**
	 * 题目类别名称
	 */
	@SerializedName("typeName")
	private String typeName;

	/**
	 * 问题解析
	 */
	@SerializedName("questionAnalysis")
	private QuestionAnalysis questionAnalysis;

	/**
	 * 题目答案
	 */
	@SerializedName("questionAnswer")
	private QuestionAnswer questionAnswer;

	/**
	 * 题目内容
	 */
	@SerializedName("questionContent")
	private QuestionContent questionContent;

	/**
	 * 老师点评内容
	 */
	@SerializedName("teacherComment")
	private TeacherComment teacherComment;

	/**
	 * 题目难易程度
	 */
	@SerializedName("questionDifficulty")
	private String questionDifficulty;

	/**
	 * 知识点
	 */
	@SerializedName("knowledgeMessageVO")
	private KnowledgeList knowledgeList;

	/**
	 * 旧版专项训练知识点
	 */
	@SerializedName("knowledges")
	private ArrayList<OldKnowledge> mOldSpecKnowledgeList;
	/**
	 * 旧版同步训练知识点
	 */
	@SerializedName("syncKnowledges")
	private ArrayList<OldKnowledge> mOldSyncKnowledgeList;

	/**
	 * Reads the fields in writeToParcel's order, including the sync list before the spec list.
	 */
	protected PaperQuestion(Parcel in) {
		id = in.readInt();
		questionId = in.readString();
		typeId = in.readString();
		typeName = in.readString();
		questionAnalysis = in.readParcelable(QuestionAnalysis.class.getClassLoader());
		questionAnswer = in.readParcelable(QuestionAnswer.class.getClassLoader());
		questionContent = in.readParcelable(QuestionContent.class.getClassLoader());
		teacherComment = in.readParcelable(TeacherComment.class.getClassLoader());
		questionDifficulty = in.readString();
		knowledgeList = in.readParcelable(DynamicKnowledge.class.getClassLoader());
		mOldSyncKnowledgeList = in.createTypedArrayList(OldKnowledge.CREATOR);
		mOldSpecKnowledgeList = in.createTypedArrayList(OldKnowledge.CREATOR);
	}

	public int getId() {
		return id;
	}

	public KnowledgeList getKnowledgeList() {
		return knowledgeList;
	}

	/**
	 * Substitutes and stores an empty list when JSON or the Parcel gave none, so callers can
	 * iterate or add without a null check.
	 */
	public ArrayList<OldKnowledge> getOldSpecKnowledgeList() {
		if(mOldSpecKnowledgeList == null){
			mOldSpecKnowledgeList = new ArrayList<>();
		}
		return mOldSpecKnowledgeList;
	}

	/**
	 * Applies the same lazy empty-list rule to the sync list.
	 */
	public ArrayList<OldKnowledge> getOldSyncKnowledgeList() {
		if(mOldSyncKnowledgeList == null){
			mOldSyncKnowledgeList = new ArrayList<>();
		}
		return mOldSyncKnowledgeList;
	}

	public QuestionAnalysis getQuestionAnalysis() {
		return questionAnalysis;
	}

	public QuestionAnswer getQuestionAnswer() {
		return questionAnswer;
	}

	public QuestionContent getQuestionContent() {
		return questionContent;
	}

	/**
	 * Returns an empty string rather than null and stores it, so callers can call equals on the
	 * result without a null check.
	 */
	public String getQuestionDifficulty() {
		if (questionDifficulty == null) {
			questionDifficulty = "";
		}
		return questionDifficulty;
	}

	public String getQuestionId() {
		return questionId;
	}

	public TeacherComment getTeacherComment() {
		return teacherComment;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	/**
	 * True for any of the five TYPE_ values; typeId must be set first, because equals is called on
	 * it.
	 */
	public boolean isChoice() {
		return typeId.equals(TYPE_CHOICE_UNKNOWN) || typeId.equals(TYPE_CHOICE_SINGLE) || typeId.equals(TYPE_CHOICE_DOUBLE) || typeId.equals(TYPE_CHOICE_MULTIPLE) || typeId.equals(TYPE_CHOICE);
	}

	/**
	 * Only "10" qualifies.
	 */
	public boolean isDoubleChoice() {
		return typeId.equals(TYPE_CHOICE_DOUBLE);
	}

	/**
	 * Counts both "9" and the general "37" as single choice; "10" and "13" fall outside, and "1"
	 * is a choice type that is neither single nor double.
	 */
	public boolean isSingleChoice() {
		return typeId.equals(TYPE_CHOICE_SINGLE) || typeId.equals(TYPE_CHOICE);
	}

	/**
	 * Always returns true, so no question type is rejected here.
	 */
	public boolean isVersionSupport() {
		return true;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setKnowledgeList(KnowledgeList knowledgeList) {
		this.knowledgeList = knowledgeList;
	}

	public void setOldSpecKnowledgeList(ArrayList<OldKnowledge> mOldSpecKnowledgeList) {
		this.mOldSpecKnowledgeList = mOldSpecKnowledgeList;
	}

	public void setOldSyncKnowledgeList(ArrayList<OldKnowledge> mOldSyncKnowledgeList) {
		this.mOldSyncKnowledgeList = mOldSyncKnowledgeList;
	}

	public void setQuestionAnalysis(QuestionAnalysis questionAnalysis) {
		this.questionAnalysis = questionAnalysis;
	}

	public void setQuestionAnswer(QuestionAnswer questionAnswer) {
		this.questionAnswer = questionAnswer;
	}

	public void setQuestionContent(QuestionContent questionContent) {
		this.questionContent = questionContent;
	}

	public void setQuestionDifficulty(String questionDifficulty) {
		this.questionDifficulty = questionDifficulty;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public void setTeacherComment(TeacherComment teacherComment) {
		this.teacherComment = teacherComment;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Wire order: int id, three strings, four nested Parcelables, difficulty, knowledge list, then
	 * the sync and spec OldKnowledge lists.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(questionId);
		dest.writeString(typeId);
		dest.writeString(typeName);
		// writeParcelable records a null object too, so readParcelable gives back null for any
		// nested part that was missing.
		dest.writeParcelable(questionAnalysis, flags);
		dest.writeParcelable(questionAnswer, flags);
		dest.writeParcelable(questionContent, flags);
		dest.writeParcelable(teacherComment, flags);
		dest.writeString(questionDifficulty);
		dest.writeParcelable(knowledgeList, flags);
		// The sync list goes first; the constructor reads in the same order, so swapping these two
		// lines would exchange the lists.
		dest.writeTypedList(mOldSyncKnowledgeList);
		dest.writeTypedList(mOldSpecKnowledgeList);

	}

	/**
	 * Restores questions from a Parcel through the protected constructor.
	 */
	public static final Creator<PaperQuestion> CREATOR = new Creator<PaperQuestion>() {
		@Override
		public PaperQuestion createFromParcel(Parcel in) {
			return new PaperQuestion(in);
		}

		@Override
		public PaperQuestion[] newArray(int size) {
			return new PaperQuestion[size];
		}
	};
}
