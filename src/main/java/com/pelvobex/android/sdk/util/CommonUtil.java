/*
 * Stateless helpers used across the SDK: resource-ID lookup by name, date formatting, email and
 * Chinese-character tests, a generic emptiness check, a time-based seed and a toast. Failures in
 * formatting, seeding and toasting are caught and turned into a fallback value or a printed stack
 * trace.
 */
package com.pelvobex.android.sdk.util;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class CommonUtil {

	public static int getDrawableResourceId(Context context, String packageName, String name) {
		return getResourceId(context, packageName, name, "drawable");
	}

	public static int getStringResourceId(Context context, String packageName, String name) {
		return getResourceId(context, packageName, name, "string");
	}

	public static int getLayoutResourceId(Context context, String packageName, String name) {
		return getResourceId(context, packageName, name, "layout");
	}

	public static int getIdResourceId(Context context, String packageName, String name) {
		return getResourceId(context, packageName, name, "id");
	}

	public static int getResourceId(Context context, String packageName, String name, String defType) {
		// getIdentifier returns 0 when no resource of that name and type exists in the package, so
		// callers should treat 0 as not found.
		return context.getResources().getIdentifier(name, defType, packageName);
	}

	public static String formatNow(String pattern) {
		return formatDate(new Date(), pattern);
	}

	private static String formatDate(Date date, String pattern) {
		// An invalid pattern makes the SimpleDateFormat constructor throw; the exception is
		// swallowed and the empty string is returned.
		String r = "";
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			r = format.format(date);
		} catch (Exception ex) {
		}
		return r;
	}

	public static boolean isEmail(String email) {
		Pattern p = Pattern.compile("^[a-zA-Z0-9]+([_|\\.][a-zA-Z0-9]+)*@[a-zA-Z0-9]+([_|\\.][a-zA-Z0-9]+)*\\.[a-zA-Z]{2,}$");
		Matcher m = p.matcher(email);
		return m.matches();
	}

	public static boolean containsChinese(String chinese) {
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher m = p.matcher(chinese);
		// find() succeeds on the first character in the U+4E00 to U+9FA5 range anywhere in the
		// string, so one such character is enough.
		return m.find();
	}

	public static boolean notNull(Object object) {
		return !(object == null);
	}

	public static boolean isEmpty(Object object) {
		// Sentinel values count as empty: null, "", a Date at epoch 0, Long.MIN_VALUE,
		// Integer.MIN_VALUE, and a Collection, Map or JSONObject with no entries. Any other type,
		// arrays included, falls back to toString(). An array's toString() is never empty, so a
		// non-null zero-length array counts as not empty.
		return object == null ? true : object instanceof String ? ((String) object).equals("") : object instanceof Date ? ((Date) object).getTime() == 0
				: object instanceof Long ? ((Long) object).longValue() == Long.MIN_VALUE
						: object instanceof Integer ? ((Integer) object).intValue() == Integer.MIN_VALUE
								: object instanceof Collection ? ((Collection) object).size() == 0
										: object instanceof Map ? ((Map) object).size() == 0
												: object instanceof JSONObject ? !((JSONObject) object).keys().hasNext() : object.toString().equals("");
	}

	public static boolean isNotEmpty(Object object) {
		return !isEmpty(object);
	}

	public static int timeSeed() {
		try {
			// currentThreadTimeMillis is the calling thread's running time, not wall-clock time;
			// the modulo keeps the value within int range before narrowing.
			return Long.valueOf(SystemClock.currentThreadTimeMillis() % Integer.MAX_VALUE).intValue();
		} catch (Exception ex) {
			return -1;
		}
	}

	public static void showToast(Context context, int id) {
		try {
			// The toast is made with empty text and then filled in from the resource ID; any
			// failure, such as an unknown ID, is printed rather than thrown.
			Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
			if (notNull(toast)) {
				toast.setText(context.getText(id));
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
