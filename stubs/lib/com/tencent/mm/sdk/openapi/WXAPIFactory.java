// Stands in for the WeChat SDK's WXAPIFactory (billing stand-in): WeChat is not on this machine,
// so sendReq answers unpaid; handleIntent reads a pay response from the extras named below.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class WXAPIFactory {
	/** Int extra: the response type (5 = pay response). */
	public static final String EXTRA_RESP_TYPE = "wxapi_resp_type";
	/** Int extra: the response's errCode (0 paid, -1 error, -2 cancelled). */
	public static final String EXTRA_RESP_ERRCODE = "wxapi_resp_errcode";
	/** The type of a pay response. */
	public static final int TYPE_PAY = 5;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || handler == null || !intent.hasExtra(EXTRA_RESP_TYPE)) {
					return false;
				}
				handler.onResp(new BaseResp(intent.getIntExtra(EXTRA_RESP_TYPE, 0),
						intent.getIntExtra(EXTRA_RESP_ERRCODE, -1)));
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false; // no WeChat app to send it to: nothing is paid, nothing recorded
			}
		};
	}
}
