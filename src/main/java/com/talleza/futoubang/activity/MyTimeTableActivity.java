/*
 * Shows the teacher's availability calendar for the coming days and opens an editor for it. After
 * the views bind, JsonGet posts a getDate request through FxcEngine. The result callback builds a
 * GrideInfo holding twelve slots for every day from tomorrow to the end of next month, then adds
 * server values for future dates and hands the result to MyRili. The change button passes the
 * calendar's current map to MyTimeTableChangeActivity, and any return through onActivityResult
 * triggers a fresh fetch.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.talleza.futoubang.R;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.commen.BaseActivity;
import com.talleza.futoubang.commen.ConstantValue;
import com.talleza.futoubang.engine.FxcEngine;
import com.talleza.futoubang.engine.FxcPostResult;
import com.talleza.futoubang.info.GrideInfo;
import com.talleza.futoubang.view.MyRili;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTimeTableActivity extends Activity implements BaseActivity{
	
	ImageView imageViewBack;
	TextView textViewChange;
	MyRili myRili;
	GrideInfo grideInfo;
	/**
	 * Used both to name generated days and to parse the server's tdate, so both sides share the
	 * yyyy-MM-dd form.
	 */
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytimetable);
		initView();
		setListener();
		initDate();
	}
	
	@Override
	public void initView() {
		imageViewBack = (ImageView)findViewById(R.id.imageview_back);
		textViewChange = (TextView)findViewById(R.id.textview_mytimetable_change);
		myRili = (MyRili)findViewById(R.id.myrili_mytimetable);
	}

	@Override
	public void setListener() {
		imageViewBack.setOnClickListener(this);
		textViewChange.setOnClickListener(this);
	}

	@Override
	public void initDate() {
		JsonGet();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imageview_back:
			finish();
			break;
		case R.id.textview_mytimetable_change:
			Intent intent = new Intent(this, MyTimeTableChangeActivity.class);
			// Passed as a HashMap so it travels as a Serializable extra, which the editor reads
			// back with getSerializableExtra.
			intent.putExtra("map", (HashMap<String,Object>)myRili.getdate());
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refetches regardless of resultCode, so closing the editor without saving also reloads
		// the calendar.
		JsonGet();
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 请求
	 */
	private void JsonGet() {
		FxcEngine fxcEngine=new FxcEngine(this, new FxcPostResult<String>() {

			@Override
			public void onError(VolleyError error) {
				Toast.makeText(getApplicationContext(),"网络连接不稳定或无网络！" , Toast.LENGTH_SHORT).show();
			}

			@Override
			public void getResult(String result) {
				try {
					JSONObject jsonObject=new JSONObject(result);
					JSONObject status=jsonObject.getJSONObject("status");
					if (status.getString("code").equals("200")) {
						grideInfo = new GrideInfo();
						JSONArray jsonArray=jsonObject.getJSONArray("resultArray").getJSONObject(0).getJSONArray("tdate");
						List<String> list = getNextDate();
						// First pass seeds value 0 for every generated day. Hours 9 to 20 map to
						// slot keys "0" to "11"; for example, j=9 gives "0" and j=20 gives "11".
						for (int i = 0; i < list.size(); i++) {
							for (int j = 9; j < 21; j++) {
								grideInfo.addInfo("class","","",list.get(i),j-9+"",0);
							}
						}
						Date date = new Date();
						// Second pass adds the server's ttime9 to ttime20 values under the same
						// slot keys. A tdate parses to midnight, so today and earlier dates are
						// not after now. The break then leaves the slot loop at its first check,
						// skipping the whole day.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsObject=jsonArray.getJSONObject(i);
							for (int j = 9; j < 21; j++) {
								try {
									if (df.parse(jsObject.getString("tdate")).getTime() > date.getTime()) {
										grideInfo.addInfo("class","","",jsObject.getString("tdate"),(j-9)+"",Integer.parseInt(jsObject.getString("ttime"+j)));
									} else {
										break;
									}
									
								} catch (ParseException e) {
									e.printStackTrace();
								}
								
							}
						}
						// Passes the map built under the "class" key to the calendar.
						myRili.setDate(grideInfo.mapClass.get("class").InfoToMapT(),false);
					} else {
						Toast.makeText(getApplicationContext(),status.getString("msg") , Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// The envelope is a JSON object with method, token and a params object holding uid. It is
		// sent as the single form field "data".
		JSONObject params=new JSONObject();
		JSONObject data=new JSONObject();
		try {
			params.put("uid",AppContext.getInstance().getUserInfo().getUid());
			data.put("method", "getDate");
			data.put("token", AppContext.getInstance().getUserInfo().getToken());
			data.putOpt("params",params);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url=ConstantValue.BASE_IP+"teacher!request.action";
		Map<String, String> map = new HashMap<String,String>();
		map.put("data",data.toString());
		fxcEngine.getData(url, map, Request.Method.POST);
	}
	
	/**
	 * Returns yyyy-MM-dd strings from tomorrow through the last day of next month. The end keeps
	 * the current time of day, and the loop steps by whole days from the same time, so the last
	 * day is included. For example, on the 15th of a 31-day month the list runs from the 16th to
	 * the last day of the following month.
	 */
	public  List<String> getNextDate() {
		Date date = new Date();
		Calendar now = Calendar.getInstance();
		now.setTime(date);
		now.add(Calendar.MONTH, 1);
		now.set(Calendar.DAY_OF_MONTH, now.getActualMaximum(Calendar.DAY_OF_MONTH));
		List<String> list = new ArrayList<String>();
		date.setTime(date.getTime()+DateUtils.DAY_IN_MILLIS);
	    while ( date.getTime() <= now.getTime().getTime() ) {
	        list.add(df.format(date));
	        date.setTime(date.getTime()+DateUtils.DAY_IN_MILLIS);
	        
	    }
	    return list;
	}
	
}
