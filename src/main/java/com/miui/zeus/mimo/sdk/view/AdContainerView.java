package com.miui.zeus.mimo.sdk.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * A zero-size view put into an ad's container to learn when it is attached or its window shown,
 * and when it is detached or its window hidden.
 */
public class AdContainerView extends View {
    private OnShownListener listener;

    public AdContainerView(ViewGroup container) {
        super(container.getContext());
        setLayoutParams(new ViewGroup.LayoutParams(0, 0));
    }

    public void setOnShownListener(OnShownListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onShownChanged(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onShownChanged(false);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        onShownChanged(visibility == VISIBLE);
    }

    private void onShownChanged(boolean shown) {
        if (listener == null) {
            return;
        }
        if (shown) {
            listener.onExposureStart();
        } else {
            listener.onExposureStop();
        }
    }

    public interface OnShownListener {
        void onExposureStart();

        void onExposureStop();
    }
}
