/*
 * Stand-in for KJFrame's HttpCallBack (org.kymjs.kjframe.http): what KJHttp calls on the main
 * thread when a request ends.
 */
package org.kymjs.kjframe.http;

import java.util.Map;

public abstract class HttpCallBack {

	public void onSuccess(Map<String, String> headers, byte[] t) {
	}

	public void onFailure(int errorNo, String strMsg) {
	}
}
