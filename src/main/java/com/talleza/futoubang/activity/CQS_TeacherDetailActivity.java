/*
 * Shows the profile of the logged-in user as a teacher and lets them open the comment list or the
 * profile editor. onCreate binds the views, routes every click to onClick, and then calls
 * initDate. initDate loads the head photo from the stored user info and posts a "get" request for
 * the same uid. The response callback fills the ratings, name, school or organization, and the
 * newest comment. It then builds the TeacherEntity in the teacher field, and the edit button works
 * only once that field is set. Coming back from the editor with result code 100 runs the same
 * request again.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.talleza.futoubang.entity.TeacherEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CQS_TeacherDetailActivity extends Activity implements BaseActivity {

	TextView textViewName, textViewSchool, textViewJXZL, textViewJXTD,
			textViewXYSD, textViewCommentNum, textViewCommentMore,textviewCommentTime;
	TextView textViewTeacherIntroduce, textViewGoalIntroduce;
	TextView textViewCommentName, textViewComment;

	RatingBar ratingBar;
	ImageView imageViewHeadSrc, imageViewBack, imageViewCommentHead;
	LinearLayout linearLayoutEdit;
	TeacherEntity teacher;

	/**
	 * Used as the request code when starting the editor, and also compared against the result code
	 * in onActivityResult.
	 */
	final int REQUEST_CODE = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cqs_activity_teacherdetail);

		initView();
		setListener();
		initDate();
	}

	@Override
	public void initView() {
		// Registers this activity with the AppContext singleton before any view lookups.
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
		ratingBar = (RatingBar) findViewById(R.id.ratingbar_teacherdetail_star);
		imageViewBack = (ImageView) findViewById(R.id.imageview_back);
		linearLayoutEdit = (LinearLayout) findViewById(R.id.linearlayout_teacherdetail_edit);
		imageViewHeadSrc = (ImageView) findViewById(R.id.imageview_teacherdetail_headsrc);
		imageViewCommentHead = (ImageView) findViewById(R.id.imageview_teacherdetail_commenthead);
		textviewCommentTime=(TextView)findViewById(R.id.textview_teachercomment_item_date);
	}

	@Override
	public void setListener() {
		// All three listeners are this activity, so every click goes to onClick, which switches on
		// the view id.
		textViewCommentMore.setOnClickListener(this);
		imageViewBack.setOnClickListener(this);
		linearLayoutEdit.setOnClickListener(this);
	}

	@Override
	public void initDate() {
		// The head photo comes from the locally stored user info, not from the server response.
		FxcTools.setImageViewSrc(this, imageViewHeadSrc, AppContext
				.getInstance().getUserInfo().getHeadphoto());
		JsonDetil(AppContext.getInstance().getUserInfo().getUid());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_teacherdetail_commentmore:
			Intent intent = new Intent(this, TeacherCommentActivity.class);
			startActivity(intent);
			break;
		case R.id.imageview_back:
			finish();
			break;
		case R.id.linearlayout_teacherdetail_edit:
			// teacher stays null until a response with code "200" has been parsed to the end. If
			// loading failed or is still pending, editing is refused with a toast.
			if (teacher != null) {
				Intent editIntent = new Intent(this, CQS_TEditPerDataActivity.class);
				startActivityForResult(editIntent, REQUEST_CODE);
			}else{
				Toast.makeText(getApplicationContext(), "请求数据异常，不能编辑", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This tests resultCode, not requestCode, so the details reload only when the returning
		// screen set result 100.
		if (resultCode == REQUEST_CODE) {
			JsonDetil(AppContext.getInstance().getUserInfo().getUid());
		}
	}

	/**
	 * Builds the result callback first, then the body
	 * {"method":"get","token":…,"params":{"uid":uid}}. The body is sent as the form field "data"
	 * in a POST, and the response arrives later in getResult.
	 */
	private void JsonDetil(String uid) {
		FxcEngine fxcEngine = new FxcEngine(this,
				new FxcPostResult<String>() {

					@Override
					public void onError(VolleyError e) {
						Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void getResult(String datastring) {

						try {
							JSONObject jsonObject = new JSONObject(datastring);
							JSONObject status = jsonObject
									.getJSONObject("status");

							// The code is compared as the string "200". Any other code shows the
							// server's "msg" and leaves the views unchanged.
							if (status.getString("code").equals("200")) {
								// Only the first element of resultArray is read. An empty array
								// throws a JSONException, which the catch below logs.
								JSONObject resultArray = jsonObject
										.getJSONArray("resultArray")
										.getJSONObject(0);
								// An empty "leveall" is replaced by "0" before parseFloat: ""
								// gives 0 stars and "4.5" gives 4.5.
								ratingBar.setRating(Float
										.parseFloat(resultArray
												.getString("leveall").equals("") ? "0"
												: resultArray.getString("leveall")));
								textViewName
										.setText(resultArray
												.getJSONObject("user")
												.getString("nickname"));
								// Each of the three scores shows "0.0" when the server sends an
								// empty string.
								textViewJXZL
										.setText(resultArray
												.getString("ouality").equals("") ? "0.0"
												: resultArray
														.getString("ouality"));
								textViewJXTD
										.setText(resultArray.getString(
												"manner").equals("") ? "0.0"
												: resultArray
														.getString("manner"));
								textViewXYSD
										.setText(resultArray.getString("speed")
												.equals("") ? "0.0"
												: resultArray.getString("speed"));
								// The two full-width spaces act as a first-line indent for the
								// paragraph.
								textViewTeacherIntroduce.setText("　　"
										+ resultArray.getString("intruduction"));
								textViewGoalIntroduce.setText("　　"
										+ resultArray.getString("honor"));
								// A ttype of "1" shows the organization. Any other value shows the
								// school followed by the grade.
								if (resultArray.getString("ttype").equals("1")) {
									textViewSchool.setText("机构:"
											+ resultArray
													.getString("organization"));
								} else {
									textViewSchool.setText("学校:"
											+ resultArray.getString("schoole")
											+ "　"
											+ resultArray.getString("grade"));
								}

								textViewCommentNum.setText("评论（"
										+ resultArray.getString("count") + "条）");
								// A count of "0" hides the commenter's head image and skips the
								// "eva" object entirely, leaving the comment views as they were.
								if (resultArray.getString("count").equals("0")) {
									imageViewCommentHead
											.setVisibility(View.GONE);
								} else {
									imageViewCommentHead
											.setVisibility(View.VISIBLE);
									textViewComment.setText(resultArray
											.getJSONObject("eva").getString(
													"content"));
									// Keeps only the first ten characters of createtime. For
									// example, a value shaped like "yyyy-MM-dd HH:mm:ss" becomes
									// "yyyy-MM-dd".
									textviewCommentTime.setText(resultArray
											.getJSONObject("eva").getString("createtime").substring(0, 10));
									// If "fu" holds an object, getString returns its JSON text.
									// The length test below therefore decides whether it is read
									// as an object with headphoto and nickname.
									String str = resultArray.getJSONObject(
											"eva").getString("fu");
									// a short "fu" value means the commenter has no user object
									if (str.length() < 5) {
										textViewCommentName.setText("未知用户");
									} else {
										String headsrc = resultArray
												.getJSONObject("eva")
												.getJSONObject("fu")
												.getString("headphoto");
										textViewCommentName
												.setText(resultArray
														.getJSONObject("eva")
														.getJSONObject("fu")
														.getString("nickname"));
										FxcTools.setImageViewSrc(
												CQS_TeacherDetailActivity.this,
												imageViewCommentHead, headsrc);
									}

								}
								// Built only after every read above has succeeded, so a partly
								// parsed response never enables the edit button.
								teacher = new TeacherEntity();
								teacher.setIntroduce(resultArray
										.getString("intruduction"));
								teacher.setHonor(resultArray.getString("honor"));
								teacher.settType(resultArray.getString("ttype"));

							} else {
								Toast.makeText(getApplicationContext(),
										status.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							// On a parse error, teacher keeps its previous value, which is null on
							// the first load.
							e.printStackTrace();
						}
					}
				});
		JSONObject params = new JSONObject();
		JSONObject data = new JSONObject();
		try {

			params.put("uid", uid);

			data.put("method", "get");
			data.put("token", AppContext.getInstance().getUserInfo()
					.getToken());
			data.putOpt("params", params);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		String url = ConstantValue.BASE_IP + "teacher!request.action";

		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data.toString());

		fxcEngine.getData(url, map, Request.Method.POST);

	}

}
