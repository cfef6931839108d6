package com.talleza.futoubang.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * List adapter for orders awaiting the lesson (state 4): the rows of the confirmed tab; tapping a row opens the
 * order detail.
 */
public class WTY_MyOrderTaughtAdapter extends WTY_MyOrderConfirmedAdapter {

	public WTY_MyOrderTaughtAdapter(Context context,
			List<Map<String, String>> list) {
		super(context, list);
	}

}
