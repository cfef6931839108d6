/*
 * Shows a banner page from the app's server in a WebView and lets that page open native screens
 * through a JavaScript bridge registered under the name "hello". onCreate runs initView,
 * setListener and initDate in that order, and initDate loads the "link" extra, configures the
 * WebView and installs the bridge and both clients. The WebViewClient keeps link equal to the page
 * now loading, and each bridge method checks that value before acting. The quick-help path goes
 * from the bridge to a request dialog, then to a worker thread that posts the text and, on
 * success, shows a confirmation dialog on that thread's own looper.
 */
package com.talleza.futoubang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talleza.futoubang.R;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.commen.BaseActivity;
import com.talleza.futoubang.commen.ConstantValue;
import com.ta.utdid2.android.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class BannerWebViewActivity extends Activity implements BaseActivity{

	private WebView banner_webView;
	private ImageView imageview_banner_back;
	private TextView tv_banner_refresh;
	/**
	 * Written by onPageStarted on the UI thread and read by the bridge methods, which WebView
	 * calls on a separate thread; volatile makes the newest page URL visible to those checks.
	 */
	private volatile String link;
	public String tag = "TeacherListActivity";
	private Context context;
	public AFactoryClass factoryclass;
	private List<String> list = new ArrayList<String>();
	private ProgressBar progressbar;
	private TextView tv_banner_title;
	private AlertDialog dialogonekeyfindteacher;
	/**
	 * btn_submitrequirement is later reassigned to the success dialog's button by
	 * popDialogSubmitRequirement.
	 */
	private Button btn_submitrequirement, btn_callservicetel;
	private EditText et_myrequirement;
	/**
	 * Set from the request dialog's text box on the UI thread and read by the commitData thread as
	 * the "message" form field.
	 */
	private String myrequirement;
	/**
	 * Kept after it is dismissed; commitData checks it to decide whether its looper still has a
	 * dialog to serve.
	 */
	private AlertDialog dialogsubmitrequirement;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner_webview);

		// initDate and setListener use the views that initView looks up, so this order has to
		// stay.
		initView();
		setListener();
		initDate();

	}

	@Override 
	public void initView() {
		AppContext.getInstance().addActivity(this);
		banner_webView = (WebView) findViewById(R.id.banner_webView);
		imageview_banner_back = (ImageView) findViewById(R.id.imageview_banner_back);
		tv_banner_refresh = (TextView)findViewById(R.id.tv_banner_refresh);
		// The refresh control starts hidden, so its click case in onClick has no effect until the
		// control is made visible.
		tv_banner_refresh.setVisibility(View.INVISIBLE);
		tv_banner_title = (TextView) findViewById(R.id.tv_banner_title);
		progressbar = (ProgressBar) findViewById(R.id.web_progressbar);
		
		context = BannerWebViewActivity.this;
	}

	@Override
	public void setListener() {
		imageview_banner_back.setOnClickListener(this);
		tv_banner_refresh.setOnClickListener(this);
	}

	public class JSHook {  
		// The bridge acts only for pages of the app's own server, where the banner pages come from.
		private boolean fromServer() {
			return link != null && link.startsWith(ConstantValue.BASE_IP);
		}

		/**
		 * Opens the teacher detail screen, passing the uid and head image URL supplied by the page
		 * as the "uid" and "headurl" extras.
		 */
		@JavascriptInterface
		public void teacherDetail(String uid,String url) {
			if (!fromServer()) return;
			Log.d(tag, "JSHook.JavaMethod() called! + " + uid);
			System.out.println("id-----------" + uid);
			Intent intent = new Intent(BannerWebViewActivity.this,
					TeacherDetailActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("headurl", url);
			startActivity(intent);
		}

		/**
		 * Starts the quick help flow: the request dialog first, then the upload in commitData.
		 */
		@JavascriptInterface
		public void quickHelp() {
			if (!fromServer()) return;
			showOneKeyFindTeacherDialog();
		}
		@JavascriptInterface
		public void register() {
			if (!fromServer()) return;
			// A signed-in user only gets a toast; anyone else is sent to the registration screen.
			if (AppContext.getInstance().getUserInfo().isLogin()) {
				Toast.makeText(context, "您已注册", Toast.LENGTH_SHORT).show();
			 } else {
				Intent intentR = new Intent(context,RegisterActivity.class);
				startActivity(intentR);
			  }
		}
		@JavascriptInterface
		public void evluation() {
			if (!fromServer()) return;
			// Any user type other than "0" goes to the order list instead.
			if ( AppContext.getInstance().getUserInfo().getUsertype().equals("0")) {//用户类型：老师
				Intent intentT = new Intent(context,
						CQS_TPersonalCentreActivity.class);
				startActivity(intentT);
			} else {
				startActivity(new Intent(context,
						WTY_MyOrderActivity.class));
			}
		}

		public void showOneKeyFindTeacherDialog() {
			// A new dialog is built on every call; the field points at the latest one, which the
			// submit handler dismisses.
			dialogonekeyfindteacher = new AlertDialog.Builder(
					BannerWebViewActivity.this).create();
			dialogonekeyfindteacher.show();
			// 清除flags
			dialogonekeyfindteacher.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);// 去掉这个标志，否则软键盘无法弹出
			Window window = dialogonekeyfindteacher.getWindow();
			window.setGravity(Gravity.CENTER);

			// The layout is set on the window after show(), and the three controls below are then
			// looked up in that window.
			window.setContentView(R.layout.dialog_onekeyfindteacher);
			dialogonekeyfindteacher.setCanceledOnTouchOutside(true);// 点击window之外的范围可以使dialog消失
			dialogonekeyfindteacher.setCancelable(true);// 按返回键可以使dialog消失
			btn_submitrequirement = (Button) window
					.findViewById(R.id.btn_submitrequirement);
			btn_callservicetel = (Button) window
					.findViewById(R.id.btn_callservicetel);
			et_myrequirement = (EditText) window
					.findViewById(R.id.et_myrequirement);
 
			btn_submitrequirement
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The text is trimmed first, so input of only spaces counts as empty
							// and gets the prompt instead of an upload.
							myrequirement = et_myrequirement.getText().toString().trim();
							if (StringUtils.isEmpty(myrequirement)==false && myrequirement != "") {
								// The request dialog closes before the upload starts; commitData
								// reads the myrequirement value already stored above.
								dialogonekeyfindteacher.dismiss();
								commitData();
							} else {
								Toast.makeText(getApplicationContext(),
										"请输入您的需求", Toast.LENGTH_SHORT).show();
							}
						}

					});
			btn_callservicetel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popDialogCallPhone();
				}

				private void popDialogCallPhone() {
					// Asks for confirmation first; only the positive button starts an ACTION_CALL
					// to ConstantValue.PhotoNumber, and the negative one just closes the dialog.
					new AlertDialog.Builder(BannerWebViewActivity.this)
							.setTitle(getString(R.string.callphone))
							.setMessage(getString(R.string.callphoneprompt))
							.setPositiveButton(getString(R.string.yes),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													Intent.ACTION_CALL, Uri
															.parse("tel:" + ConstantValue.PhotoNumber));
											startActivity(intent);
										}
									})
							.setNegativeButton(getString(R.string.no),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
				}
			});
	}

		private void commitData(){
			// The upload runs on its own thread, off the UI thread.
			new Thread()
	        {
	            @Override
	            public void run()
	            {
	                // Looper.prepare gives this thread a message queue, which the Toast calls and
	                // the success dialog created here need.
	                Looper.prepare();
	                String url = ConstantValue.BASE_IP + ConstantValue.ACTION_FindTeacher;
	                HttpPost httpPost = new HttpPost(url);
	                // Four form fields: uid and token of the signed-in user, the trimmed request
	                // text, and the fixed method name appAddQuickHelp, encoded as UTF-8.
	                List<NameValuePair> params = new ArrayList<NameValuePair>();
	                params.add(new BasicNameValuePair("uid", AppContext.getInstance().getUserInfo().getUid()));
	    			params.add(new BasicNameValuePair("message", myrequirement));
	    			params.add(new BasicNameValuePair("method", "appAddQuickHelp"));
	    			params.add(new BasicNameValuePair("token", AppContext.getInstance().getUserInfo().getToken()));

	                try
	                {
	                    httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
	                    HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
	                    // Only status 200 counts as success; any other status, or a protocol or
	                    // I/O error, shows the same network failure toast.
	                    if (httpResponse.getStatusLine().getStatusCode() == 200)
	                    {
	                        String result = EntityUtils.toString(httpResponse.getEntity());
	                        System.out.println("result:" + result);
	                        Log.i("dong", "post succes");
	                        // Sends what 1 with the "message" pair as obj to the handler, which
	                        // only logs it.
	                        Message msg = new Message();
	                        msg.obj = params.get(1); // Object类型
	                        msg.what = 1;
	                        handler.sendMessage(msg);

	                        // Called after the handler message, so dialogsubmitrequirement is set
	                        // and showing before the looper check below.
	                        popDialogSubmitRequirement();
	                    } else {
	                        Toast.makeText(context, "提交失败，网络不通",Toast.LENGTH_SHORT).show();
	                    }
	                } catch (ClientProtocolException e) {
	                    e.printStackTrace();
	                    Toast.makeText(context, "提交失败，网络不通",Toast.LENGTH_SHORT).show();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                    Toast.makeText(context, "提交失败，网络不通",Toast.LENGTH_SHORT).show();
	                }
	                System.out.println("end url...");
	                // The success dialog lives on this thread's looper, which it quits when dismissed.
	                if (dialogsubmitrequirement == null || !dialogsubmitrequirement.isShowing()) {
	                    // Quitting before loop() lets loop() return at once, so on the failure
	                    // path, where no dialog exists, the thread ends instead of waiting.
	                    Looper.myLooper().quitSafely();
	                }
	                Looper.loop();
	            }
	        }.start();
		}

		private void popDialogSubmitRequirement() {
			dialogsubmitrequirement = new AlertDialog.Builder(context).create();
			dialogsubmitrequirement.show();
			dialogsubmitrequirement.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			Window window = dialogsubmitrequirement.getWindow();
			window.setGravity(Gravity.CENTER);

			window.setContentView(R.layout.dialog_submitrequirement_success);
			// The dialog runs on the worker thread's looper, which ends once the dialog is gone.
			dialogsubmitrequirement.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// The dialog was created on the worker thread, so this listener runs there and
					// myLooper returns that thread's looper.
					Looper.myLooper().quitSafely();
				}

			});
			// From here btn_submitrequirement refers to the success button, no longer to the
			// request dialog's button.
			btn_submitrequirement = (Button) window.findViewById(R.id.btn_submit_success);
			btn_submitrequirement.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogsubmitrequirement.dismiss();
				}

			});

		}
		/**
		 * JSHook is built in initDate on the UI thread, so this no-argument Handler binds to the
		 * main looper and handleMessage runs there.
		 */
		private Handler handler = new Handler()
	    {
	        @Override
	        public void handleMessage(Message msg)
	        {
	            switch (msg.what)
	            {
	                // commitData sends only what 1, after a successful upload; this case just logs
	                // the posted text pair.
	                case 1:
	                    Log.i("chen", "image Url——————》" + msg.obj);

	                    break;
	                default:
	                    Toast.makeText(context, "post提交失败", Toast.LENGTH_LONG).show();
	                    break;
	            }
	        }
	    };

	}

	@Override
	public void initDate() {
		// The "link" extra is both the first page loaded and the first value the bridge's
		// fromServer checks.
		link = getIntent().getStringExtra("link"); 
		banner_webView.loadUrl(link);
		banner_webView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach the bridge as window.hello, calling for example hello.quickHelp().
		banner_webView.addJavascriptInterface(new JSHook(), "hello"); 
		banner_webView.getSettings().setSupportZoom(true); 
		// Wide viewport together with overview mode makes the page fit the screen width when it
		// first loads.
		banner_webView.getSettings().setUseWideViewPort(true);
		banner_webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);   
		banner_webView.getSettings().setLoadWithOverviewMode(true);  
		banner_webView.setVerticalScrollBarEnabled(false);
		banner_webView.requestFocus();

		banner_webView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onReceivedTitle(WebView view, String title) {
				//req the new title of the web page
				super.onReceivedTitle(view, title);
				//set title to the custom title bar
				tv_banner_title.setText(title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar hides; below that it is shown again if hidden and set to the
				// value, so 40 after an earlier finished load makes the bar visible at 40.
				if(newProgress==100){
					progressbar.setVisibility(View.INVISIBLE);   
				}else{
					if(View.INVISIBLE ==progressbar.getVisibility()){
						progressbar.setVisibility(View.VISIBLE);   
					}
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

		});

		banner_webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Keeps link on the page now loading, the error page included, so fromServer
				// always judges the current page.
				link = url;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads the clicked URL in this same WebView, so following links keeps the user
				// inside the activity.
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view,errorCode, description, failingUrl);
				// Any load error swaps in the bundled error.html; its file URL then fails the
				// fromServer prefix test, which turns the bridge off on that page.
				view.loadUrl("file:///android_asset/error.html");
			}

		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back walks the web history first and consumes the key; with no history left the activity
		// finishes and the key is also passed to super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(banner_webView.canGoBack()){
				banner_webView.goBack();
				return true;
			}
			else{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		// Both views registered in setListener land here: the back image finishes, and refresh
		// reloads the current page.
		switch(view.getId()){
		case R.id.imageview_banner_back:
			finish(); 
			break; 
		case R.id.tv_banner_refresh:
			banner_webView.reload();
			break;

		default:
			break;
		}
	}
}
