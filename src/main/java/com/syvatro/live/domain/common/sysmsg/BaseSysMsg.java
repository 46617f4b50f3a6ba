/*
 * Base type for the live-room system messages: it holds the integer event code and a sign string
 * that Gson maps from the "sign" key. The constants list the known event codes; subclasses add the
 * fields for one kind of event and inherit the code and the sign.
 */
package com.syvatro.live.domain.common.sysmsg;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * 系统消息的基类
 */

public class BaseSysMsg {
    /**
     * 追点类型
     */
    public static final int TYPE_POINT_KTTW = 35;
    /**
     * The point codes share one int space with the event codes below; before adding a code, check
     * that its value is not already used by another constant here.
     */
    public static final int TYPE_POINT_ATTENDANCE = 33;
    public static final int TYPE_POINT_CLASS_ATTENDANCE = 34;
    public static final int TYPE_POINT_KTT = 37;
    public static final int TYPE_POINT_CHAT = 36;
    public static final int TYPE_POINT_KTT_CLASS = 38;
    public static final int TYPE_POINT_BOX_STUDENT_OPEN = 39;
    public static final int TYPE_POINT_BOX_TEACHER_SEND = 40;
    public static final int TYPE_POINT_TEACHER_CUSTOM = 41;
    /**
     * The point codes are not contiguous: besides 33 to 41, the entering codes jump to 93 and 94.
     */
    public static final int TYPE_POINT_ENTERING = 93;
    public static final int TYPE_POINT_ENTERING_CLASS = 94;


    /**
     * 开始测试
     */
    public static final int TYPE_TEST_START = 1;
    /**
     * 关闭测试
     */
    public static final int TYPE_TEST_END = 2;
    /**
     * 封号
     */
    public static final int TYPE_BAN = 3;
    /**
     * 撤销封号
     */
    public static final int TYPE_BAN_REMOVE = 4;
    /**
     * 房间人数
     */
    public static final int TYPE_ROOM_PEOPLE_COUNT = 5;
    /**
     * 直播状态
     */
    public static final int TYPE_LIVE_STATUS = 6;
    /**
     * 强制关闭测试
     */
    public static final int TYPE_CLOSE_TEST = 8;

    /**
     * 课堂提问
     */
    public static final int TYPE_CLASSROOM_QUESTION = 9;
    /**
     * 结束课堂提问
     */
    public static final int TYPE_CLOSE_CLASSROOM_QUESTION = 10;
    /**
     * 学生MVP
     */
    public static final int TYPE_MVP = 11;
    /**
     * 被踢
     */
    public static final int TYPE_KICKED = 12;
    /**
     * 禁言
     */
    public static final int TYPE_CHATROOM_BAN = 14;
    /**
     * 撤销禁言
     */
    public static final int TYPE_CHATROOM_BAN_REMOVE = 15;

    /**
     * 课堂测试评价
     */
    public static final int TYPE_EVALUATE = 23;
    /**
     * 直播游戏入堂活动开始
     */
    public static final int TYPE_ZHIBO_GAMEINCLASS_START = 70;
    /**
     * 直播游戏入堂活动结束
     */
    public static final int TYPE_ZHIBO_GAMEINCLASS_END = 71;
    /**
     * 直播开课口语督学开始
     */
    public static final int TYPE_ZHIBO_SPOKEN_IN_START = 80;
    /**
     * 直播开课口语督学提前结束
     */
    public static final int TYPE_ZHIBO_SPOKEN_IN_END_EARLY = 81;
    /**
     * 直播开课口语督学结束倒计时
     */
    public static final int TYPE_ZHIBO_SPOKEN_IN_END_COUNTDOWN = 82;

    /**
     * 是否被监听
     */
    public static final int TYPE_IS_MONITOR = 31;

    /**
     * 发送监听
     */
    public static final int TYPE_SEND_MONITOR = 32;
    /**
     * 拉取连麦人数
     */
    public static final int TYPE_NOTIFY_CONN_NUM = 29;

    /**
     * 是否是连麦数字1消息
     */
    public static final int TYPE_IS_NUM_ONE_MSG = 103;

    /**
     * 通知学生打开连麦
     */
    public static final int TYPE_STU_NOTIFY_CONNECTION = 27;
    /**
     * 学生已打开连麦
     */
    public static final int TYPE_STU_CONNECTED = 28;
    /**
     * 老师打开连麦
     */
    public static final int TYPE_TECH_OPEN_CONNECTION = 25;
    /**
     * 老师关闭连麦
     */
    public static final int TYPE_TECH_CLOSE_CONNECTION = 26;

    /**
     * 已撤销
     */
    public static final int TYPE_REVOCATION = 22;
    /**
     * 一键点赞特殊处理
     */
    public static final int ONE_KEY_PRAISE = 2000;
    /**
     * 去做作业
     */
    public static final int TYPE_TO_DO_HOMEWORK = 50;
    /**
     * 结束连麦
     */
    public static final int TYPE_END_CONNECTION = 51;
    /**
     * 课堂提问 是否已听懂
     */
    public static final int TYPE_CLASSROOM_QUESTION_IS_UNDERSTAND = 61;

    /**
     * 考试即将开始
     */
    public static final int TYPE_EXAM_TO_START = 60;

    /**
     * 恒温真人对话老师组消息
     */
    public static final int TYPE_POINT_TUTOR_GROUP_MSG = 101;

    /**
     * 育选团英语测试开始
     */
    public static final int TYPE_ENERING_TEST_START = 90;

    /**
     * 育选团英语测试结束
     */
    public static final int TYPE_ENERING_TEST_END = 91;

    /**
     * 事件
     */
    private int mSysType;

    /**
     * Stores any int without checking it against the constants, so an unknown code is kept and
     * must be handled by whoever reads it.
     */
    public void setSysType(int type) {
        this.mSysType = type;
    }

    public int getSysType() {
        return mSysType;
    }

    /**
     * Gson fills this field from the JSON key "sign"; it stays null when the key is absent.
     */
    @SerializedName("sign")
    private String sign;

    public String getSign() {
        return sign;
    }

    /**
     * Because a Parcel constructor is declared, Java adds no default constructor; this explicit
     * no-argument one is what the shown subclasses call implicitly, since none of them declares a
     * constructor.
     */
    public BaseSysMsg() {
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Reads the event code first and then the sign, so the Parcel must hold an int followed by a
     * string at this position.
     */
    protected BaseSysMsg(Parcel in) {
        mSysType = in.readInt();
        sign = in.readString();
    }

}
