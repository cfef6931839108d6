/*
 * Shows the progress timeline of one submitted request and lets the user cancel it. onCreate binds
 * the views, makes the activity the click listener, and then runs initDate. initDate reads the
 * request fields from the launching Intent and fills the shared list with one to three step maps
 * for the adapter to render. The state string decides how many steps appear and whether the action
 * button stays clickable. Tapping the button opens a confirm dialog whose confirm button posts a
 * cancel call through Volley; a success code sends message 1 to the handler, which greys out the
 * button.
 */
package com.talleza.futoubang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talleza.futoubang.R;
import com.talleza.futoubang.adapter.MyRequirementTimeLineAdapter;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.commen.BaseActivity;
import com.talleza.futoubang.commen.ConstantValue;
import com.talleza.futoubang.engine.SingleRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRequirementTimeLineActivity extends Activity implements BaseActivity{

	/**
	 * Backing rows for the timeline adapter. The same instance is handed to the adapter in
	 * initView, so initDate fills it by adding rows rather than by setting a new list.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private MyRequirementTimeLineAdapter adapter;
	private ListView lv_timeline_listview;
	private TextView id_title;
	private ImageView imageview_title_back;
	private AlertDialog dialogcancelrequirement;
	/**
	 * Copied from Intent extras in initDate; qid is later sent as the cancel parameter.
	 */
	private String qid, message, title, time, etime, ptime, remark, state;
	private TextView myreq_detail_req, myreq_detail_time;
	private Button btn_myreq_cancel_back, btn_myreq_cancel_sure;
	private Button myreq_btn;
	
	/**
	 * Created on the main thread, so handleMessage runs on the main looper. what 1 means the
	 * cancel succeeded; any other value shows the failure toast. Only what 1 is sent in this
	 * class.
	 */
	private Handler handler = new Handler() {
		

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				myreq_btn.setBackgroundResource(R.drawable.btn_grey_bg);
				myreq_btn.setText("已  取  消");
				myreq_btn.setClickable(false);
                Toast.makeText(getApplicationContext(), "取消成功", Toast.LENGTH_LONG).show();
				break;

			default:
				Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myrequirement_detail);
		initView();
		setListener();
		initDate();
	}

	@Override
	public void initView() {
		AppContext.getInstance().addActivity(this);
		lv_timeline_listview = (ListView)findViewById(R.id.lv_timeline_list);
		id_title = (TextView)findViewById(R.id.id_title);
		myreq_detail_req = (TextView)findViewById(R.id.myreq_detail_req);
		myreq_detail_time = (TextView)findViewById(R.id.myreq_detail_time);
		imageview_title_back = (ImageView)findViewById(R.id.imageview_title_back);
		myreq_btn = (Button)findViewById(R.id.myreq_btn);
		// Disabling the list stops rows from reacting to touches, and zero divider height removes
		// the separators between steps.
		lv_timeline_listview.setEnabled(false);
		lv_timeline_listview.setDividerHeight(0);
		adapter = new MyRequirementTimeLineAdapter(MyRequirementTimeLineActivity.this, list);
		lv_timeline_listview.setAdapter(adapter);
		
	}

	@Override
	public void setListener() {
		// Both clicks land in onClick, which dispatches on the view id.
		imageview_title_back.setOnClickListener(this);
		myreq_btn.setOnClickListener(this);
		
	}

	@SuppressLint("NewApi")
	@Override
	public void initDate() {
		// Missing extras come back as null. state is dereferenced by every branch below, and
		// remark and ptime only in the later branches, so those must be present for the states
		// that use them.
		qid = getIntent().getStringExtra("qid");
		title = getIntent().getStringExtra("title");
		time = getIntent().getStringExtra("time");
		etime = getIntent().getStringExtra("etime");
		ptime = getIntent().getStringExtra("ptime");
		remark = getIntent().getStringExtra("remark");
		state = getIntent().getStringExtra("state");
		message = getIntent().getStringExtra("message");
		System.out.println("111111111---"+remark);
		
		id_title.setText(title);
		myreq_detail_req.setText("我的需求："+message);
		myreq_detail_time.setText("提交时间："+time);
		
		// Each branch starts with the submission step, and later steps get a fresh HashMap so rows
		// never share one map. For example, the in-progress states yield two rows: submission with
		// time, then processing with ptime. A state matching no branch leaves the list empty and
		// the button clickable.
		Map<String, String> map = new HashMap<String, String>();
		if (state.equals("未处理")) {
			map.put("title", "提交已完成......");
			map.put("time", time);
			list.add(map);
		} else if(state.equals("处理中")||state.equals("待上课")) {
			map.put("title", "提交已完成......");
			map.put("time", time);
			list.add(map);
			map = new HashMap<String, String>();
			map.put("title", "客服正在处理中...");
			map.put("time", ptime);
			list.add(map);
		} else if(state.equals("已完成")) {
			map.put("title", "提交已完成......");
			map.put("time", time);
			list.add(map);
			map = new HashMap<String, String>();
			map.put("title", "客服正在处理中...");
			map.put("time", ptime);
			list.add(map);
			map = new HashMap<String, String>();
			map.put("title", "已完成...");
			map.put("time", etime);
			// The literal text "null" marks an absent remark; in this branch it is replaced by a
			// default hint, while the other end states use an empty string.
			if (remark.equals("null")) {
				map.put("remark", "您现在可以通过“个人中心”-“我的订单”,查询您的订单.");
			} else {
				map.put("remark", remark);
			}
			list.add(map);
			// End states grey out and disable the button so the cancel dialog cannot open. This
			// relies on setListener having run first, because setOnClickListener makes a view
			// clickable again.
			myreq_btn.setBackgroundResource(R.drawable.btn_grey_bg);
			myreq_btn.setText("已  完  成");
			myreq_btn.setClickable(false);
			
		} else if(state.equals("无法处理")) {
			map.put("title", "提交已完成......");
			map.put("time", time);
			list.add(map);
			map = new HashMap<String, String>();
			map.put("title", "客服正在处理中...");
			map.put("time", ptime);
			list.add(map);
			map = new HashMap<String, String>();
			map.put("title", "无法处理...");
			map.put("time", etime);
			if (remark.equals("null")) {
				map.put("remark", "");	
			} else {
				map.put("remark", remark);
			}
			list.add(map);
			myreq_btn.setBackgroundResource(R.drawable.btn_grey_bg);
			myreq_btn.setText("已  完  成");
			myreq_btn.setClickable(false);
		} else if (state.equals("已取消")) {
			map.put("title", "提交已完成......");
			map.put("time", time);
			list.add(map);
			// A ptime of "null" means the request was cancelled before processing, so the middle
			// step is left out and two rows show instead of three.
			if(!ptime.equals("null")) {
				map = new HashMap<String, String>();
				map.put("title", "客服正在处理中...");
				map.put("time", ptime);
				list.add(map);
			}
			map = new HashMap<String, String>();
			map.put("title", "已取消...");
			map.put("time", etime);
			if (remark.equals("null")) {
				map.put("remark", "");
			} else {
				map.put("remark", remark);
			}
			list.add(map);
			myreq_btn.setBackgroundResource(R.drawable.btn_grey_bg);
			myreq_btn.setText("已  取  消");
			myreq_btn.setClickable(false);
			
		}
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.myreq_btn:
			showTipsDialog();
			break;
			
		case R.id.imageview_title_back:
			// CLEAR_TOP removes the activities above an existing list instance instead of stacking
			// a new one, which also takes this screen off the stack.
			Intent intent = new Intent(MyRequirementTimeLineActivity.this, MyRequirementActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
			

		default:
			break;
		}
		
	}
	
	//取消需求
	private void showTipsDialog(){
		// The dialog is shown before its window content is replaced, so the custom layout goes
		// into an already created window. Clearing FLAG_ALT_FOCUSABLE_IM lets views in that layout
		// take keyboard input.
		dialogcancelrequirement = new AlertDialog.Builder(MyRequirementTimeLineActivity.this).create();
		dialogcancelrequirement.show();
		dialogcancelrequirement.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Window window = dialogcancelrequirement.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(R.layout.dialog_myrequirement);
		dialogcancelrequirement.setCanceledOnTouchOutside(true); //点击dialog外可关闭
		dialogcancelrequirement.setCancelable(true); //back键可关闭
		// Looked up through the dialog window, because these buttons belong to the dialog layout,
		// not the activity layout.
		btn_myreq_cancel_sure = (Button)window.findViewById(R.id.btn_myreq_cancel_sure);
		btn_myreq_cancel_back = (Button)window.findViewById(R.id.btn_myreq_cancel_back);
		
		btn_myreq_cancel_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogcancelrequirement.dismiss();
				
			}
		});
		
		btn_myreq_cancel_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelRequirement();
				
			}

			private void cancelRequirement() {
				
				// Every confirm tap goes through the app's one request queue.
				RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(getApplicationContext());  
		        StringRequest request = new StringRequest(Request.Method.POST, ConstantValue.BASE_IP + ConstantValue.ACTION_CancelRequirement, new Response.Listener<String>() {
		
					
					@Override
					public void onResponse(String response) {
						// Expects JSON with status.code. Code "200" dismisses the dialog and
						// signals success. Codes "1022" and "1000" show a toast with the raw
						// response and dismiss the dialog. Any other code leaves the dialog open
						// with no message, and a parse failure is only logged.
						JSONObject jsonObject;
						
						try {
							jsonObject = new JSONObject(response);
							JSONObject status = jsonObject.getJSONObject("status");  
			                String code = status.getString("code");  
			                if (code.equals("200")) {
			                	dialogcancelrequirement.dismiss();
			                	// Success is routed through the handler, where the button update
			                	// and toast live in case 1.
			                	Message msg = new Message();
			                	msg.what = 1;
			                	handler.sendMessage(msg);
			                	
							} else if(code.equals("1022")) {
								Toast.makeText(getApplicationContext(), "用户未登录或Token已失效，请重新登录"+response, Toast.LENGTH_LONG).show();
								dialogcancelrequirement.dismiss();
							} else if(code.equals("1000")) {
								Toast.makeText(getApplicationContext(), "未知错误"+response, Toast.LENGTH_LONG).show();
								dialogcancelrequirement.dismiss();
							}
			                
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					


					@Override
					public void onErrorResponse(VolleyError error) {
						// The dialog is not dismissed on a network failure, so the user can tap
						// confirm again.
						Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_LONG).show();
					}

				}) {
					@Override
					protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
						// Sent as form parameters: the request qid from the Intent and the token
						// of the current user.
						Map<String, String> map = new HashMap<String, String>();
						map.put("qid", qid);
						map.put("method", "appCancelQuickHelp");
						map.put("token", AppContext.getInstance().getUserInfo().getToken());
						System.out.println("qid------"+qid);
						return map;
					}
				};
				requestQueue.add(request);
				
			}
			
		});
	}
	@Override
	public void onBackPressed() {
		// Does the same as the title arrow. super.onBackPressed is not called, so leaving depends
		// on the CLEAR_TOP launch.
		Intent intent = new Intent(MyRequirementTimeLineActivity.this, MyRequirementActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}
