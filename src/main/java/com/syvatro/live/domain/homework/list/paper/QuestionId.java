/*
 * A lightweight question reference from JSON carrying only the id and the type, with type tests
 * that use the constants in PaperQuestion.
 */
package com.syvatro.live.domain.homework.list.paper;

import com.google.gson.annotations.SerializedName;

public class QuestionId {

	/**
	 * 题目ID
	 */
	@SerializedName("questionId")
	private String questionId;

	@SerializedName("typeId")
	private String typeId;

	public String getQuestionId() {
		return questionId;
	}

	public String getTypeId() {
		return typeId;
	}

	/**
	 * typeId must be non-null, because equals is called on it.
	 */
	public boolean isChoice() {
		return typeId.equals(PaperQuestion.TYPE_CHOICE_UNKNOWN) // 1 未知类型
				|| typeId.equals(PaperQuestion.TYPE_CHOICE_SINGLE) // 9 单选
				|| typeId.equals(PaperQuestion.TYPE_CHOICE_DOUBLE) // 10 双选
				|| typeId.equals(PaperQuestion.TYPE_CHOICE_MULTIPLE) // 13 多选
				|| typeId.equals(PaperQuestion.TYPE_CHOICE); // 37 选择
	}

	/**
	 * Only "9" counts here, while PaperQuestion.isSingleChoice also accepts "37".
	 */
	public boolean isSingleChoice() {
		return typeId.equals(PaperQuestion.TYPE_CHOICE_SINGLE);
	}

	public boolean isVersionSupport() {
		return true;
	}
}
