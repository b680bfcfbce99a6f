/*
 * Base for the preference DAOs: each subclass opens a preferences file into pref and editor, and
 * the shared put and get then encrypt every String value through a PlatformSafeImpl while storing
 * other boxed primitives as they are. Subclasses must set both fields in their constructor before
 * any call.
 */
package com.zalnonia.mobileplatform.dao.shared;

import android.content.SharedPreferences;

import com.zalnonia.mobileplatform.common.exception.MobilePlatformException;
import com.zalnonia.mobileplatform.common.safe.ISafe;
import com.zalnonia.mobileplatform.common.safe.impl.PlatformSafeImpl;

import java.util.Map;

abstract class BaseShared {

	protected SharedPreferences pref;
	protected SharedPreferences.Editor editor;

	private ISafe mSafe = new PlatformSafeImpl();

	/**
	 * A null value is ignored, so it neither writes nor removes the key; if encryption throws, an
	 * empty string is stored instead.
	 */
	public void put(String key, Object object,boolean isNesess) {

		if (object != null) {
			if (object instanceof String) {
				String s = "";
				try {
					s = mSafe.encrypt((String) object);
				} catch (MobilePlatformException e) {
					e.printStackTrace();
				}
				editor.putString(key, s);
			} else if (object instanceof Integer) {
				editor.putInt(key, (Integer) object);
			} else if (object instanceof Boolean) {
				editor.putBoolean(key, (Boolean) object);
			} else if (object instanceof Float) {
				editor.putFloat(key, (Float) object);
			} else if (object instanceof Long) {
				editor.putLong(key, (Long) object);
			} else {
				// Types other than the listed ones are stored as their toString text, without
				// encryption.
				editor.putString(key, object.toString());
			}

			editor.apply();
		}
	}

	public Object get(String key, Object defaultObject,boolean isNesess) {
		Object object;
		// The default's type picks the getter; for strings the default's own value is not used, a
		// missing key reads as "" and blank text comes back without decrypting.
		if (defaultObject instanceof String) {
			String s = pref.getString(key, "");
			if (s.trim().length() > 0) {
				try {
					s = mSafe.decrypt(s);
				} catch (MobilePlatformException e) {
					e.printStackTrace();
				}
			}
			object = s;
		} else if (defaultObject instanceof Integer) {
			object = pref.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			object = pref.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			object = pref.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			object = pref.getLong(key, (Long) defaultObject);
		} else {
			object = null;
		}

		return object;
	}

	public void remove(String key) {
		editor.remove(key);
		editor.apply();
	}

	public void clear() {
		editor.clear();
		editor.apply();
	}

	public boolean contains(String key) {
		return pref.contains(key);
	}

	public Map<String, ?> getAll() {
		return pref.getAll();
	}

}
