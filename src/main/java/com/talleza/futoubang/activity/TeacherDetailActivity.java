/*
 * Shows one teacher's profile. It posts a "get" request to the teacher action for the uid from the
 * launching Intent, then fills the name, school, scores, rating, introductions and latest comment
 * from the first entry of the reply. The uid from that reply is reused for several actions: the
 * favourite checkbox (posted to the collect action), the comment list screen, and the order
 * screen, which also receives tid. Login is checked at click time, and the login or profile screen
 * is opened when needed. When a screen returns, onActivityResult reapplies the user-type
 * visibility rule and reloads the details when the result code is 1.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.talleza.futoubang.R;
import com.talleza.futoubang.Tools.FxcTools;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.commen.BaseActivity;
import com.talleza.futoubang.commen.ConstantValue;
import com.talleza.futoubang.engine.FxcEngine;
import com.talleza.futoubang.engine.FxcPostResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the click listener for all five clickable views, and onClick dispatches
 * on the view id.
 */
public class TeacherDetailActivity extends Activity implements BaseActivity {
	// 基础信息界面
	ImageView imageViewBack;
	TextView textViewName;
	TextView textViewSchool;
	TextView textViewJXZL;
	TextView textViewJXTD;
	TextView textViewXYSD;
	TextView textViewTeacherIntroduce;
	TextView textViewGoalIntroduce;
	RatingBar ratingBar;
	TextView textViewCommentNum;
	TextView textViewCommentMore;
	TextView textViewCommentName;
	TextView textViewComment;
	TextView textViewOrder;
	LinearLayout linearLayoutPhone;
	ImageView imageViewHeadSrc;
	ImageView imageViewCommentHead;
	TextView textViewConmentTime;
	CheckBox checkBoxXin;
	/**
	 * uid starts as the Intent's "uid" extra and is overwritten by the server's value in
	 * JsonDetil. tid stays empty until a successful detail response, so an order opened before
	 * then would carry an empty tid.
	 */
	String uid = "";
	String tid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_detail);
		// initView must run before setListener because the listener calls dereference the found
		// views. initDate runs last because it writes into those views and starts the request.
		initView();
		setListener();
		initDate();
	}

	@Override
	public void initView() {
		AppContext.getInstance().addActivity(this);
		textViewName = (TextView) findViewById(R.id.textview_teacherdetail_name);
		textViewSchool = (TextView) findViewById(R.id.textview_teacherdetail_school);
		textViewJXZL = (TextView) findViewById(R.id.textview_teacherdetail_jxzl);
		textViewJXTD = (TextView) findViewById(R.id.textview_teacherdetail_jxtd);
		textViewXYSD = (TextView) findViewById(R.id.textview_teacherdetail_xysd);
		textViewTeacherIntroduce = (TextView) findViewById(R.id.textview_teacherdetail_teacherintroduce);
		textViewGoalIntroduce = (TextView) findViewById(R.id.textview_teacherdetail_goalintroduce);
		textViewCommentNum = (TextView) findViewById(R.id.textview_teacherdetail_commentnum);
		textViewCommentMore = (TextView) findViewById(R.id.textview_teacherdetail_commentmore);
		textViewCommentName = (TextView) findViewById(R.id.textview_teacherdetail_commentname);
		textViewComment = (TextView) findViewById(R.id.textview_teacherdetail_comment);
		textViewOrder = (TextView) findViewById(R.id.textview_teacherdetail_order);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar_teacherdetail_star);
		imageViewBack = (ImageView) findViewById(R.id.imageview_back);
		linearLayoutPhone = (LinearLayout) findViewById(R.id.linearlayout_teacherdetail_phone);
		imageViewHeadSrc = (ImageView) findViewById(R.id.imageview_teacherdetail_headsrc);
		imageViewCommentHead = (ImageView) findViewById(R.id.imageview_teacherdetail_commenthead);
		textViewConmentTime = (TextView) findViewById(R.id.textview_teachercomment_item_date);
		checkBoxXin = (CheckBox) findViewById(R.id.checkbox_xin);
	}

	@Override
	public void setListener() {
		textViewCommentMore.setOnClickListener(this);
		textViewOrder.setOnClickListener(this);
		imageViewBack.setOnClickListener(this);
		linearLayoutPhone.setOnClickListener(this);
		checkBoxXin.setOnClickListener(this);
	}

	@Override
	public void initDate() {
		// Read before JsonDetil so the request carries the teacher uid. A missing extra leaves uid
		// null, and JSONObject.put with a null value removes the key.
		uid = getIntent().getStringExtra("uid");
		// The head photo comes from the Intent at once, not from the detail response.
		FxcTools.setImageViewSrc(this, imageViewHeadSrc,
				getIntent().getStringExtra("headurl"));
		System.out.println("头像---------"
				+ getIntent().getStringExtra("headurl"));
		JsonDetil();
		// A user type of "0" hides both the order button and the favourite checkbox, and any other
		// type shows them. onActivityResult repeats this check after returning from the login
		// screen.
		if (AppContext.getInstance().getUserInfo().getUsertype().equals("0")) {
			textViewOrder.setVisibility(View.GONE);
			checkBoxXin.setVisibility(View.GONE);
		} else {
			textViewOrder.setVisibility(View.VISIBLE);
			checkBoxXin.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_back:
			finish();
			break;

		case R.id.linearlayout_teacherdetail_phone:
			popDialogCallPhone();
			break;

		// When onClick runs, the CheckBox has already flipped, so isChecked is the state the user
		// asked for. JsonCollect relies on that to pick save or delCollect.
		case R.id.checkbox_xin:
			if (!AppContext.getInstance().getUserInfo().isLogin()) {
				Toast.makeText(getApplicationContext(), "请您登陆后再收藏",
						Toast.LENGTH_SHORT).show();
				// Nothing was saved, so the click is undone.
				checkBoxXin.toggle();
				Intent intent = new Intent(this, DetailLoginActivity.class);
				// Request code 1 is not inspected. onActivityResult reapplies the visibility rules
				// once login returns, and after a login reloads the page for the user's favourite flag.
				startActivityForResult(intent, 1);
			} else {
				JsonCollect();
			}
			break;

		case R.id.textview_teacherdetail_commentmore:
			Intent intentComment = new Intent(this,
					TeacherCommentActivity.class);
			intentComment.putExtra("uid", uid);
			startActivity(intentComment);
			break;

		case R.id.textview_teacherdetail_order:

			if (!AppContext.getInstance().getUserInfo().isLogin()) {
				Toast.makeText(getApplicationContext(), "请您登陆后再预约",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, DetailLoginActivity.class);
				startActivityForResult(intent, 1);
			} else {
				// A blank or whitespace-only address sends the user to the personal data screen,
				// and break skips the order.
				if ("".equals(AppContext.getInstance().getUserInfo()
						.getAddressdetail())
						|| AppContext.getInstance().getUserInfo()
								.getAddressdetail().trim().length() == 0) {
					Toast.makeText(getApplicationContext(),
							"请先完善您的个人信息，以便更好的为您提供服务", Toast.LENGTH_SHORT)
							.show();
					startActivity(new Intent(this, CQS_PersonalDataActivity.class));
					break;
				}
				// The order screen gets tid and uid from the last detail response, the head URL
				// and stype forwarded from this screen's Intent (stype only when present), and the
				// name as displayed.
				Intent intentOrder = new Intent(this, OrderActivity.class);
				intentOrder.putExtra("tid", tid);
				intentOrder.putExtra("uid", uid);
				intentOrder.putExtra("headurl",
						getIntent().getStringExtra("headurl"));
				intentOrder.putExtra("name", textViewName.getText().toString());
				if (getIntent().getStringExtra("stype") != null) {
					intentOrder.putExtra("stype",
							getIntent().getStringExtra("stype"));
				}
				startActivity(intentOrder);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts a favourite change for the teacher uid on behalf of the logged-in userid, choosing the
	 * method from the checkbox's current state. The callbacks then confirm that state or undo it.
	 */
	private void JsonCollect() {
		FxcEngine fxcEngine = new FxcEngine(this,
				new FxcPostResult<String>() {

					@Override
					public void onError(VolleyError error) {
						Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！",
								Toast.LENGTH_SHORT).show();
						// Reverts the box to its state before the click.
						checkBoxXin.toggle();
					}

					@Override
					public void getResult(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONObject status = jsonObject
									.getJSONObject("status");
							if (status.getString("code").equals("200")) {
								// On success the checkbox already shows the new state, so here it
								// only chooses which message to show.
								if (checkBoxXin.isChecked()) {
									Toast.makeText(getApplicationContext(),
											"添加收藏成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getApplicationContext(),
											"取消收藏成功", Toast.LENGTH_SHORT).show();
									// 查看用户收藏跳来取消收藏返回结束
									if (getIntent().getBooleanExtra("collect",
											false)) {
										// When the screen was opened with "collect" true, result
										// code 97 is set and finish runs 2 * 1000 ms later, so the
										// toast appears while the page is still open.
										setResult(97);
										new Handler().postDelayed(
												new Runnable() {
													public void run() {
														finish();
													}
												}, 2 * 1000);
									}
								}
							} else {
								// Any other code shows the server's msg and toggles the box back.
								// For code 1029 the box is first forced unchecked, so the toggle
								// that follows leaves it checked.
								if (status.getInt("code") == 1029) {
									checkBoxXin.setChecked(false);
								}
								Toast.makeText(getApplicationContext(),
										status.getString("msg"),
										Toast.LENGTH_SHORT).show();
								checkBoxXin.toggle();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		// data wraps method, token and params, and its JSON text is sent as the single form field
		// "data".
		JSONObject data = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			params.put("uid", uid);
			params.put("userid", AppContext.getInstance().getUserInfo()
					.getUid());
			if (checkBoxXin.isChecked()) {
				data.put("method", "save");
			} else {
				data.put("method", "delCollect");

			}
			data.put("token", AppContext.getInstance().getUserInfo().getToken());
			data.putOpt("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = ConstantValue.BASE_IP + "collect!request.action";
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data.toString());
		fxcEngine.getData(url, map, Request.Method.POST);

	}

	private void popDialogCallPhone() {
		// Asks before calling. "No" only dismisses the dialog.
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.callphone))
				.setMessage(getString(R.string.callphoneprompt))
				.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 调用系统拨号器
								Intent intent = new Intent(
										Intent.ACTION_CALL, Uri
												.parse("tel:" + ConstantValue.PhotoNumber));
								startActivity(intent);
							}
						})
				.setNegativeButton(getString(R.string.no),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * Called from initDate and again from onActivityResult. A network error or a non-200 status
	 * disables the order button, and a full success enables it.
	 */
	private void JsonDetil() {
		FxcEngine fxcEngine = new FxcEngine(this,
				new FxcPostResult<String>() {

					@Override
					public void onError(VolleyError error) {
						Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！",
								Toast.LENGTH_SHORT).show();
						textViewOrder.setEnabled(false);
					}

					@Override
					public void getResult(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONObject status = jsonObject
									.getJSONObject("status");
							if (status.getString("code").equals("200")) {
								JSONArray resultArray = jsonObject
										.getJSONArray("resultArray");
								// Only the first element of resultArray is used. An empty array
								// throws JSONException, which is caught and leaves the views and
								// the order button as they were.
								JSONObject job = resultArray.getJSONObject(0);
								// Replacing uid and tid here means later favourite, comment and
								// order actions use the server's values.
								uid = job.getString("uid");
								tid = job.getString("tid");
								// An empty "leveall" (no ratings yet) counts as 0, as the scores
								// below do. Float.parseFloat throws NumberFormatException on a
								// non-numeric one, which the JSONException catch does not stop.
								ratingBar
										.setRating(FxcTools
												.changeRating(Float
														.parseFloat(job
																.getString("leveall").equals("") ? "0" : job
																.getString("leveall"))));
								// A value of "1" checks the favourite box, and any other value
								// clears it.
								checkBoxXin
										.setChecked(job.getString("value")
												.equals("1"));
								textViewName.setText(job
										.getJSONObject("user").getString(
												"nickname"));
								// An empty score shows "0.0", while "4.5" shows as "4.5". The
								// manner and speed fields below follow the same rule.
								textViewJXZL
										.setText(job.getString("ouality")
												.equals("") ? "0.0" : job
												.getString("ouality"));
								System.out.println("教学质量------"
										+ job.getString("ouality"));
								textViewJXTD.setText(job.getString("manner")
										.equals("") ? "0.0" : job
										.getString("manner"));
								textViewXYSD.setText(job.getString("speed")
										.equals("") ? "0.0" : job
										.getString("speed"));
								// Both paragraphs are prefixed with two full-width spaces as a
								// first-line indent.
								textViewTeacherIntroduce.setText("　　"
										+ job.getString("intruduction"));

								textViewGoalIntroduce.setText("　　"
										+ job.getString("honor"));

								// A ttype of "1" shows the organization. Anything else shows the
								// school followed by the grade.
								if (job.getString("ttype").equals("1")) { // 1是机构
									textViewSchool.setText("机构:"
											+ job.getString("organization"));
								} else {
									textViewSchool.setText("学校:"
											+ job.getString("schoole") + "　"
											+ job.getString("grade"));
								}
								// For example, a count of "3" shows as "评论（3条）".
								textViewCommentNum.setText("评论（"
										+ job.getString("count") + "条）");
								// count "0" hides the comment head.
								if (job.getString("count").equals("0")) {
									imageViewCommentHead.setVisibility(View.GONE);
								} else {
									imageViewCommentHead.setVisibility(View.VISIBLE);
									textViewComment.setText(job.getJSONObject(
											"eva").getString("content"));
									// Keeps only the first 10 characters of createtime. A shorter
									// value throws StringIndexOutOfBoundsException, which the
									// JSONException catch does not handle.
									textViewConmentTime.setText(job
											.getJSONObject("eva")
											.getString("createtime")
											.substring(0, 10));

										// fu is read as a string. A nested object yields its JSON
										// text, which is longer than 4 characters, while an empty
										// value or a JSON null (read as "null", 4 characters)
										// gives the unknown-user label.
										String fu = job.getJSONObject("eva")
												.getString("fu");
										if (fu.length()<5) {
											textViewCommentName.setText("未知用户");
										} else{
											textViewCommentName.setText(job
													.getJSONObject("eva")
													.getJSONObject("fu")
													.getString("nickname"));
											String url = job
													.getJSONObject("eva")
													.getJSONObject("fu")
													.getString("headphoto");
											FxcTools.setImageViewSrc(TeacherDetailActivity.this,
													imageViewCommentHead, url);
										}
								}
								// The order button is enabled only after every field above has
								// been read without an exception.
								textViewOrder.setEnabled(true);
							} else {
								Toast.makeText(getApplicationContext(),
										status.getString("msg"),
										Toast.LENGTH_SHORT).show();
								textViewOrder.setEnabled(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		JSONObject data = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			params.put("uid", uid);
			params.put("userid", AppContext.getInstance().getUserInfo()
					.getUid());

			data.put("method", "get");
			data.put("token", AppContext.getInstance().getUserInfo().getToken());
			data.putOpt("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = ConstantValue.BASE_IP + "teacher!request.action";
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data.toString());
		fxcEngine.getData(url, map, Request.Method.POST);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any returning screen, whatever its request or result code, so the visibility
		// matches the user type current at that moment.
		if (AppContext.getInstance().getUserInfo().getUsertype().equals("0")) {
			textViewOrder.setVisibility(View.GONE);
			checkBoxXin.setVisibility(View.GONE);
		} else {
			textViewOrder.setVisibility(View.VISIBLE);
			checkBoxXin.setVisibility(View.VISIBLE);
	
		}
		// Only result code 1 triggers a reload, which refreshes the favourite state and scores for
		// the current userid. uid is the server's value if an earlier load succeeded.
		if (resultCode == 1) {
			JsonDetil();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
