/*
 * Static helpers for Android UI chores (sizing, dialogs, toasts, email, locale) and for small data
 * tasks such as digit checks, hex encoding, local IPv4 lookup and fetching the server time. The
 * only state is the public static URL strings, which any caller can reassign. getServerTime reads
 * TIME_URL on each call and falls back to the device clock when it is null or the fetch throws.
 */
package com.evvevik.util.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.widget.Toast;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;

import com.evvevik.versioncheck.xml.handler.ServerTimeHandler;

public final class CommonUtils {

	// ===========================================================
	// Fields
	// ===========================================================

	public static String HTTPS_COUNTRY_IP_URL = "https://xml.feed.example:443/Xml/Location/GetCountryIP.ashx?country=CHINA";
	public static String HTTP_COUNTRY_IP_URL = "http://xml.feed.example/Xml/Location/GetCountryIP.ashx?country=CHINA";
	public static String TIME_URL = "http://xml.feed.example/Xml/StaticInfo/GetTime.ashx";

	// ===========================================================
	// Methods
	// ===========================================================

	public final static int dpToPx(Context context, float dp) {

		// applyDimension scales by the display density and the cast truncates: 3 dp at density 1.5
		// gives 4.5, which is returned as 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, context.getResources().getDisplayMetrics());
	}

	public final static ProgressDialog dismissDialog(ProgressDialog dialog) {

		if (dialog != null) {
			dialog.dismiss();
			// This clears only the local parameter, so callers must write dialog =
			// dismissDialog(dialog) to drop their reference; the result is null whenever the
			// argument was non-null.
			dialog = null;
		}

		return dialog;
	}

	public static String getLocalIpAddress() {

		try {
			// Returns the first non-loopback IPv4 address in interface order and skips IPv6;
			// returns "" when none exists or the enumeration fails.
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {

						String ipv4 = inetAddress.getHostAddress();

						if (InetAddressUtils.isIPv4Address(ipv4)) {

							return ipv4;
						}
					}
				}
			}
		} catch (SocketException ex) {
		}

		return "";
	}

	public static String toHexString(byte[] buf) {

		StringBuffer strbuf = new StringBuffer();

		for (int i = 0; i < buf.length; i++) {

			// Adding 256 forces three hex digits, so substring(1) keeps two with any leading zero:
			// 0x0A gives "10a" and then "0a", and byte -1 gives 255+256, then "1ff", then "ff".
			strbuf.append(Integer.toString((buf[i] & 0xff) + 256, 16)
					.substring(1));
		}

		return strbuf.toString();
	}

	public static void sendEmail(Activity activity, String aEmailAdd) {

		try {

			// use implicit intent
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { aEmailAdd });

			// If no activity can take the intent, the exception is swallowed and the user gets no
			// feedback.
			activity.startActivity(Intent.createChooser(emailIntent, null));

		} catch (ActivityNotFoundException e) {
			// cannot send email for some reason
		}
	}

	/**
	 * A new registration id for this install; the message is shown while it is made.
	 */
	public static String generateRegisterId(Context c, String message) {

		showToast(c, message);
		// Nothing is stored, so every call returns a different random UUID; persisting it is up to
		// the caller.
		return java.util.UUID.randomUUID().toString();
	}

	public static void showToast(Context c, String s) {

		Toast.makeText(c, s, Toast.LENGTH_LONG).show();
	}

	public static void setAppLocale(Locale locale, Activity activity) {

		// This changes Locale.getDefault() for the whole process as well as the application
		// context's resource configuration.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		activity.getApplicationContext().getResources().updateConfiguration(
				config, null);
	}

	public static boolean isNumeric(String s) {

		boolean isNum = false;

		if (s != null && !"".equals(s)) {

			int lenghtOfString = s.length();

			// A string is numeric only when it is non-empty and every character passes
			// Character.isDigit: "123" gives true, while "-5", "1.5", "" and null give false.
			for (int i = 0; i < lenghtOfString; ++i) {

				if (Character.isDigit(s.charAt(i))) {

					isNum = true;
				} else {

					isNum = false;
					break;
				}
			}
		}

		return isNum;
	}

	public static ProgressDialog showProgressDialog(Context c,
			String aProgressDesp) {

		return ProgressDialog.show(c, null, aProgressDesp, true, true);
	}

	public static String getServerTime() {

		String serverTime = null;
		
		try {
			// Any Exception from fetch or from the String cast yields the device time in ms
			// instead; a null from fetch is returned unchanged.
			serverTime = (TIME_URL != null) ? (String) new ServerTimeHandler()
					.fetch(TIME_URL) : String.valueOf(Calendar.getInstance()
					.getTimeInMillis());
		} catch (final Exception e) {

			String deviceMillis = String.valueOf(Calendar.getInstance()
					.getTimeInMillis());

			return deviceMillis;
		}

		return serverTime;
	}
}
