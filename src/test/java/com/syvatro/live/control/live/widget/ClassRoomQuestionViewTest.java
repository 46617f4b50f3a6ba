/*
 * Builds a ClassRoomQuestionView on the Robolectric application, lets view() attach a listener
 * that puts every reported option into picked, and then checks the option rows the view lays out
 * and the option a click reports.
 */
package com.syvatro.live.control.live.widget;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The quick question's option rows: which options each style offers and what a tap reports. */
@RunWith(RobolectricTestRunner.class)
public class ClassRoomQuestionViewTest {

    /**
     * Options the listener has reported, in order; each test gets a fresh instance, so index 0 is
     * that test's first tap.
     */
    private final List<ClassRoomQuestionView.QuestionOption> picked = new ArrayList<>();

    /**
     * Creates the view with a null attribute set, wires the listener first and only then shows the
     * options for the given round and style.
     */
    private ClassRoomQuestionView view(int round, int style) {
        ClassRoomQuestionView view = new ClassRoomQuestionView(RuntimeEnvironment.getApplication(), null);
        view.setListener(picked::add);
        view.showOptions(round, style);
        return view;
    }

    @Test
    public void aTapReportsTheOptionWithTheRound() {
        ClassRoomQuestionView view = view(7, ClassRoomQuestionView.QuestionOption.QUSETION_TYPE_ABC);
        // A, divider, B, divider, C
        assertEquals(5, view.getChildCount());
        // Child 2 is the second option row, because the dividers sit at the odd indexes.
        assertEquals("B", ((TextView) view.getChildAt(2)).getText().toString());

        view.getChildAt(2).performClick();

        assertEquals(1, picked.size());
        assertEquals(7, picked.get(0).getRoundNum());
        assertEquals(ClassRoomQuestionView.QuestionOption.QUSETION_TYPE_ABC, picked.get(0).getType());
        // For the ABC style, a tap on B reports value 3.
        assertEquals(3, picked.get(0).getValue());
    }

    @Test
    public void showingAgainReplacesTheOptions() {
        ClassRoomQuestionView view = view(1, ClassRoomQuestionView.QuestionOption.QUSETION_TYPE_ABCD);
        // The second call changes both round and style; three children (two options and one
        // divider) show the ABCD rows were replaced, not appended to.
        view.showOptions(2, ClassRoomQuestionView.QuestionOption.QUSETION_TYPE_YESNO);

        assertEquals(3, view.getChildCount());
        assertEquals("是", ((TextView) view.getChildAt(0)).getText().toString());
    }

    @Test
    public void anUnknownStyleOffersUnderstoodOrNot() {
        // 42 matches no style constant, so the view falls back to its default pair of options.
        ClassRoomQuestionView view = view(1, 42);

        assertEquals("已听懂", ((TextView) view.getChildAt(0)).getText().toString());
        // Child 2 is the second option of that fallback pair, and it reports value 7.
        view.getChildAt(2).performClick();
        assertEquals(7, picked.get(0).getValue());
    }
}
