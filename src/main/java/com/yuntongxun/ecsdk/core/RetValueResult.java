/*
 * Parses the native send reply into a result code and a serial number. Two comma-separated fields
 * are expected, each holding a value after a colon: "x:0,y:42" gives retValue 0 and serialNumber
 * 42. Any parse error is logged, and the -1 defaults stay in place, so isSuccess is false.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.core.log.LogUtil;

public class RetValueResult {
	private int retValue = -1;
	private int serialNumber = -1;
	private static final String TAG = LogUtil.getTag(RetValueResult.class);
	private RetValueResult(){}
	
	public static RetValueResult parse(String result) {
		RetValueResult ret = new RetValueResult();
		LogUtil.d(TAG, "[setRetValueSerialNumber] result :"+result);
		try {
			String[] result_arr = result.split(",");
			// If this field parses but the second one fails, retValue keeps its parsed value while
			// serialNumber stays -1.
			ret.retValue = Integer.parseInt(result_arr[0].split(":")[1]);
			ret.serialNumber = Integer.parseInt(result_arr[1].split(":")[1]);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(TAG,
					"ERROR:parser RetValueSerialNumber error : " + e.getMessage());
		}
		return ret;
	}
	public final int getRetValue() {
		return retValue;
	}
	public final int getSerialNumber() {
		return serialNumber;
	}
	public final boolean isSuccess() {
		return retValue == 0;
	}
}
