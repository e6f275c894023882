// Stand-in for the missing com.nzh.cmn library: what a JsonTask reports, on the main thread.
package com.nzh.cmn.listener;

import java.util.Map;

public interface TaskListener {
	/** The decoded reply. */
	void onExecute(Map<String, Object> map);

	/** The raw reply (may be null) and a text to show. */
	void onErr(String raw, String err);
}
