package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.platformtools.StringUtils;

/**
 * Runs on the UI thread. serialNo must be a decimal integer string, otherwise Integer.valueOf
 * throws NumberFormatException.
 */
final class SetPersonInfoTask implements Runnable {

	EventDispatcher owner;
	String serialNo;
	int resultCode;

	SetPersonInfoTask(EventDispatcher dispatcher, int resultCode, String serialNo) {
		owner = dispatcher;
		this.resultCode = resultCode;
		this.serialNo = serialNo;
	}

	@Override
	public final void run() {
		owner.personInfoSetListener.onSetPersonInfoComplete(
				StringUtils.buildError(resultCode),
				Integer.valueOf(serialNo));
	}
}
