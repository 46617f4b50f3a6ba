/*
 * Runs a toolbar over an OnlineWhiteboardView that switches between pen and eraser, picks pen
 * colors and closes the board. initViews inflates the layout, tags each color swatch with its
 * child index, checks the one at index 2 and wires clicks; setWhiteboardView then supplies the
 * board, after which swatch, toggle and finish taps push color and mode to it, and its drawing
 * callback hides or restores the controls. The active tool is not kept in a field: it is read from
 * which icon sits first in switchLayout.
 */
package com.syvatro.live.control.bo2o.whiteboard.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.util.LogUtils;
import com.evdeto.wx.R;

public class OnlineWhiteboardControlView extends FrameLayout {
    public OnlineWhiteboardControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Holds pen icons in swatch order: a swatch's tag is its child index and selects the entry
     * here, and any index past the end falls back to 0.
     */
    private int[] penColorResIds = new int[]{
        R.drawable.bo2o_room_pen_white,
        R.drawable.bo2o_room_pen_black,
        R.drawable.bo2o_room_pen_blue,
        R.drawable.bo2o_room_pen_yellow,
        R.drawable.bo2o_room_pen_red,
        R.drawable.bo2o_room_pen_green };
    private ViewGroup switchLayout;
    private ViewGroup penColorLayout;
    private View finishButton;
    private ImageView penIcon;
    private ImageView eraserIcon;
    private OnlineWhiteboardView whiteboardView;
    private OnlineWhiteboardPenColorSelectView selectedPenColorView;

    /**
     * Sends taps on the finish button to dismiss and taps on the tool switch to toggleTool; other
     * views are ignored.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View view) {
            if(view == finishButton) {
                dismiss();
            } else if(view == switchLayout) {
                toggleTool();
            }
        }
    };

    private OnlineWhiteboardPenColorSelectView.OnColorSelectedListener penColorSelectListener =
            new OnlineWhiteboardPenColorSelectView.OnColorSelectedListener() {
        @Override
        public void onColorSelected(OnlineWhiteboardPenColorSelectView colorSelectView, int color) {
            // Mode 0 is the mode the pen path also sets, while the eraser path sets 10.
            if(whiteboardView != null) {
                whiteboardView.setColor(color);
                whiteboardView.setMode(0);
            } else {
                LogUtils.logInfo("WhiteboardController",
                        "there is no whiteboard to callback color selected");
            }

            Object tag = colorSelectView.getTag();
            if(tag != null && penIcon != null) {
                // The tag is the child index set in initViews; an index of 6 with six icons is
                // clamped to 0, the white pen.
                int index = (Integer) tag;
                if(index >= penColorResIds.length) {
                    index = 0;
                }
                penIcon.setImageResource(penColorResIds[index]);
            }

            // The tapped swatch already marked itself checked in its own click handler, so this
            // only unchecks the previous one and moves the reference; if nothing was tracked,
            // nothing changes.
            if(selectedPenColorView != null && selectedPenColorView != colorSelectView) {
                selectedPenColorView.setChecked(false);
                selectedPenColorView = colorSelectView;
            }
        }
    };

    private OnlineWhiteboardView.OnDrawingChangeListener whiteboardStateListener =
            new OnlineWhiteboardView.OnDrawingChangeListener() {
        @Override
        public void onDrawingChanged(boolean hideControls) {
            updateVisibility(hideControls);
        }
    };

    /**
     * Reads the current tool from child order before removing the children, which would lose it;
     * if the pen was active, the eraser comes next.
     */
    private void toggleTool() {
        boolean checked = !isPenSelected();
        switchLayout.removeAllViews();

        if(checked) {
            addPenViewsAndResetViews();
        } else {
            addEraserViewsAndResetViews();
        }
    }

    private void addPenViewsAndResetViews() {
        // Child 0 is what isPenSelected checks, so putting the pen first is what records the pen
        // tool.
        switchLayout.addView(this.penIcon);
        switchLayout.addView(this.eraserIcon);
        penColorLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(penColorLayout, View.VISIBLE);

        // These casts need margin-capable layout params from switchLayout; the front icon gets no
        // bottom margin and the one behind gets dp_m_20.
        ViewGroup.MarginLayoutParams penLayoutParams =
                (ViewGroup.MarginLayoutParams) this.penIcon.getLayoutParams();
        penLayoutParams.bottomMargin = 0;

        if(selectedPenColorView != null) {
            Object tag = selectedPenColorView.getTag();
            if(tag != null) {
                int index = (Integer) tag;
                if(index >= penColorResIds.length) {
                    index = 0;
                }
                this.penIcon.setImageResource(penColorResIds[index]);
            }
        }

        ViewGroup.MarginLayoutParams eraserLayoutParams =
                (ViewGroup.MarginLayoutParams) this.eraserIcon.getLayoutParams();
        eraserLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_m_20);
        this.eraserIcon.setImageResource(R.drawable.bo2o_room_eraser_dis);

        if(whiteboardView != null) {
            whiteboardView.setMode(0);
            // Reapplies the checked swatch's color, so leaving the eraser restores the last chosen
            // pen color.
            whiteboardView.setColor(selectedPenColorView.getColor());
        }
    }

    private void addEraserViewsAndResetViews() {
        // Putting the eraser first marks the eraser tool, and the color row is hidden while
        // erasing.
        switchLayout.addView(this.eraserIcon);
        switchLayout.addView(this.penIcon);
        penColorLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(penColorLayout, View.GONE);

        ViewGroup.MarginLayoutParams penLayoutParams = (ViewGroup.MarginLayoutParams)this.penIcon.getLayoutParams();
        penLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_m_30);
        this.penIcon.setImageResource(R.drawable.bo2o_room_pen_dis);

        ViewGroup.MarginLayoutParams eraserLayoutParams = (ViewGroup.MarginLayoutParams)this.eraserIcon.getLayoutParams();
        eraserLayoutParams.bottomMargin = 0;
        this.eraserIcon.setImageResource(R.drawable.bo2o_room_eraser_sel);

        if(whiteboardView != null) {
            whiteboardView.setMode(10);
        }
    }

    private void initViews(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.bo2o_online_whiteboard_control, this, true);

        finishButton = root.findViewById(R.id.bo2o_wb_finish);
        penColorLayout = root.findViewById(R.id.bo2o_wb_pen_color_layout);

        int childCount = penColorLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = penColorLayout.getChildAt(i);
            if(!(childView instanceof OnlineWhiteboardPenColorSelectView)) {
                continue;
            }
            // The child at index 2 starts checked and becomes the current color; i counts every
            // child, so non-swatch children shift which swatch that is.
            if(i == 2) {
                selectedPenColorView = (OnlineWhiteboardPenColorSelectView)childView;
                selectedPenColorView.setChecked(true);
            }
            childView.setTag(i);
            ((OnlineWhiteboardPenColorSelectView) childView).setOnColorSelectedListener(penColorSelectListener);
        }

        switchLayout = root.findViewById(R.id.bo2o_wb_switch_layout);
        // Relies on the layout placing the pen icon at 0 and the eraser at 1, so the toolbar
        // starts in the pen state.
        penIcon = (ImageView) switchLayout.getChildAt(0);
        eraserIcon = (ImageView) switchLayout.getChildAt(1);

        finishButton.setOnClickListener(clickListener);
        switchLayout.setOnClickListener(clickListener);
    }

    private boolean isPenSelected() {
        return switchLayout != null && penIcon == switchLayout.getChildAt(0);
    }

    private void updateVisibility(boolean drawing) {
        if(finishButton == null || penColorLayout == null || switchLayout == null) {
            return;
        }
        // While drawing, every control is hidden; afterwards the color row returns only if the pen
        // is the active tool.
        if (drawing) {
            finishButton.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(finishButton, View.GONE);
            switchLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(switchLayout, View.GONE);
            penColorLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(penColorLayout, View.GONE);
        } else {
            finishButton.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(finishButton, View.VISIBLE);
            switchLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(switchLayout, View.VISIBLE);
            int penColorVisibility = isPenSelected() ? View.VISIBLE : View.GONE;
            penColorLayout.setVisibility(penColorVisibility);
            VdsAgent.onSetViewVisibility(penColorLayout, penColorVisibility);
        }
    }

    /**
     * Hands the toolbar the board its pen, color, eraser and finish actions go to, and hides the
     * toolbar while a stroke is drawn on it.
     */
    public void setWhiteboardView(OnlineWhiteboardView whiteboardView) {
        this.whiteboardView = whiteboardView;
        whiteboardView.setOnDrawingChangeListener(whiteboardStateListener);
    }

    /**
     * Turns the board's interactive flag off and sets mode -1 before hiding the toolbar.
     */
    public void dismiss() {
        if(whiteboardView != null) {
            whiteboardView.setInteractive(false);
            whiteboardView.setMode(-1);
        }
        setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(this, View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears references to the board, icons, selected swatch and listener objects when leaving
        // the window.
        whiteboardView = null;
        eraserIcon = null;
        penIcon = null;
        selectedPenColorView = null;
        clickListener = null;
        penColorSelectListener = null;
        whiteboardStateListener = null;
        super.onDetachedFromWindow();
    }

    /**
     * Both constructors reach initViews here, so the layout exists before any setter is called.
     */
    public OnlineWhiteboardControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}
