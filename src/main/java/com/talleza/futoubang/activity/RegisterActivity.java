/*
 * Drives the sign-up screen: initView binds and presets the form, and clicks from the back icon,
 * the code link, the agreement link, the register button and the city and area rows are all sent
 * to onClick. Requesting a code and registering each build a JSON envelope of a method name plus
 * params, post it as the form field "data" to the user endpoint through FxcEngine, and handle the
 * reply in a callback that tests status.code against "200". A successful registration copies the
 * result into AppContext's user info, saves it, sets the push alias to the returned uid and calls
 * finishAllActivity. The countdown on the code link is built in onStart and stopped in onStop.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.talleza.futoubang.R;
import com.talleza.futoubang.Tools.AppSharedPreferences;
import com.talleza.futoubang.Tools.FxcTools;
import com.talleza.futoubang.adapter.RegisterApdapter;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.commen.BaseActivity;
import com.talleza.futoubang.commen.ConstantValue;
import com.talleza.futoubang.engine.FxcEngine;
import com.talleza.futoubang.engine.FxcPostResult;
import com.talleza.futoubang.view.CalcTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BaseActivity, whose initView, setListener and initDate hooks onCreate calls in that
 * order, and acts as the click listener for its own views.
 */
public class RegisterActivity extends Activity implements BaseActivity {
	ImageView imageViewBack;
	RadioGroup radioGroupPeople, radioGroupSex;
	EditText editTextPhone, editTextPassword, editTextSPassWord,
			editTextCode, editTextName;
	CheckBox checkBox;
	TextView textViewGetCode, textViewRegister, textViewCity, textViewArea;
	PopupWindow popupWindowCity, popupWindowArea;
	ListView listViewCity, listViewArea;
	LinearLayout linearLayoutCity, linearLayoutArea;
	/**
	 * Rebuilt in every onStart around textViewGetCode; startCalc(59) runs only after the server
	 * accepts a code request.
	 */
	CalcTime calcTime;
	/**
	 * Created on the first call to the matching show method and reused afterwards.
	 */
	RegisterApdapter adapterCity, adapterArea;
	TextView textViewUserServiceAgreement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// initView must run first because setListener attaches listeners to the views it looks up.
		initView();
		setListener();
		initDate();
	}

	@Override
	public void initView() {
		// Registers with AppContext, whose finishAllActivity is called after a successful
		// registration.
		AppContext.getInstance().addActivity(this);

		imageViewBack = (ImageView) findViewById(R.id.imageview_back);
		radioGroupPeople = (RadioGroup) findViewById(R.id.radiogroup_register_people);
		// Both groups preselect their first child; onClick compares the checked id with child 0's
		// id, so first option gives "1" and anything else, including no selection, gives "0".
		radioGroupPeople.check(radioGroupPeople.getChildAt(0).getId());
		radioGroupSex = (RadioGroup) findViewById(R.id.radiogroup_register_sex);
		radioGroupSex.check(radioGroupSex.getChildAt(0).getId());
		editTextPhone = (EditText) findViewById(R.id.edittext_register_phone);
		editTextPassword = (EditText) findViewById(R.id.edittext_register_password);
		editTextSPassWord = (EditText) findViewById(R.id.edittext_register_spassword);
		editTextCode = (EditText) findViewById(R.id.edittext_register_code);
		editTextName = (EditText) findViewById(R.id.edittext_register_name);
		checkBox = (CheckBox) findViewById(R.id.checkbox_register_fuwu);
		// The agreement box starts ticked, so the agreement check in onClick passes unless the
		// user clears it.
		checkBox.setChecked(true);
		textViewGetCode = (TextView) findViewById(R.id.textview_register_getcode);
		textViewRegister = (TextView) findViewById(R.id.textview_register_register);
		linearLayoutCity = (LinearLayout) findViewById(R.id.linearlayout_register_city);
		linearLayoutArea = (LinearLayout) findViewById(R.id.linearlayout_register_area);
		textViewCity = (TextView) findViewById(R.id.textview_register_city);
		textViewArea = (TextView) findViewById(R.id.textview_register_area);

		textViewUserServiceAgreement = (TextView) findViewById(R.id.textview_user_service_agreement);
		// setFlags replaces the whole flag set with only the underline flag, which is why
		// anti-aliasing is switched back on in the next line.
		textViewUserServiceAgreement.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG);
		textViewUserServiceAgreement.getPaint().setAntiAlias(true);// 抗锯齿
	}

	@Override
	public void setListener() {
		textViewGetCode.setOnClickListener(this);
		textViewRegister.setOnClickListener(this);
		imageViewBack.setOnClickListener(this);
		// onClick has no case for the city and area rows, so their clicks reach the default
		// branch.
		linearLayoutCity.setOnClickListener(this);
		linearLayoutArea.setOnClickListener(this);
		textViewUserServiceAgreement.setOnClickListener(this);
	}

	/**
	 * City name to its area names, rebuilt by JsonGet; listCity keeps the city names in server
	 * order for the city popup.
	 */
	Map<String, List<String>> map = new HashMap<String, List<String>>();
	List<String> listCity = new ArrayList<String>();
	List<String> listArea = new ArrayList<String>();

	@Override
	public void initDate() {
		// Replaces both lists with new empty instances; an adapter keeps whichever list instance
		// it was built with.
		listCity = new ArrayList<String>();
		listArea = new ArrayList<String>();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_back:
			finish();
			break;
		case R.id.textview_register_getcode:
			// A code is requested only when FxcTools.isPhone accepts the text; otherwise the click
			// does nothing and shows no message.
			if (FxcTools.isPhone(editTextPhone.getText().toString())) {
				JsonGetCodes(editTextPhone.getText().toString());
			}
			break;
		case R.id.textview_user_service_agreement:
			Intent intent = new Intent(RegisterActivity.this,
					WTY_UserServiceAgreementActivity.class);
			startActivity(intent);
			// The box is re-ticked as soon as the agreement screen is launched, not when the user
			// comes back.
			checkBox.setChecked(true);
			break;
		case R.id.textview_register_register:
			// Spaces are stripped before the empty test, so a name made only of spaces is
			// rejected.
			if (editTextName.getText().toString().replace(" ", "").equals("")) {
				Toast.makeText(getApplicationContext(), "\u8bf7\u8f93\u5165\u7528\u6237\u540d", Toast.LENGTH_LONG).show();
				return;
			}
			// Checks run in order: name, phone, password length, match, code format, agreement. A
			// bad phone or code ends silently at break; the others toast and return. The length
			// test counts characters, so "12ab!3" passes.
			if (FxcTools.isPhone(editTextPhone.getText().toString())) {
				if (editTextPassword.getText().toString().length() != 6) {
					Toast.makeText(getApplicationContext(), "\u5bc6\u7801\u5fc5\u987b\u8bbe\u4e3a6\u4f4d\u6570\u5b57",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!editTextPassword.getText().toString()
						.equals(editTextSPassWord.getText().toString())) {
					Toast.makeText(getApplicationContext(), "\u4e24\u6b21\u5bc6\u7801\u4e0d\u4e00\u81f4", Toast.LENGTH_LONG)
							.show();
					return;
				}
				if (FxcTools.isCode(editTextCode.getText().toString())) {
					if (FxcTools.isCode(editTextCode.getText().toString())) {
						if (!checkBox.isChecked()) {
							Toast.makeText(getApplicationContext(), "\u8bf7\u5148\u540c\u610f\u534f\u8bae",
									Toast.LENGTH_LONG).show();
							return;
						}
						// Both request flags come from comparing the checked id with each group's
						// first child.
						String usertype = "";
						if (radioGroupPeople.getChildAt(0).getId() == radioGroupPeople
								.getCheckedRadioButtonId())
							usertype = "1";
						else
							usertype = "0";
						String sex = "";
						if (radioGroupSex.getChildAt(0).getId() == radioGroupSex
								.getCheckedRadioButtonId())
							sex = "1";
						else
							sex = "0";
						// The confirmation field is sent as the password, which equals the first
						// after the match check; address is always sent empty.
						JsonRegister(editTextPhone.getText().toString(),
								editTextSPassWord.getText().toString(),
								usertype, editTextCode.getText().toString(),
								"", editTextName.getText().toString(), sex);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the register request and its reply handler; the final parameters are read later
	 * inside the callback.
	 */
	private void JsonRegister(final String registmobile, final String password,
			final String usertype, final String codes, final String address,
			final String nickname, final String sexual) {
		FxcEngine fxcEngine = new FxcEngine(RegisterActivity.this,
				new FxcPostResult<String>() {

					@Override
					public void onError(VolleyError volleyError) {
						Toast.makeText(getApplicationContext(),
								"\u7f51\u7edc\u8fde\u63a5\u4e0d\u7a33\u5b9a\u6216\u65e0\u7f51\u7edc\uff01", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void getResult(String result) {
						try {
							JSONObject json = new JSONObject(result);
							JSONObject status = json.getJSONObject("status");
							// The status code is compared as the string "200".
							if (status.getString("code").equals("200")) {
								JSONObject res = json.getJSONObject("result");
								// checkBox is the agreement box, not a "remember password" one: the
								// login screens get the phone, and no password is kept.
								AppSharedPreferences.editorPutBoolean(
										"isPassWord", false);
								// The phone just registered becomes the saved username and the
								// saved password is blanked.
								AppSharedPreferences.editorPutString("username",
										registmobile);
								AppSharedPreferences.editorPutString(
										"password", "");
								// Each field is read with getString, so a missing key throws
								// JSONException, caught below, leaving earlier fields set while
								// skipping the alias, save and closing steps.
								AppContext.getInstance().getUserInfo()
										.setLogin(true);
								AppContext.getInstance().getUserInfo()
										.setUid(res.getString("uid"));
								AppContext.getInstance().getUserInfo()
										.setHeadphoto(res.getString("headphoto"));
								AppContext
										.getInstance()
										.getUserInfo()
										.setRegistmobile(
												res.getString("registmobile"));
								AppContext.getInstance().getUserInfo()
										.setNickname(res.getString("nickname"));
								AppContext
										.getInstance()
										.getUserInfo()
										.setAddressdetail(
												res.getString("addressdetail"));
								AppContext.getInstance().getUserInfo()
										.setIdcard(res.getString("idcard"));
								AppContext.getInstance().getUserInfo()
										.setUsertype(res.getString("usertype"));
								AppContext.getInstance().getUserInfo()
										.setCt(res.getString("ct"));
								AppContext.getInstance().getUserInfo()
										.setBalance(res.getString("balance"));
								AppContext.getInstance().getUserInfo()
										.setToken(res.getString("token"));
								AppContext.getInstance().getUserInfo()
										.setAddress(res.getString("address"));
								AppContext.getInstance().getUserInfo()
										.setBirthdate(res.getString("birthdate"));
								AppContext.getInstance().getUserInfo()
										.setIsdel(res.getString("isdel"));
								AppContext.getInstance().getUserInfo()
										.setSexual(res.getString("sexual"));
								AppContext.getInstance().getUserInfo()
										.setRealname(res.getString("realname"));
								AppContext.getInstance().getUserInfo()
										.setEt(res.getString("et"));
								// Register the user id as the push alias
								JPushInterface.setAlias(
										RegisterActivity.this,
										res.getString("uid"),
										new TagAliasCallback() {

											// The alias result is ignored; registration goes on
											// regardless of the push outcome.
											@Override
											public void gotResult(int responseCode,
													String alias,
													Set<String> tags) {

											}
										});

								// Saved only after every setter above has run.
								AppContext.getInstance().getUserInfo()
										.saveInfo();
								System.out
										.println("userinfo--->"
												+ AppContext.getInstance()
														.getUserInfo()
														.toString());
								Toast.makeText(getApplicationContext(), "\u767b\u5f55\u6210\u529f\uff01",
										Toast.LENGTH_SHORT).show();
								// This is the usertype sent in the request, "0" when the first
								// people option was not checked, so those users get a second
								// toast.
								if (usertype.equals("0")) {
									Toast.makeText(getApplicationContext(),
											"\u8bf7\u8fdb\u884c\u8eab\u4efd\u8ba4\u8bc1\uff0c\u901a\u8fc7\u5ba1\u6838\u624d\u80fd\u8fdb\u884c\u8001\u5e08\u8d44\u6599\u7684\u8bbe\u5b9a",
											Toast.LENGTH_SHORT).show();
								}
								// Tracked activities are closed first, then this screen itself.
								AppContext.getInstance().finishAllActivity();
								RegisterActivity.this.finish();
							} else {
								// On any non-"200" code the server's msg is shown and no local
								// state changes.
								Toast.makeText(getApplicationContext(),
										status.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		// The body becomes {"method":"register","params":{...}}; a put failure is only printed, so
		// a partial envelope would still be sent.
		JSONObject data = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			params.put("registmobile", registmobile);
			params.put("usertype", usertype);
			params.put("codes", codes);
			params.put("address", address);
			params.put("nickname", nickname);
			params.put("sexual", sexual);
			params.put("password", password);
			data.put("method", "register");
			data.putOpt("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = ConstantValue.BASE_IP + "ftbuser!request.action";
		// This local map is only the form body and is separate from the city map field.
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data.toString());
		fxcEngine.getData(url, map, Request.Method.POST);
	}

	/**
	 * Asks the server with method "isexist" and logintype "0" for the given phone; success starts
	 * the 59-step countdown on the code link.
	 */
	private void JsonGetCodes(String registmobile) {
		FxcEngine fxcEngine = new FxcEngine(RegisterActivity.this,
				new FxcPostResult<String>() {

					@Override
					public void onError(VolleyError volleyError) {
						Toast.makeText(getApplicationContext(),
								"\u7f51\u7edc\u8fde\u63a5\u4e0d\u7a33\u5b9a\u6216\u65e0\u7f51\u7edc\uff01", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void getResult(String result) {
						try {
							JSONObject json = new JSONObject(result);
							System.out.println(json
									+ "-------kkkkkkkkkkkk---------");
							JSONObject status = json.getJSONObject("status");
							if (status.getString("code").equals("200")) {
								// Throws when "result" is absent, so the catch below skips the
								// countdown even on code "200".
								json.getJSONObject("result");
								calcTime.startCalc(59);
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
			params.put("registmobile", registmobile);
			params.put("logintype", "0");
			data.put("method", "isexist");
			data.putOpt("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = ConstantValue.BASE_IP + "ftbuser!request.action";
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data.toString());
		fxcEngine.getData(url, map, Request.Method.POST);
	}

	@Override
	protected void onStart() {
		// A new CalcTime tagged "register" is created on each start, before super.onStart.
		calcTime = new CalcTime("register", textViewGetCode);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// onStart always runs before onStop, so calcTime is set here.
		calcTime.stopCalc();
		super.onStop();
	}

	/**
	 * Posts "getcitys" with empty params to the city endpoint and rebuilds map and listCity from
	 * result.clist, each entry giving a city and its "areas" list of "area" strings.
	 */
	private void JsonGet() {
		FxcEngine fxcEngine = new FxcEngine(RegisterActivity.this,
				new FxcPostResult<String>() {

					@Override
					public void onError(VolleyError volleyError) {
						Toast.makeText(getApplicationContext(),
								"\u7f51\u7edc\u8fde\u63a5\u4e0d\u7a33\u5b9a\u6216\u65e0\u7f51\u7edc\uff01", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void getResult(String result) {
						try {
							JSONObject json = new JSONObject(result);
							JSONObject status = json.getJSONObject("status");
							if (status.getString("code").equals("200")) {
								JSONObject res = json.getJSONObject("result");
								JSONArray jsonArray = res.getJSONArray("clist");
								// Both are cleared before refilling so a repeated load does not
								// duplicate cities.
								map.clear();
								listCity.clear();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jobCity = jsonArray
											.getJSONObject(i);
									JSONArray jsaAres = jobCity
											.getJSONArray("areas");
									List<String> list = new ArrayList<String>();
									for (int j = 0; j < jsaAres.length(); j++) {
										JSONObject job = jsaAres
												.getJSONObject(j);
										list.add(job.getString("area"));
									}
									map.put(jobCity.getString("city"), list);
									listCity.add(jobCity.getString("city"));
									// Runs inside the loop, so with three cities an existing popup
									// is refreshed and shown three times as entries arrive.
									if (popupWindowCity != null)
										showCityPop();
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
		JSONObject data = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			data.put("method", "getcitys");
			data.putOpt("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = ConstantValue.BASE_IP + "city!request.action";
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data.toString());
		fxcEngine.getData(url, map, Request.Method.POST);
	}

	/**
	 * Reuses the popup when view, window and adapter all exist, else builds them; either way it
	 * rebinds the click handler and shows the list under the city row.
	 */
	private void showCityPop() {
		if (listViewCity != null && popupWindowCity != null
				&& adapterCity != null) {
			adapterCity.setList(listCity);
			adapterCity.notifyDataSetChanged();
		} else {
			View view = View.inflate(RegisterActivity.this,
					R.layout.item_register, null);
			// The inflated root itself is used as the ListView, while showAreaPop looks up
			// listview_item inside its layout.
			listViewCity = (ListView) view;
			// Width is 100 dp converted to pixels; height wraps the list; the final true makes the
			// window focusable.
			popupWindowCity = new PopupWindow(listViewCity,
					FxcTools.dip2px(RegisterActivity.this, 100),
					WindowManager.LayoutParams.WRAP_CONTENT, true);
			adapterCity = new RegisterApdapter(RegisterActivity.this, listCity);
			popupWindowCity.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popupWindowCity
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// A background is set along with outside-touchable so a tap outside closes the popup.
			popupWindowCity.setBackgroundDrawable(new BitmapDrawable());
			popupWindowCity.setOutsideTouchable(true);
			popupWindowCity.setFocusable(true);
			listViewCity.setAdapter(adapterCity);
		}
		// Reads listCity at click time, so the text matches the list the adapter was last given.
		listViewCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				textViewCity.setText(listCity.get(position));
				popupWindowCity.dismiss();
			}
		});
		popupWindowCity.showAsDropDown(linearLayoutCity);
	}

	/**
	 * Same build-or-reuse pattern as showCityPop, for listArea shown under the area row.
	 */
	private void showAreaPop() {
		if (listViewArea != null && popupWindowArea != null
				&& adapterArea != null) {
			adapterArea.setList(listArea);
			adapterArea.notifyDataSetChanged();
		} else {
			View view = View.inflate(RegisterActivity.this,
					R.layout.item_register, null);
			listViewArea = (ListView) view.findViewById(R.id.listview_item);
			popupWindowArea = new PopupWindow(listViewArea,
					FxcTools.dip2px(RegisterActivity.this, 100),
					WindowManager.LayoutParams.WRAP_CONTENT, true);
			adapterArea = new RegisterApdapter(RegisterActivity.this, listArea);
			popupWindowArea.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popupWindowArea
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindowArea.setBackgroundDrawable(new BitmapDrawable());
			popupWindowArea.setOutsideTouchable(true);
			popupWindowArea.setFocusable(true);
			listViewArea.setAdapter(adapterArea);
		}
		listViewArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen area text is copied to the row, then the popup closes.
				textViewArea.setText(listArea.get(position));
				popupWindowArea.dismiss();
			}
		});
		popupWindowArea.showAsDropDown(linearLayoutArea);
	}

}
