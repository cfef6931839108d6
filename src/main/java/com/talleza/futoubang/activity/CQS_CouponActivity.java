/*
 * Shows the signed-in user's coupons in a list, newest data fetched from the coupon endpoint in
 * two chained POST requests. onCreate creates the empty list and adapter first, then looks up the
 * views and starts loadCoupon, whose response triggers loadCouponSum. Each coupon parsed from that
 * second response is added to couponArr, the list is re-sorted so state "0" coupons come first,
 * and the adapter is notified. CouponAdapter reads couponArr directly, so the activity and adapter
 * share that one list.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.talleza.futoubang.entity.Coupon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券Activity
 */
public class CQS_CouponActivity extends Activity implements BaseActivity{
	/**
	 * Created empty in initDate; filled and reordered only by loadCouponSum and read by
	 * CouponAdapter on every redraw.
	 */
	ArrayList<Coupon> couponArr;
	CouponAdapter adapter;
	ImageView imageViewBack;
	ListView listViewCoupon;
	TextView textViewNum;

	/**
	 * initDate must run before initView, because initView passes adapter to the ListView and the
	 * request callbacks add to couponArr.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cqs_activity_coupon);
		initDate();
		initView();
		setListener();		
	}
	
	@Override
	public void initView() {
		AppContext.getInstance().addActivity(this);
		imageViewBack = (ImageView)findViewById(R.id.imageview_coupon_back);
		listViewCoupon = (ListView)findViewById(R.id.listview_coupon);
		textViewNum = (TextView)findViewById(R.id.textview_couponnumber);
		loadCoupon();
		listViewCoupon.setAdapter(adapter);
	}
	
	
	@Override
	public void setListener() {
		imageViewBack.setOnClickListener(this);		
	}

	@Override
	public void initDate() {
		couponArr = new ArrayList<Coupon>();
		adapter = new CouponAdapter();
	}



	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imageview_coupon_back:
			finish();
			break;
		}
		
	}
	
	/**
	 * Sorts by serial number as strings, ascending, then moves every coupon whose state is "0" to
	 * the front while keeping the serial order inside both groups.
	 */
	private void sortCouponArr(){
		if(couponArr!=null){
			//按照优惠券编号升序排序
			Collections.sort(couponArr, new Comparator<Coupon>() {

				@Override
				public int compare(Coupon lhs, Coupon rhs) {
					return lhs.getSerialNum().compareTo(rhs.getSerialNum());
				}
			});
			//将isUsed优惠券状态0未使用优惠券移到前面
			int firstGreyCoupon = 0;
			Coupon coup;
			// Example with states [1a, 0b, 1c, 0d]: at i=1 b moves to index 0; at i=3 d moves to
			// index 1, giving [0b, 0d, 1a, 1c].
			for(int i=0; i<couponArr.size(); i++){
				coup = couponArr.get(i);
				if(coup.getState().equals("0")){
					couponArr.add(firstGreyCoupon, coup);
					// Inserting at firstGreyCoupon (never past i) shifts the current coupon from i
					// to i+1, so removing i+1 drops its old copy and the next iteration reaches
					// the coupon that originally followed it.
					couponArr.remove(i+1);
					firstGreyCoupon++;
				}
			}
		}
	}
	
	/**
	 * 获取使用优惠券总数
	 */
	private void loadCoupon() {
		FxcEngine fxcEngine = new FxcEngine(this, new FxcPostResult<String>(){
			@Override
			public void onError(VolleyError error) {
				Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void getResult(String result) {
				Log.i("chen", "result1:" + result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					JSONObject status = jsonObject.getJSONObject("status");
					if (status.getString("code").equals("200")) {
						JSONObject jo = jsonObject.getJSONObject("result");
						//根据返回优惠券结果，加载优惠券到listview，显示可用、总共优惠券数量
						int num = jo.getInt("countNu");
						// With a count of zero no second request is sent, so the list stays empty
						// and textViewNum keeps its layout text.
						if (num > 0) {								
							loadCouponSum(num);
						}
					} else {
						Toast.makeText(getApplicationContext(),
								status.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					// A malformed reply or a missing key is only logged; the user sees no message.
					e.printStackTrace();
				}

			}

		});
		JSONObject params = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("method", "getallucoupons");
			// The request is tied to the current user through the token held in AppContext.
			data.put("token", AppContext.getInstance().getUserInfo().getToken());
			params.put("current_page", "1");
			params.put("count_per_page", "1");
			data.putOpt("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON travels as a single form field named "data" in a POST body.
		String url = ConstantValue.BASE_IP + "coupons!request.action";
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data.toString());
		fxcEngine.getData(url, map, Request.Method.POST);
	}
	
	/**
	 * num is the total from loadCoupon and becomes count_per_page, so page 1 holds all coupons.
	 */
	void loadCouponSum(final int num){
		FxcEngine fxcEngine = new FxcEngine(this, new FxcPostResult<String>(){
			@Override
			public void onError(VolleyError error) {
				Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void getResult(String result) {
				Log.i("chen", "result2:" + result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					JSONObject status = jsonObject.getJSONObject("status");
					if (status.getString("code").equals("200")) {
						JSONObject jo = jsonObject.getJSONObject("result");
						//根据返回优惠券结果，加载优惠券到listview，显示可用、总共优惠券数量
						JSONArray jsonArr = jo.getJSONArray("uclist");
						JSONObject juc = null;
						Coupon coupon= null;
						JSONObject jC = null;
						for (int i = 0; i < jsonArr.length(); i++) {
							juc = jsonArr.getJSONObject(i);
							coupon= new Coupon();
							coupon.setSerialNum(juc.getString("conum"));
							coupon.setState(juc.getString("isused"));
							// Price and the start and end times sit in the nested "cou" object,
							// while the serial number and used state sit on the outer entry.
							jC = juc.getJSONObject("cou");	
							coupon.setPrice(jC.getString("value"));
							coupon.setStartDate(jC.getString("stime"));
							coupon.setEndDate(jC.getString("etime"));
							couponArr.add(coupon);							
							// The list is re-sorted and the adapter notified after each added
							// coupon, so the visible order matches sortCouponArr at every step.
							sortCouponArr();							
							adapter.notifyDataSetChanged();
						}
						// The count covers all coupons in the list, whatever their state.
						textViewNum.setText(String.valueOf(couponArr.size()));
					} else {
						Toast.makeText(getApplicationContext(),
								status.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
			
		});
		JSONObject params = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("method", "getallucoupons");
			data.put("token", AppContext.getInstance().getUserInfo().getToken());
			params.put("current_page", "1");
			params.put("count_per_page", String.valueOf(num));
			data.putOpt("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = ConstantValue.BASE_IP + "coupons!request.action";
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data.toString());
		fxcEngine.getData(url, map, Request.Method.POST);
	}
	
	class CouponAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Returns the list size, which is zero for an empty list.
			return couponArr.size() == 0 ? 0 : couponArr.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null when the list is empty; otherwise the coupon at that position.
			return couponArr.size() == 0 ? null : couponArr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Row views are reused through a ViewHolder kept in the view's tag, so findViewById runs
		 * only when a row is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;	
			if(convertView==null){				
				convertView = LayoutInflater.from(CQS_CouponActivity.this).inflate(R.layout.cqs_coupon_listitem, null);
				Coupon coup = couponArr.get(position);
				TextView txtMoney = (TextView)convertView.findViewById(R.id.textview_cp_money);
				TextView txtNum = (TextView)convertView.findViewById(R.id.textview_cp_number);
				TextView txtDate = (TextView)convertView.findViewById(R.id.textview_cp_date);
				TextView txtState = (TextView)convertView.findViewById(R.id.textview_cp_state);
				RelativeLayout relativeCoupon = (RelativeLayout)convertView.findViewById(R.id.relative_coupon);
				holder = new ViewHolder(txtMoney, txtNum, txtDate, txtState, relativeCoupon, coup);
				convertView.setTag(holder);
			}else{				
				holder = (ViewHolder)convertView.getTag();
				//复用的视图需绑定当前位置的优惠券
				holder.coup = couponArr.get(position);
			}
			holder.txtMoney.setText(holder.coup.getPrice());
			holder.txtNum.setText(holder.coup.getSerialNum());
			// An empty start or end time is shown as a permanent coupon.
			if(holder.coup.getStartDate().equals("") || holder.coup.getEndDate().equals("")){
				holder.txtDate.setText("过期时间：永久");
			}else{
				// Only the text before the first space of each time is shown, so a value such as
				// "X Y" displays as "X".
				String[] strArr1= holder.coup.getStartDate().split(" ");
				String[] strArr2= holder.coup.getEndDate().split(" ");
				holder.txtDate.setText("过期时间："+strArr1[0]+"至"+strArr2[0]);
			}
			
			// "0" gets the unused background and "to be used"; "1" gets the used background and
			// "used"; any other state is labelled "expired" with the used background.
			if(holder.coup.getState().equals("0")){
				holder.relativeCoupon.setBackgroundResource(R.drawable.cqs_coupon__notused);
				holder.txtState.setText("待使用");
			}else if(holder.coup.getState().equals("1")){
				holder.relativeCoupon.setBackgroundResource(R.drawable.cqs_coupon__used);
				holder.txtState.setText("已使用");
			}else{
				holder.relativeCoupon.setBackgroundResource(R.drawable.cqs_coupon__used);
				holder.txtState.setText("已过期");
			}
			return convertView;
		}
		
		/**
		 * Caches a row's views plus the coupon currently bound to that row.
		 */
		class ViewHolder{		
			TextView txtMoney;
			TextView txtNum;
			TextView txtDate;
			TextView txtState;				
			RelativeLayout relativeCoupon;
			Coupon coup;
			
			
			public ViewHolder(TextView txtMoney, TextView txtNum, TextView txtDate,
					TextView txtState,RelativeLayout relativeCoupon, Coupon coup) {
				this.txtMoney = txtMoney;
				this.txtNum = txtNum;
				this.txtDate = txtDate;
				this.txtState = txtState;				
				this.relativeCoupon=relativeCoupon;	
				this.coup=coup;
			}
			
			
		}
		
	}


}
