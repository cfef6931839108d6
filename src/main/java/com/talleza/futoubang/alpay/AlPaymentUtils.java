package com.talleza.futoubang.alpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.talleza.futoubang.commen.ConstantValue;

/**
 * 支付宝支付：拼订单串，在子线程里调起支付，结果发给Handler（what=1，obj=结果串）
 */
public class AlPaymentUtils {

	public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	public static final String SELLER = "YOUR_ALIPAY_SELLER";
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * @param ordernum 订单号
	 * @param subject  商品名
	 * @param body     是否用券:券号
	 * @param price    金额（元）
	 */
	public static String getOrderInfo(String ordernum, String subject,
			String body, String price) {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append(PARTNER).append("\"");
		sb.append("&seller_id=\"").append(SELLER).append("\"");
		sb.append("&out_trade_no=\"").append(ordernum).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(body).append("\"");
		sb.append("&total_fee=\"").append(price).append("\"");
		sb.append("&notify_url=\"").append(ConstantValue.BASE_IP)
				.append(ConstantValue.ACTION_AlPay).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		sb.append("&it_b_pay=\"30m\"");
		return sb.toString();
	}

	public static void pay(final Activity activity, final String orderInfo,
			final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}.start();
	}

}
