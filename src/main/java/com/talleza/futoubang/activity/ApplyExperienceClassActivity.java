/*
 * Lets the user apply for an experience class. The launching Intent supplies the class id and
 * caution text, and submitting requires a non-empty name and class. The form, with the user's uid
 * and token, is posted on a new thread that prepares its own Looper so it can show toasts and the
 * success dialog. The results "exist" and "fullstarffed" are also forwarded to the main-thread
 * handler, which disables the submit button.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talleza.futoubang.R;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.commen.BaseActivity;
import com.talleza.futoubang.commen.ConstantValue;
import com.talleza.futoubang.engine.DialogUtils;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请体验课界面
 * 
 */
public class ApplyExperienceClassActivity extends Activity implements
		BaseActivity {
	private ImageView img_apply_back;
	private TextView tv_apply_notes, tv_apply_submit;
	private EditText et_apply_name, et_apply_class;
	private String iid, caution, myclass, myname, myphone;
	private Context mContext;

	private AlertDialog dialogsubmitresult;
	private Button btn_applyclass_submit_success;
	/**
	 * Created when the activity is constructed, so it handles messages on the main thread; what 2
	 * means already applied and 3 means full, and both lock the submit button. Any other code
	 * closes a progress dialog and reports failure, but the shown code sends only 2 and 3.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				tv_apply_submit
						.setBackgroundResource(R.drawable.teacherdetail_comment_k);
				tv_apply_submit.setText("您已报名");
				tv_apply_submit.setClickable(false);
				break;
			case 3:
				tv_apply_submit
						.setBackgroundResource(R.drawable.teacherdetail_comment_k);
				tv_apply_submit.setText("人数已满");
				tv_apply_submit.setClickable(false);
				break;
			default:
				DialogUtils.closeProgressDialog();
				Toast.makeText(getApplicationContext(), "post提交失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	/*
	 * 布局文件以及初始化数据
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_experienceclass);
		initView();
		setListener();
		initDate();
	}

	@Override
	public void initView() {
		AppContext.getInstance().addActivity(this);
		et_apply_name = (EditText) findViewById(R.id.et_apply_name);
		et_apply_class = (EditText) findViewById(R.id.et_apply_class);
		tv_apply_notes = (TextView) findViewById(R.id.tv_apply_notes);
		tv_apply_submit = (TextView) findViewById(R.id.tv_apply_submit);
		img_apply_back = (ImageView) findViewById(R.id.img_apply_back);

		mContext = this;
	}

	@Override
	public void setListener() {
		img_apply_back.setOnClickListener(this);
		tv_apply_submit.setOnClickListener(this);
	}

	@Override
	public void initDate() {
		// 接收兴趣课id
		iid = getIntent().getStringExtra("iid");
		// 接收传递过来的注意事项
		caution = getIntent().getStringExtra("caution");
		// 显示注意事项
		tv_apply_notes.setText(caution);
		System.out.println("兴趣课id为-----》" + iid);
	}

	private void JsonPost() {
		new Thread() {
			public void run() {
				// Preparing a Looper lets this background thread create Toasts and the success
				// AlertDialog, which both need a looper on the thread that creates them.
				Looper.prepare();
				StringBuilder url = new StringBuilder();
				url.append(ConstantValue.BASE_IP + ConstantValue.ACTION_EClassApply);
				// 创建HttpPost对象
				HttpPost post = new HttpPost(url.toString());

				// 储存请求数据的List
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Requires a logged-in user in AppContext, because uid and token are read from its
				// user info.
				params.add(new BasicNameValuePair("uid", AppContext
						.getInstance().getUserInfo().getUid()));
				params.add(new BasicNameValuePair("method",
						"appAddRegistration"));
				params.add(new BasicNameValuePair("iid", iid));
				params.add(new BasicNameValuePair("name", myname));
				params.add(new BasicNameValuePair("claxx", myclass));
				params.add(new BasicNameValuePair("token", AppContext
						.getInstance().getUserInfo().getToken()));

				try {
					// 包装成一个Entity对象
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
							"UTF-8");
					// 设置请求的数据
					post.setEntity(entity);

					// 创建一个HttpClient对象，并请求
					HttpResponse response = new DefaultHttpClient()
							.execute(post);

					// Only HTTP 200 is parsed; any other status shows the network-failure toast
					// and leaves the handler alone.
					if (response.getStatusLine().getStatusCode() == 200) {
						String result = EntityUtils.toString(response.getEntity());
						System.out.println("result:是这个-----》" + result);
						Message msg = new Message();
						try {
							JSONObject jsonobject = new JSONObject(result);
							// The body must be a JSON object with a string "result"; "success"
							// opens the dialog on this thread, and "exist" and "fullstarffed" also
							// message the handler to relabel the button.
							String json_return = jsonobject.getString("result");
							System.out.println("状态值为:-----------" + json_return);
							if (json_return.equals("success")) {
								showSubmitDialog();
							} else if (json_return.equals("exist")) {
								Toast.makeText(
										ApplyExperienceClassActivity.this,
										"您已报名，请勿重复报名", Toast.LENGTH_SHORT)
										.show();
								msg.what = 2;
								handler.sendMessage(msg);
							} else if(json_return.equals("fullstarffed")){
								msg.what = 3;
								handler.sendMessage(msg);
								Toast.makeText(
										ApplyExperienceClassActivity.this,
										"报名人数已满", Toast.LENGTH_SHORT)
										.show();
							}else {
								Toast.makeText(
										ApplyExperienceClassActivity.this,
										"提交错误", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ApplyExperienceClassActivity.this,
									"提交错误", Toast.LENGTH_SHORT).show();
						}
						Log.i("dong", "post succes");
					} else {
						Toast.makeText(ApplyExperienceClassActivity.this,
								"网络不通", Toast.LENGTH_SHORT).show();
					}
				} catch (ClientProtocolException e) {
					// A protocol error is only logged, with no toast.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(ApplyExperienceClassActivity.this,
							"网络不通", Toast.LENGTH_SHORT).show();
				}
				System.out.println("end url...");
				// The success dialog lives on this thread's looper, which it quits when dismissed.
				if (dialogsubmitresult == null || !dialogsubmitresult.isShowing()) {
					Looper.myLooper().quitSafely();
				}
				Looper.loop();
			};
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_apply_back:
			finish();
			break;
		case R.id.tv_apply_submit:
			// Input is trimmed, so a name or class that is only whitespace counts as empty and
			// shows a prompt instead of posting.
			myname = et_apply_name.getText().toString().trim();
			myclass = et_apply_class.getText().toString().trim();
			if (!myname.equals("") && myname != null) {
				if (!myclass.equals("") && myclass != null) {
					// Each valid tap starts a separate request thread.
					JsonPost();
				} else {
					Toast.makeText(mContext, "请输入您的班级信息", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(mContext, "请输入您的姓名信息", Toast.LENGTH_SHORT)
						.show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 提交成功
	 */
	private void showSubmitDialog() {
		// Runs on the worker thread, so the dialog is bound to that thread's Looper and its events
		// are handled there.
		dialogsubmitresult = new AlertDialog.Builder(this).create();
		dialogsubmitresult.show();
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window take input-method focus.
		dialogsubmitresult.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Window window = dialogsubmitresult.getWindow();
		// 设置窗口居中
		window.setGravity(Gravity.CENTER);
		// Called after show(), this replaces the default AlertDialog content with the success
		// layout, which must contain btn_applyclass_submit_success.
		window.setContentView(R.layout.dialog_applyclass_success);
		// 设置窗口外部可点击
		dialogsubmitresult.setCanceledOnTouchOutside(true);
		dialogsubmitresult.setCancelable(true);
		dialogsubmitresult.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Dismissal by the button, the back key or an outside touch runs here on the
				// worker thread, quitting its Looper and ending that thread.
				Looper.myLooper().quitSafely();
			}
		});
		// 提交成功确认按钮
		btn_applyclass_submit_success = (Button) window
				.findViewById(R.id.btn_applyclass_submit_success);
		btn_applyclass_submit_success
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 返回体验课列表
						Intent intentEClassList = new Intent(
								ApplyExperienceClassActivity.this,
								ExperienceClassListActivity.class);
						// CLEAR_TOP returns to an ExperienceClassListActivity already in the back
						// stack and closes the activities above it, including this one.
						intentEClassList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ApplyExperienceClassActivity.this
								.startActivity(intentEClassList);
						dialogsubmitresult.dismiss();
					}
				});
	}
}
