/*
 * Builds a title bar with a left image, a title, a right text whose look switches between a plain
 * and a button style, a right image and a shopping-cart area with a count badge and a second dot.
 * Construction inflates the layout, caches every child, reads the title, right text and right
 * style from the TitleBarView attributes, and applies the style through setStyle. Afterwards
 * callers drive the cart area through setShoppingCount, showCartEmpty, showCartWithGoods and
 * hideShoppingLayout. These share the icon, the two dots and the right text, so the last call made
 * decides what is visible.
 */
package com.syvatro.live.common.widget.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.syvatro.live.domain.user.AccountManager;
import com.evdeto.wx.R;

/**
 * 标题栏
 * 右部支持图片或者文字，默认无，逻辑外自己处理
 */

public class TitleBarView extends FrameLayout {

    private ImageView rightImage;
    private ImageView shoppingIcon;
    private ImageView leftImage;
    private TextView titleView;
    private TextView rightText;
    private View shoppingLayout;
    private TextView shoppingDot;
    private TextView notLoginDot;
    /**
     * This is the current right-text style. It starts at 0, and setStyle skips any call that
     * passes the value already held.
     */
    private int style = 0;
    /**
     * This is built on the first switch to style 1 and reused on later switches.
     */
    private StateListDrawable rightBackground;

    public TitleBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The layout is inflated with attachToRoot true, so its views become children of this bar
        // and findViewById finds them right after.
        LayoutInflater.from(context).inflate(R.layout.title_bar, this, true);
        leftImage = findViewById(R.id.title_bar_left_iv);
        rightImage = findViewById(R.id.title_bar_right_iv);
        titleView = findViewById(R.id.title_bar_title_tv);
        rightText = findViewById(R.id.title_bar_right_tv);
        shoppingLayout = findViewById(R.id.fl_shopping);
        shoppingIcon = findViewById(R.id.iv_shopping);
        shoppingDot = findViewById(R.id.tv_dot_shopping);
        notLoginDot = findViewById(R.id.tv_dot_not_login_shopping);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.evdeto.wx.R.styleable.TitleBarView, defStyleAttr, 0);
        typedArray.getResourceId(com.evdeto.wx.R.styleable.TitleBarView_tbv_backIcon, R.drawable.selector_title_back);

        String titleText = typedArray.getString(com.evdeto.wx.R.styleable.TitleBarView_tbv_title);
        titleView.setText(titleText);

        String rightTextString = typedArray.getString(com.evdeto.wx.R.styleable.TitleBarView_tbv_rightText);

        rightText.setText(rightTextString);

        // A missing tbv_rightStyle gives -1, which differs from the starting 0, so setStyle runs
        // and applies the plain style. An explicit 0 matches the starting value, so setStyle
        // returns at once and the right text keeps its look from the layout file.
        setStyle(typedArray.getInt(com.evdeto.wx.R.styleable.TitleBarView_tbv_rightStyle, -1));
        typedArray.recycle();
    }

    public ImageView getLeftImage() {
        return leftImage;
    }

    public ImageView getRightImage() {
        return rightImage;
    }

    public TextView getRightText() {
        return rightText;
    }

    public View getShoppingLayout() {
        return shoppingLayout;
    }

    /**
     * Returns the displayed text as a String, which is empty when no title has been set.
     */
    public String getTitleString() {
        return titleView.getText().toString();
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void hideShoppingLayout() {
        if (shoppingLayout != null) {
            shoppingLayout.setVisibility(GONE);
        }
    }

    public void setRightTextById(@StringRes int id) {
        rightText.setText(id);
    }

    public void setRightText(CharSequence text) {
        rightText.setText(text);
    }

    /**
     * Restyles the right text in place: the value 1 gives the button look and any other value
     * gives the plain look. The cast needs rightText's parent to give it MarginLayoutParams;
     * otherwise it throws ClassCastException.
     */
    public void setStyle(int style) {
        if (this.style == style) return;
        this.style = style;
        MarginLayoutParams margin = (MarginLayoutParams) rightText.getLayoutParams();
        // style 1: right text shown as a green rounded button
        if (this.style == 1) {
            margin.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.dp_12));
            margin.height = getResources().getDimensionPixelSize(R.dimen.dp_28);
            rightText.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_12),
                    0,
                    getResources().getDimensionPixelSize(R.dimen.dp_12),
                    0);
            // A StateListDrawable uses the first state set that matches, so order matters.
            // Disabled comes first and wins even while the view is pressed, then pressed, then
            // enabled and not pressed.
            if (rightBackground == null) {
                rightBackground = new StateListDrawable();
                rightBackground.addState(new int[]{-android.R.attr.state_enabled}, getResources().getDrawable(R.drawable.bg_gray_corner_14dp));
                rightBackground.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.bg_green_corner_14dp_pre));
                rightBackground.addState(new int[]{android.R.attr.state_enabled,-android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.bg_green_corner_14dp));
            }
            rightText.setBackground(rightBackground);
            rightText.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_12), 0, getResources().getDimensionPixelSize(R.dimen.dp_12), 0);
            // setTextAppearance(int) exists only from API 23, so older devices get the size and
            // color set one by one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                rightText.setTextAppearance(R.style.titleBarRightTextGreen);
            } else {
                rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_16));
                rightText.setTextColor(getResources().getColor(android.R.color.white));
            }
            return;
        }
        // Any style other than 1 undoes the button look: transparent background, no end margin,
        // wrap-content height and dp_16 side padding.
        rightText.setBackgroundColor(Color.TRANSPARENT);
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_16);
        margin.setMarginEnd(0);
        margin.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rightText.setPadding(padding, 0, padding, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rightText.setTextAppearance(R.style.titleBarRightTextNormal);
        } else {
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_14));
            rightText.setTextColor(getResources().getColor(R.color.color_464646));
        }
    }

    /**
     * Picks the badge for a cart count. Above 999 shows 999+ (1500 gives "999+"), 1 to 999 shows
     * the number (7 gives "7"), and 0 or a negative count resets the icon to the plain cart and
     * hides both dots. It never changes the visibility of the cart area itself.
     */
    public void setShoppingCount(int count) {
        if (shoppingDot != null) {
            shoppingDot.setVisibility(VISIBLE);
            if (count > 999) {
                shoppingDot.setVisibility(VISIBLE);
                shoppingDot.setText("999+");
            } else if (count > 0) {
                shoppingDot.setVisibility(VISIBLE);
                shoppingDot.setText(count + "");
            } else {
                shoppingIcon.setImageResource(R.drawable.selector_shopping_cart);
                shoppingDot.setVisibility(GONE);
                notLoginDot.setVisibility(GONE);
            }
        }
    }

    public void setTitleById(@StringRes int id) {
        titleView.setText(id);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Shows the cart area with the plain icon and notLoginDot instead of the count badge. Nothing
     * happens if the cart area is absent from the layout.
     */
    public void showCartEmpty() {
        if (null != shoppingLayout) {
            shoppingIcon.setImageResource(R.drawable.selector_shopping_cart);
            shoppingLayout.setVisibility(VISIBLE);
            notLoginDot.setVisibility(VISIBLE);
            shoppingDot.setVisibility(GONE);
        }
    }

    /**
     * Shows the cart area with the has-goods icon and hides the right text, so the two do not show
     * together. A logged-in user sees the count badge, whose text comes from setShoppingCount;
     * otherwise notLoginDot shows in its place.
     */
    public void showCartWithGoods() {
        if (null != shoppingLayout) {
            rightText.setVisibility(GONE);
            shoppingIcon.setImageResource(R.drawable.selector_shopping_cart_has_goods);
            shoppingLayout.setVisibility(VISIBLE);
            if (AccountManager.getInstance().hasUserLogined()) {
                shoppingDot.setVisibility(VISIBLE);
                notLoginDot.setVisibility(GONE);
            } else {
                shoppingDot.setVisibility(GONE);
                notLoginDot.setVisibility(VISIBLE);
            }
        }
    }
}
