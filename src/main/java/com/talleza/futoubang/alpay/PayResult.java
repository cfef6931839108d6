package com.talleza.futoubang.alpay;

/**
 * 解析支付宝返回的结果串：resultStatus={..};memo={..};result={..}
 */
public class PayResult {

	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			}
		}
		// result里可能含有分号，单独从原串中截取
		int start = rawResult.indexOf("result={");
		int end = rawResult.lastIndexOf("}");
		if (start >= 0 && end >= start + "result={".length()) {
			result = rawResult.substring(start + "result={".length(), end);
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		int end = content.lastIndexOf("}");
		if (!content.startsWith(prefix) || end < prefix.length()) {
			return "";
		}
		return content.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

}
