// Stand-in for the Alipay SDK's PayTask (the SDK is not served by any registry).
// It takes no money. By default it answers unpaid (cancelled, resultStatus={6001}). Only a test's
// own call to answerPaid(true) makes it answer paid; then it first does what Alipay's server does:
// it POSTs the payment notice (out_trade_no, body, total_fee, trade_status=TRADE_SUCCESS) to the
// notify_url carried in the order string, and then answers resultStatus={9000}.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

	private static volatile boolean paid = false;

	public PayTask(Activity activity) {
	}

	/** For tests only: true makes every later pay() answer paid, false (the default) unpaid. */
	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	/** Blocks (network), so it must run off the main thread. Returns the raw result string. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		// isShowPayLoading is ignored here, while Alipay shows a loading view when it is true.
		if (!paid) {
			return "resultStatus={6001};memo={用户取消};result={}";
		}
		notifyPaid(orderInfo);
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}

	private static void notifyPaid(String orderInfo) {
		String notifyUrl = field(orderInfo, "notify_url");
		if (notifyUrl == null) {
			return;
		}
		HttpURLConnection conn = null;
		try {
			String form = "out_trade_no=" + encode(field(orderInfo, "out_trade_no"))
					+ "&body=" + encode(field(orderInfo, "body"))
					+ "&total_fee=" + encode(field(orderInfo, "total_fee"))
					+ "&trade_status=TRADE_SUCCESS";
			conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(form.getBytes("UTF-8"));
			os.close();
			conn.getResponseCode();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The value of key="value" in the order string, or null. */
	private static String field(String orderInfo, String key) {
		if (orderInfo == null) {
			return null;
		}
		Matcher m = Pattern.compile("(?:^|&)" + key + "=\"([^\"]*)\"").matcher(orderInfo);
		return m.find() ? m.group(1) : null;
	}

	private static String encode(String value) throws Exception {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}

}
