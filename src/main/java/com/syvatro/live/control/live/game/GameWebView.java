/*
 * Shows game web content with rounded corners. Each draw clips the canvas to a rounded rectangle
 * sized by the last measure and shifted by the scroll offset, using corner radii read from XML
 * attributes or set later through setCornerRadii. Construction also enables JavaScript, lets
 * scripts open windows, consumes long presses and routes page alerts to a native dialog. release
 * tears the view down, after which it must not be used.
 */
package com.syvatro.live.control.live.game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.evdeto.wx.R;
import com.syvatro.live.common.widget.ScrollWebView;

public class GameWebView extends ScrollWebView {
    /**
     * Measured size, stored by onMeasure and read by onDraw; both stay 0 until the first measure
     * pass.
     */
    private int viewWidth;
    private int viewHeight;
    private Paint paint;
    private Paint maskPaint;
    /**
     * Scroll offset copied at the start of each onDraw to position the clip rectangle.
     */
    private int scrollX;
    private int scrollY;
    private float radiusTopLeft = 0;
    private float radiusTopRight = 0;
    private float radiusBottomLeft = 0;
    private float radiusBottomRight = 0;
    /**
     * Eight values, an x and y radius per corner, in the order top-left, top-right, bottom-right,
     * bottom-left that Path.addRoundRect expects.
     */
    private float[] cornerRadii = {0, 0, 0, 0, 0, 0, 0, 0};


    /**
     * Both constructors require an AttributeSet and run initView, so the view is meant to be
     * inflated from a layout.
     */
    public GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public GameWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {
        //画笔
        maskPaint = new Paint();
        maskPaint.setColor(Color.WHITE);
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        paint = new Paint();
        paint.setXfermode(null);
        /**
         * 获取自定义的属性
         * 2 左上角圆角半径
         * 3 右上角圆角半径
         * 0 左下角圆角半径
         * 1 右下角圆角半径
         */
        int defRadiusValue = 15;
        // The default of 15 is used as raw pixels, not dp.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GameWebView);
        // getDimension converts a dimension given in the layout, such as dp, into pixels; an
        // attribute left out yields 15.
        radiusTopLeft = array.getDimension(R.styleable.GameWebView_radiusTopLeft, defRadiusValue);
        radiusTopRight = array.getDimension(R.styleable.GameWebView_radiusTopRight, defRadiusValue);
        radiusBottomLeft = array.getDimension(R.styleable.GameWebView_radiusBottomLeft, defRadiusValue);
        radiusBottomRight = array.getDimension(R.styleable.GameWebView_radiusBottomRight, defRadiusValue);
        // setCornerRadii takes bottom-right before bottom-left, unlike the order the attributes
        // were read in.
        setCornerRadii(radiusTopLeft, radiusTopRight, radiusBottomRight, radiusBottomLeft);

        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);//运行JavaScript脚本
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        webSettings.setDomStorageEnabled(false);
        webSettings.setSupportZoom(false);
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 兼容模式，不允许加载不安全的脚本
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Returning true consumes every long press, so the web view's own long-press handling
        // never runs.
        setOnLongClickListener(v -> true);
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Alert");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // Reports the click to the GrowingIO SDK before confirming the alert.
                        VdsAgent.onClick(this, dialog, which);
                        result.confirm();
                    }
                });
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                VdsAgent.showDialog(dialog);
                return true;
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // The VdsAgent calls bracket the default progress handling so the GrowingIO SDK
                // can track page loading.
                VdsAgent.onProgressChangedStart(webView, newProgress);
                super.onProgressChanged(webView, newProgress);
                VdsAgent.onProgressChangedEnd(webView, newProgress);
            }
        };
        setWebChromeClient(webChromeClient);
        VdsAgent.setWebChromeClient(this,webChromeClient);

    }

    /**
     * Stops loading and removes child views before destroy(), and clears the WebViewClient so no
     * page callbacks reach it during teardown.
     */
    public void release() {
        stopLoading();
        removeAllViewsInLayout();
        removeAllViews();
        setWebViewClient(null);
        destroy();
    }

    /**
     * 设置圆角
     * @param radiusTopLeft 左上角圆角半径
     * @param radiusTopRight 右上角圆角半径
     * @param radiusBottomRight 右下角圆角半径
     * @param radiusBottomLeft 左下角圆角半径
     */
    public void setCornerRadii(float radiusTopLeft, float radiusTopRight, float radiusBottomRight, float radiusBottomLeft) {

        // Each corner gets the same x and y radius, so corners are circular arcs. New radii take
        // effect at the next onDraw; this method does not request a redraw itself.
        cornerRadii[0] = radiusTopLeft;
        cornerRadii[1] = radiusTopLeft;
        cornerRadii[2] = radiusTopRight;
        cornerRadii[3] = radiusTopRight;
        cornerRadii[4] = radiusBottomRight;
        cornerRadii[5] = radiusBottomRight;
        cornerRadii[6] = radiusBottomLeft;
        cornerRadii[7] = radiusBottomLeft;
    }

    @Override
    public void onDraw(Canvas canvas) {

        // The canvas content is translated by the scroll offset, so the clip must move with it.
        // For example, scrolled 300 px down in an 800 px tall view, the clip spans y from 300 to
        // 1100, which is exactly the visible area.
        scrollX = getScrollX();
        scrollY = getScrollY();
        Path path = new Path();
        path.addRoundRect(new RectF(scrollX, scrollY, scrollX + viewWidth,
                scrollY + viewHeight), cornerRadii, Path.Direction.CW);
        // Clipping before super.onDraw makes all web content draw inside the rounded shape.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Kept so onDraw can build the clip without querying the size again.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }
}
