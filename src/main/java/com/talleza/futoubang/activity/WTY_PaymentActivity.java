/*
 * Lets the user choose a payment mode for an order passed in through the Intent, optionally apply
 * one of their coupons, and start payment. Coupons are fetched three per page into the shared list
 * shown by the adapter; picking one recomputes the displayed price and sets conum and
 * isusercoupons, which later requests send. With the alpay button checked, pay first posts
 * cancelsOrPay with state 10; a 200 reply builds order info for AlPaymentUtils, whose result
 * returns through mHandler, and a non-success result there posts state 9 with retries. The offline
 * mode posts the payment method directly. goWxPay signs a PayReq from a server prepay reply and
 * sends it through msgApi.
 */
package com.talleza.futoubang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talleza.futoubang.R;
import com.talleza.futoubang.adapter.WTY_AvailableCouponsAdapter;
import com.talleza.futoubang.alpay.AlPaymentUtils;
import com.talleza.futoubang.alpay.PayResult;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.commen.BaseActivity;
import com.talleza.futoubang.commen.ConstantValue;
import com.talleza.futoubang.engine.DialogUtils;
import com.talleza.futoubang.engine.FxcEngine;
import com.talleza.futoubang.engine.FxcPostResult;
import com.talleza.futoubang.wxpay.Constants;
import com.talleza.futoubang.wxpay.MD5;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for paying an order; the ordernum, waresName and waresPrice Intent extras must be present
 * because the requests and price arithmetic use them.
 */
public class WTY_PaymentActivity extends Activity implements BaseActivity{
	
	private static final String TAG = "MicroMsg.SDKSample.PayActivity";
	PayReq req = new PayReq();
	/**
	 * Created at field init with this activity as context; onCreate registers the app id on it
	 * before any sendReq can run.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);	
	Map<String,String> resultunifiedorder=new HashMap<String,String>();
	/**
	 * Recreated on each successful prepay reply in goWxPay; genAppSign appends its signing string
	 * to it, so it must exist before genAppSign is called.
	 */
	StringBuffer sb;
	
	/**
	 * Index 0 is wechat, 1 alpay, 2 unionpay and 3 offline; onClick unchecks the other three by
	 * hand, and that is what keeps only one of them checked.
	 */
	private RadioButton[] radioButtons = new RadioButton[4];
	
	private ToggleButton toggleButton;
	private TextView textviewCouponExplain;
	private PullToRefreshListView listView;
	private WTY_AvailableCouponsAdapter adapter;
	/**
	 * Coupon rows keyed by the server's field names; the same list object is handed to the
	 * adapter, and its size drives which page is requested next.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String,String>>();
	private TextView textViewPrice;
	private Button buttonGoPay;
	String ip;
	/**
	 * Replaced by the Intent extra in initDate; it is parsed with BigDecimal on coupon click, so
	 * it must be a numeric string.
	 */
	String waresPrice = "0.01";
	String ordernum;
	String waresName;
	String paymode;
	/**
	 * Sent as the chosen coupon number; it stays empty until a coupon is accepted, so with no
	 * coupon the Alipay third argument built as isusercoupons+":"+conum is "0:".
	 */
	String conum = "";
	/**
	 * "0" means no coupon applied and "1" means conum holds the accepted coupon; choosing offline
	 * sets it back to "0" without clearing conum.
	 */
	String isusercoupons = "0";
	
	/** 支付宝*/
	private static final int SDK_PAY_FLAG = 1;	
		@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SDK_PAY_FLAG: {
					System.out.println(msg.obj.toString());
					PayResult payResult = new PayResult((String) msg.obj);
					// 支付宝返回此次支付结果及加签
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// resultStatus为“9000”则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						AppContext.getInstance().finishAllActivity();
						startActivity(new Intent(WTY_PaymentActivity.this,WTY_MyOrderActivity.class));
					} else if(TextUtils.equals(resultStatus,"8000")){
						Toast.makeText(WTY_PaymentActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(WTY_PaymentActivity.this, "支付失败，正在取消支付...", Toast.LENGTH_SHORT).show();
						// State 9 requests cancellation; cancelsOrPay retries this state on
						// failure using the shared count.
						cancelsOrPay(9);
					}
					break;
				}
				default:
					break;
				}
			};
		};
		/**
		 * Retry counter for state 9 cancel requests; it is shared across calls and reset to 0 when
		 * retrying stops or the cancel succeeds.
		 */
		int count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wty_activity_payment);
		// Registration happens before the views and listeners are set up, so msgApi is ready
		// before any payment can be started.
		msgApi.registerApp(Constants.APP_ID);
		initView();
		// initDate must follow initView because it writes to textViewPrice and reads the radio
		// buttons' checked state.
		initDate();
		setListener();
		
	}

	@Override
	public void initView() {
		// Registering here lets AppContext.finishAllActivity close this screen after a successful
		// payment.
		AppContext.getInstance().addActivity(this);
		radioButtons[0] = (RadioButton)findViewById(R.id.radiobutton_payment_wechat);
		radioButtons[1] = (RadioButton)findViewById(R.id.radiobutton_payment_alpay);
		radioButtons[2] = (RadioButton)findViewById(R.id.radiobutton_payment_unionpay);
		radioButtons[2].setEnabled(false);
		radioButtons[3] = (RadioButton)findViewById(R.id.radiobutton_payment_offline);
		
		textviewCouponExplain = (TextView)findViewById(R.id.textview_coupon_explain);
		textviewCouponExplain.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线 
		textviewCouponExplain.getPaint().setAntiAlias(true);// 抗锯齿 
		
		toggleButton = (ToggleButton)findViewById(R.id.togglebutton_payment);
		listView = (PullToRefreshListView)findViewById(R.id.listview_payment_coupon);
		// Only pulling at the bottom triggers onRefresh, which loads the next coupon page.
		listView.setMode(Mode.PULL_FROM_END);
		
		textViewPrice = (TextView)findViewById(R.id.textview_payment_price);
		buttonGoPay = (Button)findViewById(R.id.button_payment_gopay);
		
		adapter = new WTY_AvailableCouponsAdapter(this,list);
		listView.setAdapter(adapter);
	}

	@Override
	public void setListener() {
		findViewById(R.id.imageview_payment_back).setOnClickListener(this);
		for (int i = 0; i < radioButtons.length; i++){
			radioButtons[i].setOnClickListener(this);
		}
		textviewCouponExplain.setOnClickListener(this);
		// Showing the list loads the first page only when nothing is loaded yet, so toggling again
		// keeps the already fetched rows.
		toggleButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					listView.setVisibility(View.VISIBLE);
					if(list.isEmpty()){
						JsonList(1, false);
					}
				}else{
					listView.setVisibility(View.GONE);
				}
			}
		});
		// List view positions are one ahead of list indexes here, so position-1 is the tapped row;
		// the tapped row alone is marked selected before the price is checked.
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				for(int i=0; i<list.size(); i++){
					if(i == position-1){
						adapter.getSelection().put(i, true);
					}else{
						adapter.getSelection().put(i, false);
					}
				}
				adapter.notifyDataSetChanged();
				Map<String, String> listSelect = list.get(position-1);
				// Worked example: waresPrice "10.00" and coupon value "3" give 7.0, shown as
				// "￥7.0"; a coupon value of "10" gives 0 and is rejected.
				double dPrice = new BigDecimal(waresPrice).subtract(new BigDecimal(listSelect.get("value"))).doubleValue();
				if(dPrice <= 0){
					Toast.makeText(getApplicationContext(), "本次支付不能使用该优惠券", Toast.LENGTH_SHORT).show();
					// On rejection, the marks are restored so only the previously accepted coupon,
					// if any, stays highlighted.
					for(int i=0; i<list.size(); i++){
						adapter.getSelection().put(i, isusercoupons.equals("1") && list.get(i).get("conum").equals(conum));
					}
					adapter.notifyDataSetChanged();
				}else{
					// The leading ￥ is stripped again by substring(1) when the Alipay amount is
					// read back from this text.
					textViewPrice.setText("￥"+dPrice);
					conum = listSelect.get("conum");
					isusercoupons = "1";
				}
			}
		});
		
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Next page number from loaded rows: 7 rows give 7/3+1 = 3, and getResult skips
				// the one row of page 3 already loaded; 6 rows also give page 3 with nothing
				// skipped.
				JsonList(list.size()/3+1, false);
			}
		});
		buttonGoPay.setOnClickListener(this);
	}

	@Override
	public void initDate() {
		// Reads the order data passed by the caller; if the layout pre-checks wechat or alpay,
		// paymode is set and the first coupon page is loaded at once.
		Intent intent = getIntent();
		ordernum = intent.getStringExtra("ordernum");
		waresName = intent.getStringExtra("waresName");
		waresPrice = intent.getStringExtra("waresPrice");
		textViewPrice.setText("￥"+waresPrice);
		if(radioButtons[0].isChecked()){
			paymode = "2";
			JsonList(1, false);
		}else if(radioButtons[1].isChecked()){
			paymode = "1";
			JsonList(1, false);
		}
	}

	/**
	 * Posts a getucoupons request for the given page, three coupons per page; the reply is merged
	 * into list and the adapter is refreshed.
	 */
	private void JsonList(int page, boolean value) {
		
		FxcEngine fxcEngine = new FxcEngine(this, new FxcPostResult<String>() {
			
			@Override
			public void onError(VolleyError error) {
				// The refresh indicator is stopped on both error and success paths so the pull
				// gesture does not stay stuck.
				listView.onRefreshComplete();
				Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void getResult(String result) {
				listView.onRefreshComplete();
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject status = jsonObject.getJSONObject("status");
					if(status.getString("code").equals("200")){
						JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("uclist");
						// Page "1" replaces the list, so a fresh first load never duplicates rows.
						if(jsonObject.getJSONObject("result").getString("current_page").equals("1")){
							list.clear();
						}
						// 跳过当前页中已加载过的条目
						int m = list.size()%3;
						int n = jsonArray.length();
						// m is capped at the array length so the loop adds nothing instead of
						// starting past the end when the page has fewer items than m.
						if(m >= n){
							m = n;
						}
						for (int i = m; i < n; i++) {
							JSONObject jOb = jsonArray.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("uid", jOb.getString("uid"));
							map.put("isused", jOb.getString("isused"));
							map.put("coid", jOb.getString("coid"));
							map.put("conum", jOb.getString("conum"));
							map.put("ucid", jOb.getString("ucid"));
							JSONObject cou = jOb.getJSONObject("cou");
							map.put("content", cou.getString("content"));
							map.put("stime", cou.getString("stime"));
							map.put("etime", cou.getString("etime"));
							map.put("value", cou.getString("value"));
							map.put("type", cou.getString("type"));
							map.put("cname", cou.getString("cname"));
							list.add(map);
						}
						adapter.setData(list);
						adapter.initData();
						adapter.notifyDataSetChanged();
						
					}else{
						Toast.makeText(getApplicationContext(), status.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Each request sends one form field, "data", holding JSON with method, token and params.
		Map<String, String> map = new HashMap<String, String>();
		
		JSONObject params = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			params.put("current_page", page+"");
			params.put("count_per_page", "3");
			data.put("method", "getucoupons");
			data.put("token", AppContext.getInstance().getUserInfo().getToken());
			data.putOpt("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = ConstantValue.BASE_IP+"coupons!request.action";
		map.put("data", data.toString());
		fxcEngine.getData(url, map, Method.POST);
	}
	
	/**
	 * Posts the payment method with the order, coupon flag, coupon number and paymode; a 200 reply
	 * closes all tracked activities and opens the order list, otherwise the server message is
	 * shown.
	 */
	private void payment(){
		System.out.println("--使用了优惠券--");
		FxcEngine fxcEngine = new FxcEngine(this, new FxcPostResult<String>() {
			
			@Override
			public void onError(VolleyError error) {
				Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void getResult(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject status = jsonObject.getJSONObject("status");
					if(status.getString("code").equals("200")){
						AppContext.getInstance().finishAllActivity();
						startActivity(new Intent(WTY_PaymentActivity.this,WTY_MyOrderActivity.class));
					}else{
						Toast.makeText(getApplicationContext(), status.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		JSONObject params = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			params.put("ordernum", ordernum);
			params.put("isusercoupons", isusercoupons);
			params.put("conum", conum);
			params.put("paymode", paymode);
			data.put("method", "payment");
			data.put("token", AppContext.getInstance().getUserInfo().getToken());
			data.putOpt("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = ConstantValue.BASE_IP+"orders!request.action";
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data.toString());
		fxcEngine.getData(url, map, Method.POST);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_payment_back:
			finish();
			break;
		case R.id.radiobutton_payment_wechat:
			radioButtons[1].setChecked(false);
			radioButtons[2].setChecked(false);
			radioButtons[3].setChecked(false);
			toggleButton.setEnabled(true);
			// paymode codes sent to the server: "2" wechat, "1" alpay, "3" unionpay, "0" offline.
			paymode = "2";
			break;
		case R.id.radiobutton_payment_alpay:
			radioButtons[0].setChecked(false);
			radioButtons[2].setChecked(false);
			radioButtons[3].setChecked(false);
			toggleButton.setEnabled(true);
			paymode = "1";
			break;
		case R.id.radiobutton_payment_unionpay:
			radioButtons[0].setChecked(false);
			radioButtons[1].setChecked(false);
			radioButtons[3].setChecked(false);
			toggleButton.setEnabled(true);
			paymode = "3";
			break;
		case R.id.radiobutton_payment_offline:
			radioButtons[0].setChecked(false);
			radioButtons[1].setChecked(false);
			radioButtons[2].setChecked(false);
			// Offline payment drops any coupon: the flag goes to "0", marks are reset, unchecking
			// the toggle hides the list through its listener, and the full price is shown again.
			isusercoupons = "0";
			paymode = "0";
			adapter.initData();
			adapter.notifyDataSetChanged();
			toggleButton.setChecked(false);
			toggleButton.setEnabled(false);
			textViewPrice.setText("￥"+waresPrice);
			break;
		case R.id.button_payment_gopay:
			Toast.makeText(getApplicationContext(), "正在发起支付...", Toast.LENGTH_SHORT).show();
			if (radioButtons[0].isChecked()) {
				// 微信支付在此不做处理
			}
			// Alpay goes through a state 10 cancelsOrPay request first, and the payment SDK is
			// started only from its 200 reply.
			if (radioButtons[1].isChecked()) {
				cancelsOrPay(10);
			}
			// Offline skips that request and posts the payment method directly.
			if(radioButtons[3].isChecked()){
				
				payment();
			}
			break;
		case R.id.textview_coupon_explain:
			Intent intent = new Intent(this,WTY_UserServiceAgreementActivity.class);
			// The value extra tells the agreement screen which text to show.
			intent.putExtra("value", 1);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Posts cancelsOrPay with the order and state, 10 before starting Alipay and 9 after it fails.
	 * For state 9, network errors or non-200 replies retry while count++ < 3: count goes 0, 1, 2
	 * on three retries, and the fourth failure shows a toast and resets count, so at most four
	 * requests are sent.
	 */
	private void cancelsOrPay(final int state){
		FxcEngine engine = new FxcEngine(this, new FxcPostResult<String>() {
			
			@Override
			public void onError(VolleyError error) {
				// 取消支付失败时最多重试3次
				if(state == 9 && (count++) < 3){
					cancelsOrPay(state);
				}else{
					Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！", Toast.LENGTH_SHORT).show();
					count = 0;
				}
			}
			
			@Override
			public void getResult(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject status = jsonObject.getJSONObject("status");
					if(status.getString("code").equals("200")){
						if(state==10){
							// The radio buttons are read when the reply arrives, not when pay was
							// pressed.
							if (!radioButtons[0].isChecked()) {
								if (radioButtons[1].isChecked()) {
									// Amount is the displayed price without its leading ￥, so
									// "￥7.0" becomes "7.0", which keeps the coupon discount in the
									// charged amount.
									String orderInfo = AlPaymentUtils.getOrderInfo(ordernum, waresName, isusercoupons+":"+conum, textViewPrice.getText().toString().substring(1));
									AlPaymentUtils.pay(WTY_PaymentActivity.this, orderInfo, mHandler);
								}else if(radioButtons[2].isChecked()){
									// 银联支付在此不做处理
								}else if(radioButtons[3].isChecked()){
									payment();
								}
								
							}
						}else{
							// Only state 9 replies reach here; a confirmed cancel shows a toast
							// and ends retrying.
							Toast.makeText(getApplicationContext(), "支付已取消", Toast.LENGTH_SHORT).show();
							count = 0;
						}
					}else{
						if(state == 9 && (count++) < 3){
							cancelsOrPay(state);
						}else{
							Toast.makeText(getApplicationContext(), status.getString("msg"), Toast.LENGTH_SHORT).show();
							count = 0;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		JSONObject params = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			params.put("ordernum", ordernum);
			params.put("state", String.valueOf(state));
			data.put("method", "cancelsOrPay");
			data.put("token", AppContext.getInstance().getUserInfo().getToken());
			data.putOpt("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Same orders endpoint as payment; the method field in data picks the action.
		String url = ConstantValue.BASE_IP+"orders!request.action";
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("data", data.toString());
		engine.getData(url, map, Method.POST);
	}

	/**
	 * 微信支付方法
	 */
	private void goWxPay(){
		//获取手机ip地址
		ConnectivityManager conMann = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The device IP is taken from network interfaces on mobile data and from WifiInfo on
		// Wi-Fi; with neither connected, ip keeps its earlier value, which is null on first use.
		NetworkInfo mobileNetworkInfo=conMann.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetworkInfo=conMann.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		if(mobileNetworkInfo.isConnected()){
		      
			ip = getLocalIpAddress();
			System.out.println("本地ip-----"+ip);
		}else if(wifiNetworkInfo.isConnected()){
		      
			WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		    int ipAddress = wifiInfo.getIpAddress();
		    ip=intToIp(ipAddress);
		    System.out.println("wifi_ip地址为------"+ip);
		}
		
		// The query carries the order number and the device IP read above.
		String url =ConstantValue.BASE_IP + ConstantValue.ACTION_WxPay + "?ordernum="+ordernum+"&&userIP="+ip;
		RequestQueue rQueue=Volley.newRequestQueue(getApplicationContext());
		StringRequest  request = new StringRequest(Method.GET, url,new Response.Listener<String>(){//get方式
		    
			@Override
		    public void onResponse(String s){		
				// Closes the progress dialog opened after the request was queued; the error
				// listener does the same.
				DialogUtils.closeProgressDialog();
				Log.i("aa","get请求成功"+s);
				JSONObject jsonObject = null;
				String code="";
				try {
					jsonObject = new JSONObject(s);
					 code=jsonObject.getString("result_code");
					// "SUCCESS" builds and sends a signed PayReq and "FALL" shows a failure toast;
					// any other result_code is ignored.
					if(code.equals("SUCCESS")){
						PayReq req= new PayReq();
						sb=new StringBuffer();
						req.appId=jsonObject.getString("appid");
						req.partnerId="YOUR_WX_PARTNER_ID";
						req.prepayId=jsonObject.getString("prepay_id");
						System.out.println("prepayid"+req.prepayId);
						req.packageValue = "Sign=WXPay";
						req.nonceStr=jsonObject.getString("nonce_str");
						// The same timestamp string is used for the request field and in the
						// signed parameters, so the two cannot differ.
						req.timeStamp=String.valueOf(genTimeStamp());
						// The signed names and values must match the PayReq fields exactly, and
						// genAppSign joins them in this list order.
						List<NameValuePair> signParams = new LinkedList<NameValuePair>();
						signParams.add(new BasicNameValuePair("appid", jsonObject.getString("appid")));
						signParams.add(new BasicNameValuePair("noncestr", jsonObject.getString("nonce_str")));
						signParams.add(new BasicNameValuePair("package", "Sign=WXPay"));
						signParams.add(new BasicNameValuePair("partnerid", "YOUR_WX_PARTNER_ID"));
						signParams.add(new BasicNameValuePair("prepayid", jsonObject.getString("prepay_id")));
						signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
						// Signing must come after timeStamp is set, because the timestamp is part
						// of the signed parameters.
						req.sign = genAppSign(signParams);	
						sb.append("sign\n"+req.sign+"\n\n");	
						System.out.println("req+-====="+req.toString());
						msgApi.sendReq(req);	
					}else if(code.equals("FALL")){
						Toast.makeText(WTY_PaymentActivity.this, "支付失败", Toast.LENGTH_LONG).show();
					}
					} catch (JSONException e) {
						e.printStackTrace();
		            }
		        }	
		    },new Response.ErrorListener(){
		        
				@Override
		        public void onErrorResponse(VolleyError volleyError){
					DialogUtils.closeProgressDialog();
					Toast.makeText(WTY_PaymentActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
		            Log.i("aa","get请求失败"+volleyError.toString());
		        }
		    });
		// Volley keeps the 10 s timeout unchanged on retry because the backoff multiplier is 1.0.
		request.setRetryPolicy(new DefaultRetryPolicy(
				10000,  //超时时间
		        1,		//最大尝试次数
		        1.0f));
		rQueue.add(request);
		// The dialog is shown after queuing, and both response listeners close it.
		DialogUtils.showProgressDialog(this,"请稍候...");
		rQueue.start();
	}	
	/**
	 * 得到本地ip
	 */
	public String getLocalIpAddress() {		 
		// Returns the first non-loopback address that is an IPv4 string, in interface enumeration
		// order; IPv6 addresses are skipped, and null comes back if none is found or enumeration
		// throws SocketException.
		try {
            List<NetworkInterface> nilist = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : nilist) {
                List<InetAddress> ialist = Collections.list(ni.getInetAddresses());
                for (InetAddress address : ialist) {
                    if (!address.isLoopbackAddress()) {
                        String ipv4 = address.getHostAddress();
                        if(InetAddressUtils.isIPv4Address(ipv4)){
                        	return ipv4;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("localip", ex.toString());
        }
        return null;
	}

	
	public static String intToIp(int ipInt) {
	    StringBuilder sb = new StringBuilder();
	    sb.append(ipInt & 0xFF).append(".");
	    sb.append((ipInt >> 8) & 0xFF).append(".");
	    sb.append((ipInt >> 16) & 0xFF).append(".");
	    sb.append((ipInt >> 24) & 0xFF);
	    return sb.toString();
	}
	/**
	 * 生成签名
	 */
	private String genAppSign(List<NameValuePair> params) {
		// Builds "name=value&" for each pair in list order, then appends "key=" and the API key,
		// e.g. "appid=a&noncestr=b&key=…", and returns the uppercase MD5 hex of that string.
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WX_API_KEY");

		// This records the signing string in the sb field, not in the local builder of the same
		// name, so the field must already exist.
		this.sb.append("sign str\n"+sb.toString()+"\n\n");
		String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		Log.e("orion--appsign", appSign);
		return appSign;
	}
	/**
	 * 当前时间戳（秒）
	 */
	private long genTimeStamp() {
		// Whole seconds since the epoch, e.g. 1234567 ms gives 1234.
		return System.currentTimeMillis() / 1000;
	}
	 
	/**
	 * 生成Package签名
	 */
	private String genPackageSign(List<NameValuePair> params) {
		// Same name=value& joining, API key and uppercase MD5 as genAppSign, but nothing is
		// recorded in the sb field.
		StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WX_API_KEY");
		
		String packageSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		Log.e("orion--packsign", packageSign);
		return packageSign;
	}
}
