package com.sf.stickerfactory.Utils;

import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

public class StringUtils {

	/**
	 * Whitespace-only text counts as empty.
	 */
	public static boolean isNullOrEmpty(String txt_value) {
		if (txt_value == null || txt_value.trim().length() == 0)
			return true;
		else
			return false;
	}

	private static int DEFAULT_ZOOM_LEVEL = 20;

	public static String generateGoogleMapHtmlString(String query_string, double latitude, double longitude) {
		return generateGoogleMapHtmlString(query_string, DEFAULT_ZOOM_LEVEL, latitude, longitude);
	}

	private static String generateGoogleMapHtmlString(String query_string, int zoom_level, double latitude, double longitude) {

		if (StringUtils.isNullOrEmpty(query_string))
			return "";

		// query_string is URL-encoded in the URL and HTML-escaped in the link text.
		return "<a href=\"http://maps.google.com/maps?z=" + zoom_level + "&t=m&q=" + Uri.encode(query_string) + "&loc=" + latitude + "," + longitude + "&ll=" + latitude + "," + longitude + "\">" + TextUtils.htmlEncode(query_string) + "</a>";

	}

	public static String getGooglePdfReaderPath(String url) {
		return "http://docs.google.com/gview?embedded=true&url=" + url;
	}

	/**
	 * Generate Facebook profile pic url based on userId and square length
	 * 
	 * @param userId
	 * @param length
	 * @return facebook graph url that provided image according to given dimension
	 */
	public static String getFacebookProfilePic(String userId, int length) {
		return "https://graph.facebook.com/" + userId + "/picture?width=" + length + "&height=" + length;
	}

	/** Check every item of subset in superset or not */
	public static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String key : subset) {
			if (!superset.contains(key))
				return false;
		}
		return true;
	}

	/**
	 * Check given email address is valid or not
	 */
	public static boolean isValidEmail(String txt_email) {
		boolean isChecked = false;

		if (isNullOrEmpty(txt_email))
			return isChecked;

		// Android's built-in email pattern
		Matcher m = Patterns.EMAIL_ADDRESS.matcher(txt_email);
		isChecked = m.matches();

		return isChecked;
	}

	/**
	 * get the country name according to user's sim card or network
	 * 
	 * @param context
	 * @return return country in 2 latter string, other return null incase not able to get country
	 */
	public static String getUserCountry(Context context) {
		try {
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			final String simCountry = tm.getSimCountryIso();
			// A SIM code needs exactly two letters; anything else falls through to the network
			// code.
			if (simCountry != null && simCountry.length() == 2) { // SIM
																	// country
																	// code is
																	// available
				return simCountry.toLowerCase(Locale.US);
			} else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // device
																				// is
																				// not
																				// 3G
																				// (would
																				// be
																				// unreliable)
				final String networkCountry = tm.getNetworkCountryIso();
				if (networkCountry != null && networkCountry.length() == 2) { // network
																				// country
																				// code
																				// is
																				// available
					return networkCountry.toLowerCase(Locale.US);
				} else
					return null;
			} else
				return null;
		} catch (Exception e) {
			// Any failure above falls back to the locale's two-letter country code.
			try {
				return context.getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.US);
			} catch (Exception y) {
				return null;
			}
		}
	}

	/** Merge array items into single string divided by separator */
	public static String mergeArray(String[] keywords, String seperator) {
		String merged = "";
		StringBuilder builder = new StringBuilder();
		for (String key : keywords) {
			builder.append(key);
			builder.append(seperator);
		}
		merged = builder.toString();
		// Cuts the trailing separator; "a","b" with "," gives "a,b". An empty input gives "".
		if (keywords.length > 0)
			merged = merged.substring(0, merged.length() - String.valueOf(seperator).length());

		return merged;
	}

	/** Merge array items into single string divided by separator */
	public static String mergeArray(List<String> keywords, String seperator) {
		String merged = "";
		StringBuilder builder = new StringBuilder();
		for (String key : keywords) {
			builder.append(key);
			builder.append(seperator);
		}
		merged = builder.toString();
		if (!keywords.isEmpty())
			merged = merged.substring(0, merged.length() - String.valueOf(seperator).length());

		return merged;
	}

	public static Map<String, String> getQueryMap(String query) {
		if (query == null) {
			return new HashMap<String, String>();
		}

		String[] params = query.split("&");
		Map<String, String> map = new HashMap<String, String>();
		for (String param : params) {
			// A pair with no value, "b" or "b=", maps to "", and a repeated key keeps its last value.
			String[] pair = param.split("=");
			map.put(pair[0], pair.length > 1 ? pair[1] : "");
		}
		return map;
	}

	/** Method to generate md5 hash string from string input */
	public static String md5(final String input) {
		byte[] messageDigest = null;
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			messageDigest = digest.digest(input.getBytes("UTF-8"));
			StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking turns signed bytes into 0..255; padding keeps two hex digits, so 0x0A
				// becomes "0a" and the result is always 32 characters.
				final int val = messageDigest[i] & 0xff;
				if (val < 16) {
					hexString.append("0");
				}
				hexString.append(Integer.toHexString(val));
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("NoSuchAlgorithmException", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("UnsupportedEncodingException", e);
		} catch (OutOfMemoryError e) {
			throw new RuntimeException("OutOfMemoryError", e);
		}

	}

}
