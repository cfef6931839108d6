package com.talleza.futoubang.engine;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的请求队列
 */
public class SingleRequestQueue {

	private static RequestQueue mQueue;

	public static synchronized RequestQueue getRequestQueue(Context context) {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return mQueue;
	}

}
