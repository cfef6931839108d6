/*
 * Shows a fixed about page, registers itself with AppContext, and closes when its back image is
 * tapped.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talleza.futoubang.R;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.commen.BaseActivity;

//关于
public class CQS_AboutUsActivity extends Activity implements BaseActivity {

	ImageView imageViewBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cqs_activity_aboutus);
		initView();
		setListener();
		initDate();
	}

	@Override
	public void initView() {
		AppContext.getInstance().addActivity(this);
		imageViewBack = (ImageView) findViewById(R.id.imageview_aboutus_back);
	}

	@Override
	public void setListener() {
		imageViewBack.setOnClickListener(this);
	}

	@Override
	public void initDate() {

	}

	@Override
	public void onClick(View arg0) {
		// The back image is the only view given this listener, so any click here finishes the
		// activity.
		finish();
	}

}
