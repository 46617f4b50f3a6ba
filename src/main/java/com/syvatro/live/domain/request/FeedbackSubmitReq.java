/*
 * Holds feedback text, an int question type and a list of content links, all filled through
 * setters after the implicit no-argument constructor.
 */
package com.syvatro.live.domain.request;

import java.util.List;

public class FeedbackSubmitReq {
	private String feedback_content;
	private int question_type;
	/**
	 * Keeps whatever list reference setContent_link receives, so a null list stays null.
	 */
	private List<String> content_link;
	public List<String> getContent_link() {
		return content_link;
	}
	public String getFeedback_content() {
		return feedback_content;
	}
	
	public int getQuestion_type() {
		return question_type;
	}
	public void setContent_link(List<String> content_link) {
		this.content_link = content_link;
	}
	
	public void setFeedback_content(String feedback_content) {
		this.feedback_content = feedback_content;
	}
	
	public void setQuestion_type(int question_type) {
		this.question_type = question_type;
	}
	
	
}
