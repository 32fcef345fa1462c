/*
 * A side drawer: a back panel lies underneath, a shadow image is inserted above it, and a
 * ViewDragHelper slides the front panel right between 0 and maxOffset. Touches pass to the helper,
 * whose callback clamps the position, stores it in offset and calls applyOffset to move the back
 * panel, scale the shadow and notify the DragListener. open and close start a settle that
 * computeScroll drives frame by frame. getState derives closed, dragging or open from offset and
 * caches it in state.
 */
package com.tallanex.school.view;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nineoldandroids.view.animation.AnimatorProxy;

import com.tallanex.school.R;

public class DragLayout extends FrameLayout {

    /**
     * Left edge of the front panel in pixels, kept between 0 and maxOffset; onLayout and the drag
     * callback place views from it.
     */
    private int offset;

    private int contentWidth, contentHeight, maxOffset;

    private Context context;
    /**
     * This is the cached result of the last getState call and changes only when getState runs, so
     * tryCaptureView reads the value from that call.
     */
    private int state = STATE_CLOSE;
    public static final int STATE_OPEN = 2;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_CLOSE = 3;
    private ViewDragHelper dragHelper;//拖拽助手
    private GestureDetectorCompat gestureDetector;
    private CustomRelativeLayout frontLayout;
    private FrameLayout backLayout;
    private DragListener dragListener;
    private ImageView shadowView;

    public void close() {
        // smoothSlideViewTo returns true when motion is needed; the invalidation then makes
        // computeScroll run and keep the slide going.
        if (dragHelper.smoothSlideViewTo(frontLayout, 0, 0))
            ViewCompat.postInvalidateOnAnimation(DragLayout.this);
    }

    public void open() {
        if (dragHelper.smoothSlideViewTo(frontLayout, maxOffset, 0))
            ViewCompat.postInvalidateOnAnimation(DragLayout.this);
    }

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        gestureDetector = new GestureDetectorCompat(context, new GestureListener());
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        shadowView = new ImageView(context);
        shadowView.setImageResource(R.mipmap.shadow);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Index 1 puts the shadow between the two inflated children, so the layout must declare
        // the back FrameLayout first and the CustomRelativeLayout second; after this insert the
        // CustomRelativeLayout is at index 2.
        addView(shadowView, 1, params);
        backLayout = (FrameLayout) getChildAt(0);
        frontLayout = (CustomRelativeLayout) getChildAt(2);
        frontLayout.setDragLayout(this);
        backLayout.setClickable(true);
        frontLayout.setClickable(true);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        contentWidth = backLayout.getMeasuredWidth();
        contentHeight = backLayout.getMeasuredHeight();
        maxOffset = (int) (context.getResources().getDimension(R.dimen.fragment_me_bellow_bg_width));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && short-circuits, so the gesture detector sees only events the drag helper wants to
        // intercept, and interception also needs onScroll to judge the movement horizontal.
        return dragHelper.shouldInterceptTouchEvent(event)
                &&
                gestureDetector.onTouchEvent(event);//传给手势检测器，
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Exceptions from the helper are printed and dropped, and the event is reported as
            // unhandled.
            dragHelper.processTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        backLayout.layout(0, 0, contentWidth, contentHeight);
        frontLayout.layout(offset, 0, offset + contentWidth, contentHeight);
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        //是否捕获当前的View
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return state != STATE_CLOSE;
        }


        /**
         * @param child
         * @param left 拖动后的位置
         * @param dx  本次拖动的距离
         * @return 超出0时为0，超出maxOffset时为maxOffset，否则为left
         */
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {

            //graglayout的正常运行条件，必须在0和maxOffset之间，所以在这里设置
            if (offset + dx < 0) {//测试选定view的当前dx，如果拖拽到边界之外，就强制进行位置回弹到边界上
                // Bounds are tested on offset + dx, not on left. For example, offset 250, dx 80
                // and maxOffset 300 give 330, which is over the limit, so maxOffset is returned; a
                // sum below 0 returns 0.
                return 0;
            } else if (offset + dx > maxOffset) {
                return maxOffset;
            } else {
                return left;
            }


        }

        //水平方向的拖动范围
        @Override
        public int getViewHorizontalDragRange(View child) {
            return contentWidth;
        }

        //left是拖动后的位置
        @Override
        public void onViewPositionChanged(View changeView, int left, int top, int dx, int dy) {
            // Dragging the front panel sets offset to left directly. Dragging the back panel adds
            // its left to offset, and the back is snapped back to 0 below, so the drag moves the
            // front panel instead.
            if (changeView == frontLayout) {
                offset = left;
            } else {
                offset += left;
            }
            if (offset < 0) {
                offset = 0;
            } else if (offset > maxOffset) {
                offset = maxOffset;
            }
            shadowView.layout(offset, 0, offset + contentWidth, contentHeight);
            //back在下面，拖动后复位
            if (changeView == backLayout) {
                backLayout.layout(0, 0, contentWidth, contentHeight);
                frontLayout.layout(offset, 0, offset + contentWidth, contentHeight);
            }
            applyOffset(offset);
        }

        //手指松开时执行
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {

            if (xvel > 0) { //手指放开时的移动速度 向右
                open();
            } else if (xvel < 0) {// xvel手指放开时的移动速度
                close();
            } else {
                // With no fling velocity, the position at release decides. With maxOffset 300,
                // releasing the front opens past 90 px, but releasing the back opens only past 210
                // px; anything less closes.
                if (releasedChild == frontLayout && offset > maxOffset * 0.3) {
                    open();
                } else if (releasedChild == backLayout && offset > maxOffset * 0.7) {
                    open();
                } else {
                    close();
                }
            }
        }

    };


    private void applyOffset(int offset) {
        if (dragListener == null) {
            return;
        }
        // position runs from 0 when closed to 1 when open, and scale shrinks from 1 to 0.5 over
        // that range.
        float position = offset / ((float) maxOffset);
        float scale = 1f - position * 0.5f;
        //改变底层界面的水平位置
        if (AnimatorProxy.NEEDS_PROXY) {
            // The back panel starts shifted left by 40% of its width and slides to 0. A 1000 px
            // back at position 0.5 sits at -400 + 200 = -200.
            AnimatorProxy.wrap(backLayout).setTranslationX(-backLayout.getWidth() / 2.5f + (backLayout.getWidth() / 2.5f) * position);
        } else {//  y轴位置不进行改变
            backLayout.setTranslationX(-backLayout.getWidth() / 2.5f + (backLayout.getWidth() / 2.5f) * position);
        }
        if (AnimatorProxy.NEEDS_PROXY) {
            // The shadow scales from 1.2 by 1.85 when closed down to 0.54 by about 0.83 when open,
            // because at position 1 both factors are multiplied by 0.5 and then 0.9.
            AnimatorProxy.wrap(shadowView).setScaleX((1.2f * scale) * (1 - 0.1f * position));
            AnimatorProxy.wrap(shadowView).setScaleY(1.85f * scale * (1 - 0.1f * position));
        } else {

            shadowView.setScaleX((1.2f * scale) * (1 - 0.1f * position));
            shadowView.setScaleY((1.85f * scale) * (1 - 0.1f * position));
        }
        dragListener.onDrag(position);
        // lastState keeps the state from before getState recomputes it, so onClose or onOpen fires
        // once on reaching an end, not on every later frame there.
        int lastState = state;
        if (lastState != getState() && state == STATE_CLOSE) {
            dragListener.onClose();
        } else if (lastState != getState() && state == STATE_OPEN) {
            dragListener.onOpen();
        }
    }


    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        //过滤上下滚动事件
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Returning false for mostly vertical scrolls keeps onInterceptTouchEvent from taking
            // those events.
            return Math.abs(distanceY) <= Math.abs(distanceX);//y距离<=x，视为横向滑动
        }
    }

    public int getState() {
        // Only exactly 0 counts as closed and only exactly maxOffset as open; every position
        // between them is dragging.
        if (offset == 0) {
            state = STATE_CLOSE;
        } else if (offset == maxOffset) {
            state = STATE_OPEN;
        } else {
            state = STATE_DRAGGING;
        }
        return state;
    }


    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public interface DragListener {

        /**
         * 0-1范围
         *
         * @param position
         */
        void onDrag(float position);

        void onOpen();

        void onClose();
    }
}
