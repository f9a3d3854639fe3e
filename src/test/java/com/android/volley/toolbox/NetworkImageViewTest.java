package com.android.volley.toolbox;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkImageViewTest {

	@Test
	public void laysOutAndDetachesWithNoRequest() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NetworkImageView view = new NetworkImageView(activity);
		activity.setContentView(view, new ViewGroup.LayoutParams(-2, -2));
		shadowOf(Looper.getMainLooper()).idle();

		((ViewGroup) view.getParent()).removeView(view);

		assertNull(((BitmapDrawable) view.getDrawable()).getBitmap());
	}
}
