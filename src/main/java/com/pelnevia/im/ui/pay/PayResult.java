/*
 * Parses a payment result string of semicolon-separated key={value} parts and keeps the
 * resultStatus and result values; the memo part and any other parts are ignored.
 */
package com.pelnevia.im.ui.pay;

/**
 * 支付宝结果 resultStatus={..};memo={..};result={..}
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null)
			return;
		// resultStatus must be tested first because it also starts with "result"; with the order
		// reversed, it would be stored as result.
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus"))
				resultStatus = value(part, "resultStatus");
			else if (part.startsWith("result"))
				result = value(part, "result");
		}
	}

	/**
	 * Returns the text between key={ and the last }, for example "42" for "resultStatus={42}",
	 * where the prefix is 14 characters and the brace sits at index 16; a part with the wrong
	 * prefix or no closing brace yields "".
	 */
	private String value(String content, String key) {
		String prefix = key + "={";
		int end = content.lastIndexOf("}");
		return content.startsWith(prefix) && end >= prefix.length() ? content.substring(prefix.length(), end) : "";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
