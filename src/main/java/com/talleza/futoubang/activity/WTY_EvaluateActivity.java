/*
 * Lets the user rate a teacher on three rating bars, pick an option from a radio group and write a
 * review, then posts it to the evaluation service with method save. The teacher and order ids come
 * from the launching intent's tid and oid extras, and the user's uid and token from the app
 * context. On a 200 status it returns result code 2 with state 3 and closes; otherwise it shows
 * the server's message.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WTY_EvaluateActivity extends Activity implements BaseActivity, RatingBar.OnRatingBarChangeListener
{
	RatingBar ratingBar1,ratingBar2,ratingBar3;
	TextView textView1,textView2,textView3;
	EditText editTextBody;
	RadioGroup radioGroup;
	/**
	 * Index of the checked child in the radio group, sent as the type parameter; it stays 0 until
	 * the user picks another option.
	 */
	private int type;//选中的单选按钮序号
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wty_activity_evaluate);
		initView();
		// initDate runs before setListener, so checking the first button does not go through the
		// listener; type keeps its default 0, which matches that button.
		initDate();
		setListener();		
	}

	@Override
	public void initView()
	{
		AppContext.getInstance().addActivity(this);
		ratingBar1=(RatingBar)findViewById(R.id.ratingbar_evaluate_1);
		ratingBar2=(RatingBar)findViewById(R.id.ratingbar_evaluate_2);
		ratingBar3=(RatingBar)findViewById(R.id.ratingbar_evaluate_3);
		textView1=(TextView)findViewById(R.id.textview_evaluate_1);
		textView2=(TextView)findViewById(R.id.textview_evaluate_2);
		textView3=(TextView)findViewById(R.id.textview_evaluate_3);
		editTextBody=(EditText)findViewById(R.id.edittext_evaluate_body);
		radioGroup=(RadioGroup)findViewById(R.id.radiogroup_evaluate);
	}

	@Override
	public void setListener()
	{
		findViewById(R.id.imageview_evaluate_back).setOnClickListener(this);
		ratingBar1.setOnRatingBarChangeListener(this);
		ratingBar2.setOnRatingBarChangeListener(this);
		ratingBar3.setOnRatingBarChangeListener(this);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Every child is cast to RadioButton; the loop checks only the matching child,
				// clears the others and records the matching index as type.
				for(int i=0;i<group.getChildCount();i++)
				{
					RadioButton rb=(RadioButton) group.getChildAt(i);
					if(rb.getId()==checkedId)
					{
						rb.setChecked(true);
						type=i;
					}
					else 
						rb.setChecked(false);
					
				}
				
			}
		});
		findViewById(R.id.button_evalute_ok).setOnClickListener(this);
	}

	@Override
	public void initDate()
	{
		((RadioButton)radioGroup.getChildAt(0)).setChecked(true);
		
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.imageview_evaluate_back:
			finish();
			break;
		case R.id.button_evalute_ok:
			// At least five characters are required after trimming, but the text actually sent is
			// untrimmed.
			if (editTextBody.getText().toString().trim().length()>=5)
				save();
			else
				Toast.makeText(getApplicationContext(), "请输入不少于5个字的教师评价", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
	{
		// Only changes made by the user update the label, which shows the float rating (for
		// example 3.5), while save sends the truncated whole number.
		if(fromUser)
		{
			switch (ratingBar.getId())
			{
			case R.id.ratingbar_evaluate_1:
				textView1.setText(""+rating);
				break;
			case R.id.ratingbar_evaluate_2:
				textView2.setText(""+rating);
				break;
			case R.id.ratingbar_evaluate_3:
				textView3.setText(""+rating);
				break;
			default:
				break;
			}
		}
	}
	 
	private void save(){
		FxcEngine fxcEngine=new FxcEngine(this, new FxcPostResult<String>()
		{
			
			@Override
			public void onError(VolleyError error)
			{
				Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void getResult(String result)
			{
				try
				{
					JSONObject jsonObject=new JSONObject(result);
					JSONObject status=jsonObject.getJSONObject("status");
					if(status.getString("code").equals("200"))
					{
						Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();
						Intent intent=new Intent();
						intent.putExtra("state",3);
						// Result code 2 with state 3 tells the calling screen that the evaluation
						// was saved.
						setResult(2, intent);
						WTY_EvaluateActivity.this.finish();
						
					}
					else 
					{
						Toast.makeText(getApplicationContext(), status.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
		
		JSONObject params=new JSONObject();
		JSONObject data=new JSONObject();
		try
		{
			params.put("tid", getIntent().getStringExtra("tid"));
			params.put("cuid", AppContext.getInstance().getUserInfo().getUid());
			// The (int) cast drops the fraction, so a rating of 4.5 is sent as "4".
			params.put("quality", ((int)ratingBar1.getRating())+"");
			params.put("atitude", ((int)ratingBar2.getRating())+"");
			params.put("responseSpeed", ((int)ratingBar3.getRating())+"");
			params.put("content", editTextBody.getText().toString());
			params.put("type", type+"");
			params.put("oid", getIntent().getStringExtra("oid"));
			data.put("method","save");
			data.put("token", AppContext.getInstance().getUserInfo().getToken());
			data.putOpt("params",params);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		String url=ConstantValue.BASE_IP+"evluation!request.action";
		Map<String,String> map=new HashMap<String, String>();
		map.put("data", data.toString());
		fxcEngine.getData(url, map, Request.Method.POST);
	}
}
