/*
 * Holds the result of an answer submission: a count of correct answers, the current count of
 * consecutive correct answers, an xpoint count, and the is_num_one, is_lost_continue_true_record
 * and show_xpoint_tip flags. Accessors are plain, with no checks, so unset values stay 0 or false.
 */
package com.syvatro.live.domain.response;

public class SubmitResultResp {
	private int right_count;// 正确数目
	private int continue_true_num;// 连续答对次数
    private int xpoint_count;

	private boolean is_num_one;
    private boolean is_lost_continue_true_record;

    /**
     * Set independently of xpoint_count; nothing here ties the flag to the count.
     */
    private boolean show_xpoint_tip;
	public int getContinue_true_num() {
		return continue_true_num;
	}

	public int getRight_count() {
		return right_count;
	}

    public int getXpoint_count() {
        return xpoint_count;
    }

    public boolean isIs_lost_continue_true_record() {
		return is_lost_continue_true_record;
	}

	public boolean isIs_num_one() {
		return is_num_one;
	}

    public boolean isShow_xpoint_tip() {
        return show_xpoint_tip;
    }

    public void setContinue_true_num(int continue_true_num) {
		this.continue_true_num = continue_true_num;
	}

	public void setIs_lost_continue_true_record(
			boolean is_lost_continue_true_record) {
		this.is_lost_continue_true_record = is_lost_continue_true_record;
	}

	public void setIs_num_one(boolean is_num_one) {
		this.is_num_one = is_num_one;
	}

	public void setRight_count(int right_count) {
		this.right_count = right_count;
	}

    public void setShow_xpoint_tip(boolean show_xpoint_tip) {
        this.show_xpoint_tip = show_xpoint_tip;
    }

    public void setXpoint_count(int xpoint_count) {
        this.xpoint_count = xpoint_count;
    }
}
