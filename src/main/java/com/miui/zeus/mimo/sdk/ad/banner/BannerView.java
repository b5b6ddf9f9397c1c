/*
 * Shows one banner ad as a view, using either a flipper layout with summary and border or a
 * single-image layout chosen from the ad's template type. bind inflates the layout, wires the
 * close and click handlers, and decodes the image from the ad's local path on a ThreadPool worker.
 * Back on the main thread it fills the views and reports onViewReady, or reports onLoadFailed when
 * the path is empty or decoding fails. Touches are recorded so that a click report carries the
 * latest TouchInfo.
 */
package com.miui.zeus.mimo.sdk.ad.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.miui.zeus.mimo.sdk.server.model.AdInfo;
import com.miui.zeus.mimo.sdk.feedback.TouchInfo;
import com.miui.zeus.mimo.sdk.utils.ThreadPool;
import com.miui.zeus.mimo.sdk.utils.ResourceIds;
import com.miui.zeus.mimo.sdk.utils.MainThread;
import com.miui.zeus.mimo.sdk.utils.ViewLayoutUtils;

class BannerView extends FrameLayout {
    private TouchInfo touchInfo;
    ImageView closeView;
    Listener listener;
    private AdInfo adInfo;
    private ViewFlipper flipper;
    ImageView imageView;
    TextView adMarkView;
    TextView summaryView;
    ImageView borderView;
    private Context context;
    /**
     * Zero until bind picks a layout; isFlipperLayout compares against it.
     */
    private int layoutId = 0;

    public BannerView(@NonNull Context context) {
        this(context, null);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    /**
     * Whole-view click; onTouchEvent has already updated the TouchInfo for the same gesture.
     */
    protected OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onViewClick(touchInfo);
            }
        }
    };

    /**
     * Only the widgets of the inflated layout are looked up, so flipper, summaryView and
     * borderView stay null for the image layout, and imageView stays null for the flipper layout.
     */
    private void bindViews(View view) {
        if (isFlipperLayout()) {
            summaryView = view.findViewById(ResourceIds.getId("mimo_banner_view_summary"));
            borderView = view.findViewById(ResourceIds.getId("mimo_banner_border"));
            Glide.with(context).load(ResourceIds.getDrawableId("mimo_banner_border")).into(borderView);
            flipper = view.findViewById(ResourceIds.getId("mimo_banner_view_flipper"));
        } else {
            imageView = view.findViewById(ResourceIds.getId("mimo_banner_view_image"));
        }
        adMarkView = view.findViewById(ResourceIds.getId("mimo_banner_view_ad_mark"));
        closeView = view.findViewById(ResourceIds.getId("mimo_banner_view_close"));
        // A fresh TouchInfo for each bind; onTouchEvent replaces it on every event.
        touchInfo = new TouchInfo();
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onViewClose();
                }
            }
        });
        setOnClickListener(clickListener);
    }

    protected void notifyLoadFailed() {
        if (listener != null) {
            listener.onLoadFailed();
        }
    }

    private void loadImage(final String path) {
        ThreadPool.executor.submit(new Runnable() {
            @Override
            public void run() {
                // Default options decode the file at full size; a missing or unreadable file
                // yields null.
                BitmapFactory.Options opt = new BitmapFactory.Options();
                final Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // A missing or undecodable image is a load failure, not a ready view.
                        if (bitmap == null) {
                            notifyLoadFailed();
                            return;
                        }
                        if (isFlipperLayout()) {
                            flipper.removeAllViews();
                            // Two copies of the same bitmap give the flipper two children to
                            // alternate between every 3000 ms.
                            for (int i = 0; i < 2; i++) {
                                ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(ResourceIds.getLayoutId("mimo_banner_item_image"), null);
                                imageView.setImageBitmap(bitmap);
                                flipper.addView(imageView);
                            }
                            flipper.setFlipInterval(3000);
                            flipper.startFlipping();
                            adMarkView.setText(adInfo.getTitle());
                            if (isFlipperLayout()) {
                                summaryView.setText(adInfo.getSummary());
                            }
                        } else {
                            imageView.setImageBitmap(bitmap);
                            adMarkView.setText(adInfo.getTitle());
                        }
                        // The view becomes visible and reports ready only after its content is
                        // set.
                        showView();
                    }
                });
            }
        });
    }

    protected void showView() {
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.onViewReady(BannerView.this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Recorded before super.onTouchEvent, which performs the click on release, so the click
        // listener receives the final touch state.
        touchInfo = TouchInfo.record(touchInfo, event, this);
        return super.onTouchEvent(event);
    }

    /**
     * The default fallback layout is the flipper one; a template whose layout id matches it is
     * treated the same way.
     */
    private boolean isFlipperLayout() {
        return layoutId == ResourceIds.getLayoutId("mimo_banner_view_layout");
    }

    /**
     * Does nothing for the image layout, where flipper stays null.
     */
    public void stopFlipping() {
        if (flipper != null) {
            flipper.stopFlipping();
        }
    }

    public interface Listener {
        void onViewClick(TouchInfo touchInfo);

        void onViewReady(BannerView view);

        void onViewClose();

        void onLoadFailed();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 数据绑定
     */
    public void bind(AdInfo info) {
        adInfo = info;

        // A template type with no layout maps to 0 and falls back to the default flipper layout.
        layoutId = ViewLayoutUtils.getLayoutId(info.getTemplateType());
        if(layoutId==0){
            layoutId = ResourceIds.getLayoutId("mimo_banner_view_layout");
        }
        // Inflated with this view as the parent, so the layout is attached here directly.
        View view = LayoutInflater.from(context).inflate(layoutId, this);
        bindViews(view);

        String path = info.getImagePath();
        // An empty path fails synchronously inside bind, so the listener must be set before bind
        // is called.
        if (TextUtils.isEmpty(path)) {
            notifyLoadFailed();
            return;
        }

        loadImage(path);
    }
}
