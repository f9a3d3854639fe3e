/*
 * Runs under Robolectric against the test application to check the expiration table's labels and
 * lookups, the device-id and app-name info providers, the manufacturer and model filter wrapped
 * around a provider, and some static helpers in SystemUtils.
 */
package com.bravilia.silenttext.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.TelephonyManager;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class UtilAndroidTest {

	private final Application context = RuntimeEnvironment.getApplication();

	@Test
	public void expirationTableFormatsAndFinds() {
		assertEquals("Messages do not expire", ExpirationTable.DEFAULT.formatExpiration(context, 0));
		assertEquals("Messages expire in 2 weeks", ExpirationTable.DEFAULT.formatExpiration(context, 13));
		assertEquals(1, ExpirationTable.DEFAULT.indexOfValue(60));
		assertEquals(7, ExpirationTable.DEFAULT.indexOfValue(61));
		assertEquals(6 * 60 * 60L, ExpirationTable.getDefaultExpiry());
	}

	@Test
	public void infoProviders() {
		shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// No device id yet, as on a device without a telephony radio.
		assertTrue(new DeviceIdProvider().getText(context).toString().matches("[0-9a-f]{40}"));
		shadowOf(context.getSystemService(TelephonyManager.class)).setDeviceId("353918050000000");
		// The 15-digit id set above does not come back as is: the text must still be exactly 40
		// lowercase hex digits.
		assertTrue(new DeviceIdProvider().getText(context).toString().matches("[0-9a-f]{40}"));

		InfoProvider name = new AppNameProvider();
		assertEquals("Silent Text", name.getText(context).toString());
		ShadowBuild.setManufacturer("Acme");
		ShadowBuild.setModel("Rocket");
		assertEquals("Silent Text", new FilteredProvider(new StringListMatcher(new String[] {"Acme"}, null), name)
				.getText(context).toString());
		assertEquals("Silent Text", new FilteredProvider(new StringListMatcher(null, new String[] {"Rocket"}), name)
				.getText(context).toString());
		// With the two lists swapped, neither build value is in its list and the filter gives null
		// instead of the app name; earlier, a null list on either side still let the text through.
		assertNull(new FilteredProvider(new StringListMatcher(new String[] {"Rocket"}, new String[] {"Acme"}), name)
				.getText(context));
	}

	@Test
	public void systemUtils() {
		// Only the last dotted part becomes 1, and null gives an empty string rather than an
		// exception.
		assertEquals("10.0.0.1", SystemUtils.withLastOctetOne("10.0.0.7"));
		assertEquals("", SystemUtils.withLastOctetOne(null));
		// expiryDate is static and shared across tests, so each case sets it first; null counts as
		// never reached, a date one second in the past as reached.
		SystemUtils.expiryDate = null;
		assertFalse(SystemUtils.isDateReached());
		SystemUtils.expiryDate = new Date(System.currentTimeMillis() - 1000);
		assertTrue(SystemUtils.isDateReached());
		assertTrue(SystemUtils.isLollipopOrLater());
	}
}
