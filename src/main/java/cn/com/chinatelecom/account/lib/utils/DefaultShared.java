/*
 * Stores and reads typed values in one private SharedPreferences file whose name is derived from
 * the app's package name. Every public method rebuilds the preferences handle through getPrefs,
 * guards against a null context or an empty key, and catches all exceptions. Writers commit
 * synchronously and turn bad input or failures into silent no-ops. Readers fall back to the
 * caller's default. No state is kept in the class, so calls need no particular order.
 */
package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

public final class DefaultShared {
    /**
     * Called afresh by every accessor, so no handle is cached here; all calls made with contexts
     * of the same package reach the same file.
     */
    private static SharedPreferences getPrefs(Context mContext) {
        return mContext.getSharedPreferences(
            getPrefsName(mContext), Context.MODE_PRIVATE);
    }

    /**
     * The name is derived from the package, e.g. "com.example.app" becomes
     * "com.example.app_account_sdk".
     */
    private static String getPrefsName(Context mContext) {
        return mContext.getPackageName() + "_account_sdk";
    }

    /**
     * commit() writes synchronously before returning, but its boolean result is dropped, so
     * callers can't tell whether the value was saved.
     */
    public static void putBoolean(Context context, String key, boolean b) {
        try {
            if (context == null || TextUtils.isEmpty(key)) {
                return;
            }
            getPrefs(context)
                .edit()
                .putBoolean(key, b).commit();
        } catch (Exception e) {
            // The exception is only printed, never rethrown; a failed write looks the same to the
            // caller as a successful one.
            e.printStackTrace();
        }
    }

    /**
     * Deletes the key if present; a null context or an empty key does nothing.
     */
    public static void remove(Context context, String key) {
        try {
            if (context == null || TextUtils.isEmpty(key)) {
                return;
            }

            getPrefs(context)
                .edit()
                .remove(key).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putFloat(Context context, String key, float f) {
        try {
            if (context == null || TextUtils.isEmpty(key)) {
                return;
            }

            getPrefs(context)
                .edit()
                .putFloat(key, f).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putInt(Context context, String key, int i) {
        try {
            if (context == null || TextUtils.isEmpty(key)) {
                return;
            }

            getPrefs(context)
                .edit()
                .putInt(key, i).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The only setter that reports its outcome: false for a null context or an empty key, a failed
     * commit, or an exception, and true once the value is written.
     */
    public static boolean putLong(Context context, String key, long l) {
        try {
            if (context == null || TextUtils.isEmpty(key)) {
                return false;
            }

            return getPrefs(context)
                .edit()
                .putLong(key, l).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Per the SharedPreferences editor contract, a null value acts like removing the key.
     */
    public static void putString(Context context, String key, String value) {
        try {
            if (context == null || TextUtils.isEmpty(key)) {
                return;
            }

            getPrefs(context)
                .edit()
                .putString(key, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes several entries through a single editor and one commit, so the batch is saved
     * together rather than entry by entry.
     */
    public static void putMap(Context context, Map<String, ?> map) {
        try {
            if (context == null || map == null) {
                return;
            }

            // An empty map returns before an editor is opened, so nothing is committed.
            if (map.size() == 0) {
                return;
            }

            SharedPreferences.Editor editor = getPrefs(context)
                .edit();
            // Values are sorted by their runtime type. Null values and unsupported types such as
            // Double or Set match no branch and are skipped without error. Keys are not checked
            // for emptiness here, unlike in the single-value setters.
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                if (entry.getValue() instanceof Boolean) {
                    editor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
                } else if (entry.getValue() instanceof Float) {
                    editor.putFloat(entry.getKey(), (Float) entry.getValue());
                } else if (entry.getValue() instanceof Integer) {
                    editor.putInt(entry.getKey(), (Integer) entry.getValue());
                } else if (entry.getValue() instanceof Long) {
                    editor.putLong(entry.getKey(), (Long) entry.getValue());
                } else if (entry.getValue() instanceof String) {
                    editor.putString(entry.getKey(), (String) entry.getValue());
                }
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a null context, an empty key or any exception, defValue comes back. For example, reading
     * a key stored as a String through this method throws ClassCastException inside
     * SharedPreferences, which is caught, so defValue is returned.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        try {
            if (context == null || TextUtils.isEmpty(key)) {
                return defValue;
            }
            return getPrefs(context).getBoolean(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defValue;
    }

    public static float getFloat(Context context, String key, float defValue) {
        try {
            if (context == null || TextUtils.isEmpty(key)) {
                return defValue;
            }
            return getPrefs(context).getFloat(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defValue;
    }

    public static int getInt(Context context, String key, int defValue) {
        try {
            if (context == null || TextUtils.isEmpty(key)) {
                return defValue;
            }

            return getPrefs(context).getInt(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defValue;
    }

    public static long getLong(Context context, String key, long defValue) {
        try {
            if (context == null || TextUtils.isEmpty(key)) {
                return defValue;
            }

            return getPrefs(context).getLong(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defValue;
    }

    public static String getString(Context context, String key, String defValue) {
        try {
            if (context == null || TextUtils.isEmpty(key)) {
                return defValue;
            }

            return getPrefs(context).getString(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defValue;
    }

    /**
     * Reports presence only, whatever the stored type; a null context or an empty key counts as
     * absent.
     */
    public static boolean isContainKey(Context context, String key) {
        try {
            if (context == null || TextUtils.isEmpty(key)) {
                return false;
            }

            return getPrefs(context).contains(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
