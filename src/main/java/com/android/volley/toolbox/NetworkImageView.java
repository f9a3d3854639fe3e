package com.android.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Holds at most one request in `request`; each path that drops it cancels it first.
 */
public class NetworkImageView extends ImageView {
    private String url;
    private ImageLoader imageLoader;
    private ImageLoader.ImageContainer request;

    public NetworkImageView(Context context) {
        this(context, null);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        this.url = url;
        this.imageLoader = imageLoader;
        requestLayout();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraw after every drawable state change so the view shows the new state.
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // On detach a live request is cancelled and the bitmap is cleared before the reference goes,
        // so a reattached view starts empty.
        if (this.request != null) {
            this.request.cancelRequest();
            setImageBitmap(null);
            this.request = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int height = getHeight();
        boolean wrapsBoth = false;
        // A view wrapping both axes may lay out at 0x0 yet must still proceed.
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT
                && getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            wrapsBoth = true;
        }
        if (width != 0 || height != 0 || wrapsBoth) {
            if (TextUtils.isEmpty(this.url)) {
                if (this.request != null) {
                    this.request.cancelRequest();
                    this.request = null;
                }
                setImageBitmap(null);
                return;
            }
            if (!(this.request == null || this.request.getRequestUrl() == null)) {
                if (!this.request.getRequestUrl().equals(this.url)) {
                    this.request.cancelRequest();
                    setImageBitmap(null);
                } else {
                    return;
                }
            }
            this.request = this.imageLoader.get(this.url, new NetworkImageListener(this, true));
        }
    }
}
