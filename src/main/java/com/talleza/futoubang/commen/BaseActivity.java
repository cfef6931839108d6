/*
 * Setup and click-handling steps that the app's screens implement.
 */
package com.talleza.futoubang.commen;

import android.view.View;

public interface BaseActivity extends View.OnClickListener {

	public void initView();

	public void initDate();

	@Override
	public void onClick(View v);

	public void setListener();

}
