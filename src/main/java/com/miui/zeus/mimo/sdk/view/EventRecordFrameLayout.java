/*
 * A FrameLayout that sees each touch event before its children and keeps the latest touch as a
 * TouchInfo.
 */
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.feedback.TouchInfo;

/**
 * A FrameLayout that keeps the last touch made on it or its children.
 */
public class EventRecordFrameLayout extends FrameLayout {
    /**
     * Starts as an empty TouchInfo, so an up that arrives before any down still has an object to
     * fill.
     */
    private TouchInfo touchInfo = new TouchInfo();

    public EventRecordFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The touch is recorded before dispatch, so it is kept even when a child consumes it. A
        // down replaces the object, so a caller holding the old one keeps the previous touch.
        touchInfo = TouchInfo.record(touchInfo, event, this);
        return super.dispatchTouchEvent(event);
    }

    public TouchInfo getViewEventInfo() {
        return touchInfo;
    }
}
