/*
 * Sends form-encoded Volley requests through the shared request queue and passes each reply, or
 * the error, to the FxcPostResult given to the constructor. getData shows the shared progress
 * dialog while the request runs and closes it in both callbacks; getDataNoDialog sends the same
 * kind of request without any dialog. Volley delivers the callbacks on the main thread, so the
 * results can update views directly. One engine serves one callback, so callers create a new
 * engine for each request.
 */
package com.talleza.futoubang.engine;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class FxcEngine {

	public Context context;
	/**
	 * Receives every reply and error for requests sent by this engine.
	 */
	FxcPostResult<String> fxcPostResult;

	public FxcEngine(Context context, FxcPostResult<String> fxcPostResult) {
		this.context = context;
		this.fxcPostResult = fxcPostResult;

	}

	/**
	 * method is a Volley Request.Method value; params become the form body of the request.
	 */
	public void getData(final String url, final Map<String, String> params,
			int method) {

		final RequestQueue queue = SingleRequestQueue.getRequestQueue(context);

		Try_StringRequest request = new Try_StringRequest(method, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						DialogUtils.closeProgressDialog();
						System.out.println("data---:" + response);
						fxcPostResult.getResult(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtils.closeProgressDialog();
						fxcPostResult.onError(error);
					}
				}) {
			// Volley encodes the returned map as the form-encoded request body.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		// Each try times out after 20000 ms; the retry count and backoff use Volley's defaults.
		DefaultRetryPolicy mDefaultRetryPolicy = new DefaultRetryPolicy(20000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		request.setRetryPolicy(mDefaultRetryPolicy);
		queue.add(request);
		System.out.println("url:" + url);
		// Shown after the request is queued; both callbacks close it through
		// DialogUtils.closeProgressDialog.
		DialogUtils.showProgressDialog(context, "请稍候...");
		// Volley's start() stops the queue's running dispatchers and starts new ones, so the
		// shared queue processes requests even if it was not started.
		queue.start();

	}

	public void getDataNoDialog(final String url,
			final Map<String, String> params, int method) {

		final RequestQueue queue = SingleRequestQueue.getRequestQueue(context);

		queue.add(new Try_StringRequest(method, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println("date:" + response);
						fxcPostResult.getResult(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						fxcPostResult.onError(error);
						// Unlike getData, there is no dialog to close here.
						System.out.println("Error");

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		});

		System.out.println("url:" + url);
		queue.start();
	}

}
