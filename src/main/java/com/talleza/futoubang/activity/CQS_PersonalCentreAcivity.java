/*
 * Personal centre screen: it shows the signed-in user's name, phone number and head photo from the
 * shared UserInfo and turns each row into an action. Most rows open another screen. Others call a
 * fixed support number after a confirm dialog, open a share sheet, check for a new version or
 * clear cached data on a background thread. Logging off clears the local user, finishes the
 * registered activities and opens the login screen. Back, by button or gesture, opens the home
 * screen.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.talleza.futoubang.R;
import com.talleza.futoubang.Tools.DataCleanManager;
import com.talleza.futoubang.Tools.FxcTools;
import com.talleza.futoubang.Tools.GetNewVersion;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.commen.BaseActivity;
import com.talleza.futoubang.commen.ConstantValue;
import com.talleza.futoubang.engine.FxcEngine;
import com.talleza.futoubang.engine.FxcPostResult;
import com.talleza.futoubang.info.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 文件名：CQS_PersonalCentreAcivity 摘要：个人中心界面
 *
 */

public class CQS_PersonalCentreAcivity extends Activity implements BaseActivity {
	ImageView imageViewBack, imageViewCall, imageViewHeadPhone;
	RelativeLayout relativePersonalData, relativeMyOrder,
			relativeMyRequirement, relativeMyClass, relativeMyCollections,
			relativeCoupon, relativeInviteFriend, relativeCheckAndUpdate,
			relativeClearCache, relativeFeedback, relativeAboutUs;
	TextView textViewName, textViewPhone;
	TextView textViewLogOff;
	/**
	 * Created on the thread that builds the activity, so the cache-clearing thread can post
	 * message 1 here and show its toast on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 is sent only after DataCleanManager.ClearAll has returned.
			case 1:
				Toast.makeText(getApplicationContext(), "清除成功!",
						Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cqs_activity_personalcentre);
		initView();
		initDate();
		// initDate runs before setListener; both only use the views found in initView.
		setListener();
	}

	@Override
	public void initView() {
		AppContext.getInstance().addActivity(this);
		imageViewBack = (ImageView) findViewById(R.id.imageview_personalcenter_back);
		imageViewCall = (ImageView) findViewById(R.id.imageview_personalcentre_call);
		imageViewHeadPhone = (ImageView) findViewById(R.id.imageview_pc_headphone);
		relativePersonalData = (RelativeLayout) findViewById(R.id.relative_pc_personaldata);
		relativeMyOrder = (RelativeLayout) findViewById(R.id.relative_pc_myorder);
		relativeMyRequirement = (RelativeLayout) findViewById(R.id.relative_pc_myrequirement);
		relativeMyClass = (RelativeLayout) findViewById(R.id.relative_pc_myclass);
		relativeCoupon = (RelativeLayout) findViewById(R.id.relative_pc_coupon);
		relativeMyCollections = (RelativeLayout) findViewById(R.id.relative_pc_mycollections);
		relativeInviteFriend = (RelativeLayout) findViewById(R.id.relative_pc_invitefriend);
		relativeCheckAndUpdate = (RelativeLayout) findViewById(R.id.relative_pc_checkandupdate);
		relativeClearCache = (RelativeLayout) findViewById(R.id.relative_pc_clearcache);
		relativeFeedback = (RelativeLayout) findViewById(R.id.relative_pc_feedback);
		relativeAboutUs = (RelativeLayout) findViewById(R.id.relative_pc_aboutus);
		textViewLogOff = (TextView) findViewById(R.id.ll_personalcentre_logoff);
		textViewName = (TextView) findViewById(R.id.textview_personalcentre_name);
		textViewPhone = (TextView) findViewById(R.id.textview_personalcentre_phone);
	}

	/**
	 * Refreshes the head photo and name when the user comes back, since screens opened from here
	 * can change them; the phone number is not refreshed.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		FxcTools.setImageViewSrc(this, imageViewHeadPhone, AppContext
				.getInstance().getUserInfo().getHeadphoto());
		textViewName.setText(AppContext.getInstance().getUserInfo()
				.getRealname());
	}

	@Override
	public void setListener() {
		imageViewBack.setOnClickListener(this);
		imageViewCall.setOnClickListener(this);
		imageViewHeadPhone.setOnClickListener(this);
		relativePersonalData.setOnClickListener(this);
		relativeMyOrder.setOnClickListener(this);
		relativeMyRequirement.setOnClickListener(this);

		relativeCoupon.setOnClickListener(this);
		relativeMyCollections.setOnClickListener(this);
		relativeInviteFriend.setOnClickListener(this);
		relativeCheckAndUpdate.setOnClickListener(this);
		relativeClearCache.setOnClickListener(this);
		relativeFeedback.setOnClickListener(this);
		relativeAboutUs.setOnClickListener(this);
		textViewLogOff.setOnClickListener(this);
		relativeMyClass.setOnClickListener(this);
	}

	@Override
	public void initDate() {
		// The same UserInfo instance is read again in onRestart and on log off.
		UserInfo userInfo = AppContext.getInstance().getUserInfo();
		textViewName.setText(userInfo.getRealname());
		textViewPhone.setText(userInfo.getRegistmobile());
		FxcTools.setImageViewSrc(this, imageViewHeadPhone,
				userInfo.getHeadphoto());
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.imageview_personalcenter_back:
			// Back opens the home screen explicitly and then closes this one; onBackPressed does
			// the same for the system back key.
			Intent homeIntent = new Intent(CQS_PersonalCentreAcivity.this,
					HomeActivity.class);
			startActivity(homeIntent);
			finish();

			break;
		case R.id.imageview_personalcentre_call:// 拨号

			popDialogCallPhone();
			break;
		case R.id.relative_pc_personaldata:
			intent = new Intent(CQS_PersonalCentreAcivity.this,
					CQS_PersonalDataActivity.class);
			startActivity(intent);
			break;
		case R.id.relative_pc_myclass:
			startActivity(new Intent(CQS_PersonalCentreAcivity.this,
					MyClassActivity.class));

			break;
		case R.id.relative_pc_myorder:
			startActivity(new Intent(CQS_PersonalCentreAcivity.this,
					WTY_MyOrderActivity.class));
			break;
		case R.id.relative_pc_myrequirement:
			startActivity(new Intent(CQS_PersonalCentreAcivity.this,
					MyRequirementActivity.class));
			break;
		case R.id.relative_pc_coupon:
			intent = new Intent(CQS_PersonalCentreAcivity.this,
					CQS_CouponActivity.class);
			startActivity(intent);
			break;
		case R.id.relative_pc_mycollections:
			intent = new Intent(CQS_PersonalCentreAcivity.this,
					CQS_MyCollectionsActivity.class);
			startActivity(intent);
			break;
		case R.id.relative_pc_invitefriend:
			showShare();
			break;
		case R.id.relative_pc_checkandupdate:
			GetNewVersion.getNewVersion(CQS_PersonalCentreAcivity.this);
			break;
		case R.id.relative_pc_clearcache:
			// Clearing runs off the main thread, and the toast is routed through handler because a
			// toast must be shown from a thread with a looper.
			new Thread() {
				public void run() {
					DataCleanManager
							.ClearAll(CQS_PersonalCentreAcivity.this);
					handler.sendEmptyMessage(1);
				};
			}.start();
			break;
		case R.id.relative_pc_feedback:
			intent = new Intent(CQS_PersonalCentreAcivity.this,
					FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.relative_pc_aboutus:
			intent = new Intent(CQS_PersonalCentreAcivity.this,
					CQS_AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_personalcentre_logoff:
			// Log off here is local only: UserInfo.Exit runs without contacting the server, unlike
			// logOff below.
			UserInfo userInfo = AppContext.getInstance().getUserInfo();
			userInfo.Exit();
			intent = new Intent(CQS_PersonalCentreAcivity.this,LoginActivity.class);
			// Every activity registered through addActivity is finished first, then the login
			// screen is started and this screen closes.
			AppContext.getInstance().finishAllActivity();
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}

	}
	
	/**
	 * Starts the home screen before the default back handling finishes this activity.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(CQS_PersonalCentreAcivity.this,
				HomeActivity.class);
		startActivity(intent);
		super.onBackPressed();
	}

	/**
	 * Asks for confirmation before calling, because ACTION_CALL dials the number straight away
	 * without showing the dialer and needs the CALL_PHONE permission.
	 */
	private void popDialogCallPhone() {
		new AlertDialog.Builder(
				CQS_PersonalCentreAcivity.this)
				.setTitle(getString(R.string.callphone))
				.setMessage(getString(R.string.callphoneprompt))
				.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {// 同意拨打

								// The number comes from ConstantValue.PhotoNumber with the "tel:"
								// scheme.
								Intent intent = new Intent(
										Intent.ACTION_CALL, Uri
												.parse("tel:"
														+ ConstantValue.PhotoNumber));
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

	/**
	 * Sends a "logout" request with the user's token and empty params; only a 200 status code
	 * clears the local user and returns to the login screen, and any other code shows the server's
	 * "msg".
	 */
	private void logOff() {
		FxcEngine fxcEngine = new FxcEngine(this,
				new FxcPostResult<String>() {

					@Override
					public void onError(VolleyError volleyError) {
						Toast.makeText(getApplicationContext(),
								"网络连接不稳定或无网络！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void getResult(String result) {
						Log.i("chen", result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONObject status = jsonObject
									.getJSONObject("status");
							// Unlike the other screens, the code is read with getInt and compared
							// as a number.
							if (status.getInt("code") == 200) {
								UserInfo userInfo = AppContext.getInstance()
										.getUserInfo();
								userInfo.Exit();
								Intent intent = new Intent(
										CQS_PersonalCentreAcivity.this,
										LoginActivity.class);
								// Same order as the local log off: finish registered activities,
								// start login, close this screen.
								AppContext.getInstance().finishAllActivity();
								startActivity(intent);
								finish();
							} else {
								Toast.makeText(getApplicationContext(),
										status.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		JSONObject data = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			data.put("method", "logout");
			data.put("token", AppContext.getInstance().getUserInfo().getToken());
			data.putOpt("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = ConstantValue.BASE_IP + "ftbuser!request.action";
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data.toString());
		fxcEngine.getData(url, map, Request.Method.POST);

	}

	private void showShare() {
		// The share SDK is initialised before the share builder is created.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle("辅头帮分享");

		// text是分享文本
		oks.setText("我在辅头帮找到好老师，都来看看吧");

		// 启动分享GUI
		oks.show(this);
	}
}
