/*
 * Draws an animated loading ring whose arc chases itself around the view while growing and
 * shrinking, plus check-mark and cross end states. Two infinite animators drive it through
 * Property objects: one turns angle toward 360 every 1.5 s, and the other sweeps arcLength to 300
 * degrees each second. Each repeat of the second animator flips between growing and shrinking, and
 * on the way back to growing it advances the color pair and the base angle. Animation starts on
 * attach in the ring state or when the view becomes visible, and stops on detach or when hidden;
 * draw picks what to paint from state.
 */
package com.syvatro.live.common.widget.circle;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evdeto.wx.R;

/**
 * 圆形加载进度，可切换为对勾或叉号状态
 */
public class CircleProgress extends View implements View.OnClickListener{

	//strokeWidth dp
	private static final float STROKE_WIDTH_DEFAULT = 3;
	/**
	 * Maximum sweep angle of the progress arc.
	 */
	private static final float MAX_SWEEP_ANGLE = 300f;
	/**
	 * Interpolator for progress animations
	 */
	private static final Interpolator linearInterpolator = new LinearInterpolator();
	/**
	 * Interpolator for progress animations
	 * 视觉上减速的效果
	 */
	private static final Interpolator accelerateInterpolator = new AccelerateDecelerateInterpolator();

	/**
	 * The maximum amount of arrow overlap with the progress arc is this many degrees.
	 */
	private static final float ARROW_THRESHOLD = 30f;

	/**
	 * Whether or not to display the arrow head.
	 */
	private boolean showArrow;

	/**
	 * Selects what draw paints: the spinning ring, the check mark or the cross.
	 */
	private static final int STATE_IN_PROGRESS = 1;
	private static final int STATE_CHECK = 2;
	private static final int STATE_CROSS = 3;

	private int state = STATE_IN_PROGRESS;

	private static int arrowWidth = 20;
	private static int arrowHeight = 10;

	/**
	 * The bounds available for drawing the graphics.
	 */
	private final RectF bounds = new RectF();

	/**
	 * sweep of the progress arc.
	 */
	private float arcLength;

	/**
	 * The ObjectAnimator for the sweep angle of the progress arc.
	 */
	private ObjectAnimator rotateAnimator;

	/**
	 * The ObjectAnimator for the start angle position of the progress arc.
	 */
	private ObjectAnimator spinAnimator;

	/**
	 * The surface angle of the progress arc.
	 */
	private float angle;

	/**
	 * The surface angle the progress arc travelled around the view.
	 */
	private float baseAngle;

	/**
	 * 是否正在刷新
	 */
	private boolean running;
	/**
	 * Indicates the current displayed size of the arrow.
	 */
	private float scale = 1f;
	/**
	 * Colors the ring cycles through; the check uses entry 0 and the cross entry 3.
	 */
	private int[] colors;

	/**
	 * Whether the arc is currently growing.
	 */
	private boolean clockwise = true;

	private float unusedScale = 2.5f;

	/**
	 * Index the pair of colors the ring blends between; both advance together modulo 4, so nextpos
	 * always stays one ahead.
	 */
	private int colorposition;
	private int nextpos;

	// Graphic Elements
	/**
	 * The Paint used to draw the arc progress.
	 */
	private Paint paint;

	/**
	 * The Path of the arrow head.
	 */
	private Path arrowPath;

	/**
	 * The Paint used to draw the check and cross marks.
	 */
	private Paint fadePaint;

	private Paint unusedPaint;

	/**
	 * Offset of the arrow head from the center.
	 */
	private float arrowOffset;

	// Animator
	/**
	 * The Animator used to fade the check and cross marks in.
	 */
	private ValueAnimator fadeAnimator;

	/**
	 * Animated fraction of the fade animator, 0 to 1.
	 */
	private float fraction;

	private Path checkPath;

	private Path crossPath;

	// Accessors
	public float getAngle() {
		return angle;
	}

	public float getArcLength() {
		return arcLength;
	}

	public void setAngle(float angle) {
		this.angle = angle;
		invalidate();
	}

	public void setArcLength(float arcLength) {
		this.arcLength = arcLength;
		invalidate();
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		final float density = context.getResources().getDisplayMetrics().density;

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress, defStyleAttr, 0);
		// The default stroke is 3 dp converted to pixels, e.g. 6px at density 2.
		strokeSize = array.getDimension(R.styleable.CircleProgress_cp_strokeWidth, STROKE_WIDTH_DEFAULT * density);
		showArrow = array.getBoolean(R.styleable.CircleProgress_cp_showArrow, false);
		array.recycle();

		// The arrow is twice the stroke wide and one stroke tall, so with its corner one stroke
		// inside the ring it reaches one stroke past the ring's other side.
		arrowWidth = (int)(2 * strokeSize);
		arrowHeight = (int)strokeSize;

		colors = new int[4];
		colors[0] = 0xffff0000;
		colors[1] = 0xff0000ff;
		colors[2] = 0xff00ff00;
		colors[3] = 0xff888888;

		colorposition = 0;
		nextpos = 1;

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeSize);
		paint.setColor(colors[colorposition]);

		fadePaint = new Paint(paint);
		unusedPaint = new Paint(paint);
		checkPath = new Path();
		crossPath = new Path();
		initAnimators();
	}

	private void drawArcRing(Canvas c) {
		// Draw the progress ring
		float startAngle = angle - baseAngle;
		float sweepAngle = arcLength;

		// In the growing phase the head advances with arcLength, and the color blends from the
		// current color to the next as the sweep nears 300, e.g. halfway at 150 degrees; the extra
		// 30 degrees keeps a visible stub when arcLength is 0.
		if (clockwise) {
			paint.setColor(blendColor(
					colors[colorposition],
					colors[nextpos],
					sweepAngle / MAX_SWEEP_ANGLE));
			// start from angle and sweep forward
			sweepAngle += ARROW_THRESHOLD;
		} else {
			// start from angle and reverse sweep
			startAngle += sweepAngle;
			// In the shrinking phase the start moves forward by arcLength and the sweep becomes
			// 330 minus arcLength. At arcLength 0 this matches the 330 degree arc the growing
			// phase ended with, and at 300 only 30 degrees remain. The color is not updated here,
			// so it keeps the last blend, close to colors[nextpos].
			sweepAngle = 360f - sweepAngle - ARROW_THRESHOLD;
		}
		c.drawArc(bounds, startAngle, sweepAngle,
				false, paint);

		if (showArrow) {
			drawArrow(c, startAngle, sweepAngle);
		}
	}

	private void drawCross(Canvas c) {
		crossPath.reset();
		// Each stroke of the cross spans 20 percent of the bounds size either side of the center,
		// scaled by the fade fraction; with 100px bounds and fraction 1, the ends sit 20px off
		// center on both axes.
		crossPath.moveTo(bounds.centerX() + bounds.width() * 0.2f * fraction, bounds.centerY() - bounds.height() * 0.2f * fraction);
		crossPath.lineTo(bounds.centerX() - bounds.width() * 0.2f * fraction, bounds.centerY() + bounds.height() * 0.2f * fraction);
		
		crossPath.moveTo(bounds.centerX() - bounds.width() * 0.2f * fraction, bounds.centerY() - bounds.height() * 0.2f * fraction);
		crossPath.lineTo(bounds.centerX() + bounds.width() * 0.2f * fraction, bounds.centerY() + bounds.height() * 0.2f * fraction);
		fadePaint.setColor(colors[3]);

		// Draw the cross and the circle
		c.drawPath(crossPath, fadePaint);
		// The outline circle uses the same paint, so it fades in together with the mark.
		c.drawArc(bounds, 0, 360,
				false, fadePaint);
	}

	private void drawCheck(Canvas c) {
		checkPath.reset();
		// The check runs from 25 percent left of center down to a low point 10 percent left and 18
		// percent below, then up to 25 percent right and 20 percent above, all scaled by the fade
		// fraction.
		checkPath.moveTo(bounds.centerX() - bounds.width() * 0.25f * fraction, bounds.centerY());
		checkPath.lineTo(bounds.centerX() - bounds.width() * 0.1f * fraction, bounds.centerY() + bounds.height() * 0.18f * fraction);
		checkPath.lineTo(bounds.centerX() + bounds.width() * 0.25f * fraction, bounds.centerY() - bounds.height() * 0.2f * fraction);
		fadePaint.setColor(colors[0]);
		
		// Draw the check and the circle
		c.drawPath(checkPath, fadePaint);
		c.drawArc(bounds, 0, 360,
				false, fadePaint);
	}

	// Mathemagics to produce a blend of 2 colors.
	private static int blendColor(int color1, int color2, float ratio) {
		// Blends each RGB channel linearly, ignores the inputs' alpha and returns an opaque color;
		// e.g. a channel of 200 in color1 and 0 in color2 at ratio 0.25 gives 150.
		final float inverseRatio = 1.0f - ratio;
		int r = (int) (((color2 & 0x00FF0000) >> 16) * ratio + ((color1 & 0x00FF0000) >> 16) * inverseRatio);
		int g = (int) (((color2 & 0x0000FF00) >> 8) * ratio + ((color1 & 0x0000FF00) >> 8) * inverseRatio);
		int b = (int) ((color2 & 0x000000FF) * ratio + (color1 & 0x000000FF) * inverseRatio);
		return Color.argb(255, r, g, b);
	}

	private boolean isRunning() {
		return running;
	}

	private void initAnimators() {
		// With only an end value given, the start is read through angleProperty when the animator
		// starts; linear timing gives a steady 240 degrees per second.
		spinAnimator = ObjectAnimator.ofFloat(this, angleProperty, 360f);
		spinAnimator.setInterpolator(linearInterpolator);
		spinAnimator.setDuration(1500);
		spinAnimator.setRepeatMode(ObjectAnimator.RESTART);
		spinAnimator.setRepeatCount(ObjectAnimator.INFINITE);

		rotateAnimator = ObjectAnimator.ofFloat(this, arcProperty, MAX_SWEEP_ANGLE);
		rotateAnimator.setInterpolator(accelerateInterpolator);
		rotateAnimator.setDuration(1000);
		rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
		rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		rotateAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationRepeat(Animator animation) {
				toggleColors();
			}
		});

		// Fades the end marks in over 100 ms: the animated value becomes fadePaint's alpha, and
		// the fraction scales the mark's size.
		fadeAnimator = ValueAnimator.ofInt(0, 0xFF);
		fadeAnimator.setInterpolator(linearInterpolator);
		fadeAnimator.setDuration(100);
		fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				fraction = animation.getAnimatedFraction();
				fadePaint.setAlpha((Integer) animation.getAnimatedValue());
				invalidate();
			}
		});
	}

	// Animator Control
	private void startAnimation() {
		// The running flag turns repeated calls from attach, visibility and click into no-ops
		// until stopAnimation clears it.
		if (isRunning()) {
			return;
		}

		running = true;
		// Starting always returns to the ring state and makes the view its own click listener,
		// which onClick uses to retry from the cross state.
		state = STATE_IN_PROGRESS;
		spinAnimator.start();
		rotateAnimator.start();
		setOnClickListener(this);

		invalidate();
	}

	private void stopAnimation() {
		if (!isRunning()) {
			return;
		}
		running = false;

		// Cancel leaves angle and arcLength at their current values.
		spinAnimator.cancel();
		rotateAnimator.cancel();
		invalidate();
	}

	/**
	 * 每次重复时切换伸缩方向，重新伸展时切换到下一组颜色并偏移起始角度
	 */
	private void toggleColors() {
		clockwise = !clockwise;
		if (clockwise) {
			colorposition = (colorposition + 1) % 4;
			nextpos = (nextpos + 1) % 4;
			// The 60 degree shift is 360 minus the 300 degree sweep, so the new arc starts where
			// the shrunk arc ended: start plus 300 equals start minus 60 modulo 360.
			baseAngle = (baseAngle + MAX_SWEEP_ANGLE / 5f) % 360f;
		}
	}

	@Override
	public void draw(Canvas c)
	{
		// Marks are painted after super.draw, on top of the background.
		super.draw(c);

		switch (state) {
			case STATE_IN_PROGRESS:
				drawArcRing(c);
				break;
			case STATE_CHECK:
				drawCheck(c);
				break;
			case STATE_CROSS:
				drawCross(c);
				break;
		}
	}

	public void drawArrow(Canvas c, float startAngle, float sweepAngle) {

		// draw a triangle for an arrow
		if (arrowPath == null) {
			arrowPath = new Path();

			arrowPath.setFillType(Path.FillType.EVEN_ODD);
		} else {
			arrowPath.reset();
		}

		// The arrow is built at the 3 o'clock point, arrowOffset right of center; the canvas is
		// then rotated by the arc's end angle so the arrow lands at the arc's tip.
		final float inX = arrowOffset + bounds.centerX();
		final float inY = bounds.centerY();

		// Triangle with a top edge arrowWidth long and its apex arrowHeight below, both times
		// scale; the paint is STROKE, so it is outlined, not filled.
		arrowPath.moveTo(0, 0);
		arrowPath.lineTo((float) arrowWidth * scale, 0);
		arrowPath.lineTo(((float) arrowWidth * scale / 2), ((float) arrowHeight * scale));
		arrowPath.offset(inX, inY);
		arrowPath.close();

		// draw the arrow head
		c.rotate(startAngle + sweepAngle,
				bounds.centerX(), bounds.centerY());
		c.drawPoint(inX, inY, paint);
		c.drawPath(arrowPath, paint);
	}

	/**
	 * Declared below the constructor, but instance field initializers run before the constructor
	 * body, so both properties exist when initAnimators uses them; every set goes through a setter
	 * that invalidates.
	 */
	private Property<CircleProgress, Float> angleProperty
			= new Property<CircleProgress, Float>(Float.class, "angle") {
		@Override
		public Float get(CircleProgress object) {
			return object.getAngle();
		}

		@Override
		public void set(CircleProgress object, Float value) {
			object.setAngle(value);
		}
	};

	private Property<CircleProgress, Float> arcProperty
			= new Property<CircleProgress, Float>(Float.class, "arc") {
		@Override
		public Float get(CircleProgress object) {
			return object.getArcLength();
		}

		@Override
		public void set(CircleProgress object, Float value) {
			object.setArcLength(value);
		}
	};

	private float strokeSize;

	@Override
	protected void onAttachedToWindow() {
		if (state == STATE_IN_PROGRESS) {
			startAnimation();
		}
		super.onAttachedToWindow();
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		if (state == STATE_CROSS) {//点击重试
			startAnimation();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAnimation();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		final float width = w;
		final float height = h;

		final float diameter = Math.min(width, height);

		// The bounds are a square of side min(w, h), inset by twice the stroke plus half a pixel
		// and measured from the top-left corner; e.g. 100x80 with a 3px stroke gives 6.5 to 73.5
		// on both axes.
		bounds.left = 2 * strokeSize + 0.5f;
		bounds.right = diameter - 2 * strokeSize - 0.5f;
		bounds.top = 2 * strokeSize + 0.5f;
		bounds.bottom = diameter - 2 * strokeSize - 0.5f;

		// The ring radius minus one stroke; with the bounds above, that is 33.5 - 3 = 30.5.
		arrowOffset = Math.min(bounds.centerX() - bounds.left,bounds.centerY() - bounds.top) - strokeSize;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Any hide stops the animators, and showing the view again restarts them whatever the
		// state, since startAnimation resets state to the ring.
		if (visibility == VISIBLE) {
			startAnimation();
		} else {
			stopAnimation();
		}
	}
}
