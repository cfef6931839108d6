/*
 * Runs the app's home screen. Its tiles open search, four teacher-list categories, a free-class
 * list, a personal centre chosen by user type, and a login-gated quick-request dialog. Start-up
 * runs getVersion, which either hands a newer build to an updater or resets the shared retry
 * counter and fetches banner data for HomePager to show in the view pager and radio group. A quick
 * request goes from dialog input to commitData, which posts it on a worker thread with its own
 * looper and then shows a success dialog whose dismissal ends that thread. Pressing back asks for
 * confirmation before finishing.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.talleza.futoubang.R;
import com.talleza.futoubang.Tools.FxcTools;
import com.talleza.futoubang.Tools.GetNewVersion;
import com.talleza.futoubang.Tools.HomePager;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.commen.BaseActivity;
import com.talleza.futoubang.commen.ConstantValue;
import com.talleza.futoubang.engine.DialogUtils;
import com.talleza.futoubang.engine.DialogUtils.dialogMessageClick;
import com.talleza.futoubang.engine.FxcEngine;
import com.talleza.futoubang.engine.FxcPostResult;
import com.ta.utdid2.android.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity implements BaseActivity {
	HomePager homePager;
	ViewPager viewPager;
	RadioGroup radioGroup;
	LinearLayout linearLayout;
	ImageView imageViewGao;
	ImageView imageViewXiao;
	ImageView imageViewMy;
	ImageView imageViewChu;
	ImageView imageViewXing;
	ImageView btn_onekeyfindteacher;
	ImageView btn_freeclass;
	/**
	 * Retry counter shared by getVersion and initUrl. getVersion sets it back to 0 before starting
	 * the banner request, so the banner phase starts its error retries from zero again.
	 */
	int count = 0;
	public static BannerWebViewActivity banner;

	/**
	 * Holds the request dialog's submit button at first; popDialogSubmitRequirement later points
	 * this same field at the success dialog's button.
	 */
	private Button btn_submitrequirement;
	private AlertDialog dialogsubmitrequirement;
	private AlertDialog dialogonekeyfindteacher;
	private EditText et_myrequirement;
	private Button btn_callservicetel;
	/**
	 * Trimmed text from the request dialog. It is written on the UI thread before commitData
	 * starts, and commitData's worker thread reads it as the "message" form field.
	 */
	private String myrequirement;
	private Context mContext;
	private String mark;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there. A
	 * what of 1 comes from a successful quick request and logs the posted pair; any other value
	 * shows a failure toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Log.i("hometag", "image Url——————》" + msg.obj);
				break;
			default:
				Toast.makeText(getApplicationContext(), "post提交失败", Toast.LENGTH_LONG)
						.show();
				break;
			}

		}
	};
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Views must be looked up before setListener attaches this activity to them, and initDate
		// starts the network work last.
		initView();
		setListener();
		initDate();

	}

	@Override
	protected void onStart() {
		// Runs before super.onStart on every start, including when the user returns from screens
		// this activity launched.
		AppContext.getInstance().finishAllActivity();
		super.onStart();
	}

	@Override
	// 初始化view
	public void initView() {
		AFactoryClass.activity = this;
		homePager = new HomePager();
		viewPager = (ViewPager) this.findViewById(R.id.viewpager_home_tag);
		radioGroup = (RadioGroup) this.findViewById(R.id.radiogroup_home_tag);
		linearLayout = (LinearLayout) this
				.findViewById(R.id.linearlayout_home_search);
		imageViewGao = (ImageView) this.findViewById(R.id.imageview_home_gao);
		imageViewXiao = (ImageView) this.findViewById(R.id.imageview_home_xiao);
		imageViewMy = (ImageView) this.findViewById(R.id.imageview_home_my);
		imageViewChu = (ImageView) this.findViewById(R.id.imageview_home_chu);
		imageViewXing = (ImageView) this.findViewById(R.id.imageview_home_xing);
		btn_onekeyfindteacher = (ImageView) this
				.findViewById(R.id.btn_onekeyfindteacher);
		btn_freeclass = (ImageView) this.findViewById(R.id.btn_freeclass);
	}

	@Override
	// 设置监听器
	public void setListener() {
		// Every listener is this activity, so onClick tells the views apart by their ids.
		linearLayout.setOnClickListener(this);
		imageViewGao.setOnClickListener(this);
		imageViewXiao.setOnClickListener(this);
		imageViewMy.setOnClickListener(this);
		imageViewChu.setOnClickListener(this);
		imageViewXing.setOnClickListener(this);
		btn_onekeyfindteacher.setOnClickListener(this);
		btn_freeclass.setOnClickListener(this);
	}

	@Override
	// 初始化数据
	public void initDate() {

		// Only the version check starts here; the banners load from its result.
		getVersion();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_home_search:
			startActivity(new Intent(HomeActivity.this,
					WTY_SearchActivity.class));
			break;
		// The four category tiles differ only in stype: 0 for this one, then 1, 2 and 3 for the
		// chu, gao and xing tiles. Each sends con as {"xq":"''","wk":"''","lk":"''","zh":"''"},
		// where every value is the two-character string of two single quotes, not an empty string.
		case R.id.imageview_home_xiao:
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("xq", "''");
				jsonObject.put("wk", "''");
				jsonObject.put("lk", "''");
				jsonObject.put("zh", "''");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent intentXTeacherlist = new Intent(HomeActivity.this,
					TeacherListActivity.class);
			intentXTeacherlist.putExtra("sexual", "");
			intentXTeacherlist.putExtra("stype", "0");
			intentXTeacherlist.putExtra("ctype", "");
			intentXTeacherlist.putExtra("con", jsonObject.toString());
			intentXTeacherlist.putExtra("value", "");
			startActivity(intentXTeacherlist);
			break;
		case R.id.imageview_home_chu:
			JSONObject jsonObject2 = new JSONObject();
			try {
				jsonObject2.put("xq", "''");
				jsonObject2.put("wk", "''");
				jsonObject2.put("lk", "''");
				jsonObject2.put("zh", "''");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent intentCTeacherlist = new Intent(HomeActivity.this,
					TeacherListActivity.class);
			intentCTeacherlist.putExtra("sexual", "");
			intentCTeacherlist.putExtra("stype", "1");
			intentCTeacherlist.putExtra("ctype", "");
			intentCTeacherlist.putExtra("con", jsonObject2.toString());
			intentCTeacherlist.putExtra("value", "");
			startActivity(intentCTeacherlist);
			break;
		case R.id.imageview_home_gao:
			JSONObject jsonObject3 = new JSONObject();
			try {
				jsonObject3.put("xq", "''");
				jsonObject3.put("wk", "''");
				jsonObject3.put("lk", "''");
				jsonObject3.put("zh", "''");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent intentGTeacherlist = new Intent(HomeActivity.this,
					TeacherListActivity.class);
			intentGTeacherlist.putExtra("sexual", "");
			intentGTeacherlist.putExtra("stype", "2");
			intentGTeacherlist.putExtra("ctype", "");
			intentGTeacherlist.putExtra("con", jsonObject3.toString());
			intentGTeacherlist.putExtra("value", "");
			startActivity(intentGTeacherlist);
			break;
		case R.id.imageview_home_xing:
			JSONObject jsonObject4 = new JSONObject();
			try {
				jsonObject4.put("xq", "''");
				jsonObject4.put("wk", "''");
				jsonObject4.put("lk", "''");
				jsonObject4.put("zh", "''");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent intentXQTeacherlist = new Intent(HomeActivity.this,
					TeacherListActivity.class);
			intentXQTeacherlist.putExtra("sexual", "");
			intentXQTeacherlist.putExtra("stype", "3");
			intentXQTeacherlist.putExtra("ctype", "");
			intentXQTeacherlist.putExtra("con", jsonObject4.toString());
			intentXQTeacherlist.putExtra("value", "");
			startActivity(intentXQTeacherlist);
			break;
		case R.id.btn_onekeyfindteacher:
			// Without a login the user gets a toast and the login screen instead of the dialog.
			if (AppContext.getInstance().getUserInfo().isLogin()) {
				showOneKeyFindTeacherDialog();
			} else {
				Toast.makeText(HomeActivity.this, "登陆之后才能使用一键找家教功能",
						Toast.LENGTH_SHORT).show();
				Intent intentL = new Intent(HomeActivity.this,
						LoginActivity.class);
				startActivity(intentL);
			}
			break;
		case R.id.btn_freeclass:
			// Same login gate as the quick-request button, applied here to the free class list.
			if (AppContext.getInstance().getUserInfo().isLogin()) {
				Intent intentExperienceClasslist = new Intent(
				HomeActivity.this, ExperienceClassListActivity.class);
		startActivity(intentExperienceClasslist);
			} else {
				Toast.makeText(HomeActivity.this, "登陆之后才能免费体验课程",
						Toast.LENGTH_SHORT).show();
				Intent intentL = new Intent(HomeActivity.this,
						LoginActivity.class);
				startActivity(intentL);
			}
			break;
		case R.id.imageview_home_my:
			if (AppContext.getInstance().getUserInfo().isLogin()) {
				// A usertype of "0" opens CQS_TPersonalCentreActivity, and any other value opens
				// CQS_PersonalCentreAcivity. A logged-out user goes straight to login with no
				// toast.
				if (AppContext.getInstance().getUserInfo().getUsertype()
						.equals("0")) {					
					Intent intentT = new Intent(HomeActivity.this,
							CQS_TPersonalCentreActivity.class);
					startActivity(intentT);
				} else {					
					Intent intentP = new Intent(HomeActivity.this,
							CQS_PersonalCentreAcivity.class);
					startActivity(intentP);
				}
			} else {
				Intent intentL = new Intent(HomeActivity.this,
						LoginActivity.class);
				startActivity(intentL);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Builds a new dialog on each call and stores it in dialogonekeyfindteacher so the submit
	 * listener can dismiss it.
	 */
	public void showOneKeyFindTeacherDialog() {
		dialogonekeyfindteacher = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window content is set because AlertDialog installs its
		// own layout when first shown, which would replace content set earlier. Clearing
		// FLAG_ALT_FOCUSABLE_IM lets the EditText raise the soft keyboard.
		dialogonekeyfindteacher.show();
		dialogonekeyfindteacher.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		Window window = dialogonekeyfindteacher.getWindow();
		window.setGravity(Gravity.CENTER);

		window.setContentView(R.layout.dialog_onekeyfindteacher);
		dialogonekeyfindteacher.setCanceledOnTouchOutside(true);
		dialogonekeyfindteacher.setCancelable(true);
		// These lookups go through the window because the layout was set on it, and they only find
		// the views after the setContentView above.
		btn_submitrequirement = (Button) window
				.findViewById(R.id.btn_submitrequirement);
		btn_callservicetel = (Button) window
				.findViewById(R.id.btn_callservicetel);
		et_myrequirement = (EditText) window
				.findViewById(R.id.et_myrequirement);
		
		btn_submitrequirement.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed, so input of only spaces counts as empty and shows the
				// prompt toast instead of being sent.
				myrequirement = et_myrequirement.getText().toString().trim();
				if (!StringUtils.isEmpty(myrequirement)
						&& myrequirement != "") {
					// The request dialog closes before the send starts; commitData then reads the
					// text from the myrequirement field.
					dialogonekeyfindteacher.dismiss();
					
					commitData();
				}else{
					Toast.makeText(getApplicationContext(), "请输入您的需求", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		btn_callservicetel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popDialogCallPhone();
			}

			private void popDialogCallPhone() {

				new AlertDialog.Builder(HomeActivity.this)
						.setTitle(getString(R.string.callphone))
						.setMessage(getString(R.string.callphoneprompt))
						.setPositiveButton(getString(R.string.yes),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// ACTION_CALL places the call to ConstantValue.PhotoNumber
										// directly, without a dialer step, which needs the
										// CALL_PHONE permission on the device.
										Intent intent = new Intent(
												Intent.ACTION_CALL, Uri
														.parse("tel:"
																+ ConstantValue.PhotoNumber)); // 服务热线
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

	/**
	 * Called from commitData's worker thread after Looper.prepare, so this dialog and its
	 * listeners belong to that thread's looper, not the main one.
	 */
	private void popDialogSubmitRequirement() {
		dialogsubmitrequirement = new AlertDialog.Builder(this).create();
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
				// quitSafely lets messages that are already due run first; then Looper.loop in
				// commitData returns and the worker thread finishes.
				Looper.myLooper().quitSafely();
			}
		});
		// Reassigns the shared field to the success dialog's button. Clicking it only dismisses
		// the dialog, which triggers the dismiss listener above.
		btn_submitrequirement = (Button) window
				.findViewById(R.id.btn_submit_success);		
		btn_submitrequirement.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogsubmitrequirement.dismiss();
			}
		});

	}

	// 监听返回键
	@Override
	public void onBackPressed() {

		// Only the sure callback is handled; choosing the other option leaves the activity open.
		DialogUtils.showMessageDialog(this, "是否退出？",
				new dialogMessageClick() {

					@Override
					public void sure() {
						finish();
					}
				});
	}

	/**
	 * 获取首页广告
	 */
	private void initUrl() {
		// Each call builds a new FxcEngine request, and an error retries while the shared count is
		// below 3.
		FxcEngine fxcEngine = new FxcEngine(this,
				new FxcPostResult<String>() {

					@Override
					public void onError(VolleyError e) {

						if (count < 3) {
							initUrl();
							count++;
						} else {
							Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void getResult(String result) {

						try {

							String url = "";
							String link = "";
							// The response is a JSON array of objects, each with url and link.
							// Both values are joined with trailing commas and split back, so
							// [{"url":"a","link":"x"},{"url":"b","link":"y"}] gives ["a","b"] and
							// ["x","y"], because split drops the trailing empty string. An empty
							// array gives one empty string in each array.
							JSONArray jsonArray = new JSONArray(result);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject banner = jsonArray.getJSONObject(i);
								url = url + banner.getString("url") + ",";

								link = link + banner.getString("link") + ",";
							}

							// HomePager receives both arrays index-aligned, together with the
							// radio group and pager it fills.
							homePager.setDate(radioGroup, viewPager,
									url.split(","), link.split(","),
									HomeActivity.this);

							if (count < 3) {
								initUrl();
								count++;
							}

						} catch (JSONException e) {
							// A malformed response is only printed; no banners are set and no
							// retry runs.
							e.printStackTrace();
						}
					}
				});
		JSONObject jsonObject = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// The request body is a single form field "data" holding {"method":"appGetAllBanner"}.
			data.put("method", "appGetAllBanner");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = ConstantValue.BASE_IP + ConstantValue.ACTION_Banner_new;
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data.toString());

		fxcEngine.getData(url, map, Request.Method.POST);
	}

	/**
	 * 提交数据
	 */
	private void commitData() {
		// The blocking Apache client call runs off the main thread. Looper.prepare gives this
		// thread a message queue so its toasts and the success dialog can be created here.
		new Thread() {
			public void run() {

				Looper.prepare();
				String url = ConstantValue.BASE_IP + ConstantValue.ACTION_FindTeacher;
				HttpPost postRequest = new HttpPost(url);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Form fields, UTF-8 encoded: uid and token from the logged-in user, message from
				// the dialog, and the fixed method name appAddQuickHelp.
				params.add(new BasicNameValuePair("uid", AppContext
						.getInstance().getUserInfo().getUid()));
				params.add(new BasicNameValuePair("message", myrequirement));
				params.add(new BasicNameValuePair("method", "appAddQuickHelp"));
				params.add(new BasicNameValuePair("token", AppContext
						.getInstance().getUserInfo().getToken()));
				try {
					postRequest.setEntity(new UrlEncodedFormEntity(params,
							HTTP.UTF_8));
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(postRequest);

					// Only status 200 counts as success; the body is read and printed but not
					// parsed.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String result = EntityUtils.toString(httpResponse
								.getEntity());
						System.out.println("result:" + result);
						Log.i("posttag", "post succes");
						Message msg = new Message();
						// params.get(1) is the "message" pair, which the main-thread handler logs
						// under what 1.
						msg.obj = params.get(1);
						msg.what = 1;
						handler.sendMessage(msg);
						
						// Shown on this thread, so the looper started below keeps the dialog
						// responsive until it is dismissed.
						popDialogSubmitRequirement();
					} else {
						// Any other status code ends in the same toast as the protocol and I/O
						// errors below, with no success dialog.
						Toast.makeText(HomeActivity.this, "提交失败，网络不通",
								Toast.LENGTH_SHORT).show();
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					Toast.makeText(HomeActivity.this, "提交失败，网络不通",
							Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(HomeActivity.this, "提交失败，网络不通",
							Toast.LENGTH_SHORT).show();
				}
				System.out.println("end url...");
				// The success dialog lives on this thread's looper, which it quits when dismissed.
				if (dialogsubmitrequirement == null || !dialogsubmitrequirement.isShowing()) {
					// Quitting before Looper.loop is allowed: the loop sees that the queue is
					// quitting and returns once due messages are handled, so the thread ends when
					// there is no dialog to serve.
					Looper.myLooper().quitSafely();
				}
				Looper.loop();

			}
		}.start();

	};

	// 请求版本
	private void getVersion() {
		// Retries on error while the shared count is below 3. Starting from 0, that allows three
		// retries, and a fourth error shows the toast.
		FxcEngine engine = new FxcEngine(this,
				new FxcPostResult<String>() {

					@Override
					public void onError(VolleyError e) {
						if (count < 3) {
							getVersion();
							count++;
						} else {
							Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void getResult(String result) {

						try {

							JSONObject jsonObject = new JSONObject(result);
							JSONObject status = jsonObject
									.getJSONObject("status");
							// The status code is compared as the string "200". Other codes retry
							// under the same count limit and finally show the server's msg.
							if (status.getString("code").equals("200")) {

								JSONObject json = jsonObject
										.getJSONObject("result");
								String newVersion = json.getString("number");
								String curVersion = getApplicationContext()
										.getPackageManager()
										.getPackageInfo(
												getApplicationContext()
														.getPackageName(), 0).versionName;
								if (FxcTools.compareVersion(curVersion, newVersion) < 0) {
									// 更新新版本
									String url = "http://"
											+ json.getString("url");
									new GetNewVersion().updateVersion(
											HomeActivity.this, url);

								} else {
									// 轮播图请求
									count = 0;
									// count is reset first, so the banner request gets its own
									// three retries regardless of how many the version check used.
									initUrl();
								}

							} else if (count < 3) {
								getVersion();
								count++;
							} else {
								Toast.makeText(getApplicationContext(),
										status.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
		JSONObject data = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			data.put("method", "getversions");
			// putOpt adds the empty params object, giving {"method":"getversions","params":{}} as
			// the "data" form field.
			data.putOpt("params", params);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String url = ConstantValue.BASE_IP + ConstantValue.ACTION_Collect;
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data.toString());
		engine.getData(url, map, Request.Method.POST);
	}

	private void forceUpdateVersion(final String url) {
		Dialog dialogMessage = new AlertDialog.Builder(HomeActivity.this)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse(url);
						startActivity(new Intent(Intent.ACTION_VIEW, uri));
						finish();
					}
				})

				.setPositiveButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();

					}
				}).setMessage("软件更新啦，请更新版本，点击确定立即下载新版本，取消则退出程序")
				.setOnCancelListener(new OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				}).create();
		dialogMessage.show();

	}
}
