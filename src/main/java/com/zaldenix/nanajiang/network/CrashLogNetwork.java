/*
 * Uploads a crash report as a POST to v0.2/crashlogs, copying each non-null field of the CrashLog
 * into a form field under the server's name for it: factory becomes phoneFactory, model becomes
 * phoneModel and version becomes appVersion. The reply is parsed with Object as JsonData's type
 * argument, so its payload stays generic.
 */
package com.zaldenix.nanajiang.network;

import android.util.Log;

import com.android.volley.Request;
import com.zaldenix.nanajiang.callback.HttpResultCallback;
import com.zaldenix.nanajiang.common.Constants;
import com.zaldenix.nanajiang.model.CrashLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * 发送程序崩溃日志
 * 
 */
public class CrashLogNetwork extends BaseNetwork<Object> {

	public CrashLogNetwork(HttpResultCallback callback, int requestCode) {
		super(callback, requestCode);
		
		this.createSuccessListener(Object.class);
		this.createErrorListener();
	}

	/**
	 * 发送崩溃日志
	 * 
	 * @param crashLog
	 */
	public void sendCrashLog(CrashLog crashLog) {
		Map<String, String> params = new HashMap<String, String>();
		
		// Any exception thrown while reading the CrashLog, including one from a null crashLog, is
		// logged with its stack trace, and the report is then dropped without calling the
		// callback.
		try {
			if (crashLog.getOs() != null) {
				params.put("os", crashLog.getOs());
			}
			
			if (crashLog.getFactory() != null) {
				params.put("phoneFactory", crashLog.getFactory());
			}
			
			if (crashLog.getModel() != null) {
				params.put("phoneModel", crashLog.getModel());
			}
			
			if (crashLog.getVersion() != null) {
				params.put("appVersion", crashLog.getVersion());
			}
			
			if (crashLog.getBacktrace() != null) {
				params.put("backtrace", crashLog.getBacktrace());
			}
		} catch (Exception e) {
			StringWriter stackTraceWriter = new StringWriter();
			e.printStackTrace(new PrintWriter(stackTraceWriter));
			Log.d("CrashLogNetWork", stackTraceWriter.toString());
			
			return;
		}

		doRequest(Request.Method.POST, 
				Constants.BASE_URL + "v0.2/crashlogs", 
				params, successListener, 
				errorListener);
	}
}
