/*
 * Runs NetworkImageView under Robolectric against a RequestQueue whose network returns one small
 * PNG for every request. Each URL change cancels the request in flight and starts a new one. A
 * later layout pass keeps the bitmap already shown. Idling the main looper runs the layout and
 * delivery tasks that the view and queue post to it.
 */
package com.android.volley.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
		// -2 is WRAP_CONTENT for both width and height.
		activity.setContentView(view, new ViewGroup.LayoutParams(-2, -2));
		shadowOf(Looper.getMainLooper()).idle();

		((ViewGroup) view.getParent()).removeView(view);

		// With no URL ever set, the drawable is a BitmapDrawable whose bitmap is null.
		assertNull(((BitmapDrawable) view.getDrawable()).getBitmap());
	}

	@Test
	public void loadsTheUrlOnceAndCancelsWhenItChanges() throws Exception {
		final ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 2x2 PNG is encoded once, and every network response returns these same bytes.
		Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final List<Request<?>> requests = new ArrayList<Request<?>>();
		// NoCache and this Network answer every request in-process; the overridden add records
		// each request so the test can count them and check whether they were cancelled.
		RequestQueue queue = new RequestQueue(new NoCache(), new Network() {
			@Override
			public NetworkResponse performRequest(Request<?> request) {
				return new NetworkResponse(png.toByteArray());
			}
		}) {
			@Override
			public <T> Request<T> add(Request<T> request) {
				requests.add(request);
				return super.add(request);
			}
		};
		queue.start();
		// The image cache always misses, so every URL turns into a queue request.
		ImageLoader loader = new ImageLoader(queue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return null;
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
			}
		});
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NetworkImageView view = new NetworkImageView(activity);
		activity.setContentView(view, new ViewGroup.LayoutParams(-2, -2));
		Looper main = Looper.getMainLooper();
		shadowOf(main).idle();

		// a new URL cancels the old request, and so does a null one
		view.setImageUrl("http://localhost/a", loader);
		shadowOf(main).idle();
		view.setImageUrl("http://localhost/b", loader);
		shadowOf(main).idle();
		view.setImageUrl(null, loader);
		shadowOf(main).idle();
		// Requests 0 and 1 are those for a and b; both were cancelled, by the switch to b and then
		// by the null URL.
		assertTrue(requests.get(0).isCanceled() && requests.get(1).isCanceled());

		view.setImageUrl("http://localhost/c", loader);
		// Decoding runs on the queue's own threads, so the loop sleeps in real time and then
		// advances the paused main looper, for at most 100 tries.
		for (int i = 0; i < 100 && ((BitmapDrawable) view.getDrawable()).getBitmap() == null; i++) {
			Thread.sleep(50);
			shadowOf(main).idleFor(Duration.ofMillis(100));
		}
		Bitmap loaded = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertNotNull(loaded);
		view.requestLayout();
		shadowOf(main).idle();
		// A new layout pass keeps the same bitmap, and the count of 3 shows it started no new
		// request.
		assertSame(loaded, ((BitmapDrawable) view.getDrawable()).getBitmap());
		assertEquals(3, requests.size());

		// An empty URL clears the shown bitmap, just as a missing one does.
		view.setImageUrl("", loader);
		shadowOf(main).idle();
		assertNull(((BitmapDrawable) view.getDrawable()).getBitmap());
		queue.stop();
	}
}
