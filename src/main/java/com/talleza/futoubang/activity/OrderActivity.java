/*
 * Booking screen for one teacher's lessons. On creation it requests the teacher's classes, prices
 * and free time slots, sorts them into four level buckets in mapGride, and checks a starting
 * level. Checking a level fills the class selector, and picking a class loads that class's
 * timetable into the calendar and shows its hourly price. The order button checks that a slot is
 * ticked and an address chosen, then passes the calendar map, price, level and address to
 * OrderSureActivity. The address popup either applies the teacher's default site or saves a new
 * address on the server.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.talleza.futoubang.R;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.commen.BaseActivity;
import com.talleza.futoubang.commen.ConstantValue;
import com.talleza.futoubang.engine.DialogUtils;
import com.talleza.futoubang.engine.DialogUtils.dialogMessageClick;
import com.talleza.futoubang.engine.FxcEngine;
import com.talleza.futoubang.engine.FxcPostResult;
import com.talleza.futoubang.info.GrideInfo;
import com.talleza.futoubang.view.MyRadioGroup;
import com.talleza.futoubang.view.MyRadioGroup.OnClick;
import com.talleza.futoubang.view.MyRili;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick is the single click handler for the back button, the address row, the order button and
 * both popup buttons, and it tells them apart by view id.
 */
public class OrderActivity extends Activity implements BaseActivity {

	MyRili myRili;// 日历控件
	TextView textViewMoney, textViewAddress, textViewOrder;// 价格、地址、预定按钮控件
	RadioGroup radioGroupGride;// 一级分类按钮组
	MyRadioGroup myRadioGroupClass;// 二级分类等级按钮组
	ImageView imageViewBack;// 返回控件
	String defaultAddress = "";// 默认地址
	PopupWindow popupWindow;// 地址选择弹窗
	/**
	 * Keys "0" to "3" are created in setListener, one per level, and JsonOrder looks them up with
	 * the level string sent by the server.
	 */
	Map<String, GrideInfo> mapGride = new HashMap<String, GrideInfo>();// 各个分类的map集合存储一对日历一对钱
	/**
	 * Price string of the last clicked class; it stays "0" until a class is clicked and is
	 * forwarded as the "value" extra.
	 */
	String value = "0";// 存各个等级课堂所需价格用来预定课堂
	/**
	 * Starts as the intent's "stype", is read when the server response picks the first level, and
	 * is overwritten by each class click.
	 */
	String stype = "";// 存点击的各个等级

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		// The order matters: initView creates the views and popup, and setListener fills mapGride
		// before initDate sends the request whose response writes into it.
		initView();
		setListener();
		initDate();
	}

	@Override
	public void initView() {
		AppContext.getInstance().addActivity(this);
		myRili = (MyRili) findViewById(R.id.myrili_order);
		textViewMoney = (TextView) findViewById(R.id.textview_order_money);
		textViewAddress = (TextView) findViewById(R.id.textview_order_address);
		textViewOrder = (TextView) findViewById(R.id.textview_order_order);
		radioGroupGride = (RadioGroup) findViewById(R.id.radiogroup_order_gride);
		myRadioGroupClass = (MyRadioGroup) findViewById(R.id.myradiogroup_order_class);
		imageViewBack = (ImageView) findViewById(R.id.imageview_back);

		// The popup is inflated once and reused, and its two buttons report to this activity's
		// onClick.
		View contentView = LayoutInflater.from(OrderActivity.this).inflate(
				R.layout.pop_window, null);
		contentView.findViewById(R.id.button_pop_default_address)
				.setOnClickListener(this);
		contentView.findViewById(R.id.button_pop_new_address)
				.setOnClickListener(this);
		// The last argument makes the popup focusable, so it takes input while it is shown.
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.wty_search_bg));
	}

	@Override
	public void setListener() {
		// All four buckets must exist before JsonOrder's response calls
		// mapGride.get(stype).addInfo, because that lookup has no null check.
		mapGride.put("0", new GrideInfo());
		mapGride.put("1", new GrideInfo());
		mapGride.put("2", new GrideInfo());
		mapGride.put("3", new GrideInfo());

		imageViewBack.setOnClickListener(this);
		findViewById(R.id.rl_order_select_address).setOnClickListener(this);
		textViewOrder.setOnClickListener(this);
		// 等级点击时显示其下等级和等级日历切换
		radioGroupGride.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Name of the class now loaded in the calendar, read from its "NAME" entry; it is
				// empty before any class data is loaded, and it is passed to setList along with
				// the level key.
				String name = "";
				if (myRili.getdate() != null
						&& myRili.getdate().get("NAME") != null) {
					name = myRili.getdate().get("NAME").toString();
				}
				// Level buttons sit at even child indexes, so children 0, 2, 4 and 6 map to levels
				// "0" to "3"; for example, checking child 4 lists the classes of level "2". The
				// four branches differ only in that key.
				if (group.getChildAt(0).getId() == checkedId) {
					myRadioGroupClass.setList(
							mapGride.get("0").listName,
							new OnClick() {

								@Override
								public void onClick(String classS) {
									// On a class click: record the level, load that class's
									// schedule into the calendar, show the price (a value of "80"
									// shows "80元/时") and keep the price for the booking.
									stype = "0";
									String name = "";
									if (myRili.getdate() != null
											&& myRili.getdate()
													.get("NAME") != null) {
										name = myRili.getdate()
												.get("NAME").toString();
									}
									myRili.setDate(
											mapGride.get("0").mapClass
													.get(classS).InfoToMap(),
											true);
									textViewMoney
											.setText(mapGride
													.get("0").mapClass
													.get(classS).value
													+ "元/时");
									value = mapGride.get("0").mapClass
											.get(classS).value;
								}
							}, name, "0");
				} else if (group.getChildAt(2).getId() == checkedId) {
					myRadioGroupClass
							.setList(
									mapGride.get("1").listName,
									new OnClick() {

										@Override
										public void onClick(String classS) {
											stype = "1";
											String name = "";
											if (myRili.getdate() != null
													&& myRili.getdate().get(
															"NAME") != null) {
												name = myRili.getdate()
														.get("NAME")
														.toString();
											}
											myRili.setDate(
													mapGride.get("1").mapClass
															.get(classS)
															.InfoToMap(), true);
											textViewMoney
													.setText(mapGride
															.get("1").mapClass
															.get(classS).value
															+ "元/时");
											value = mapGride.get("1").mapClass
													.get(classS).value;
										}
									}, name, "1");
				} else if (group.getChildAt(4).getId() == checkedId) {
					myRadioGroupClass
							.setList(
									mapGride.get("2").listName,
									new OnClick() {

										@Override
										public void onClick(String classS) {
											stype = "2";
											String name = "";
											if (myRili.getdate() != null
													&& myRili.getdate().get(
															"NAME") != null) {
												name = myRili.getdate()
														.get("NAME")
														.toString();
											}
											myRili.setDate(
													mapGride.get("2").mapClass
															.get(classS)
															.InfoToMap(), true);
											textViewMoney
													.setText(mapGride
															.get("2").mapClass
															.get(classS).value
															+ "元/时");
											value = mapGride.get("2").mapClass
													.get(classS).value;
										}
									}, name, "2");
				} else if (group.getChildAt(6).getId() == checkedId) {
					myRadioGroupClass
							.setList(
									mapGride.get("3").listName,
									new OnClick() {

										@Override
										public void onClick(String classS) {
											stype = "3";
											String name = "";
											if (myRili.getdate() != null
													&& myRili.getdate().get(
															"NAME") != null) {
												name = myRili.getdate()
														.get("NAME")
														.toString();
											}
											myRili.setDate(
													mapGride.get("3").mapClass
															.get(classS)
															.InfoToMap(), true);
											textViewMoney
													.setText(mapGride
															.get("3").mapClass
															.get(classS).value
															+ "元/时");
											value = mapGride.get("3").mapClass
													.get(classS).value;
										}
									}, name, "3");
				}
			}
		});
	}

	@Override
	public void initDate() {
		// The request is sent before the intent's stype is stored in the field, and the response
		// handler reads the field to choose the first level.
		JsonOrder(getIntent().getStringExtra("tid"));
		stype = getIntent().getStringExtra("stype");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_back:
			finish();
			break;
		case R.id.rl_order_select_address:// 地址更改弹窗
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.textview_order_order:
			// flag becomes true when at least one day entry in the calendar map has ISCHECK equal
			// to "CHECK". The NAME, TCID and VALUE keys hold class data rather than days, and null
			// entries are skipped.
			boolean flag = false;
			Map<String, Object> map = myRili.getdate();
			if (map != null) {
				Object[] day = map.keySet().toArray();
				for (int i = 0; i < day.length; i++) {
					if (map.get(day[i].toString()) != null
							&& !day[i].toString().equals("NAME")
							&& !day[i].toString().equals("TCID")
							&& !day[i].toString().equals("VALUE")) {
						Map<String, String> mapTime = (Map<String, String>) map
								.get(day[i].toString());
						if (mapTime.get("ISCHECK").equals("CHECK")) {
							flag = true;
						}
					}
				}
			}
			if (flag) {
				// This placeholder text means no address was chosen, because both address buttons
				// replace it with text that starts with "授课地址:".
				if (textViewAddress.getText().toString().equals("选择地址")) {
					Toast.makeText(getApplicationContext(), "请选择授课地址", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				Intent intentOrderSure = new Intent(OrderActivity.this,
						OrderSureActivity.class);
				// The calendar map is cast to HashMap so it can travel as a Serializable extra.
				// The teacher id, name and head URL are copied through from this activity's own
				// intent.
				intentOrderSure.putExtra("map",
						(HashMap<String, Object>) myRili.getdate());
				intentOrderSure
						.putExtra("tid", getIntent().getStringExtra("tid"));
				intentOrderSure.putExtra("tname", getIntent()
						.getStringExtra("name"));
				intentOrderSure.putExtra("headurl", getIntent()
						.getStringExtra("headurl"));
				intentOrderSure.putExtra("value", value);
				intentOrderSure.putExtra("address", textViewAddress.getText()
						.toString());
				intentOrderSure.putExtra("stype", stype);
				startActivity(intentOrderSure);
			} else {

				Toast.makeText(getApplicationContext(), "您还未预定任何课程或时间",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.button_pop_default_address:
			// defaultAddress holds the teacher's site from JsonOrder or the last address saved
			// here, and is empty if neither has been set.
			textViewAddress.setText("授课地址:" + defaultAddress);
			popupWindow.dismiss();
			break;
		case R.id.button_pop_new_address:
			editAddress();
			break;
		}
	}

	/**
	 * 添加地址弹窗
	 */
	private void editAddress() {
		// A new dialog view is inflated on each call. On confirm the trimmed text goes to
		// JsonEditAddress, and the popup stays open until that save succeeds.
		View view = LayoutInflater.from(OrderActivity.this).inflate(
				R.layout.wty_dialog_editaddress, null);
		final EditText newAddress = (EditText) view
				.findViewById(R.id.edittext_dialog_newaddress);
		DialogUtils.showViewDialog(OrderActivity.this, view,// 编辑新的地址的弹窗
				new dialogMessageClick() {
					@Override
					public void sure() {
						JsonEditAddress(newAddress.getText().toString().trim());
					}
				});
	}

	/**
	 * Posts an address update for the current user. With code "200" it updates the label and
	 * defaultAddress, stores the address in the saved user info and closes the popup. Any other
	 * code shows the server's msg, and a JSON error is only logged, leaving the screen unchanged.
	 */
	private void JsonEditAddress(final String newAddress) {
		FxcEngine fxcEngine = new FxcEngine(OrderActivity.this,
				new FxcPostResult<String>() {
					@Override
					public void onError(VolleyError error) {
						Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void getResult(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONObject status = jsonObject
									.getJSONObject("status");
							if (status.getString("code").equals("200")) {
								textViewAddress.setText("授课地址:" + newAddress);
								defaultAddress = newAddress;
								AppContext.getInstance().getUserInfo()
										.setAddressdetail(newAddress);
								AppContext.getInstance().getUserInfo()
										.saveInfo();
								popupWindow.dismiss();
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
		// The body is one form field, "data", holding JSON with method, token and params
		// {addressdetail, uid}.
		JSONObject params = new JSONObject();// 参数区
		JSONObject data = new JSONObject();
		try {
			params.put("addressdetail", newAddress);
			params.put("uid", AppContext.getInstance().getUserInfo().getUid());
			data.put("method", "update");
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

	/**
	 * 获取老师的课程等级和可预约时间
	 * 
	 * @param tid 老师id
	 */
	private void JsonOrder(final String tid) {
		FxcEngine fxcEngine = new FxcEngine(OrderActivity.this,
				new FxcPostResult<String>() {
					@Override
					public void onError(VolleyError error) {
						Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void getResult(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONObject status = jsonObject
									.getJSONObject("status");
							if (status.getString("code").equals("200")) {
								// Only the first element of resultArray is used.
								JSONObject job = jsonObject.getJSONArray(
										"resultArray").getJSONObject(0);
								// With ttype "1" the address is fixed, and the row is made
								// unclickable so the popup cannot open. Otherwise the site becomes
								// defaultAddress, and the label keeps its placeholder until the
								// user picks an address.
								if (job.getString("ttype").equals("1")) {// 设置固定地址
									textViewAddress
											.setText("授课地址:" + job.getString("site"));
									findViewById(R.id.rl_order_select_address)
											.setClickable(false);// ttype为1时不允许编辑地址
								} else {
									defaultAddress = job.getString("site");
								}
								// Each tc entry is one class, carrying its price in value plus
								// cname, stype and cid under cou. The list collects each stype in
								// server order as the fallback for the first level.
								JSONArray tc = job.getJSONArray("tc");// 老师等级数组
								List<String> list = new ArrayList<String>();
								for (int i = 0; i < tc.length(); i++) {
									JSONObject jObtc = tc.getJSONObject(i);
									String value = jObtc.getString("value");
									JSONObject cou = jObtc
											.getJSONObject("cou");
									String className = cou.getString("cname");
									String stype = cou.getString("stype");
									list.add(stype);
									String tcid = cou.getString("cid");
									// tdate is read from job, not from the tc entry, so every
									// class receives the same dates and slot values.
									JSONArray joaTdate = job
											.getJSONArray("tdate");
									// With no dates at all, the class is still registered with an
									// empty day and slot so that it appears in its level's list.
									if (joaTdate.length() == 0) {
										mapGride.get(stype)
												.addInfo(className, tcid, value,
														"", "", 0);// 向各个等级存值
									}
									for (int j = 0; j < joaTdate.length(); j++) {
										JSONObject jobTdate = joaTdate
												.getJSONObject(j);
										String day = jobTdate.getString("tdate");
										// 时段字段为ttime9到ttime20
										for (int k = 0; k < 12; k++) {
											mapGride.get(stype)
													.addInfo(
															className,
															tcid,
															value,
															day,
															k + "",
															Integer.parseInt(jobTdate
																	.getString("ttime"
																			+ (k + 9))));
										}
									}
								}
								// stype here is the field, because the loop's local stype is out
								// of scope; it holds the intent's value unless a class click has
								// already changed it.
								try {
									// Radio children are assumed to alternate with separators, so
									// level N is child 2*N. If stype is missing or not a number,
									// parsing fails and the first level returned by the server is
									// checked instead. If tc was empty as well, no level gets
									// selected.
									int init = 2 * Integer.parseInt(stype);
									((RadioButton) radioGroupGride
											.getChildAt(init)).setChecked(true);
								} catch (Exception e) {
									// Returning here leaves every level unchecked, so the class
									// selector and calendar stay empty.
									if (list.isEmpty()) {
										return;
									}
									int init = 2 * Integer.parseInt(list.get(0));
									((RadioButton) radioGroupGride
											.getChildAt(init)).setChecked(true);
								}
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
		// The getAll body carries the teacher id and the user id, wrapped the same way as the
		// address update.
		JSONObject params = new JSONObject();// 参数区
		JSONObject data = new JSONObject();
		try {
			params.put("tid", tid);
			params.put("uid", AppContext.getInstance().getUserInfo().getUid());
			data.put("method", "getAll");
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
}
