/*
 * Reads and writes single string values in a private preferences file named by the caller.
 */
package com.zenvanex.yunkeep.utils;

import android.content.Context;

public class SharedPrefsUtil {

    public static String getValue(Context context, String file, String key, String defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putValue(Context context, String file, String key, String value) {
        // commit writes synchronously, so the value is saved when this returns.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
