/*
 * Draws an animated voice indicator in one of two styles chosen by the vw_wave_style attribute: a
 * centre line with 20 sine paths under a parabolic envelope, or a row of bars that scrolls to the
 * right. onDraw draws the chosen style and then calls refresh, so each frame requests the next
 * one. start and stop set the running flag that gates the wave. The draw helpers read and update
 * the shared phase, amplitude and scrollOffset fields. Attributes are read once at construction,
 * and each style reads only its own.
 */
package com.syvatro.live.control.homework.cover.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VoiceWaveView extends View {
    /**
     * Values of waveStyle; any other attribute value behaves like the line style, because every
     * dispatch tests only for styleBar.
     */
    private final int styleLine = 0;
    private final int styleBar = 1;
    private int waveStyle;//0是直线，1是柱状
    private int lineColor = Color.BLACK;
    private int waveColor = Color.BLACK;
    private float lineWidth = 4;
    private int lineCount = 4;
    private float maxValue = 100;
    private float phase = 0;//相位初始值，频谱的水平初始位移
    private boolean amplifying = false;//是否扩大波长标志位
    private float currentAmplitude = 1;
    /**
     * Peak wave height in pixels and extra bar height; 10 is the resting value, which drawBars
     * treats as no extra height and the update methods clamp to.
     */
    private float amplitude = 10;
    List<Path> wavePaths = null;
    private Paint linePaint;
    private Paint wavePaint;

    private int step = 1;//频谱步长
    private float minAmplitude = 1;

    /**
     * Used both as the canvas translation and to decide when a new bar is due.
     */
    private long scrollOffset = 50;//柱状图水平偏移量
    private float barWidth = 25;
    private float barGap = 5;
    private float barThickness = 4;
    private List<Rect> barRects;

    private long lastUpdateTime = 0;
    private int refreshInterval = 90;
    private boolean running = true;

    public VoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public VoiceWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.VoiceWaveView);
        waveStyle = typedArray.getInt(R.styleable.VoiceWaveView_vw_wave_style, styleLine);
        waveColor = typedArray.getColor(R.styleable.VoiceWaveView_vw_wave_color, Color.BLACK);
        maxValue = typedArray.getFloat(R.styleable.VoiceWaveView_vw_max_value, 100);
        lineCount = typedArray.getInt(R.styleable.VoiceWaveView_vw_line_count, 4);
        if (waveStyle == styleBar) {
            barWidth = typedArray.getDimension(R.styleable.VoiceWaveView_vw_bar_width, 25);
            barGap = typedArray.getDimension(R.styleable.VoiceWaveView_vw_bar_gap, 5);
            barThickness = typedArray.getDimension(R.styleable.VoiceWaveView_vw_bar_thickness, 4);
        } else {
            lineColor = typedArray.getColor(R.styleable.VoiceWaveView_vw_line_color, Color.BLACK);
            lineWidth = typedArray.getDimension(R.styleable.VoiceWaveView_vw_line_width, 4);
            refreshInterval = typedArray.getInt(R.styleable.VoiceWaveView_vw_refresh_interval, 90);
            step = typedArray.getInt(R.styleable.VoiceWaveView_vw_step, 1);
            // Paths exist only in the line style; drawWave, their only reader, runs only in that
            // style.
            wavePaths = new ArrayList<>(20);
            for (int i = 0; i < 20; i++) {
                wavePaths.add(new Path());
            }
        }
        typedArray.recycle();
    }

    /**
     * 画水平线
     *
     * @param canvas
     */
    private void drawLine(Canvas canvas) {
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(lineColor);
            linePaint.setAntiAlias(true);
        }
        canvas.save();
        canvas.drawRect(0, getHeight() / 2 - lineWidth / 2, getWidth(), getHeight() / 2 + lineWidth / 2, linePaint);
        canvas.restore();
    }

    /**
     * 画声波
     *
     * @param canvas
     */
    private void drawWave(Canvas canvas) {
        updateWaveParams();
        if (wavePaint == null) {
            wavePaint = new Paint();
            wavePaint.setColor(waveColor);
            wavePaint.setAntiAlias(true);
            wavePaint.setStyle(Paint.Style.STROKE);
            wavePaint.setStrokeWidth(1f);
        }
        canvas.save();
        int centerLineY = getHeight() / 2;
        for (int i = 0; i < wavePaths.size(); i++) {
            wavePaths.get(i).reset();
            wavePaths.get(i).moveTo(getWidth(), getHeight() / 2);
        }
        // Walks from right to left in steps of step pixels, treating x as an angle in degrees.
        for (float x = getWidth() - 1; x >= 0; x -= step) {
            // The envelope is zero at both edges and equals amplitude at mid-width: with width 400
            // and x 200 it is 4·a·200·200/160000 = a.
            currentAmplitude = amplitude * 4 * x / getWidth() - amplitude * 4 * x * x / getWidth() / getWidth();//二次函数 y=4ax(m-x)/m^2
            for (int n = 1; n <= wavePaths.size(); n++) {
                // Path n is shifted by 1.22^n degrees, so the curves fan apart slightly, and phase
                // moves all of them together.
                float y = currentAmplitude * (float) Math.sin(Math.PI * (x - Math.pow(1.22, n)) / 180 - phase);
                // The vertical scale is (2n − 15)/20 of y, so path 1 is inverted at −0.65 and path
                // 20 reaches 1.25.
                wavePaths.get(n - 1).lineTo(x, 2 * n * y / wavePaths.size() - (y * 15 / wavePaths.size()) + centerLineY);
            }
        }
        for (int i = 0; i < wavePaths.size(); i++) {
            // Only the last path is opaque; the others get alpha i*50/20, from 0 for the first
            // (which is then skipped) up to 45 for the nineteenth.
            if (i == wavePaths.size() - 1) {
                wavePaint.setAlpha(255);
            } else {
                wavePaint.setAlpha(i * 50 / wavePaths.size());
            }
            if (wavePaint.getAlpha() > 0) {
                canvas.drawPath(wavePaths.get(i), wavePaint);
            }
        }
        canvas.restore();
    }

    private void drawBars(Canvas canvas) {
        if (wavePaint == null) {
            wavePaint = new Paint();
            wavePaint.setColor(waveColor);
            wavePaint.setAntiAlias(true);
            wavePaint.setStyle(Paint.Style.STROKE);
            wavePaint.setStrokeWidth(2);
        }
        if (barRects == null) {
            barRects = new LinkedList<>();
        }
        // Bar pitch in whole pixels; with the defaults it is 25 + 5 = 30.
        int t = (int) (barGap + barWidth);
        // scrollOffset grows by 6 per frame, so when the pitch is at least 6 the remainder falls
        // in [0, 6) once per pitch. Starting at 50, the offsets 56 and 62 give remainders 26 and
        // 2, and a bar is added at 62.
        if ((scrollOffset % t) < 6) {
            // Subtracting scrollOffset cancels the later translate, and the remainder snaps bars
            // to pitch multiples. At offset 62 the bar spans −95..−70 and is drawn at −33..−8,
            // just left of the view, then moves right 6 px per frame.
            int x1 = (int) (-barWidth - 10 - scrollOffset + scrollOffset % t);
            // At the resting amplitude of 10 a bar is only barThickness tall; otherwise it grows
            // by amplitude, split evenly above and below the centre.
            int y1 = (int) (getHeight() / 2 - barThickness / 2 - (amplitude == 10 ? 0 : amplitude / 2));
            int x2 = (int) (-10 - scrollOffset + scrollOffset % t);
            int y2 = (int) (getHeight() / 2 + barThickness / 2 + (amplitude == 10 ? 0 : amplitude / 2));
            Rect rect = new Rect(x1, y1, x2, y2);
            // Keeps about one screenful plus two bars, dropping the oldest first; the oldest has
            // scrolled furthest right.
            if (barRects.size() > (getWidth() / (barGap + barWidth) + 2)) {
                barRects.remove(0);
            }
            barRects.add(rect);
        }

        canvas.translate(scrollOffset, 0);
        for (int i = barRects.size() - 1; i >= 0; i--) {
            canvas.drawRect(barRects.get(i), wavePaint);
        }
        updateBarScroll();
    }

    private void updateWaveParams() {
        // The first call steps at once; later calls step only after refreshInterval ms, and the
        // early return also skips the amplitude change.
        if (lastUpdateTime == 0) {
            lastUpdateTime = System.currentTimeMillis();
            phase += 1.5;
        } else if (System.currentTimeMillis() - lastUpdateTime <= refreshInterval) {
            return;
        } else {
            lastUpdateTime = System.currentTimeMillis();
            phase += 1.5;
        }

        // The step sizes use integer division of getHeight(). With height 300 the steps are 10 and
        // 5, so amplitude 25 decays to 15, then to 5, then is reset to 10.
        if (amplitude < minAmplitude && amplifying) {//是否要扩大振幅
            amplitude += getHeight() / 30;
        } else {
            amplifying = false;
            if (amplitude <= 10) {//是否要减小振幅
                amplitude = 10;
            } else if (amplitude < getHeight() / 30) {
                amplitude -= getHeight() / 60;
            } else {
                amplitude -= getHeight() / 30;
            }
        }
    }

    private void updateBarScroll() {
        // Runs after each bar draw, so the amplitude rules apply on every bar frame without the
        // wave style's time throttle.
        scrollOffset += 6;

        if (amplitude < minAmplitude && amplifying) {//是否要扩大振幅
            amplitude += getHeight() / 30;
        } else {
            amplifying = false;
            if (amplitude <= 10) {//是否要减小振幅
                amplitude = 10;
            } else if (amplitude < getHeight() / 30) {
                amplitude -= getHeight() / 60;
            } else {
                amplitude -= getHeight() / 30;
            }
        }
    }

    /**
     * 刷新绘图
     */
    public void refresh() {
        // Bar frames are spaced 80 ms apart; wave frames redraw at once, and updateWaveParams
        // throttles the motion.
        if (waveStyle == styleBar) {
            postInvalidateDelayed(80);
        } else {
            invalidate();
        }
    }

    public void start() {
        running = true;
        refresh();
    }

    /**
     * Only the line style checks running; the bar style keeps redrawing.
     */
    public void stop() {
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (waveStyle == styleBar) {
            drawBars(canvas);
            refresh();
        } else {
            drawLine(canvas);
            // When stopped, only the centre line is drawn and no further frame is requested.
            if (running) {
                drawWave(canvas);
                refresh();
            }
        }
    }
}
