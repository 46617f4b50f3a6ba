/*
 * Classroom question message: Gson fills a round number and a question type. The reply constants
 * (0 to 7) and the question type constants (0 to 3) are separate code sets that share values, so a
 * reply code must not be compared with questionType. isSupport accepts the four known question
 * types.
 */
package com.syvatro.live.domain.common.sysmsg;

import com.google.gson.annotations.SerializedName;

public class CRQuestionSysMsg extends BaseSysMsg {
    /**
     * 课堂提问已回答是
     */
    public static final int LIVING_REPLY_YES = 1;
    /**
     * 课堂提问已回答否
     */
    public static final int LIVING_REPLY_NO = 0;
    /**
     * 课堂提问已回答A
     */
    public static final int LIVING_REPLY_ANSWER_A = 2;
    /**
     * 课堂提问已回答B
     */
    public static final int LIVING_REPLY_ANSWER_B = 3;
    /**
     * 课堂提问已回答C
     */
    public static final int LIVING_REPLY_ANSWER_C = 4;
    /**
     * 课堂提问已回答D
     */
    public static final int LIVING_REPLY_ANSWER_D = 5;
    /**
     * 课堂提问 已听懂
     */
    public static final int LIVING_REPLY_ANSWER_UNDERSTAND = 6;
    /**
     * 课堂提问 未听懂
     */
    public static final int LIVING_REPLY_ANSWER_MISUNDERSTAND = 7;
    /**
     * 课堂提问类型:是否类型
     */
    public static final int TYPE_YES_OR_NO = 0;

    /**
     * ABC类型
     */
    public static final int TYPE_A_B_C = 1;

    /**
     * abcd
     */
    public static final int TYPE_A_B_C_D = 2;

    /**
     * 是否听懂
     */
    public static final int TYPE_IS_UNDERSTAND = 3;
    /**
     * 回合数
     */
    @SerializedName("round_num")
    private int roundNum;
    /**
     * 课堂测试类型
     */
    @SerializedName("question_type")
    private int questionType;
    /**
     * Returns the raw code; it may be a value that isSupport rejects.
     */
    public int getQuestionType() {
        return questionType;
    }
    public int getRoundNum() {
        return roundNum;
    }
    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }
    public void setRoundNum(int roundNum) {
        this.roundNum = roundNum;
    }
    /**
     * True only for question types 0 to 3; for example questionType 4 gives false. A message
     * without question_type keeps the int default 0 and so counts as a supported yes/no question.
     */
    public boolean isSupport() {
        return questionType == CRQuestionSysMsg.TYPE_YES_OR_NO
                ||  questionType == CRQuestionSysMsg.TYPE_A_B_C
                || questionType == CRQuestionSysMsg.TYPE_A_B_C_D
                || questionType == CRQuestionSysMsg.TYPE_IS_UNDERSTAND;
    }
}
