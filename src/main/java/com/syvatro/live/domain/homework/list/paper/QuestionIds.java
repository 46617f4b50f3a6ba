/*
 * Parses an assignment's id, status and list of QuestionId entries from JSON; unlike its
 * neighbours it is not Parcelable.
 */
package com.syvatro.live.domain.homework.list.paper;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QuestionIds {

	/**
	 * assignmentId
	 */
	@SerializedName("assignmentId")
	private String assignmentId;

	@SerializedName("questionIdList")
	private ArrayList<QuestionId> questionIdList;

	/**
	 * 状态
	 */
	@SerializedName("status")
	private int status;

	public String getAssignmentId() {
		return assignmentId;
	}

	/**
	 * Substitutes and stores an empty list when none was sent, so the result is never null.
	 */
	public ArrayList<QuestionId> getQuestionIdList() {
		if (questionIdList == null) {
			questionIdList = new ArrayList<QuestionId>();
		}
		return questionIdList;
	}

	public int getStatus() {
		return status;
	}
}
