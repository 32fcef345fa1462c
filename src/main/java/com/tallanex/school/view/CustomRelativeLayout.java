/*
 * Front panel of a DragLayout: while the drawer is open or moving, it takes every touch so that
 * its children and the DragLayout get none, and it closes the drawer when the finger lifts. When
 * closed, it acts as a plain RelativeLayout.
 */
package com.tallanex.school.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout {
    private DragLayout dragLayout;

    /**
     * This must be set before any touch arrives, because both touch methods dereference it;
     * DragLayout sets it in onFinishInflate.
     */
    public void setDragLayout(DragLayout dragLayout) {
        this.dragLayout = dragLayout;
    }

    /**
     * 要在open状态拦截触摸事件，
     * 不然在open状态下点击界面中的控件的空白区域（既当前没有子控件获取事件），
     * 将会由DragLayout获取事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragLayout.getState() != DragLayout.STATE_CLOSE) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 同上
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragLayout.getState() != DragLayout.STATE_CLOSE) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dragLayout.close();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
