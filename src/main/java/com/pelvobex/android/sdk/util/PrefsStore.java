/*
 * Holds one process-wide SharedPreferences wrapper, either the default preferences or a named
 * private file, chosen by the name passed to getInstance. The current name is kept in a static
 * field next to the instance. Asking for a different name replaces the shared instance, so callers
 * still holding the old object write to the old file. Getters fall back to fixed defaults rather
 * than null.
 */
package com.pelvobex.android.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PrefsStore {
    private static PrefsStore instance = new PrefsStore();
    private static String prefsName = null;
    private SharedPreferences prefs = null;

    public static PrefsStore getInstance() {
        return getInstance(null);
    }

    /**
     * A null or empty name means the default preferences. The cached instance is reused only when
     * its prefs are set, at least one of the two names is non-empty, and the names match after
     * trimming. For example, stored "a" with a request for " a " is reused, while null with null
     * builds a new default instance on every call.
     */
    public static PrefsStore getInstance(String prefsName) {
        if (instance == null) {
            instance = new PrefsStore();
        }
        if (instance.prefs != null
            && (!CommonUtil.isEmpty(prefsName) || !CommonUtil.isEmpty(PrefsStore.prefsName))) {
            String currentName = PrefsStore.prefsName;
            boolean sameName;
            if (prefsName == null && currentName == null) {
                sameName = true;
            } else if ((prefsName == null
                && CommonUtil.notNull(currentName))
                || (currentName == null
                && CommonUtil.notNull(prefsName))) {
                sameName = false;
            } else {
                sameName = prefsName.trim().equals(currentName.trim());
            }
            if (sameName)
                return instance;
        }
        boolean defaultFlag = CommonUtil.isEmpty(prefsName);
        instance = new PrefsStore();
        if (defaultFlag) {
            PrefsStore.instance.prefs = PreferenceManager
                .getDefaultSharedPreferences(PelvoBexUtils.getContext());
            PrefsStore.prefsName = null;
        } else {
            PrefsStore.instance.prefs = PelvoBexUtils.getContext().getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
            PrefsStore.prefsName = prefsName;
        }
        return instance;
    }

    public final void putLong(String key, long value) {
        // commit writes synchronously, so each put blocks until the value is stored.
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public final void putString(String key, String value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public final void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public final String getString(String key) {
        // Missing keys read as "", 1L and true in these three getters.
        return this.prefs.getString(key, "");
    }

    public final long getLong(String subKey) {
        return this.prefs.getLong(subKey, 1L);
    }

    public final boolean getBoolean(String key) {
        return this.prefs.getBoolean(key, true);
    }
}
