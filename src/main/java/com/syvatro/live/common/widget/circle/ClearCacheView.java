/*
 * Plays a one-shot completion animation. As progress runs from 0 to 1 over 1.5 s, a filled disk
 * loses a wedge that grows clockwise from 12 o'clock. At full progress the disk is drawn whole
 * with a check mark that grows and fades in, holds, then fades out over another 1.5 s. The start
 * of the progress animator makes the view visible and calls onStart on any listener; its end
 * launches the fade animator, whose end hides the view and calls onFinish.
 */
package com.syvatro.live.common.widget.circle;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class ClearCacheView extends View {
	public interface ClearCacheListener {
		void onStart();
		void onFinish();
	}

	/**
	 * Interpolator for progress animations
	 */
	private static final Interpolator progressInterpolator = new LinearInterpolator();
	/**
	 * Interpolator for the fade animation of the check mark
	 */
	private static final Interpolator fadeInterpolator = new LinearInterpolator();

	private int fillColor = 0xFF00C55D;
	private int checkColor = 0xFFFFFFFF;
	private int arcColor = 0xFFFFFFFF;

	private int viewWidth, viewHeight;
	/**
	 * Given in dp here; the constructor multiplies it by density, e.g. 6px at density 2.
	 */
	private float strokeWidth = 3f;
	/**
	 * The bounds available for drawing the graphics.
	 */
	private final RectF bounds = new RectF();
	/**
	 * 填充圆的半径
	 */
	private float radius;
	/**
	 * 填充圆的画笔
	 */
	private Paint fillPaint;

	/**
	 * 扇形进度的画笔
	 */
	private Paint arcPaint;

	/**
	 * 绘制钩
	 */
	private Paint checkPaint;

	/**
	 * Runs from 0 to 1, driven by the fade animator; it scales the check path, so the check grows
	 * and shrinks along with its opacity.
	 */
	private float checkAlpha;

	/**
	 * 钩的路径
	 */
	private Path checkPath;
	/**
	 * chosen progress
	 */
	private float progress;
	/**
	 * Turns on anti-aliasing and dithering for everything onDraw draws on the canvas.
	 */
	private final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.DITHER_FLAG);
	private Property<ClearCacheView, Float> progressProperty
			= new Property<ClearCacheView, Float>(Float.class, "progress") {
		@Override
		public Float get(ClearCacheView object) {
			return object.getProgress();
		}

		@Override
		public void set(ClearCacheView object, Float value) {
			object.setProgress(value);
		}
	};
	/**
	 * PorterDuff.Mode.SRC_OUT, 保留源图像处于目标图像外的部分
	 */
	private PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);

	//动画
	private ObjectAnimator progressAnimator;
	private ValueAnimator fadeAnimator;

	private ClearCacheListener listener;

	public ClearCacheView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClearCacheView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		final float density = context.getResources().getDisplayMetrics().density;

		strokeWidth = density * strokeWidth;

		fillPaint = new Paint();
		fillPaint.setXfermode(clearMode);
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(fillColor);
		fillPaint.setStyle(Paint.Style.FILL);

		checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		checkPaint.setStyle(Paint.Style.STROKE);
		checkPaint.setStrokeCap(Paint.Cap.ROUND);
		checkPaint.setStrokeWidth(strokeWidth);
		checkPaint.setColor(checkColor);
		checkPath = new Path();

		arcPaint = new Paint();
		arcPaint.setAntiAlias(true);
		arcPaint.setColor(arcColor);

		initAnimators();

		setBackgroundColor(Color.TRANSPARENT);
	}

	private void drawCheck(Canvas c) {
		checkPath.reset();
		checkPath.moveTo(bounds.centerX() - bounds.width() * 0.25f * checkAlpha, bounds.centerY());
		checkPath.lineTo(bounds.centerX() - bounds.width() * 0.1f * checkAlpha, bounds.centerY() + bounds.height() * 0.18f * checkAlpha);
		checkPath.lineTo(bounds.centerX() + bounds.width() * 0.25f * checkAlpha, bounds.centerY() - bounds.height() * 0.2f * checkAlpha);
		// Draw the check mark
		c.drawPath(checkPath, checkPaint);
	}

	private void initAnimators() {
		progressAnimator = ObjectAnimator.ofFloat(this, progressProperty, 0f, 1f);
		progressAnimator.setInterpolator(progressInterpolator);
		progressAnimator.setDuration(1500);
		progressAnimator.setRepeatCount(0);
		progressAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				fadeAnimator.start();
			}

			@Override
			public void onAnimationStart(Animator animation) {
				setVisibility(View.VISIBLE);
				VdsAgent.onSetViewVisibility(ClearCacheView.this, View.VISIBLE);
				if (listener != null) {
					listener.onStart();
				}
			}
		});

		// Four values over 1.5 s give three linear 500 ms segments: alpha rises to 255, holds,
		// then falls to 0.
		fadeAnimator = ValueAnimator.ofInt(0, 0xFF, 0xFF, 0);
		fadeAnimator.setInterpolator(fadeInterpolator);
		fadeAnimator.setDuration(1500);
		fadeAnimator.setRepeatCount(0);
		fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Scaled to 0..1 for the check geometry, while the raw 0..255 value goes to the
				// paint alpha.
				checkAlpha = (int) animation.getAnimatedValue() / 255f;
				checkPaint.setAlpha((Integer) animation.getAnimatedValue());
				invalidate();
			}
		});
		fadeAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(ClearCacheView.this, View.GONE);
				if (listener != null) {
					listener.onFinish();
				}
			}
		});
	}

	public float getProgress() {
		return progress;
	}

	/**
	 * @param rotate 0 - 1
	 */
	public void setProgress(float rotate) {
		this.progress = rotate;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(drawFilter);
		canvas.drawColor(Color.TRANSPARENT);
		// Drawing into an offscreen layer confines the SRC_OUT clearing to this view's own pixels
		// instead of whatever lies beneath it.
		int id = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
		// Exact comparison works because the progress animator ends on 1f; from then on the disk
		// is solid with the check on top.
		if (progress == 1f) {
			fillPaint.setXfermode(null);
			canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, radius, fillPaint);
			drawCheck(canvas);
		} else {
			// The xfermode is set on every frame because the same paint also draws the full disk
			// with no transfer mode.
			fillPaint.setXfermode(clearMode);
			// The pie is drawn first as the destination; with SRC_OUT the disk then keeps its
			// color only where the pie is absent and clears the pie's pixels, so the wedge shows
			// as a hole. The disk is one pixel smaller, which leaves a thin rim of the pie in
			// arcColor. For example, progress 0.25 opens a quarter wedge from 12 to 3 o'clock.
			float angle = progress * 360f;
			// Draw the arc
			canvas.drawArc(bounds, -90f, angle, true, arcPaint);
			canvas.drawCircle(viewWidth / 2f , viewHeight / 2f, radius - 1, fillPaint);
		}
		canvas.restoreToCount(id);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;

		int min = Math.min(w, h);

		// Centers a square of side min(w, h); e.g. 200x120 gives left 40, right 160, top 0, bottom
		// 120 and radius 60.
		bounds.left = (viewWidth - min) / 2f;
		bounds.right = viewWidth  - (viewWidth - min) / 2f;
		bounds.top = (viewHeight - min) / 2f;
		bounds.bottom = viewHeight  - (viewHeight - min) / 2f;

		radius =  Math.min(bounds.width(), bounds.height()) / 2f;
	}
}
