package com.talleza.futoubang.view;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.talleza.futoubang.Tools.AppSharedPreferences;

import java.util.Date;

public class CalcTime {
	
	private int timer = -1;
	private TextView progressText;
	private boolean isStart = false;
	// Counts the starts, so that the thread of an earlier start ends instead of counting along.
	private int starts = 0;
	String name;
	
	public CalcTime(String name, TextView textView) {
		// 得到上次停止时保存的剩余秒数和时间
		int second = AppSharedPreferences.getInt(name+"Second", -1);
		// The defaults of -1 seconds and timestamp 1 mean no countdown is pending, because the
		// elapsed seconds will never be less than -1.
		Long time = AppSharedPreferences.getLong(name+"time", 1L);
		Long elapsedSeconds = (new Date().getTime() - time)/1000;
		this.progressText = textView;
		this.name = name;
		// The countdown resumes only if fewer seconds have passed than remained at the last stop.
		// For example, 60 saved seconds with 20 elapsed resumes at 40.
		if (elapsedSeconds < second) {
			this.isStart = true;
			startCalc((int)(second-elapsedSeconds));
		}
	}
	
	public void startCalc(int time) {
		this.timer = time;
		isStart = true;
		final int start = ++starts;
		
		new Thread() {
			public void run() {
				// The loop sends timer down to 0, so there are time+1 ticks about one second
				// apart. Clearing isStart, or a later start, stops it before the finishing message.
				for (int i=timer; i>=0 && isStart && start == starts; i--) {
					Message message = Message.obtain();
					message.what = 1;
					message.obj = timer;
					timer--;
					handler.sendMessage(message);
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}					
				}
				if (isStart && start == starts) {
					Message message = Message.obtain();
					message.what = 2;
					handler.sendMessage(message);
				}		
			}
		}.start();
	}
	
	public void stopCalc() {
		// 保存剩余秒数和当前时间
		AppSharedPreferences.editorPutInt(name+"Second", timer);
		AppSharedPreferences.editorPutLong(name+"time", (new Date()).getTime());
		isStart = false;
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);			
			switch (msg.what) {
			case 1:
				progressText.setEnabled(false);
				progressText.setText(msg.obj.toString() + "秒");
				break;
			case 2:
				//倒计时完成重新获取验证码，重置数据
				progressText.setEnabled(true);
				progressText.setText("获取验证码");

				// Once the countdown finishes, the saved state is reset to the defaults, so a new
				// instance will not resume it.
				AppSharedPreferences.editorPutInt(name+"Second", -1);
				AppSharedPreferences.editorPutLong(name+"time", 1L);			
				isStart = false;
				break;
			default:
				break;
			}
		}		
	};	
}
