package com.android.volley.toolbox;

import com.android.volley.VolleyError;

/**
 * The ImageListener of a NetworkImageView: it shows the loaded bitmap.
 */
final class NetworkImageListener implements ImageLoader.ImageListener {

    private final NetworkImageView view;
    private final boolean inLayoutPass;

    NetworkImageListener(NetworkImageView view, boolean inLayoutPass) {
        this.view = view;
        this.inLayoutPass = inLayoutPass;
    }

    @Override
    public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
        if (isImmediate && inLayoutPass) {
            // A cached bitmap arrives during layout, where the view may not change; show it after.
            view.post(new Runnable() {
                @Override
                public void run() {
                    onResponse(response, false);
                }
            });
        } else if (response.getBitmap() != null) {
            view.setImageBitmap(response.getBitmap());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
