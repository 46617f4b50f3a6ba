/*
 * Turns local whiteboard drawing into batched LandaRex packages and sends them out through a
 * DataListener. The view hosts a WhiteboardCanvasView along with an empty-state image, a gesture
 * overlay and a loading view, and it registers itself as the canvas's event listener. Draw and
 * erase callbacks are posted to a background Handler, where addCommand and addRemoveCommand append
 * Command entries to one shared Package builder. A self-rescheduling flushPending task on the same
 * Handler seals the builder into pendingPackages every 50 ms and delivers each package's bytes.
 * The Handler exists only between onAttachedToWindow and onDetachedFromWindow, and detaching stops
 * the loop and discards everything still unsent.
 */
package com.syvatro.live.control.bo2o.whiteboard.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.LongSparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvatro.live.board.callback.DataListener;
import com.syvatro.live.board.shape.state.ShapeState;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.util.ColorUtils;
import com.syvatro.live.util.LogUtils;
import com.evdeto.wx.R;
import landarex.LandaRex;

import java.util.HashMap;
import java.util.LinkedList;

public class OnlineWhiteboardView extends FrameLayout implements WhiteboardEventListener {

    /**
     * Created in code rather than inflated, then added to wbLayout so that it fills it.
     */
    private WhiteboardCanvasView canvasView;
    private FrameLayout wbLayout;
    private ImageView emptyImage;
    private View gestureView;
    private View loadingView; // 加载视图

    /**
     * Holds sealed packages that have not been delivered yet; flushPackage appends to it and
     * flushPending drains it.
     */
    private LinkedList<LandaRex.Package> pendingPackages = new LinkedList<>();
    /**
     * One builder is reused for every batch, and a zero timestamp marks it as holding no header
     * and no commands.
     */
    private final LandaRex.Package.Builder packageBuilder = LandaRex.Package.newBuilder();

    /**
     * Bound to a HandlerThread's looper that is created on attach, so it stays null until the view
     * is attached.
     */
    private Handler handler;
    /**
     * Read on the handler thread while detach writes it on another thread; while it is null, no
     * command is recorded and no package is delivered.
     */
    private volatile DataListener dataListener;

    /**
     * Supplies the page and scene values for each package header, and while it is null every
     * incoming command is dropped.
     */
    private ShapeState shapeState;
    private OnGestureClickListener gestureClickListener; // 手势点击事件监听
    private OnDrawingChangeListener drawingChangeListener;
    private boolean started = false;
    private LongSparseArray<ShapeState> shapeStates = new LongSparseArray<>();
    private HashMap<String, ?> cache = new HashMap<>();
    private boolean interactive = false;

    private boolean released = false;
    /**
     * The last tool other than -1, so that setInteractive(true) can restore the tool that
     * disabling replaced; it starts at 0.
     */
    private int lastMode = 0;

    /**
     * 是否是第一次执行
     */
    private boolean firstRun = true;

    public OnlineWhiteboardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run first, because the following calls use canvasView, gestureView and
     * emptyImage.
     */
    public OnlineWhiteboardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        enableGesture();
        showEmptyImage();
        setStrokeWidth(3);
    }

    private void initViews(Context context) {
        // With attachToRoot set to true the layout is added to this view, so findViewById below
        // searches the inflated children.
        View convertView = LayoutInflater.from(context).inflate(R.layout.bo2o_online_whiteboard, this, true);

        wbLayout = convertView.findViewById(R.id.o2o_wb_layout);
        canvasView = new WhiteboardCanvasView(getContext());
        wbLayout.addView(canvasView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        canvasView.setLayoutParams(params);
        gestureView = convertView.findViewById(R.id.bo2o_wb_gesture_view);
        // A tap on the gesture overlay is forwarded to gestureClickListener only when one is set.
        gestureView.setOnClickListener(v -> {
            if (gestureClickListener != null) gestureClickListener.onGestureClick();
        });
        emptyImage = convertView.findViewById(R.id.o2o_wb_empty_img);
        ImageLoader.withView(this).displayResource(R.drawable.bo2o_whiteboard_empty, emptyImage,
                ImageLoader.resourceCacheOptions);

        loadingView = convertView.findViewById(R.id.o2o_wb_loading_view);

        // From here on, canvas strokes and erasures arrive at onDrawEvent and onShapeRemoved.
        canvasView.setEventListener(this);
    }

    /**
     * 添加删除某个笔迹的命令
     */
    private void addRemoveCommand(long user, long pathId) {
        // Runs on the handler thread through onShapeRemoved, so it changes the builder on the same
        // thread that flushes it.
        if (dataListener == null || shapeState == null) return;

        // The package header fields are written only while getTimestamp() still reads zero.
        if (packageBuilder.getTimestamp() == 0) {
            // Page and scene are captured once per package, so every later command in the same
            // batch shares them.
            packageBuilder.setPage(shapeState.getPointerIndex());
            packageBuilder.setScene(shapeState.getCount());
            packageBuilder.setTimestamp(System.currentTimeMillis());
            packageBuilder.setType(0); // current
        }

        LandaRex.Command.Builder commandBuilder = LandaRex.Command.newBuilder();
        // Command 9 is the removal command and carries only the user and path id, with no
        // coordinates, width or colour.
        commandBuilder.setCmd(9);
        commandBuilder.setUser(user);
        commandBuilder.setPathId(pathId);

        packageBuilder.addCmd(commandBuilder.build());
    }

    /**
     * 把画板事件转换为数据协议，缓存在List中
     *
     * @param user   操作人id
     * @param pathId 操作的PathId
     * @param action 事件类型
     * @param shape  图形类型
     * @param x      坐标
     * @param y      坐标
     * @param w      线宽
     * @param color  颜色
     */
    private void addCommand(long user, long pathId, int action, int shape, float x, float y, float w, int color) {
        // Follows the same drop rule as addRemoveCommand, so input is lost while either
        // dataListener or shapeState is null.
        if (dataListener == null || shapeState == null) return;

        if (packageBuilder.getTimestamp() == 0) {
            packageBuilder.setPage(shapeState.getPointerIndex());
            packageBuilder.setScene(shapeState.getCount());
            packageBuilder.setTimestamp(System.currentTimeMillis());
            /**
             * 数据包类型
             */
            packageBuilder.setType(0); // current
        }

        LandaRex.Command.Builder commandBuilder = LandaRex.Command.newBuilder();
        /**
         * 设置坐标
         */
        commandBuilder.setX(x);
        commandBuilder.setY(y);
        commandBuilder.setCmd(action);
        commandBuilder.setUser(user);
        // Zero or negative path ids are left unset; the canvas reports -1 when it has no open
        // shape to end.
        if (pathId > 0) commandBuilder.setPathId(pathId);

        // 开始类事件携带线宽、颜色和图形类型
        if (action == 0 || action == 6 || action == 3) {
            // The width arrives in dp and is converted with ColorUtils.dpToPx before it is stored.
            commandBuilder.setW(ColorUtils.dpToPx(w));
            commandBuilder.setColor(color);
            commandBuilder.setShape(shape);
        }
        if (action == 3) {
            // An eraser start keeps its width and shape type, but its colour is overwritten with
            // 0.
            commandBuilder.setColor(0);
        }
        // Eraser moves (action 4) also carry the width, while other move events do not.
        if (action == 4) {
            commandBuilder.setW(ColorUtils.dpToPx(w));
        }

        packageBuilder.addCmd(commandBuilder.build());
    }

    /**
     * flush command package to power data list
     */
    private void flushPackage() {
        // Seals every command recorded since the last clear into one package, in the order they
        // were recorded.
        LandaRex.Package pack = packageBuilder.build();
        pendingPackages.add(pack);
        // Clearing resets getTimestamp() to zero, so the next command writes a new package
        // header.
        packageBuilder.clear();
    }

    /**
     * 把缓存里面的消息分发到数据协议层发送出去
     */
    private void flushPending() {
        // flush pack
        if (packageBuilder.getTimestamp() != 0) {
            // A nonzero timestamp means at least one command has been recorded, so empty packages
            // are never queued.
            flushPackage();
        }

        // notify
        if (pendingPackages.size() > 0) {
            for (LandaRex.Package item : pendingPackages) {
                // Packages skipped because the listener is null are still cleared below, so they
                // are lost rather than retried.
                if (item == null || dataListener == null) {
                    continue;
                }
                // notify
                dataListener.onData(1, item.toByteArray(), null);
            }

            // clear
            pendingPackages.clear();
        }

        // 延迟50ms再次发送
        long delay = 50;
        // Reschedules itself, which keeps a 50 ms polling loop running on the handler thread until
        // detach removes the callbacks.
        handler.postDelayed(() -> flushPending(), delay);
    }

    private void showEmptyImage() {
        emptyImage.setVisibility(VISIBLE);
    }

    private void showGestureView() {
        gestureView.setVisibility(VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The thread and handler are created only on the first attach.
        if (handler == null) {
            HandlerThread thread = new HandlerThread("OnlineWhiteboardView");
            thread.start();

            handler = new Handler(thread.getLooper());
            // 定时执行
            handler.postDelayed(() -> flushPending(), 50);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtils.logVerbose("OnlineWhiteboardView", "release local resources when onDetachedFromWindow");
        // current local mode to NONE
        setInteractive(false);
        // 清理画板
        if (canvasView != null) {
            // 清理画板笔迹数据
            canvasView.clearShapes();
            // 清理白板背景色
            canvasView.setBackgroundColor(Color.WHITE);
        }
        // Dropping the state here makes any late commands return early.
        shapeState = null;
        ShapeState state;
        // Each cached state loses its listeners and is reset before the map is emptied.
        for (int i = 0, size = shapeStates.size(); i < size; i++) {
            state = shapeStates.valueAt(i);
            if (state != null) {
                state.setListener(null);
                state.setGestureListener(null);
                state.reset();
            }
        }
        shapeStates.clear();
        cache.clear();

        // 清理不需要再执行的定时器任务
        handler.removeCallbacksAndMessages(null);
        // Removing the callbacks stops the 50 ms loop, and quitting the looper ends the background
        // thread.
        handler.getLooper().quit();

        // clear unsent CMDs
        pendingPackages.clear();

        // outside link
        dataListener = null;

        // clean pending commands
        packageBuilder.clear();

        if (wbLayout != null) {
            // Takes the canvas out of wbLayout along with any other children.
            wbLayout.removeAllViewsInLayout();
        }
        super.onDetachedFromWindow();
    }

    //**********************************************************************************************************//
    //====================================callbacks from canvas view============================================//
    //**********************************************************************************************************//


    /**
     * 处理画板的绘制事件
     *
     * @param user
     * @param pathId Path id
     * @param action 事件类型
     * @param shape  图形类型
     * @param x      normalized x, which is between 0 and 1
     * @param y      normalized y
     * @param w      stroke width in dp
     * @param color  笔迹颜色
     */
    private void onCanvasEvent(long user, long pathId, int action, int shape, float x, float y, float w, int color) {
        // add to local pendings
        addCommand(user, pathId, action, shape, x, y, w, color);
    }

    @Override
    public void onShapeRemoved(long canvasId, long pathId) {
        // Posting moves the builder change onto the handler thread; this needs the view to be
        // attached, because handler is null before that.
        handler.post(() -> {
            // add command
            addRemoveCommand(canvasId, pathId);
        });
    }

    @Override
    public void onDrawEvent(long pathId, int action, int shape, float x, float y, float w, int color) {
        // notify drawing state
        switch (action) {
            // draw start event
            case 0:
            case 3:
            case 6:
                if (drawingChangeListener != null) drawingChangeListener.onDrawingChanged(true);
                break;
            // draw end event
            case 2:
            case 5:
            case 8:
                if (drawingChangeListener != null) drawingChangeListener.onDrawingChanged(false);
                break;
            default:
                break;
        }

        // id
        long id = canvasView.getCanvasId();
        // propagate dw-event
        handler.post(() -> {
            onCanvasEvent(id, pathId, action, shape, x, y, w, color);
        });
    }


    public void enableGesture() {
        showGestureView();
    }

    /**
     * 设置绘制类型，10为橡皮擦，-1为禁止交互
     *
     * @param type
     */
    public void setMode(int type) {
        // A value of -1 reaches the canvas and disables touch, but it is not remembered. For
        // example, setMode(10), then setInteractive(false) and then setInteractive(true) brings
        // tool 10 back.
        canvasView.setTool(type);

        // record draw mode local
        if (type != -1 && type != lastMode) {
            lastMode = type;
        }
    }

    public void setInteractive(boolean canInteractive) {
        // Repeated calls with the same value do nothing, so lastMode is not overwritten by -1
        // twice.
        if (interactive == canInteractive) {
            return;
        }

        interactive = canInteractive;
        if (!interactive && null != canvasView) {
            // The open stroke is ended first, because once the tool becomes -1 the canvas ignores
            // further touches.
            canvasView.interruptDraw();
        }
        setMode(interactive ? lastMode : -1);
    }

    /**
     * 设置笔迹的颜色
     *
     * @param color
     */
    public void setColor(int color) {
        canvasView.setColor(color);
    }

    /**
     * 设置笔迹的宽度
     *
     * @param width
     */
    public void setStrokeWidth(float width) {
        // Dividing by 1.0F leaves the value unchanged; it is treated as dp and only converted to
        // pixels when sent.
        canvasView.setStrokeWidth(width / 1.0F);
    }

    public void setOnDrawingChangeListener(OnDrawingChangeListener drawingChangeListener) {
        this.drawingChangeListener = drawingChangeListener;
    }


    public interface OnGestureClickListener {
        void onGestureClick();
    }

    public interface OnDrawingChangeListener {
        void onDrawingChanged(boolean drawing);
    }
}
