package com.syvatro.live.control.live.widget;

/**
 * Host of the bottom bar buttons and the chat input.
 */
public interface ChatWidgetHost extends LiveRoomWidgetHost {

    void inputMsg();

    void showKeyPointList();

    void showEntering();

    void showExercise();

    void showHomework();

    void showChatToTeacher();
}
