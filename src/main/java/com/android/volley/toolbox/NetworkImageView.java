package com.android.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Holds at most one request in `request`; each path that drops it calls a() on it first.
 */
public class NetworkImageView extends ImageView {
    private q request;

    public NetworkImageView(Context context) {
        this(context, null);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraw after every drawable state change so the view shows the new state.
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // On detach a live request gets a() and the bitmap is cleared before the reference goes,
        // so a reattached view starts empty.
        if (this.request != null) {
            this.request.a();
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
        boolean wrapWidth = false;
        // -2 is LayoutParams.WRAP_CONTENT; a view wrapping both axes may lay out at 0x0 yet must
        // still proceed.
        if (getLayoutParams().height == -2 && getLayoutParams().width == -2) {
            wrapWidth = true;
        }
        if (width != 0 || height != 0 || wrapWidth) {
            if (TextUtils.isEmpty(null)) {
                if (this.request != null) {
                    this.request.a();
                    this.request = null;
                }
                setImageBitmap(null);
                return;
            }
            if (!(this.request == null || this.request.c() == null)) {
                if (!this.request.c().equals(null)) {
                    this.request.a();
                    setImageBitmap(null);
                } else {
                    return;
                }
            }
            this.request = ((j) null).a(null, new t(this, true));
        }
    }
}
