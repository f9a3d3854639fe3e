/*
 * Static helpers plus mutable public static fields shared across the app. getLocalIpAddress
 * searches network interfaces for a tunnel-style one and formats its address as text, and
 * withLastOctetOne can rewrite that text so it ends in ".1". isDateReached compares the shared
 * expiryDate with the current time. The remaining helpers check platform level, device identity
 * and locale.
 */
package com.bravilia.silenttext.util;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

/**
 * Collection of useful methods and variables.
 */
public final class SystemUtils {
// debug settings
	public static boolean debugCursor;
	public static boolean debugUnchangedCursors;
	public static boolean debugContactList;
	public static boolean debugContactLoader;
	public static boolean debugForcedReloads;
	public static boolean debugContactClicks;
	public static boolean debugForegroundLoading;
	public static boolean debugAccountChange;

	static {
		Uri.parse("content://com.bravilia.silenttext/starred");
		new Integer(30);
	}

	public static boolean enabled = true;
	public static boolean disabled = false;
	public static int lastId = -1;
	public static int lastCount = -1;
	public static int retryCount = 0;
	public static String lastValue = "";
	public static String lastText = "";

	public static boolean changed = false;
	/**
	 * Read by isDateReached; while it is null the date counts as not reached.
	 */
	public static Date expiryDate = null;
	public static boolean ready = false;

	/**
	 * Returns the address of the first interface whose display name starts with ppp, tun, tap or
	 * l2t and has any addresses; every failure path, including a SocketException, yields an empty
	 * string.
	 */
	public static String getLocalIpAddress() {
		try {
			String ait = "";
			for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en != null && en.hasMoreElements();) {
				NetworkInterface intf = (NetworkInterface) en.nextElement();
				String name = intf.getDisplayName();
				if (name != null && name.length() >= 3) {
					String acr = name.substring(0,3);
					// only tunnel-like interfaces are considered
					if (acr.equals("ppp") || acr.equals("tun") || acr.equals("tap") || acr.equals("l2t")) {
						List <InetAddress> vpn = Collections.list(intf.getInetAddresses());
						if (vpn.isEmpty())
							continue;
						if (0 == vpn.size())
							return "";
						InetAddress vpnAddr = null;
						// With several addresses, a non-loopback IPv4 one is preferred; otherwise
						// the first non-loopback address of any family is taken.
						if(vpn.size() > 1) {
							boolean have_ipv4 = false;
							for(InetAddress pAddr : vpn) {
								if(((pAddr instanceof Inet4Address) == true) && (!pAddr.isLoopbackAddress() == true)) {
									have_ipv4 = true;
									vpnAddr = pAddr;
									break;
								}
							}
							if(false == have_ipv4) {
								for(ListIterator<InetAddress> pListIterator = vpn.listIterator(); pListIterator.hasNext();) {
									InetAddress p_InetAddress = pListIterator.next();
									if(false == p_InetAddress.isLoopbackAddress()) {
										vpnAddr = p_InetAddress;
										break;
									}
								}
							}
						}
						else {
							// A lone loopback address is treated as no address.
							InetAddress pAddr = vpn.get(0);
							if(pAddr.isLoopbackAddress() == true)
								pAddr = null;
							vpnAddr = pAddr;
						}
						if (vpnAddr == null)
							return "";

						// Four bytes are formatted as dotted decimal, sixteen as colon-separated
						// hex; any other length gives an empty string.
						byte[] arrAddr = vpnAddr.getAddress();
						boolean isIPV6 = false;
						if (arrAddr == null)
							return "";
						else if(arrAddr.length == 4)
							isIPV6 = false;
						else if(arrAddr.length == 16)
							isIPV6 = true;
						else {
							return "";
						}

						StringBuilder sip = new StringBuilder();
						short shortVal;
						if(isIPV6 == false) {
							for(short arr_indx = 0; arr_indx < arrAddr.length; arr_indx++){
								shortVal = arrAddr[arr_indx];
								// Masking undoes sign extension, so the byte -64 prints as 192.
								shortVal = (short)(shortVal & (short)0x00FF);
								sip.append( Short.toString(shortVal) );
								if( arr_indx != arrAddr.length-1)   sip.append(".");
							}
						}
						else{
							int val;
							for(short arr_indx = 0; arr_indx < arrAddr.length; arr_indx++){
								// Each pair of bytes forms one group: 0xfe, 0x80 gives "fe80", and
								// 0x00, 0x01 gives "1", because leading zeros are dropped and runs
								// of zero groups are not compressed.
								val = ((arrAddr[arr_indx] & 0xFF) << 8) | (arrAddr[arr_indx+1] & 0xFF);
								val = val & 0xFFFF;
								sip.append(Integer.toHexString(val));
								// The pre-increment moves past the second byte of the pair, so the
								// loop advances by two, and no colon follows the final pair, which
								// ends at index 15.
								if( ++arr_indx != 15)   sip.append(":");
							}
						}
						ait = sip.toString();
						return TextUtils.isEmpty(ait) ? "": ait;
					}
				}
			}
			return "";
		} catch (SocketException ex) {
		}
		return "";
	}

	public static String withLastOctetOne(String ipAddress) {
		String ONE = "1";
		String result = "";
		if (!TextUtils.isEmpty(ipAddress)) {
			String[] partialAddresses = ipAddress.split("\\.");
			partialAddresses[partialAddresses.length - 1] = ONE;
			result = partialAddresses[0];
			for (int i = 1; i < partialAddresses.length; i++) {
				result += "." + partialAddresses[i];
			}
		}
		return result;
	}

	public static boolean isDateReached() {
		boolean dateReached = false;

		if (expiryDate != null) {
			Calendar calendarNow = Calendar.getInstance();
			calendarNow.setTimeInMillis(System.currentTimeMillis());
			Calendar calendarExpire = Calendar.getInstance();
			calendarExpire.setTime(expiryDate);
			// A deadline equal to the current time counts as reached, because only a strictly
			// later expiry keeps this false.
			dateReached = !calendarExpire.after(calendarNow);
		}
		return dateReached;
	}

	public static boolean isLollipopOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public static boolean isBlackphone() {
		String BP_PRODUCT = "blackphone";
		String BP_DEVICE = "blackphone";
		String BP_MODEL = "BP1";

		String bp_device = Build.DEVICE;
		String bp_product = Build.PRODUCT;
		String bp_model = Build.MODEL;

		// All three build fields must match, ignoring case.
		return bp_product.equalsIgnoreCase(BP_PRODUCT) && bp_device.equalsIgnoreCase(BP_DEVICE) && bp_model.equalsIgnoreCase(BP_MODEL);
	}

	public static boolean isArabicLocale() {
		Locale current = Locale.getDefault();
		String lang = current.getLanguage();
		// Requires API level 17 (JELLY_BEAN_MR1) as well as the language code "ar".
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && lang.equals("ar");
	}
}
