/*
 * Callback receiving a successful reply or the Volley error.
 */
package com.talleza.futoubang.engine;

import com.android.volley.VolleyError;

public interface FxcPostResult <T>{

	void getResult(T t);

	void onError(VolleyError error);
}
