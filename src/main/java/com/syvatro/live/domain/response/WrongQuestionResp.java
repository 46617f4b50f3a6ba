/*
 * Holds a total error count and an is_understand flag; they stay 0 and false until their setters
 * are called.
 */
package com.syvatro.live.domain.response;

public class WrongQuestionResp {
	private int total_err_count;
	private boolean is_understand;// 是否理解错因
	
	
	public int getTotal_err_count() {
		return total_err_count;
	}
	public boolean isIs_understand() {
		return is_understand;
	}
	public void setIs_understand(boolean is_understand) {
		this.is_understand = is_understand;
	}
	public void setTotal_err_count(int total_err_count) {
		this.total_err_count = total_err_count;
	}
}
