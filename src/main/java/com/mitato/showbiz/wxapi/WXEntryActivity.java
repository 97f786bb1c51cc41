/*
 * Handles the callbacks WeChat delivers back to the app through the OpenSDK and forwards them to
 * the channel layer. Every intent, at launch or on a reused instance, is passed to an IWXAPI
 * created with WechatUtil.APP_ID. That API dispatches to onReq or onResp. Login results go to
 * WechatUtil.getInstance().onAuthResult. Share results are turned into a JSON string for
 * ChannelUtils.onExtenInterRespone with the key "share". Either callback finishes the activity.
 */
package com.mitato.showbiz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.m2.m2frame.WechatUtil;
import com.m2.sdk.ChannelUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	
	private static final String WEIXIN_STATE = "login_state";
	private static final String WEIXIN_SCOPE = "snsapi_userinfo";
	private static final String TAG = "WXEntryActivity";
	
	/**
	 * Static, so all instances share one reference; onCreate and onNewIntent each overwrite it
	 * with a new instance before handling the intent.
	 */
	private static IWXAPI api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WechatUtil.APP_ID);
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed because the handleIntent call below reads getIntent; skipping it
		// would re-handle the intent that first launched the activity.
		setIntent(intent);

		api = WXAPIFactory.createWXAPI(this, WechatUtil.APP_ID);
	    api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.d(TAG, "onReq");
		// Requests from WeChat get no handling beyond a log line; the activity just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		
		Log.d(TAG, "onResp1111");
		Log.d(TAG, "errCode = " + resp.errCode);
		Log.d(TAG, "respType = " + resp.getType());
		
		switch(resp.getType()) {
		case ConstantsAPI.COMMAND_SENDAUTH:
			// The cast is valid because the type is COMMAND_SENDAUTH; the code goes out with
			// errCode regardless of its value, so failed logins also reach onAuthResult.
			String code = ((SendAuth.Resp) resp).code;
			WechatUtil.getInstance().onAuthResult(resp.errCode, code);
			break;
		case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
			// ERR_OK maps to result "0" and ERR_USER_CANCEL to "1". ERR_AUTH_DENIED and every
			// other code map to "-1".
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				onShareComplete();
				Log.d(TAG, "分享成功");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				onShareCancel();
				Log.d(TAG, "分享取消");
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				onShareError();
				Log.d(TAG, "发送被拒绝");
				break;
			default:
				onShareError();
				Log.d(TAG, "其他失败");
				break;
			}
			break;
		default:
			break;
		}

		// Reached for all response types, even ones the switch skips, so every response closes the
		// activity.
		finish();
	}
	
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) :type + System.currentTimeMillis();
	}
	
	private void onShareComplete(){
		// Sends {"sharePlatform":"winxin","result":"0"}; a JSONException from put is only printed,
		// and the partly filled object is sent anyway.
		JSONObject json=new JSONObject();
		try {
			json.put("sharePlatform", "winxin");
			json.put("result", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ChannelUtils.onExtenInterRespone("share", json.toString());
	}

	private void onShareError(){
		JSONObject json=new JSONObject();
		try {
			json.put("sharePlatform", "winxin");
			json.put("result", "-1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ChannelUtils.onExtenInterRespone("share", json.toString());
	}
	
	/**
	 * Same payload shape as the other helpers, with result "1" meaning the user cancelled the
	 * share.
	 */
	private void onShareCancel(){
		JSONObject json=new JSONObject();
		try {
			json.put("sharePlatform", "winxin");
			json.put("result", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ChannelUtils.onExtenInterRespone("share", json.toString());
	}
}
