/*
 * Shows a horizontal row of answer buttons for an in-class quiz and reports the tapped option to
 * an OptionSelectListener. showOptions picks one of four preset option sets by question type,
 * rebuilds the child views and fades the row in. A tap writes the current question id onto the
 * option, reports it and fades the row out. draw paints short vertical dividers between
 * neighbouring buttons, using widths recorded while the buttons were added. The preset
 * AnswerOption objects are built once in the constructor and reused for every question.
 */
package com.syvatro.live.control.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdeto.wx.R;
import com.syvatro.live.common.widget.SingleClickListener;
import com.syvatro.live.util.ViewAnimUtil;

/**
 * 随堂测问题选项View
 */

public class QuestionView extends LinearLayout {
    private int dividerWidth;
    private int totalWidth;
    private int indicatorHeight;
    private int itemHeight;
    private int itemWidth;
    private int bottomPadding;

    private int questionId;

    private Paint paint;

    /**
     * Preset sets: option ids are 1 and 0 for yes/no, 2 to 5 for A to D, and 6 and 7 for
     * understood/not understood, with type matching question types 0 to 3.
     */
    private AnswerOption[] yesNoOptions;
    private AnswerOption[] threeChoiceOptions;
    private AnswerOption[] fourChoiceOptions;
    private AnswerOption[] understandOptions;

    /**
     * The set currently displayed; it stays null until the first showOptions, which keeps draw
     * from painting dividers.
     */
    private AnswerOption[] options;
    private OptionSelectListener listener;

    public QuestionView(@NonNull Context context) {
        this(context,null);
    }

    public QuestionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public QuestionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        //初始化选项
        yesNoOptions = new AnswerOption[2];
        threeChoiceOptions = new AnswerOption[3];
        fourChoiceOptions = new AnswerOption[4];
        understandOptions = new AnswerOption[2];
        yesNoOptions[0] = new AnswerOption(0,1,"是");
        yesNoOptions[1] = new AnswerOption(0,0,"否");

        threeChoiceOptions[0] = new AnswerOption(1,2,"A");
        threeChoiceOptions[1] = new AnswerOption(1,3,"B");
        threeChoiceOptions[2] = new AnswerOption(1,4,"C");

        fourChoiceOptions[0] = new AnswerOption(2,2,"A");
        fourChoiceOptions[1] = new AnswerOption(2,3,"B");
        fourChoiceOptions[2] = new AnswerOption(2,4,"C");
        fourChoiceOptions[3] = new AnswerOption(2,5,"D");

        understandOptions[0] = new AnswerOption(3,6,"已听懂");
        understandOptions[1] = new AnswerOption(3,7,"未听懂");

        // Bottom gravity plus the bottom padding pins the button row to the bottom edge, which the
        // divider placement in draw relies on.
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        itemWidth = getResources().getDimensionPixelSize(R.dimen.dp_120);
        itemHeight = getResources().getDimensionPixelSize(R.dimen.dp_49);
        dividerWidth = getResources().getDimensionPixelSize(R.dimen.dp_1);
        indicatorHeight = getResources().getDimensionPixelSize(R.dimen.dp_12);
        bottomPadding = getResources().getDimensionPixelSize(R.dimen.dp_16);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottomPadding);
        setClickable(true);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(getResources().getColor(R.color.login_btn_disable_text_color));
        setBackgroundResource(android.R.color.transparent);
    }

    /**
     * Type 0 gives yes/no, 1 three choices and 2 four choices; any other value, including 3, gives
     * the understood/not understood pair.
     */
    public void showOptions(int questionId, int questionType){
        this.questionId = questionId;
        // Old buttons are removed first, otherwise the new set would be appended after them.
        removeAllViews();
        AnswerOption[] options;
        switch (questionType){
            case 0 :
                options = yesNoOptions;
                break;
            case 1 :
                options = threeChoiceOptions;
                break;
            case 2:
                options = fourChoiceOptions;
                break;
            default:
                options = understandOptions;
        }
        addOptionViews(options);
        ViewAnimUtil.fadeInWithAnim(getContext(), this, R.anim.praise_me_enter);
    }

    /**
     * Adds one fixed-size button per option and sums their widths into totalWidth for draw; each
     * button carries its AnswerOption as its tag.
     */
    protected void addOptionViews(AnswerOption[] options){
        this.options = options;
        totalWidth = 0;
        for (int i = 0; i < options.length; i++) {
            TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_live_crq,null);
            view.setText(options[i].text);
            view.setTag(options[i]);
            addView(view, new LinearLayout.LayoutParams(itemWidth,itemHeight));
            totalWidth += itemWidth;
            view.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (listener != null){
                        AnswerOption option = (AnswerOption) v.getTag();
                        // Option objects are shared across questions, so the current question id
                        // is written onto the instance just before it is reported.
                        option.setQuestionId(questionId);
                        listener.onOptionSelected(option);
                    }
                    // The row fades out after any tap, even when no listener is set.
                    ViewAnimUtil.fadeOutWithAnim(QuestionView.this.getContext(), QuestionView.this, R.anim.praise_me_exit);
                }
            });
            // The first and last buttons get end-specific selector backgrounds; middle buttons
            // keep whatever the inflated layout gives them.
            if (i == 0) {
                view.setBackgroundResource(R.drawable.selector_classroom_question_left);
            } else if (i == options.length - 1) {
                view.setBackgroundResource(R.drawable.selector_classroom_question_right);
            }
        }
    }

    /**
     * 隐藏问题view
     */
    public void hide(){
        ViewAnimUtil.fadeOutWithAnim(getContext(), QuestionView.this, R.anim.praise_me_exit);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (options != null){
            int count = options.length - 1;
            // Slot width takes out the divider widths first: with itemWidth 120 px, dividerWidth 1
            // px and three options, totalWidth 360 gives (360 - 2) / 3 = 119.
            int width = (totalWidth - dividerWidth * count) / options.length;
            // Centres the indicator on the bottom-aligned row: with height 100, itemHeight 49,
            // bottomPadding 16 and indicatorHeight 12, top is 100 - 49 - 16 + 18 = 53 and bottom
            // is 65.
            int top = getHeight() - itemHeight - bottomPadding + (itemHeight-indicatorHeight)/2;
            int bottom = top + indicatorHeight;
            // Offsets start at the first button's left edge, so the horizontally centred row is
            // respected; this needs a child, which addOptionViews adds before options is read
            // here.
            int oriLeft = getChildAt(0).getLeft();
            // 在相邻选项之间画分隔线
            for (int i = 0; i < count; i++) {
                // Divider i sits after i+1 slots and i earlier dividers: with the numbers above
                // and oriLeft 0, the lefts are 119 and 239.
                int left = oriLeft + width * (i+1) + i *dividerWidth;
                int right = left + dividerWidth;
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    public void setListener(OptionSelectListener listener) {
        this.listener = listener;
    }

    public interface OptionSelectListener{
        void onOptionSelected(AnswerOption answerOption);
    }

    /**
     * Answer choice whose type and optionId are fixed at construction, while questionId is
     * overwritten on each tap.
     */
    public static class AnswerOption{
        private int type;
        private int optionId;
        private String text;
        private int questionId;

        public int getType() {
            return type;
        }

        public int getOptionId() {
            return optionId;
        }

        public int getQuestionId() {
            return questionId;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        public AnswerOption(int type, int optionId, String text) {
            this.type = type;
            this.optionId = optionId;
            this.text = text;
        }
    }
}
