/*
 * Stand-in for Tencent XG push's XGPushClickedResult (com.tencent.android.tpush): the clicked push
 * message's custom content.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {

	private final String customContent;

	public XGPushClickedResult(String customContent) {
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}
}
