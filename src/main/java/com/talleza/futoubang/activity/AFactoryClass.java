/*
 * Holds a context and a static HomeActivity reference so that code can reach that activity;
 * getMethod uses it to show its one-key find-teacher dialog.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.content.Context;

public class AFactoryClass {

	private Context contxt;
	/**
	 * Static, so every AFactoryClass instance shares the same activity.
	 */
	public static HomeActivity activity;
	
	public Context getContxt() {
		return contxt;
	}

	public void setContxt(Context contxt) {
		// Both setters cast to HomeActivity, so any other Context or Activity throws
		// ClassCastException.
		this.contxt = (HomeActivity) contxt;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		AFactoryClass.activity = (HomeActivity) activity;
	}

	public void AFactoryClass(Context contxt, HomeActivity activity){
		setContxt(contxt);
		setActivity(activity);
	}
	
	private void getMethod() {
		activity.showOneKeyFindTeacherDialog();
	}
}
