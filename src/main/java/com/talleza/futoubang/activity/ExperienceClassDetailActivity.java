/*
 * Shows one experience class passed in through Intent extras and decides whether the user may sign
 * up for it. onCreate binds views, wires clicks and then fills the text, starts a Volley banner
 * download and runs CheckRegistration on a worker thread. That thread posts to the server, stores
 * the server's answer in data and sends the handler a code that greys out the apply button.
 * onClick later reads data and state to either refuse with a toast or open a confirmation dialog.
 * The dialog's confirm button starts ApplyExperienceClassActivity.
 */
package com.talleza.futoubang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.talleza.futoubang.R;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.commen.BaseActivity;
import com.talleza.futoubang.commen.ConstantValue;
import com.talleza.futoubang.engine.DialogUtils;
import com.talleza.futoubang.engine.SingleRequestQueue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceClassDetailActivity extends Activity implements
		BaseActivity {
	private TextView tv_experienceclass_detail_title,
			tv_experienceclass_detail_content,
			tv_experienceclass_detail_coachname,
			tv_experienceclass_detail_coachIntroducation,
			tv_experienceclass_detail_cancel;
	private TextView tv_experienceclass_detail_apply;
	private ImageView img_experienceclass_detail_back,
			img_experienceclass_detail_banner;
	private Button btn_apply_cancel, btn_apply_sure;
	private Button btn_myclass_cancel_back, btn_myclass_cancel_sure;
	private AlertDialog dialogapplytips;
	private ProgressBar mProgressBar;
	private RequestQueue mRequestQueue = null;
	/**
	 * Most of these come from Intent extras in initDate; data is written only by the
	 * CheckRegistration thread and stays null until that request gets a parsed "result".
	 */
	private String iid, title, state, rid, name, coachIntroducation,
			introduction, imgurl, data, mark, caution;
	private ImageView img_experienceclass_cancel_back;
	/**
	 * Runs on the main thread, so the worker thread uses it to change the apply button's look and
	 * text.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 1 means already registered, 2 means registration not open yet, 3 means registration
			// closed; each greys the button.
			switch (msg.what) {
			case 1:
				tv_experienceclass_detail_apply.setBackgroundResource(R.drawable.btn_grey_bg);
				tv_experienceclass_detail_apply.setText("您 已 报 名");
				break;
			case 2:
				tv_experienceclass_detail_apply.setBackgroundResource(R.drawable.btn_grey_bg);
				tv_experienceclass_detail_apply.setText("报 名 未 开 始");
				break;
			case 3:
				tv_experienceclass_detail_apply.setBackgroundResource(R.drawable.btn_grey_bg);
				tv_experienceclass_detail_apply.setText("报 名 已 截 止");
				break;
			// Any other code closes the progress dialog and shows a submit-failure toast.
			default:
				//提交失败,取消dialog
				DialogUtils.closeProgressDialog();

				Toast.makeText(getApplicationContext(), "post提交失败",
						Toast.LENGTH_LONG).show();

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experienceclass_detail);
		initView();
		setListener();
		initDate();

	}

	@Override
	public void initView() {
		// Registers with AppContext so it can be finished along with the app's other activities.
		AppContext.getInstance().addActivity(this);
		tv_experienceclass_detail_title = (TextView) findViewById(R.id.tv_experienceclass_detail_title);
		tv_experienceclass_detail_content = (TextView) findViewById(R.id.tv_experienceclass_detail_content);
		tv_experienceclass_detail_coachname = (TextView) findViewById(R.id.tv_experienceclass_detail_coachname);
		tv_experienceclass_detail_coachIntroducation = (TextView) findViewById(R.id.tv_experienceclass_detail_coachIntroducation);
		tv_experienceclass_detail_apply = (TextView) findViewById(R.id.tv_experienceclass_detail_apply);
		img_experienceclass_detail_back = (ImageView) findViewById(R.id.img_experienceclass_detail_back);
		img_experienceclass_detail_banner = (ImageView) findViewById(R.id.img_experienceclass_detail_banner);

	}

	@Override
	public void setListener() {
		img_experienceclass_detail_back.setOnClickListener(this);
		tv_experienceclass_detail_apply.setOnClickListener(this);

	}

	@Override
	public void initDate() {
		// 跳出进度显示
		DialogUtils.showProgressDialog(this, "请稍候...");
		// 接受值
		if (getIntent().getStringExtra("rid") != null) {
			rid = getIntent().getStringExtra("rid");
		}
		iid = getIntent().getStringExtra("iid");
		title = getIntent().getStringExtra("title");
		introduction = getIntent().getStringExtra("introduction");
		name = getIntent().getStringExtra("name");
		coachIntroducation = getIntent().getStringExtra("coachIntroducation");
		// state is compared with "0" (not started) and "2" (closed); onClick and CheckRegistration
		// call equals on it, so a null state throws there.
		state = getIntent().getStringExtra("state");
		imgurl = getIntent().getStringExtra("display");
		caution = getIntent().getStringExtra("caution");
		System.out.println("state" + "----------" + state);
		System.out.println("imgurl" + "----------" + imgurl);
		System.out.println("caution" + "----------" + caution);
		tv_experienceclass_detail_title.setText(title);
		tv_experienceclass_detail_content.setText(introduction);
		tv_experienceclass_detail_coachname.setText("姓名：" + name);
		tv_experienceclass_detail_coachIntroducation.setText("简介：" + coachIntroducation);

		// Volley加载图片
		mRequestQueue = SingleRequestQueue.getRequestQueue(this);
		// Max width and height of 0 ask Volley to decode the image at full size.
		ImageRequest irequest = new ImageRequest(imgurl,
				new Response.Listener<Bitmap>() {
					@SuppressLint("NewApi")
					@SuppressWarnings("static-access")
					@Override
					public void onResponse(Bitmap bitmap) {
						WindowManager wm = (WindowManager) getSystemService(getApplicationContext().WINDOW_SERVICE);
						int width = wm.getDefaultDisplay().getWidth();
						int height = wm.getDefaultDisplay().getHeight();
						// Bounds come from screen height: on a 1920-pixel-tall screen the banner
						// gets a minimum of 320 and a maximum of 480.
						img_experienceclass_detail_banner
								.setMinimumHeight(height / 6);
						img_experienceclass_detail_banner
								.setMaxHeight(height / 4);
						img_experienceclass_detail_banner
								.setImageBitmap(bitmap);
					}
				}, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
					// A failed download leaves the banner without an image and shows no message.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		mRequestQueue.add(irequest);
		System.out.println(state + "--------------");

		// Runs after the views are filled so the button state can be set once the server answers.
		CheckRegistration();// 检查是否报名

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_experienceclass_detail_back:
			finish();
			break;
		case R.id.tv_experienceclass_detail_apply:

			// 获取报名状态
			if (data == null) {
				Toast.makeText(getApplicationContext(), "网络断开，请重试", Toast.LENGTH_SHORT).show();
				break;
			}
			if (data.equals("exist")) {
				Toast.makeText(getApplicationContext(), "您已经报名，不能重复报名", Toast.LENGTH_SHORT)
						.show();
			} else if (data.equals("notexist") && state.equals("2")) {
				Toast.makeText(getApplicationContext(), "报名已截止", Toast.LENGTH_SHORT).show();
			} else if (data.equals("notexist") && state.equals("0")) {
				Toast.makeText(getApplicationContext(), "报名未开始", Toast.LENGTH_SHORT).show();
			} else {
				showTipsDialog();
			}
			break;
		default:
			break;
		}
	}

	private void CheckRegistration() { // 检查是否报名

		// Uses a plain thread with a blocking HttpClient call, so the UI thread is not held up.
		new Thread() {
			public void run() {
				// Gives the thread a Looper, which the Toast shown on HTTP failure needs.
				Looper.prepare();
				// 实例化url
				String url = ConstantValue.BASE_IP + ConstantValue.ACTION_CheckRegistration;

				HttpPost httpPost = new HttpPost(url);

				List<NameValuePair> params = new ArrayList<NameValuePair>();// NameValuePair，注意泛型
				// Form-encoded fields: user id and token from AppContext, the class iid, and the
				// method name.
				params.add(new BasicNameValuePair("uid", AppContext
						.getInstance().getUserInfo().getUid()));
				params.add(new BasicNameValuePair("iid", iid));
				params.add(new BasicNameValuePair("method", "CheckRegistration"));
				params.add(new BasicNameValuePair("token", AppContext
						.getInstance().getUserInfo().getToken()));
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(params,
							"UTF-8"));// 设置编码方式
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpPost);
					System.out.println(httpResponse);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						try {
							String result = EntityUtils.toString(httpResponse
									.getEntity());
							System.out.println(result + "---------result");

							// If the body is not valid JSON this empty object is kept, getString
							// below throws, and data stays null.
							JSONObject jsonObject = new JSONObject();

							try {

								jsonObject = getJSON(result);

							} catch (JSONException e) {

								e.printStackTrace();

							}

							try {

								data = jsonObject.getString("result");
								System.out.println(data
										+ "--------<-------><><>");

								// State "0" is checked before "exist", so a class not yet open
								// shows that text even for a registered user. A "notexist" answer
								// for an open class sends nothing and leaves the button as laid
								// out.
								Message msg = new Message();

								if (state.equals("0")) {
									msg.what = 2;
									handler.sendMessage(msg);
								} else if (data.equals("exist")) {
									System.out.println("result:" + "为" + data); // 返回数据值

									Log.i("dong", "post succes");

									msg.obj = params.get(1);
									msg.what = 1;
									handler.sendMessage(msg);

								} else if (state.equals("2")) {
									System.out.println("state" + state
											+ "*********");
									msg.what = 3;
									handler.sendMessage(msg);
								} else if (data.equals("notexist")) {

								}
							} catch (JSONException e) {

								e.printStackTrace();

							}

						} catch (ParseException e) {
							e.printStackTrace();
						}

					} else {
						// Only non-200 status codes reach this toast; network exceptions are just
						// printed.
						Toast.makeText(ExperienceClassDetailActivity.this,
								"提交失败，网络不通", Toast.LENGTH_SHORT).show();
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				System.out.println("end url...");

				// Reached after every outcome handled above, so the dialog opened in initDate is
				// closed on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.closeProgressDialog();
					}
				});
				// Quit is requested before loop, so loop handles only messages already due and
				// then returns, letting the thread end.
				Looper.myLooper().quitSafely();
				Looper.loop();
			}

		}.start();

	}

	/**
	 * Throws JSONException for malformed text; CheckRegistration catches it and keeps its empty
	 * object.
	 */
	protected JSONObject getJSON(String result) throws JSONException {

		return new JSONObject(result);

	}

	// 显示报名提示
	private void showTipsDialog() {

		// The dialog is shown first so its window exists before its flags and content view are
		// changed.
		dialogapplytips = new AlertDialog.Builder(this).create();
		dialogapplytips.show();
		// Clearing this flag lets views inside the dialog take soft-keyboard input.
		dialogapplytips.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Window window = dialogapplytips.getWindow();
		window.setGravity(Gravity.CENTER);
		// 设置窗口的内容页面,dialog_applyclass_tips.xml文件中定义view内容
		window.setContentView(R.layout.dialog_applyclass_tips);
		dialogapplytips.setCanceledOnTouchOutside(true);
		dialogapplytips.setCancelable(true);
		btn_apply_cancel = (Button) window.findViewById(R.id.btn_apply_cancel);
		btn_apply_sure = (Button) window.findViewById(R.id.btn_apply_sure);

		btn_apply_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogapplytips.dismiss();
			}
		});
		btn_apply_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 执行报名申请功能
				Intent intentapply = new Intent(
						ExperienceClassDetailActivity.this,
						ApplyExperienceClassActivity.class);
				// Passes the class id and its caution text on to the application screen.
				intentapply.putExtra("iid", iid);
				intentapply.putExtra("caution", caution);
				startActivity(intentapply);
				dialogapplytips.dismiss();
			}
		});

	}

}
