/*
 * Shows one existing order, looked up by the "ordernum" intent extra. onCreate binds the views,
 * wires the back button, then initDate sends a POST. The callback fills the contact, teacher,
 * course, price, payment, state, date-range and address fields from the "result.fo" object. The
 * order's "orderall" slot string is then decoded by setdate and handed to the MyRili calendar.
 * transformHanzi turns the course's numeric "stype" code into a label that is placed before the
 * course name.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.talleza.futoubang.info.GrideInfo;
import com.talleza.futoubang.view.MyRili;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends Activity implements BaseActivity {

	String name;
	String classname;
	String adress;
	String orderall;
	String time;
	String value;
	/**
	 * Formatted date range shown in textViewWeek; it is set when the response arrives.
	 */
	String week;
	String sdate;
	String edate;
	MyRili myRili;
	ImageView imageViewBack, imageViewHeadSrc, imageViewTHeadSrc;
	TextView textViewTName, textViewCName, textViewTime, textViewValue,
			textViewWeek, textViewAdress, textViewPayType, textViewFName,
			textViewFPhone, textViewFAddress, textViewOrderType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail);
		// initView must run first, because setListener and the response callback use the views it
		// looks up.
		initView();
		setListener();
		initDate();
	}

	@Override
	public void initView() {
		AppContext.getInstance().addActivity(this);
		myRili = (MyRili) findViewById(R.id.myrili_ordersure);
		imageViewBack = (ImageView) findViewById(R.id.imageview_back);
		textViewTName = (TextView) findViewById(R.id.textview_ordersure_name);
		textViewCName = (TextView) findViewById(R.id.textview_ordersure_class);
		textViewTime = (TextView) findViewById(R.id.textview_ordersure_time);
		textViewValue = (TextView) findViewById(R.id.textview_ordersure_money);
		textViewWeek = (TextView) findViewById(R.id.textview_ordersure_week);
		textViewAdress = (TextView) findViewById(R.id.textview_ordersure_address);
		textViewPayType = (TextView) findViewById(R.id.textview_ordersure_paymenttype);
		textViewFName = (TextView) findViewById(R.id.textview_ordersure_myname);
		textViewFPhone = (TextView) findViewById(R.id.textview_ordersure_myphone);
		textViewOrderType = (TextView) findViewById(R.id.textview_ordersure_type);
		textViewFAddress = (TextView) findViewById(R.id.textview_ordersure_myaddress);
		imageViewHeadSrc = (ImageView) findViewById(R.id.imageview_teacherlist_item_headsrc);
		imageViewTHeadSrc = (ImageView) findViewById(R.id.imageview_teacherlist_itemT_headsrc);

	}

	@Override
	public void setListener() {
		imageViewBack.setOnClickListener(this);

	}

	@Override
	public void initDate() {

		System.out.println("订单号"+getIntent().getStringExtra("ordernum"));
		JsonOrder(getIntent().getStringExtra("ordernum"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_back:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Posts {"method":"ordernum","token":...,"params":{"ordernum":...}} as the single form field
	 * "data" to the orders endpoint. Only a status code of "200" fills the screen; any other code
	 * toasts the server's "msg". A JSON error is only logged, and fields already set before it
	 * stay in place.
	 */
	private void JsonOrder(String ordernum) {
		FxcEngine fxcEngine = new FxcEngine(OrderDetailActivity.this,
				new FxcPostResult<String>() {

					@Override
					public void onError(VolleyError error) {
						Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void getResult(String result) {
						try {

							JSONObject jsonObject = new JSONObject(result);
							JSONObject status = jsonObject
									.getJSONObject("status");

							if (status.getString("code").equals("200")) {

								jsonObject = jsonObject
										.getJSONObject("result")
										.getJSONObject("fo");
								// "fu" holds the user shown in the upper contact block; its
								// address is reused below when "atype" is "0".
								JSONObject jsonJZ = jsonObject
										.getJSONObject("fu");

								textViewFName.setText(jsonJZ
										.getString("nickname"));
								textViewFPhone.setText(jsonJZ
										.getString("registmobile"));
								textViewFAddress.setText(jsonJZ
										.getString("addressdetail"));
								FxcTools.setImageViewSrc(OrderDetailActivity.this, imageViewHeadSrc, jsonJZ.getString("headphoto"));
								
								JSONObject jsonTeacher = jsonObject.getJSONObject("teacher").getJSONObject("user");
								textViewTName.setText(jsonTeacher.getString("nickname"));
								// The course label is the stype label followed by the course name
								// with no separator, e.g. stype "1" and cname "数学" gives "初中数学".
								textViewCName
										.setText(transformHanzi(jsonObject
												.getJSONObject("cou").getString(
														"stype"))
												+ jsonObject.getJSONObject("cou")
														.getString("cname"));

								textViewTime.setText(jsonObject
										.getString("counthour")
										+ "小时");
								textViewValue.setText(jsonObject
										.getString("total") + "元");
								
								// A paymode outside 0–3 leaves the payment label as the layout set
								// it.
								int payType = jsonObject.getInt("paymode");
								switch (payType) {
								case 0:
									textViewPayType.setText("线下支付");
									break;
								case 1:
									textViewPayType.setText("支付宝支付");
									break;
								case 2:
									textViewPayType.setText("微信支付");
									break;
								case 3:
									textViewPayType.setText("银行卡支付");
									break;
								default:
									break;
								}
								
								// Only states 2, 4, 6 and 8 have labels; any other state leaves
								// the text unchanged.
								int orderType = jsonObject.getInt("orderstate");
								switch (orderType) {
								case 2:
									textViewOrderType.setText("待确认");
									break;
								case 4:
									textViewOrderType.setText("待授课");
									break;
								case 6:
									textViewOrderType.setText("待评价");
									break;
								case 8:
									textViewOrderType.setText("已完成");
									break;
								default:
									break;
								}
								
								// stime and etime are parsed as yyyy-MM-dd and reformatted, e.g.
								// "2015-06-01" and "2015-06-07" become "2015年06月01日-2015年06月07日".
								// A parse failure skips only the range label.
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
								Date minD;
								try {
									minD = sdf.parse(jsonObject.getString("stime"));
								
									Date maxD = sdf.parse(jsonObject.getString("etime"));
									SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
									week = sdf2.format(minD) + "-"
											+ sdf2.format(maxD);
									textViewWeek.setText(week);
								} catch (ParseException e) {
									e.printStackTrace();
								}
								
								FxcTools.setImageViewSrc(OrderDetailActivity.this, imageViewTHeadSrc, jsonTeacher.getString("headphoto"));
                                  
								// An "atype" of "0" shows the "fu" user's address; any other value
								// shows the teacher's.
								if(jsonObject.getString("atype").equals("0"))
								{
									textViewAdress.setText(jsonJZ.getString("addressdetail"));
								}
								else
								{
									textViewAdress.setText(jsonTeacher.getString("addressdetail"));
								}

								// The slot string is decoded last, so a JSON error in any earlier
								// step leaves the calendar untouched by this response.
								String date = jsonObject.getString("orderall");
								setdate(date);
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
		// 填写后方的参数
		JSONObject params = new JSONObject();
		// 填写data之中的信息
		JSONObject data = new JSONObject();
		try {

			params.put("ordernum", ordernum);
			data.put("method", "ordernum");
			data.put("token", AppContext.getInstance().getUserInfo().getToken());
			data.putOpt("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = ConstantValue.BASE_IP +"orders!request.action";
		Map<String, String> map = new HashMap<String, String>();

		map.put("data", data.toString());
		fxcEngine.getData(url, map, Request.Method.POST);

	}

	// Parses the "orderall" string of the order back into per-day slot states for the calendar
	private void setdate(String json) {
		if (json.length() >= 5) {
			// Dropping the leading "{2" and the final "}", then splitting on ",2", cuts each day
			// where the next date's first digit stood. Every chunk then starts with a
			// nine-character date tail such as "015-06-01". This works only when every date starts
			// with 2.
			String str = json.substring(2, json.length() - 1);
			GrideInfo grideInfo = new GrideInfo();
			String[] date = str.split(",2");
			for (int i = 0; i < date.length; i++) {

				// Skips the nine date characters plus "={" and drops the closing "}", leaving
				// "ttime9=0,ttime10=1,...". The last character of each entry is its state digit.
				String[] time = date[i].substring(11, date[i].length() - 1)
						.split(",");
				for (int j = 0; j < time.length; j++) {
					int state = Integer.parseInt(time[j].substring(
							time[j].length() - 1, time[j].length()));
					// A stored state of 2 is recorded as 0, the same value a free slot gets.
					if (state == 2) {
						state = 0;
					}
					// The "2" removed by the split is put back to rebuild the full date key. The
					// slot index j becomes the hour key, so "ttime9" is slot "0".
					grideInfo.addInfo("class", "", "", "2"
							+ date[i].substring(0, 9), j + "", state);
				}

			}
			// All days are gathered under the single "class" group before being converted and
			// passed to the calendar.
			myRili.setDate(grideInfo.mapClass.get("class").InfoToMapO(), false,
					true);
		}
	}

	/**
	 * Maps the course level code 0–3 to its label. A null, non-numeric or unmapped code yields an
	 * empty string.
	 */
	private String transformHanzi(String type) {
		String hanzi = "";
		try {
			switch (Integer.valueOf(type)) {
			case 0:
				hanzi = "小学";
				break;
			case 1:
				hanzi = "初中";
				break;
			case 2:
				hanzi = "高中";
				break;
			case 3:
				hanzi = "兴趣";
				break;
			default:
				break;
			}
		} catch (NumberFormatException e) {

		}
		return hanzi;
	}

}
