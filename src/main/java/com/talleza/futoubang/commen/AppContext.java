/*
 * Application subclass that holds app-wide state behind a static instance set in onCreate: the
 * logged-in user's info, the shared Volley request queue with an image loader on top of it, and a
 * stack of open activities that can all be finished at once. onCreate also sets up JPush push
 * messaging. The getters read through getInstance(), so they only work after onCreate has run.
 */
package com.talleza.futoubang.commen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.talleza.futoubang.activity.WTY_MyAppointmentActivity;
import com.talleza.futoubang.activity.WTY_MyOrderActivity;
import com.talleza.futoubang.engine.LruImageCache;
import com.talleza.futoubang.engine.SingleRequestQueue;
import com.talleza.futoubang.info.UserInfo;

import java.util.Stack;

public class AppContext extends Application {
	/**
	 * Activities in the order they were added; finishAllActivity walks it by index, oldest first.
	 */
	private Stack<Activity> activityStack = null;
	private Context appContext = null;
	public static AppContext instance=null;
	private UserInfo userInfo;
	private RequestQueue mRequestQueue;
	private ImageLoader imageLoader;
	boolean isPassWord=false;
	boolean isSound=false;
    /**
     * References to two order screens, kept here so other code can reach them through the getters
     * and setters.
     */
    private WTY_MyAppointmentActivity tOrder;
    private WTY_MyOrderActivity sOrder;

    @Override
	public void onCreate() {  
		   super.onCreate();  
         // Set first so that later steps, and getters called through getInstance(), see this
         // object.
         instance= this;
         activityStack = new Stack<Activity>();
         // Must be set before initImageLoader, which passes appContext to the shared request
         // queue.
         appContext = getApplicationContext();
         this.userInfo=new UserInfo();
         // Loads any saved user data, so getUserInfo() returns a filled object rather than an
         // empty one.
         this.userInfo.loadInfo();
		   JPushInterface.init(this);
		   JPushInterface.setDebugMode(false);
		   initImageLoader();
	}
	
	public static void setInstance(AppContext instance) {
		AppContext.instance = instance;
	}

	public static AppContext getInstance() {
		return instance;
	}
	public Context getAppContext() {
		// Reads through the static instance rather than this, so the result is the same whichever
		// AppContext reference is used.
		return AppContext.getInstance().appContext;
	}
	
	public UserInfo getUserInfo() {
		return AppContext.getInstance().userInfo;
	}

	public RequestQueue getmRequestQueue() {
		return mRequestQueue;
	}

	public ImageLoader getImageLoader() {
		return AppContext.getInstance().imageLoader;
	}

	public void addActivity(Activity  activity){
		// Creates the stack on demand, so adding works even before onCreate has built it.
		if(activityStack==null){
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}
	
	public void finishAllActivity(){
		// The size is read once before the loop, and null entries are skipped rather than
		// finished.
		int size =activityStack.size();
		for(int i=0;i<size;i++){
			if (activityStack.get(i)!=null) {
			  activityStack.get(i).finish();
			}
		}
		// Cleared only after every entry has had finish() called, so the stack is empty afterwards
		// even if some activities had already closed.
		activityStack.clear();
	}
	
	public Stack<Activity> getActivityList(){
		return activityStack;
	}


    public WTY_MyAppointmentActivity gettOrder() {
        return tOrder;
    }

    public void settOrder(WTY_MyAppointmentActivity tOrder) {
        this.tOrder = tOrder;
    }

    public WTY_MyOrderActivity getsOrder() {
        return sOrder;
    }

    public void setsOrder(WTY_MyOrderActivity sOrder) {
        this.sOrder = sOrder;
    }

	 private void initImageLoader() {
		 // The image loader uses the same shared queue as network requests, with images cached in
		 // the LruImageCache singleton.
		 mRequestQueue = SingleRequestQueue.getRequestQueue(appContext);
		 LruImageCache lruImageCache = LruImageCache.instance();
		 imageLoader = new ImageLoader(mRequestQueue, lruImageCache);
	}
}
