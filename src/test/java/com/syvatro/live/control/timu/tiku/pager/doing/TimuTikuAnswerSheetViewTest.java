/*
 * Builds TimuTikuAnswerSheetView directly from an answer-sheet type and a list of answer entities,
 * and counts onSubmitClick calls in a field. Type 5 is used for homework and type 11 for an exam.
 * Each test taps the submit button and compares the count, so a tap the sheet rejects leaves the
 * count where it was.
 */
package com.syvatro.live.control.timu.tiku.pager.doing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evdeto.wx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The answer sheet decides when an exercise may be submitted: homework only once every question
 * is answered and no photo answer is still uploading; an exam as soon as one question is answered.
 */
@RunWith(RobolectricTestRunner.class)
public class TimuTikuAnswerSheetViewTest {

    /**
     * JUnit creates a new instance for each test, so the count starts at zero; within a test it
     * adds up over every sheet built.
     */
    private int submits;

    /**
     * The listener counts only submits; back and question taps are ignored.
     */
    private TimuTikuAnswerSheetView sheet(int type, ArrayList<TimuAnswerEntity> items) {
        TimuTikuAnswerSheetView sheet = new TimuTikuAnswerSheetView(RuntimeEnvironment.getApplication());
        sheet.setAnswerSheetType(type);
        sheet.setItems(items);
        sheet.setListener(new TimuTikuAnswerSheetView.AnswerSheetListener() {
            @Override
            public void onBackClick() {
            }

            @Override
            public void onSubmitClick() {
                submits++;
            }

            @Override
            public void onQuestionClick(int position) {
            }
        });
        return sheet;
    }

    /**
     * Passing no answers leaves the list empty, which counts as an unanswered question.
     */
    private static TimuAnswerEntity answer(int type, String... answers) {
        TimuAnswerEntity entity = new TimuAnswerEntity();
        entity.setQuestionType(type);
        entity.setAnswers(new ArrayList<>(Arrays.asList(answers)));
        return entity;
    }

    @Test
    public void homeworkWaitsForThePhotoAnswerToFinishUploading() {
        TimuAnswerEntity choice = answer(9, "A");
        TimuAnswerEntity photo = answer(3, "/cache/photo.jpg");
        // Marks the photo answer's only entry as still uploading.
        photo.getStatuses().add(TimuAnswerEntity.AnswerStatus.UPLOADING);
        TimuTikuAnswerSheetView sheet = sheet(5, new ArrayList<>(Arrays.asList(choice, photo)));

        sheet.findViewById(R.id.submit_textview).performClick();
        // The submit was refused, and the sheet shows its tips layout in place of calling the
        // listener.
        assertEquals(0, submits);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tips_layout).getVisibility());

        photo.getStatuses().set(0, TimuAnswerEntity.AnswerStatus.SUCCESS);
        // A fresh sheet is built over the same entities after the status turns SUCCESS; the count
        // reaching 1 shows that this tap went through.
        TimuTikuAnswerSheetView done = sheet(5, new ArrayList<>(Arrays.asList(choice, photo)));
        done.findViewById(R.id.submit_textview).performClick();
        assertEquals(1, submits);
    }

    @Test
    public void examSubmitsOnceAnyQuestionIsAnswered() {
        // Neither question is answered, so even an exam refuses to submit.
        TimuTikuAnswerSheetView empty = sheet(11, new ArrayList<>(Arrays.asList(answer(9), answer(9))));
        empty.findViewById(R.id.submit_textview).performClick();
        assertEquals(0, submits);

        TimuTikuAnswerSheetView started = sheet(11, new ArrayList<>(Arrays.asList(answer(9, "B"), answer(9))));
        started.findViewById(R.id.submit_textview).performClick();
        assertEquals(1, submits);
    }

    @Test
    public void anExamWithQuestionsLeftCanStillBeHandedIn() {
        TimuTikuAnswerSheetView started = sheet(11, new ArrayList<>(Arrays.asList(answer(9, "B"), answer(9))));
        // With one of two questions answered, the exam's submit button stays enabled.
        assertTrue(started.findViewById(R.id.submit_textview).isEnabled());
    }
}
