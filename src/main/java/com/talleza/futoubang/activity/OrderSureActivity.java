/*
 * Confirms a new booking chosen on the MyRili calendar before it is submitted. initDate loads the
 * calendar map from the "map" intent extra and fills in the teacher, course, address and avatars.
 * getWeek and getTime then store the first and last checked dates, the per-slot "orderall" string,
 * the hour count and the price in fields. Tapping the confirm text sends those fields with method
 * "add"; on success, the returned order number, a label and the total are passed to
 * WTY_PaymentActivity. The user's own name, phone and address come from AppContext, and the order
 * state shows as not yet created.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.talleza.futoubang.view.MyRili;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSureActivity extends Activity implements BaseActivity {

	String name;
	String classname;
	String adress;
	String orderall;
	String time;
	String value;
	String week;
	/**
	 * sdate, edate, orderall, time and value are filled by getWeek and getTime during initDate and
	 * read by JsonOrder when the confirm text is tapped.
	 */
	String sdate;
	String edate;
	MyRili myRili;
	ImageView imageViewBack, imageViewHeadSrc, imageViewTHeadSrc;
	TextView textViewTName, textViewCName, textViewTime, textViewValue,
			textViewWeek, textViewAdress;
	TextView textViewOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordersure);
		initView();
		setListener();
		initDate();
	}

	@Override
	public void initView() {
		AppContext.getInstance().addActivity(this);
		myRili = (MyRili) findViewById(R.id.myrili_ordersure);
		imageViewBack = (ImageView) findViewById(R.id.imageview_back);
		textViewOrder = (TextView) findViewById(R.id.textview_ordersure_ordersure);
		textViewTName = (TextView) findViewById(R.id.textview_ordersure_name);
		textViewCName = (TextView) findViewById(R.id.textview_ordersure_class);
		textViewTime = (TextView) findViewById(R.id.textview_ordersure_time);
		textViewValue = (TextView) findViewById(R.id.textview_ordersure_money);
		textViewWeek = (TextView) findViewById(R.id.textview_ordersure_week);
		textViewAdress = (TextView) findViewById(R.id.textview_ordersure_address);
		((TextView) findViewById(R.id.textview_ordersure_myname))
				.setText(AppContext.getInstance().getUserInfo().getRealname());
		((TextView) findViewById(R.id.textview_ordersure_myphone))
				.setText(AppContext.getInstance().getUserInfo()
						.getRegistmobile());
		((TextView) findViewById(R.id.textview_ordersure_myaddress))
				.setText(AppContext.getInstance().getUserInfo()
						.getAddressdetail());
		((TextView) findViewById(R.id.textview_ordersure_type))
				.setText("未生成");
		imageViewHeadSrc = (ImageView) findViewById(R.id.imageview_teacherlist_item_headsrc);
		imageViewTHeadSrc = (ImageView) findViewById(R.id.imageview_teacherlist_itemT_headsrc);

	}

	@Override
	public void setListener() {
		textViewOrder.setOnClickListener(this);
		imageViewBack.setOnClickListener(this);

	}

	@Override
	public void initDate() {
		Intent intent = getIntent();
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) intent
				.getSerializableExtra("map");
		// The map from the extra becomes the calendar's data. myRili.getdate() is then read for
		// "NAME", "TCID" and the per-day entries.
		myRili.setDate(map, false);

		name = intent.getStringExtra("tname");
		textViewTName.setText(name);

		// getdate() must contain "NAME"; a missing entry makes toString throw a
		// NullPointerException.
		classname = transformHanzi(getIntent().getStringExtra("stype"))
				+ myRili.getdate().get("NAME").toString();
		textViewCName.setText(classname);

		adress = intent.getStringExtra("address");
		// The first five characters of the "address" extra are dropped, so the extra must be at
		// least five characters long or substring throws.
		textViewAdress.setText(adress.substring(5));

		FxcTools.setImageViewSrc(OrderSureActivity.this, imageViewTHeadSrc,
				intent.getStringExtra("headurl"));
		FxcTools.setImageViewSrc(OrderSureActivity.this, imageViewHeadSrc,
				AppContext.getInstance().getUserInfo().getHeadphoto());
		// Both methods read only the calendar, so their relative order does not matter. They must
		// run before the confirm tap, because JsonOrder sends what they store.
		getWeek();
		getTime();
	}

	// Builds the "orderall" string for checked days: each hour slot is 2 (not available), 1 (chosen) or 0 (free)
	private void getTime() {
		// Counts the checked slots across all checked days; the count becomes both counthour and
		// the price multiplier.
		int time = 0;
		String orderall = "{";
		if (myRili.getdate() != null) {
			Map<String, Object> map = myRili.getdate();
			Object[] day = myRili.getdate().keySet().toArray();

			// Map keys other than "NAME", "TCID" and "VALUE" that have a non-null value are
			// treated as day keys. Days are taken in the map's iteration order, so the days in
			// orderall need not be sorted.
			for (int i = 0; i < day.length; i++) {
				if (map.get(day[i].toString()) != null
						&& !day[i].toString().equals("NAME")
						&& !day[i].toString().equals("TCID")
						&& !day[i].toString().equals("VALUE")) {

					if (((Map<?, ?>) map.get(day[i].toString())).get("ISCHECK")
							.equals("CHECK")) {
						orderall = orderall + day[i] + "={";
						// Twelve slots, index 0 to 11, are written as ttime9 to ttime20. A
						// disabled slot writes 2 even if it is checked, and it is not counted. For
						// example, a day with only slots 0 and 1 checked gives
						// "2015-06-01={ttime9=1,ttime10=1,ttime11=0,...,ttime20=0}".
						for (int j = 0; j < 12; j++) {
							@SuppressWarnings("unchecked")
							Map<String, Object> maptime = (Map<String, Object>) (((Map<?, ?>) ((Map<?, ?>) map
									.get(day[i].toString())).get("CLASS"))
									.get("" + j));
							if (maptime.get("ISENABLE").equals("NOENABLE")) {
								orderall = orderall + "ttime" + (j + 9) + "="
										+ 2;
							} else if (maptime.get("ISCHECK").equals("CHECK")) {
								time++;
								System.out.println(time);
								orderall = orderall + "ttime" + (j + 9) + "="
										+ 1;
							} else {
								orderall = orderall + "ttime" + (j + 9) + "="
										+ 0;
							}
							if (j != 11) {
								orderall += ",";
							} else {
								orderall += "}";
							}

						}
						orderall += ",";
					}
				}
			}
			// The comma after the last day is replaced by the closing brace. With no checked day,
			// the result is just "}".
			this.orderall = orderall.substring(0, orderall.length() - 1) + "}";
			this.time = time + "";
			// The price is the hour count times the "value" extra parsed as a float, e.g. 3 hours
			// at "50" gives "150.0".
			value = time
					* Float.parseFloat(getIntent().getStringExtra("value")) + "";
			textViewTime.setText(this.time + "小时");
			textViewValue.setText(value + "元");
		}
	}

	private void getWeek() {
		// Start and end sentinels: any real checked date is earlier than the start and later than
		// the end, so the first checked day replaces both.
		sdate = "2050-01-01";
		edate = "1970-01-01";
		if (myRili.getdate() != null) {
			Map<String, Object> map = myRili.getdate();
			Object[] day = myRili.getdate().keySet().toArray();
			for (int i = 0; i < day.length; i++) {
				System.out.println(day[i].toString());
			}

			for (int i = 0; i < day.length; i++) {
				if (map.get(day[i].toString()) != null
						&& !day[i].toString().equals("NAME")
						&& !day[i].toString().equals("TCID")
						&& !day[i].toString().equals("VALUE")) {

					if (((Map<?, ?>) map.get(day[i].toString())).get("ISCHECK")
							.equals("CHECK")) {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						try {
							Date minD = sdf.parse(sdate);
							Date maxD = sdf.parse(edate);
							Date dayD = sdf.parse(day[i].toString());
							if (minD.getTime() > dayD.getTime()) {
								sdate = day[i].toString();
							}
							if (maxD.getTime() < dayD.getTime()) {
								edate = day[i].toString();
							}

						} catch (ParseException e) {

							e.printStackTrace();
						}
					}
				}

				// This label is rebuilt for every key, so after the loop it holds the final range.
				// If no day is checked, it shows the reversed sentinels "2050年01月01日-1970年01月01日".
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

				try {
					Date minD = sdf.parse(sdate);
					Date maxD = sdf.parse(edate);

					SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
					week = sdf2.format(minD) + "-" + sdf2.format(maxD);
					textViewWeek.setText(week);
				} catch (ParseException e) {

					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_back:
			finish();
			break;
		// Submits using the range, slot string, hours and price computed in initDate.
		case R.id.textview_ordersure_ordersure:
			JsonOrder(myRili.getdate());
			break;
		default:
			break;
		}

	}

	/**
	 * Posts method "add" as form field "data", with the teacher id, user id, the calendar's TCID
	 * as "cid", the date range, the slot string, the total and the hour count. time and value are
	 * sent as strings.
	 */
	private void JsonOrder(Map<String, Object> mapClass) {
		FxcEngine fxcEngine = new FxcEngine(OrderSureActivity.this,
				new FxcPostResult<String>() {

					@Override
					public void onError(VolleyError error) {
						Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void getResult(String result) {
						try {
							
							JSONObject jsonObject = new JSONObject(result);
							JSONObject status = jsonObject.getJSONObject("status");
							
							if (status.getString("code").equals("200"))
							{
								// Only the first element of "resultArray" is read; its "select"
								// code is turned into a level label for the payment title.
								JSONObject ret = jsonObject.getJSONArray("resultArray").getJSONObject(0);
								Intent intent = new Intent(OrderSureActivity.this,WTY_PaymentActivity.class);
								intent.putExtra("ordernum", ret.getString("ordernum"));
								// The payment title is a fixed prefix, then the level label, then
								// the course label shown on this screen, separated by full-width
								// spaces.
								intent.putExtra("waresName", "辅头帮支付　 " + transformHanzi(ret.getString("select")) + "　　" +
			                             textViewCName.getText().toString());
								intent.putExtra("waresPrice", ret.getString("total"));
								OrderSureActivity.this.startActivity(intent);
							}
							else
							{
								// Any code other than "200" shows the server's "msg" and stays on
								// this screen.
								Toast.makeText(getApplicationContext(), status.getString("msg"), Toast.LENGTH_SHORT).show();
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

			params.put("tid", getIntent().getStringExtra("tid"));
			params.put("uid", AppContext.getInstance().getUserInfo().getUid());
			params.put("cid", myRili.getdate().get("TCID"));
			params.put("sdate", sdate);
			params.put("edate", edate);
			params.put("orderall", orderall);
			params.put("total", value);
			params.put("counthour", time);

			data.put("method", "add");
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

	/**
	 * Uses the same level mapping as OrderDetailActivity: a null, non-numeric or unmapped code
	 * returns an empty string.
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
