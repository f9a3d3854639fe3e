/*
 * Runs the Android-facing helpers in Utils under Robolectric, mostly against the shared test
 * Application. Results are read back through the framework's shadows: clipboard, toast, package
 * manager, started activities, media metadata and location providers. Other tests cover message
 * JSON fields, a Volley queue, AsyncTask execution, HTTP cache headers, hashing, text, cursor and
 * preference helpers, wiping and a Parcelable creator.
 */
package android.support.v4.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.StringRequest;
import com.bravilia.silenttext.model.MessageOptions;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class UtilsAndroidTest {

	/**
	 * The Robolectric application, used as the Context wherever a helper needs one and no Activity
	 * is required.
	 */
	private final Application context = RuntimeEnvironment.getApplication();

	@Test
	public void relativeTimeUsesTheLargestWholeUnit() {
		// 90 000 ms is one and a half minutes and shows as "1 minute", so the value is cut down to
		// a whole unit; 172 800 000 ms is exactly 48 hours and shows as "2 days", not in hours.
		assertEquals("1 minute", Utils.formatTimeSpan(context, 90000L).toString());
		assertEquals("2 days", Utils.formatTimeSpan(context, 172800000L).toString());
	}

	@Test
	public void copyPutsTextOnClipboardAndShowsToast() {
		Utils.copyToClipboard(context, "secret");

		ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
		assertEquals("secret", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void intentsForContactCallAndMap() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Uri contact = Uri.parse("content://contacts/1");
		// The flags depend on the kind of context: the Application gives NEW_TASK plus CLEAR_TASK,
		// while a ContextWrapper around an Activity gives only CLEAR_WHEN_TASK_RESET; a null Rect
		// and null MIME types are accepted.
		Intent quick = Utils.getQuickContactIntent(context, new Rect(1, 2, 3, 4), contact, 3, new String[] {"image/png"});
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, quick.getFlags());
		assertEquals(contact, quick.getData());
		assertEquals(3, quick.getIntExtra("mode", 0));
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET,
				Utils.getQuickContactIntent(new ContextWrapper(activity), null, contact, 3, null).getFlags());

		Intent call = Utils.getCallIntent("alice");
		assertEquals("silenttel:alice", call.getDataString());
		// canCall stays false until some activity declares a filter for the call intent's action
		// with the silenttel scheme, which the next lines add to the shadow package manager.
		assertFalse(Utils.canCall(context));
		ComponentName phone = new ComponentName("com.example.phone", "Call");
		IntentFilter filter = new IntentFilter(call.getAction());
		filter.addDataScheme("silenttel");
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(phone);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(phone, filter);
		assertTrue(Utils.canCall(context));

		// The pattern receives the two coordinates, then two more arguments; %4$s takes the
		// fourth, the label that Utils supplies, and this pattern never reads the third.
		Utils.showMap(activity, 1.5, 2.5, 10f, "geo:0,0?q=%.1f,%.1f(%4$s)");
		assertEquals("geo:0,0?q=1.5,2.5(Undisclosed location)",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void messageJsonGetsOptionsLocationAndVideo() throws Exception {
		Location location = new Location("gps");
		location.setLatitude(1.5);
		// With shredding and location on and the last flag true, the JSON gains request_receipt 1,
		// shred_after 60 and the location as a JSON string of its own; with both options and the
		// flag off nothing is added, even though a location is passed.
		JSONObject json = Utils.putMessageOptions(new JSONObject(), new MessageOptions(true, 60, true), location, true);
		assertEquals(1, json.getInt("request_receipt"));
		assertEquals(60, json.getLong("shred_after"));
		assertEquals(1.5, new JSONObject(json.getString("location")).getDouble("latitude"), 0);
		assertEquals("{}", Utils.putMessageOptions(new JSONObject(), new MessageOptions(false, 60, false), location, false).toString());

		Uri video = Uri.parse("content://media/video/1");
		DataSource source = DataSource.toDataSource(context, video);
		// The shadow answers only a retriever whose data source was set from the same context and
		// Uri, so these values are what addVideoInfo reads.
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "1500");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
		json = Utils.addVideoInfo(context, new JSONObject(), video);
		// Duration metadata is in milliseconds and is written as seconds in text form, so 1500
		// becomes "1.5"; width and height come out as ints.
		assertEquals("1.5", json.getString("duration"));
		assertEquals(640, json.getInt("video_width"));
		assertEquals(480, json.getInt("video_height"));
	}

	@Test
	public void volleyQueueStartsWithTheGivenStackAndDiskCache() throws Exception {
		final CountDownLatch called = new CountDownLatch(1);
		// The stack counts down on the first request and then throws, so the test learns that the
		// queue's network thread reached this stack without any network traffic.
		RequestQueue queue = Utils.newRequestQueue(context, new HttpStack() {
			@Override
			public org.apache.http.HttpResponse performRequest(com.android.volley.Request<?> request,
					Map<String, String> headers) throws IOException {
				called.countDown();
				throw new IOException("offline");
			}
		});
		// Null listeners are passed because the request's outcome is never checked.
		queue.add(new StringRequest("http://localhost/", null, null));
		assertTrue(called.await(10, TimeUnit.SECONDS));
		queue.stop();
		// The queue's disk cache sits in a volley directory under the app cache directory and
		// exists by the time a request has been dispatched.
		assertTrue(new File(context.getCacheDir(), "volley").isDirectory());
	}

	@Test
	public void taskRunsWithItsOwnParameterType() throws Exception {
		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				return params[0] + params[1];
			}
		};
		// executeParallel passes its varargs on as the task's String parameters, so the background
		// result is "a" + "b"; get waits at most ten seconds.
		assertEquals("ab", Utils.executeParallel(task, "a", "b").get(10, TimeUnit.SECONDS));
	}

	@Test
	public void cacheEntryFollowsHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Date", "Thu, 01 Jan 2015 00:00:00 GMT");
		headers.put("Expires", "Thu, 01 Jan 2015 00:01:00 GMT");
		headers.put("ETag", "v1");
		// With Date and Expires one minute apart and no Cache-Control, the entry keeps the ETag
		// and the Date header as epoch milliseconds.
		Cache.Entry expires = Utils.parseCacheHeaders(new NetworkResponse(200, new byte[] {1}, headers, false));
		assertEquals("v1", expires.etag);
		assertEquals(1420070400000L, expires.serverDate);

		headers.put("Cache-Control", "max-age=120");
		Cache.Entry maxAge = Utils.parseCacheHeaders(new NetworkResponse(200, null, headers, false));
		// both run on the same clock: now + 60 s from the dates, now + 120 s from max-age
		assertEquals(60000, maxAge.softTtl - expires.ttl, 1000);
		headers.put("Cache-Control", "max-age=120, no-store");
		// Adding no-store makes the helper return null, so nothing is cached even though max-age
		// is still present.
		assertNull(Utils.parseCacheHeaders(new NetworkResponse(200, null, headers, false)));
	}

	@Test
	public void textHashAndDataHelpers() throws Exception {
		// Reference digest of the joined text; each helper below must produce it in a different
		// form.
		byte[] sha1 = MessageDigest.getInstance("SHA-1").digest("abc".getBytes("UTF-8"));
		// The parts are hashed in order and the null part is skipped, so "ab", null, "c" hashes
		// like "abc"; the String array form of sha1Base64 does the same.
		assertArrayEquals(sha1, Utils.sha1("ab".getBytes(), null, "c".getBytes()));
		assertEquals(Base64.getEncoder().encodeToString(sha1), Utils.sha1Base64(new String[] {"ab", null, "c"}));
		// The char-array form drops padding, so the 20-byte digest gives 27 Base64 characters
		// instead of 28 ending in one '='.
		assertEquals(Base64.getEncoder().withoutPadding().encodeToString(sha1),
				new String(Utils.sha1Base64(new char[][] {"ab".toCharArray(), "c".toCharArray()})));
		byte[] raw = MessageDigest.getInstance("SHA-1").digest("abc".getBytes("UTF-16BE"));
		// sha1Chars hashes each char as two bytes, high byte first as in UTF-16BE, and returns the
		// 20-byte digest packed into 10 chars in the same byte order.
		assertEquals(ByteBuffer.wrap(raw).asCharBuffer().toString(), new String(Utils.sha1Chars(new char[][] {"abc".toCharArray()})));

		assertEquals("public.vcard", Utils.getUti("text/x-vcard"));
		assertEquals("&lt;a href=&quot;x&quot;&gt;&amp;", Utils.escapeHtml("<a href=\"x\">&"));
		// findGroup returns the requested capture group of the first match: in "1-555" group 2 is
		// "555".
		assertEquals("555", Utils.findGroup("tel: 1-555", "(\\d)-(\\d+)", 2));
		// With 0 as the last argument the text is cut before the first "@".
		assertEquals("a", Utils.truncateAt("a@b@c", "@", 0));

		MatrixCursor cursor = new MatrixCursor(new String[] {"zero", "seven", "empty"});
		cursor.addRow(new Object[] {0, 7, ""});
		cursor.moveToFirst();
		// The cursor helpers try the columns in order, passing over a missing column and a zero
		// value, so "missing" and "zero" both fall through to 7.
		assertEquals(7, Utils.getInt(cursor, "missing", "zero", "seven"));
		assertEquals(7L, Utils.getLong(cursor, "zero", "seven"));
		// An empty string counts as no value and reads as null.
		assertNull(Utils.getString(cursor, "empty"));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PreferenceScreen screen = new PreferenceManager(activity, 0).createPreferenceScreen(activity);
		// addPreference appends a preference titled with the first text and summarized with the
		// second; setPreferenceSummary later finds it by key and replaces only the summary.
		Utils.addPreference(screen, "Version", "1.0");
		assertEquals("Version 1.0", screen.getPreference(0).getTitle() + " " + screen.getPreference(0).getSummary());
		screen.getPreference(0).setKey("version");
		Utils.setPreferenceSummary(screen, "version", "2.0");
		assertEquals("2.0", screen.getPreference(0).getSummary());

		LocationManager locations = context.getSystemService(LocationManager.class);
		// Every provider is turned off first so the check starts with none enabled; turning on GPS
		// alone then counts as available.
		for (String provider : locations.getAllProviders())
			shadowOf(locations).setProviderEnabled(provider, false);
		assertFalse(Utils.isLocationAvailable(context));
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		assertTrue(Utils.isLocationAvailable(context));

		CharBuffer secret = CharBuffer.wrap("xy".toCharArray());
		// wipe overwrites the buffer's chars with zeros in place, so the wrapped array now reads
		// as two NUL chars.
		Utils.wipe(secret);
		assertEquals("\0\0", secret.toString());
	}

	@Test
	public void parcelableCreatorTakesAClassLoader() {
		// The returned creator is a ClassLoaderCreator, as the cast below shows, and passes the
		// given loader on to createFromParcel; newArray is handed straight to the callbacks.
		Parcelable.Creator creator = Utils.newCreator(new CreatorCallbacks() {
			@Override
			public Object createFromParcel(Parcel in, ClassLoader loader) {
				return in.readString() + loader;
			}

			@Override
			public Object[] newArray(int size) {
				return new String[size];
			}
		});
		Parcel parcel = Parcel.obtain();
		parcel.writeString("x");
		// Writing leaves the position after the string, so it must be rewound to 0 before the
		// creator reads.
		parcel.setDataPosition(0);
		ClassLoader loader = getClass().getClassLoader();

		assertEquals("x" + loader, ((Parcelable.ClassLoaderCreator) creator).createFromParcel(parcel, loader));
		assertEquals(3, creator.newArray(3).length);
	}
}
