/*
 * Seek bar that draws small white dots at chosen progress values and lets a tap on a dot select it
 * instead of seeking. addMarker keeps markers sorted by progress, and both binary searches rely on
 * that: indexOfProgress searches by progress and findMarkerIndex by each marker's hit box. Hit
 * boxes are recomputed from the current width, padding and max on every draw, and also at creation
 * when the view already has a size. onTouchEvent sends each gesture either down the marker path,
 * which reports the marker on release, or to the normal seek bar handling, which also sets
 * isDragging.
 */
package com.syvatro.live.control.demand.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

public class VodSeekBar extends AppCompatSeekBar {
    private List<Marker> markers = new ArrayList<>();
    /**
     * Horizontal distance, from ViewConfiguration, that a touch starting on a marker may move
     * before it becomes a drag.
     */
    private final float touchSlop;
    private Paint paint = new Paint();
    private float diameter;
    private float radius;
    private OnMarkerSelectedListener markerListener;
    private float downX;
    private float downY;
    /**
     * Index of the marker hit at ACTION_DOWN. It is negative when the touch began off every marker
     * or turned into a drag.
     */
    int selectedIndex = -1;
    private boolean isDragging;

    public VodSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        // Dot radius. The hit box is three diameters wide, centred on the dot, and one diameter
        // tall.
        radius = getResources().getDimension(R.dimen.dp_2);
        diameter = radius * 2;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private Marker createMarker(int progress, Object tag) {
        Marker marker = new Marker();
        marker.progress = progress;
        marker.tag = tag;
        int height = getHeight();
        int width = getWidth();
        // Before the first layout the size is 0, so geometry is left to onDraw.
        if (height > 0 && width > 0) layoutMarker(marker);
        return marker;
    }

    private void layoutMarker(Marker marker) {
        int progress = marker.progress;
        int height = getHeight();
        int width = getWidth();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int paddingStart = getPaddingStart();
        int paddingEnd = getPaddingEnd();

        // Progress maps onto the track between the paddings. For example, width 1000, paddings 20
        // and 20, max 100 and progress 25 give a 960 track and centerX 240. The dot is drawn at
        // 260 once paddingStart is added back, and the hit box spans 260 - 3r to 260 + 3r.
        width = width - paddingEnd - paddingStart;

        float centerY = paddingTop + (height - paddingTop - paddingBottom) / 2.0f;

        marker.centerX = width * ((float) progress / getMax());
        float centerX = marker.centerX;
        marker.centerY = centerY;
        marker.left = centerX + paddingStart - 3 * radius;
        marker.right = marker.left + 3 * diameter;
        marker.top = centerY - radius;
        marker.bottom = marker.top + diameter;
    }

    /**
     * Returns the index of the marker whose hit box contains x. It returns -1 when x is before the
     * first box or after the last, and a negative ~insertion point when x falls in a gap between
     * boxes. Binary search works because the markers are sorted and all boxes have the same width,
     * so their left edges keep that order.
     */
    private int findMarkerIndex(float x) {
        if (markers.size() == 0) return -1;
        if (x < markers.get(0).left || x > markers.get(markers.size() - 1).right) {
            return -1;
        }

        int low = 0, high = markers.size() - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            Marker marker = markers.get(mid);
            if (marker.right < x) {
                low = mid + 1;
            } else if (marker.left > x) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return ~low;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.e("VodSeekBar", "onDraw: " + getPaddingStart() + " " + getPaddingEnd());
        for (Marker marker : markers) {
            paint.setColor(Color.WHITE);
            // Markers are laid out on every draw so they follow the current size and max.
            layoutMarker(marker);
            // This midpoint equals marker.centerX plus paddingStart.
            float centerX = marker.left + (marker.right - marker.left) * 0.5f;
            canvas.drawCircle(centerX, marker.top + radius, radius, paint);
        }
    }

    /**
     * Returns the index of a marker with this progress, or ~insertion point when none has it.
     */
    private int indexOfProgress(int progress) {
        int low = 0, high = markers.size() - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int midProgress = markers.get(mid).progress;
            if (midProgress < progress) {
                low = mid + 1;
            } else if (midProgress > progress) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return ~low;
    }

    /**
     * Keeps markers sorted by progress. For example, with progresses 10 and 30, adding 20 gets ~1
     * back and inserts at index 1. If the matched marker holds the same tag object, compared by
     * reference, nothing is added; otherwise the new marker goes right after it. No invalidate
     * happens here, so the dot appears on the next draw.
     */
    public void addMarker(int progress, Object tag) {
        int position = indexOfProgress(progress);
        if (position >= 0) {
            if (tag == markers.get(position).tag) {
                return;
            } else {
                position++;
            }
        } else {
            position = ~position;
        }
        markers.add(position, createMarker(progress, tag));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that starts on a marker is consumed and never reaches the seek bar, so the thumb
        // does not jump.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isDragging = false;
            downX = event.getX();
            downY = event.getY();
            selectedIndex = findMarkerIndex(event.getX());
            Log.e("onTouchEvent-down", "onTouchEvent: " + event.getX() + " position: " + selectedIndex);

            if (selectedIndex >= 0) {
                return true;
            } else {
                return super.onTouchEvent(event);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release that still holds a marker reports it. A touch that became a drag has
            // selectedIndex -1 and ends in the normal handling.
            isDragging = false;
            if (selectedIndex >= 0) {
                Log.e("onTouchEvent-up", "onTouchEvent: " + event.getX() + " position: " + selectedIndex);
                if (markerListener != null) {
                    Marker marker = markers.get(selectedIndex);
                    markerListener.onMarkerSelected(selectedIndex, marker.progress, marker);
                }
                return true;
            } else {
                return super.onTouchEvent(event);
            }
        } else {
            // Every other action lands here, moves and cancels included. Without a selected marker
            // the gesture is a seek drag and goes to the seek bar.
            if (selectedIndex < 0) {
                isDragging = true;
                return super.onTouchEvent(event);
            }
            Log.e("onTouchEvent-other", "onTouchEvent: " + event.getX() + " position: " + selectedIndex);
            // Only horizontal movement counts. Past touchSlop the marker is dropped, and this
            // event and the rest of the gesture go to the seek bar.
            if (Math.abs(event.getX() - downX) > touchSlop) {
                isDragging = true;
                selectedIndex = -1;
                return super.onTouchEvent(event);
            }
        }
        // Small moves over a marker are consumed so the marker stays selected.
        return true;
    }

    public void setMarkerListener(OnMarkerSelectedListener listener) {
        this.markerListener = listener;
    }

    public void clearMarkers() {
        this.markers.clear();
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    /**
     * True while moves are handled as a seek drag; each down and up resets it.
     */
    public boolean isDragging() {
        return isDragging;
    }

    public interface OnMarkerSelectedListener {
        void onMarkerSelected(int position, int progress, Marker marker);
    }

    /**
     * Holds a marker's progress, its tag and its last computed geometry. centerX excludes
     * paddingStart, while left and right include it.
     */
    public static class Marker {
        float centerX;
        float centerY;

        /**
         * Stays -1 until the marker is first laid out.
         */
        float left = -1;
        float top;
        float right;
        float bottom;

        int progress;
        Object tag;

        public float getCenterX() {
            return centerX;
        }

        public float getCenterY() {
            return centerY;
        }

        public Object getTag() {
            return tag;
        }
    }
}
