/*
 * Wraps the app's private "userInfo" SharedPreferences file in static helpers: getInstance opens
 * it lazily through AppContext's application context, and each put method writes one key and
 * commits it synchronously before returning.
 */
package com.talleza.futoubang.Tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.talleza.futoubang.commen.AppContext;

/**
 * sharedPreferences封装
 */
public class AppSharedPreferences {

	private static SharedPreferences sharedPreferences;
	private static SharedPreferences.Editor editor;

	/**
	 * The constructor only stores the opened preferences in the static field; getInstance throws
	 * the instance itself away.
	 */
	private AppSharedPreferences(Context context) {
		sharedPreferences = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
	}

	/**
	 * 获得sharedPreferences实例
	 * 
	 * @return sharedPreferences实例
	 */
	public static SharedPreferences getInstance() {
		// The first call needs AppContext to be initialised already so it can supply a context.
		if (sharedPreferences == null) {
			new AppSharedPreferences(AppContext.getInstance().getAppContext());
		}
		return sharedPreferences;
	}

	public static void editorPutInt(String key, int value) {
		// editor is one shared static field, reassigned on every write.
		editor = getInstance().edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void editorPutLong(String key, Long value) {
		editor = getInstance().edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static void editorPutString(String key, String value) {
		editor = getInstance().edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * sharedPreferences保存布尔型
	 */
	public static void editorPutBoolean(String key, boolean value) {
		editor = getInstance().edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getInstance().getBoolean(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		return getInstance().getInt(key, defValue);
	}

	/**
	 * The Long default is auto-unboxed, so passing null throws NullPointerException; editorPutLong
	 * does the same with a null value.
	 */
	public static long getLong(String key, Long defValue) {
		return getInstance().getLong(key, defValue);
	}

	public static String getString(String key, String defValue) {
		return getInstance().getString(key, defValue);
	}
}
