/*
 * Lists the available playback definitions as a vertical column of text buttons and reports which
 * one the user taps. addDefinitions turns each non-empty entry of a code-to-URL map into a button
 * tagged with its code. A shared debounced click listener passes that code to
 * DefinitionSelectListener, and setSelectedDefinition marks the button whose code matches.
 */
package com.syvatro.live.control.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.textview.BottomLineTextView;
import com.evdeto.wx.R;

public class DefinitionView extends FrameLayout {

    private LinearLayout container;
    private DefinitionSelectListener listener;
    /**
     * One listener serves all buttons with a 500 ms debounce; it recovers the code from the view's
     * tag, which addDefinitions sets to the SparseArray key.
     */
    private View.OnClickListener clickListener = new DebouncedClickListener(500) {
        @Override
        public void onDebouncedClick(View view) {
            if (listener != null) {
                listener.onDefinitionSelected((int) view.getTag());
            }
        }
    };

    public DefinitionView(@NonNull Context context) {
        this(context, null);
    }

    public DefinitionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefinitionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the layout straight into this FrameLayout; the buttons go into its container,
        // not into this view.
        View root = LayoutInflater.from(context).inflate(R.layout.view_live_definition, this, true);
        container = root.findViewById(R.id.live_definition_container);
    }

    public void addDefinitions(SparseArray<String> definitions) {
        // SparseArray iterates keys in ascending order, so buttons appear sorted by code. Entries
        // with an empty or null URL get no button. Calling again appends to the existing
        // buttons.
        for (int i = 0; i < definitions.size(); i++) {

            String url = definitions.get(definitions.keyAt(i));
            if (TextUtils.isEmpty(url)) {
                continue;
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each button gets a 30dp top margin, and the padding below is 3dp on all sides.
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_30);

            int paddingSize = getResources().getDimensionPixelSize(R.dimen.dp_3);
            BottomLineTextView textView = new BottomLineTextView(getContext());
            textView.setLineHeight(getResources().getDimensionPixelSize(R.dimen.dp_6));
            textView.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            textView.setTag(definitions.keyAt(i));
            textView.setText(definitions.keyAt(i));
            textView.setOnClickListener(clickListener);

            container.addView(textView, layoutParams);
        }
    }

    /**
     * Selects the button whose tag equals definitionCode and deselects every other child; a code
     * with no matching button leaves all of them deselected. Each container child is expected to
     * carry an Integer tag, as addDefinitions sets.
     */
    public void setSelectedDefinition(int definitionCode) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            int code = (int) view.getTag();
            view.setSelected(code == definitionCode);
        }

    }

    public void setListener(DefinitionSelectListener listener) {
        this.listener = listener;
    }

    public interface DefinitionSelectListener {
        /**
         * Receives the SparseArray key of the tapped button.
         */
        void onDefinitionSelected(int livedef);
    }
}
