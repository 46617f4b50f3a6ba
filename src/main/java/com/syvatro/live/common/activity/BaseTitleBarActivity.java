/*
 * Wraps each layout set by resource ID in a shared title-bar screen. The inflated content is
 * detached, the title-bar layout is attached to the content root, and the content is put back
 * inside that layout's content container. The title bar then handles setTitle, the back button and
 * an optional shopping-cart entry.
 */
package com.syvatro.live.common.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.titlebar.TitleBarView;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.xhwx.comm.util.StatusBarUtils;
import com.evdeto.wx.R;

public abstract class BaseTitleBarActivity extends BaseActivity {
    private ViewGroup titleBarRoot;
    private TitleBarView titleBar;
    private View toolbarShadow;

    /**
     * Replaces the class-name default with null for every title-bar screen.
     */
    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public void setContentView( int layoutResID ) {
        super.setContentView( layoutResID );
        // After super, the content root holds the layout just inflated, at index 0.
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView().findViewById( android.R.id.content);
        View childView = rootView.getChildAt( 0 );
        rootView.removeViewAt( 0 );
        // With attachToRoot set to true, inflate returns rootView itself, so the lookups below
        // search the whole content root.
        titleBarRoot = (ViewGroup) LayoutInflater.from( this ).inflate( R.layout.title_bar_screen, rootView, true );
        ViewGroup contentView = (ViewGroup) titleBarRoot.findViewById( R.id.xhwx_content );
        titleBar = (TitleBarView) titleBarRoot.findViewById( R.id.title_bar );
        toolbarShadow = titleBarRoot.findViewById( R.id.toolbar_shadow );
        // The page is inserted first among the container's children.
        contentView.addView( childView, 0 );
        setupTitleBar();
    }

    /**
     * Only the resource-ID overload adds the title bar; a view passed here is set as it is and
     * titleBar stays null.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Needs setContentView(int) to have run first, since titleBar is assigned only there.
        titleBar.setTitle( title );
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        titleBar.setTitleById( titleId );
    }

    protected void hideToolbarShadow() {
        toolbarShadow.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(toolbarShadow, View.GONE);
    }

    private void setupTitleBar(){
        // Dark status-bar icons. The back arrow hides the keyboard and then finishes, and is
        // debounced against repeated taps.
        StatusBarUtils.setLightStatusBar(BaseTitleBarActivity.this, true);
        titleBar.getLeftImage().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                KeyboardUtils.hideSoftInput(BaseTitleBarActivity.this);
                BaseTitleBarActivity.this.finish();
            }
        });
    }

    public void setShoppingDot(int count){
        if (titleBar != null){
            titleBar.setShoppingCount(count);
        }
    }

    public TitleBarView getTitleBar() {
        return titleBar;
    }

    public void showNotLoginShoppingView() {
        if (titleBar != null){
            titleBar.showCartEmpty();
        }
    }

    public void showShoppingView() {
        if (titleBar != null){
            titleBar.showCartWithGoods();
            // Each call sets a new click listener that opens the cart page: the main web URL with
            // "shopping-cart" appended.
            titleBar.getShoppingLayout().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    //进入购物车主页
                    GetCodeWebActivity.start(BaseTitleBarActivity.this, WebUrls.getMainUrl() + "shopping-cart");

                }
            });
        }
    }

    public void hideShoppingView() {
        if (titleBar != null){
            titleBar.hideShoppingLayout();
        }
    }
}
