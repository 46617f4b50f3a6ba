/*
 * Shows a horizontal row of tappable answer buttons for an in-class question and reports the
 * tapped answer to a listener. The four fixed answer sets are built once in the constructor.
 * showOptions clears the row, picks a set by question type and hands it to addOptions, which
 * inflates one text button per answer with dividers between them. Each button carries its
 * QuestionOption as its tag, so the click handler reads it back, stamps the current round number
 * on it and passes it to QuestionSelectListener. setListener may be called before or after
 * showOptions, because the listener is read only when a tap happens.
 */
package com.syvatro.live.control.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.syvatro.live.common.widget.DebouncedClickListener;
import com.evdeto.wx.R;

public class ClassRoomQuestionView extends LinearLayout {

    /**
     * Answer sets are created once and reused for every round, so the listener receives the same
     * QuestionOption objects each time a set is shown.
     */
    private final QuestionOption[] yesNoOptions;
    private final QuestionOption[] abcOptions;
    private final QuestionOption[] abcdOptions;
    private final QuestionOption[] understandOptions;
    private QuestionSelectListener listener;

    /**
     * Round number from the most recent showOptions call; it is copied into an option only when
     * that option is tapped.
     */
    private int roundNum;

    public ClassRoomQuestionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ClassRoomQuestionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);

        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.view_live_crq,null);

        yesNoOptions = new QuestionOption[2];
        abcOptions = new QuestionOption[3];
        abcdOptions = new QuestionOption[4];
        understandOptions = new QuestionOption[2];

        // Values differ across the yes/no, letter and understand sets (0/1, 2 to 5, 6/7), so a
        // value alone tells which answer was chosen; the ABC and ABCD sets share 2 to 4 for A to
        // C.
        yesNoOptions[0] = new QuestionOption(QuestionOption.QUSETION_TYPE_YESNO, 1, "是");
        yesNoOptions[1] = new QuestionOption(QuestionOption.QUSETION_TYPE_YESNO, 0, "否");

        abcOptions[0] = new QuestionOption(QuestionOption.QUSETION_TYPE_ABC, 2, "A");
        abcOptions[1] = new QuestionOption(QuestionOption.QUSETION_TYPE_ABC, 3, "B");
        abcOptions[2] = new QuestionOption(QuestionOption.QUSETION_TYPE_ABC, 4, "C");

        abcdOptions[0] = new QuestionOption(QuestionOption.QUSETION_TYPE_ABCD, 2, "A");
        abcdOptions[1] = new QuestionOption(QuestionOption.QUSETION_TYPE_ABCD, 3, "B");
        abcdOptions[2] = new QuestionOption(QuestionOption.QUSETION_TYPE_ABCD, 4, "C");
        abcdOptions[3] = new QuestionOption(QuestionOption.QUSETION_TYPE_ABCD, 5, "D");

        understandOptions[0] = new QuestionOption(QuestionOption.QUSETION_TYPE_UNDERSTAND, 6, "已听懂");
        understandOptions[1] = new QuestionOption(QuestionOption.QUSETION_TYPE_UNDERSTAND, 7, "未听懂");

        // Centers each 12dp divider vertically against the full-height option buttons in this
        // horizontal row.
        setGravity(Gravity.CENTER_VERTICAL);

    }

    /**
     * Adds a 1dp by 12dp vertical separator right after the button just added.
     */
    private void addDivider() {
        View divider = new View(getContext());
        LayoutParams layoutParams = new LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.dp_1),
                getResources().getDimensionPixelSize(R.dimen.dp_12));
        divider.setBackgroundColor(getResources().getColor(R.color.login_btn_disable_text_color));
        addView(divider, layoutParams);
    }

    /**
     * Appends one button per option in array order, interleaving dividers; for the four-answer set
     * the row becomes A, divider, B, divider, C, divider, D, seven children in total.
     */
    private void addOptions(QuestionOption[] options) {
        for (int i = 0; i < options.length; i++) {
            // Inflated without a parent, so its size comes from the LayoutParams below: the width
            // wraps the label and the height fills the row.
            TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_live_crq, null);
            textView.setText(options[i].label);
            textView.setTag(options[i]);
            final LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addView(textView, layoutParams);
            textView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    // Checked on each tap, so taps made before a listener is set are dropped
                    // rather than queued.
                    if (listener != null) {
                        QuestionOption option = (QuestionOption) view.getTag();
                        // Reads the round number from the latest showOptions call at tap time. It
                        // overwrites any round number an earlier tap left on this shared instance.
                        option.setRoundNum(roundNum);
                        listener.onOptionSelected(option);
                    }
                }
            });
            // dividers follow every option except the last one
            if (i == 0) {
                // The first option gets the left-end background and the last gets the right-end
                // one; options in between keep the inflated layout's own background.
                textView.setBackgroundResource(R.drawable.selector_classroom_question_left);
                addDivider();
            } else if (i == options.length - 1) {
                textView.setBackgroundResource(R.drawable.selector_classroom_question_right);
            } else {
                addDivider();
            }
        }
    }

    public void setListener(QuestionSelectListener listener) {
        this.listener = listener;
    }

    /**
     * roundNum is only stored and copied into the tapped option. questionType chooses the option set.
     */
    public void showOptions(int roundNum, int questionType) {
        this.roundNum = roundNum;
        // Drops the previous round's buttons, so repeated calls replace the row instead of
        // appending to it.
        removeAllViews();
        QuestionOption[] options;
        switch (questionType) {
            case QuestionOption.QUSETION_TYPE_YESNO:
                options = yesNoOptions;
                break;
            case QuestionOption.QUSETION_TYPE_ABC:
                options = abcOptions;
                break;
            case QuestionOption.QUSETION_TYPE_ABCD:
                options = abcdOptions;
                break;
            // Any unknown question type falls through to the understood / not understood pair.
            default:
            case QuestionOption.QUSETION_TYPE_UNDERSTAND:
                options = understandOptions;
                break;
        }
        addOptions(options);
    }

    /**
     * Callback for a tapped answer; the option carries its type, its value and the round number of
     * the current round.
     */
    public interface QuestionSelectListener {
        void onOptionSelected(QuestionOption option);
    }

    public static class QuestionOption {
        /**
         * Type codes passed to showOptions to pick an answer set, and stored on each option.
         */
        public static final int QUSETION_TYPE_YESNO = 0;
        public static final int QUSETION_TYPE_ABC = 1;
        public static final int QUSETION_TYPE_ABCD = 2;
        public static final int QUSETION_TYPE_UNDERSTAND = 3;

        private int type;
        /**
         * label has no getter; the enclosing view reads it directly to set the button text.
         */
        private String label;
        private int value;

        // set on click from the round number given to showOptions
        private int roundNum;


        public QuestionOption(int type, int value, String label) {
            this.type = type;
            this.value = value;
            this.label = label;
        }

        public int getValue() {
            return value;
        }

        public int getType() {
            return type;
        }

        public int getRoundNum() {
            return roundNum;
        }

        public void setRoundNum(int roundNum) {
            this.roundNum = roundNum;
        }
    }
}
