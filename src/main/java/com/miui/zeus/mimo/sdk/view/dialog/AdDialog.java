/*
 * Wraps a PopupWindow so that one optional WindowListener hears of each show made through
 * showAtLocation and of each dismissal reported by the dismiss listener set in the constructor.
 * The listener is read when each event fires, so it can be set or replaced after construction, and
 * with none set both events pass silently.
 */
package com.miui.zeus.mimo.sdk.view.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup window over an activity that tells its WindowListener when it shows and when it goes.
 */
public class AdDialog extends PopupWindow {
    private WindowListener windowListener;

    public AdDialog(Activity activity) {
        super(activity);
        // Registered once here; a later setOnDismissListener call on this popup would replace it
        // and stop onWindowDismiss.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (windowListener != null) {
                    windowListener.onWindowDismiss(AdDialog.this);
                }
            }
        });
    }

    public void setOutsideDismiss(boolean outsideDismiss) {
        setOutsideTouchable(outsideDismiss);
    }

    public void setOnWindowListener(WindowListener listener) {
        this.windowListener = listener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The listener hears onWindowShow only after super has shown the window, and the
        // showAsDropDown overloads aren't overridden, so they show without telling it.
        super.showAtLocation(parent, gravity, x, y);
        if (windowListener != null) {
            windowListener.onWindowShow(this);
        }
    }

    public void cancel() {
        dismiss();
    }

    public interface WindowListener {
        void onWindowShow(AdDialog dialog);

        void onWindowDismiss(AdDialog dialog);
    }
}
