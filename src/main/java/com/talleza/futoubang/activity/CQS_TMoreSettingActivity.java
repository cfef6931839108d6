/*
 * A settings screen whose single onClick routes the back icon and four rows: version check, cache
 * clearing, password change and about-us. Cache clearing runs DataCleanManager.ClearAll on a new
 * thread and then sends message 1 to a Handler, which shows the success toast on the thread that
 * created the Handler. initView must run before setListener, because the listeners attach to the
 * views it finds.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talleza.futoubang.R;
import com.talleza.futoubang.Tools.DataCleanManager;
import com.talleza.futoubang.Tools.GetNewVersion;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.commen.BaseActivity;

public class CQS_TMoreSettingActivity extends Activity implements BaseActivity{
	ImageView imageViewBack;
	LinearLayout llCheckVersion;
	LinearLayout llClearCache;
	LinearLayout llAlterPsw;
	LinearLayout llAboutUs;
	
	/**
	 * Created while the activity is constructed, so the Handler belongs to the main thread's
	 * looper; only what == 1 produces a toast.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
				Toast.makeText(getApplicationContext(), "清除成功!", Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cqs_acitivity_moresetting);
		initView();
		setListener();
		initDate();	
	}
	@Override
	public void initView() {
		AppContext.getInstance().addActivity(this);
		
		imageViewBack = (ImageView) this.findViewById(R.id.imageview_moresetting_back);
		llCheckVersion =(LinearLayout) this.findViewById(R.id.ll_checkversion);
		llClearCache = (LinearLayout) this.findViewById(R.id.ll_clearcache);
		llAlterPsw = (LinearLayout) this.findViewById(R.id.ll_alterpsw);
		llAboutUs = (LinearLayout) this.findViewById(R.id.ll_aboutus);
		
	}
	
	@Override
	public void setListener() {
		imageViewBack.setOnClickListener(this);
		llCheckVersion.setOnClickListener(this);
		llClearCache.setOnClickListener(this);
		llAlterPsw.setOnClickListener(this);
		llAboutUs.setOnClickListener(this);
		
	}
	@Override
	public void initDate() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_moresetting_back:
			finish();
			break;
		case R.id.ll_checkversion:
			GetNewVersion.getNewVersion(CQS_TMoreSettingActivity.this);
			break;
		case R.id.ll_clearcache:
			// The clearing runs off the UI thread; the toast is posted back through the handler
			// rather than shown from this thread.
			new Thread(){
				public void run(){
					DataCleanManager.ClearAll(CQS_TMoreSettingActivity.this);
					handler.sendEmptyMessage(1);
				}
			}.start();
			break;
		case R.id.ll_alterpsw:
			Intent alterPsw = new Intent(CQS_TMoreSettingActivity.this, CQS_UpdatePsw.class);
			startActivity(alterPsw);
			break;
		// This case has no break, but default only breaks, so the result is the same.
		case R.id.ll_aboutus:
			Intent aboutUsIntent = new Intent(CQS_TMoreSettingActivity.this, CQS_AboutUsActivity.class);
			startActivity(aboutUsIntent);
		default:
			break;
		}	
	}

}
