/*
 * Edits the availability map received from MyTimeTableActivity and posts it back. initDate gives
 * the calendar the Intent's map with the flag true. The confirm button turns checked days into a
 * brace-delimited string through getTime and posts it as tday with method change. On code 200 it
 * sets result 1 and finishes, and the parent then refetches.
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
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.commen.BaseActivity;
import com.talleza.futoubang.commen.ConstantValue;
import com.talleza.futoubang.engine.FxcEngine;
import com.talleza.futoubang.engine.FxcPostResult;
import com.talleza.futoubang.view.MyRili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTimeTableChangeActivity extends Activity implements BaseActivity{
	
	ImageView imageViewBack;
	TextView textViewSure;
	MyRili myRili;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytimetablechange);
		initView();
		setListener();
		initDate();
	}
	
	@Override
	public void initView() {
		imageViewBack = (ImageView)findViewById(R.id.imageview_back);
		textViewSure = (TextView)findViewById(R.id.textview_mytimetablechange_sure);
		myRili = (MyRili)findViewById(R.id.myrili_mytimetablechange);
	}

	@Override
	public void setListener() {
		imageViewBack.setOnClickListener(this);
		textViewSure.setOnClickListener(this);
	}

	@Override
	public void initDate() {
		myRili.setDate((Map)getIntent().getSerializableExtra("map"),true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imageview_back:
			finish();
			break;
		case R.id.textview_mytimetablechange_sure:
			JsonGet(getTime());
			break;

		default:
			break;
		}
	}
	
	/**
	 * Skips the NAME, TCID and VALUE keys and null entries. Each day whose ISCHECK is CHECK
	 * becomes day={ttime9=v,...,ttime20=v}, where v is 1 for a disabled slot, 2 for a checked slot
	 * and 0 otherwise. For example, one checked day with only its fourth slot checked gives
	 * {day={ttime9=0,ttime10=0,ttime11=0,ttime12=2,...,ttime20=0}}.
	 */
	private String getTime() {
		int time = 0;
		String orderall="{";
		if (myRili.getdate()!=null) {
			Map<String, Object>map=myRili.getdate();
			Object[] day = myRili.getdate().keySet().toArray();
			for(int i=0;i<day.length;i++){
				if (map.get(day[i].toString())!=null&&!day[i].toString().equals("NAME")&&!day[i].toString().equals("TCID")&&!day[i].toString().equals("VALUE")) {
					if(((Map)map.get(day[i].toString())).get("ISCHECK").equals("CHECK")) {
						orderall+=day[i]+"={";
						for (int j = 0; j < 12; j++) {
							Map<String, Object>maptime=(Map<String, Object>)((Map)((Map)map.get(day[i].toString())).get("CLASS")).get(""+j);
							if (maptime.get("ISENABLE").equals("NOENABLE")) {
								orderall+="ttime"+(j+9)+"="+1;
							} else if(maptime.get("ISCHECK").equals("CHECK")) {
								time ++;
								orderall+="ttime"+(j+9)+"="+2;
							} else {
								orderall+="ttime"+(j+9)+"="+0;
							}
							if (j!=11) {
								orderall+=",";
							} else {
								orderall+="}";
							}
						}
						orderall+=",";
					}
				}
			}
			// Drops the trailing comma and closes the outer brace. With no checked day the string
			// is just "{", which becomes "}" here and is then turned into an empty string.
			orderall=orderall.substring(0, orderall.length()-1)+"}";
			if (orderall.equals("}")) {
				orderall="";
			}
			return orderall;
		}
		// An absent calendar map also yields an empty tday.
		return "";
	}
	
	/**
	 * 请求
	 */
	private void JsonGet(String tday) {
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
						Toast.makeText(getApplicationContext(), "发布成功" , Toast.LENGTH_SHORT).show();
						// The parent refetches on any result, so this code mainly signals that
						// saving succeeded.
						setResult(1);
						finish();
					} else {
						Toast.makeText(getApplicationContext(),status.getString("msg") , Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Same envelope as the viewing screen, with tday added to params.
		JSONObject params=new JSONObject();
		JSONObject data=new JSONObject();
		try {
			params.put("uid",AppContext.getInstance().getUserInfo().getUid());
			params.put("tday", tday);
			data.put("method", "change");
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
	
}
