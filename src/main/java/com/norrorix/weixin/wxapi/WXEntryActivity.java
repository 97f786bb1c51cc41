/*
 * Receives callbacks from the WeChat open SDK when the WeChat app returns control to this app, and
 * passes the results on. On creation or on a new intent it builds an IWXAPI for WechatUtil.APP_ID
 * and hands it the current intent, which calls onReq or onResp on this activity. Login responses
 * go to WechatUtil; share responses become a small JSON result reported through ChannelUtils under
 * "share". The activity finishes after either callback.
 */
package com.norrorix.weixin.wxapi;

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
    private static final String TAG = "WXEntryActivity";
    private static final String WEIXIN_STATE = "login_state";
    private static final String WEIXIN_SCOPE = "snsapi_userinfo";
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
        // setIntent must come first so getIntent below returns the new intent; otherwise the
        // earlier intent would be handled again.
        setIntent(intent);
        api = WXAPIFactory.createWXAPI(this, WechatUtil.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    	Log.d(TAG, "onReq");
    	// Incoming requests are not processed; the activity simply closes.
    	finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp1111");
        Log.d(TAG, "errCode = " + resp.errCode);
        Log.d(TAG, "respType = " + resp.getType());
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                // The cast holds only because the type is COMMAND_SENDAUTH; errCode is passed
                // unchanged, so WechatUtil decides what success or failure means.
                String code = ((SendAuth.Resp)resp).code;
                WechatUtil.getInstance().onAuthResult(resp.errCode, code);
                
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
            	// Maps the outcome to a result string: ERR_OK gives "0", ERR_USER_CANCEL gives
            	// "1", and ERR_AUTH_DENIED or any other code gives "-1".
            	switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    //分享成功
                    onShareComplete();
                	Log.d(TAG,"分享成功");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //分享取消
                    onShareCancel();
                	Log.d(TAG,"分享取消");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    //分享被拒绝
                    onShareError();
                	Log.d(TAG,"发送被拒绝");
                    break;
                default:
                    //其他
                    onShareError();
                	Log.d(TAG,"其他失败");
                    break;
                }
            	break;
            default:
            	break;
        }
        // Runs for every response type, including unhandled ones, so the activity does not stay
        // open.
        finish();
    }

    private static String buildTransaction(String type) {
        return (type == null)
                ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }
    
    private void onShareComplete() {
    	// Builds {"sharePlatform":"winxin","result":"0"}; if a put throws, the exception is only
    	// printed and the object is still sent.
    	JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("sharePlatform", "winxin");
			jsonObj.put("result", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	ChannelUtils.onExtenInterRespone("share", jsonObj.toString());  
    }
    
    private void onShareError() {
    	// Same payload as onShareComplete, with result "-1".
    	JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("sharePlatform", "winxin");
			jsonObj.put("result", "-1");
		} catch (JSONException e) {
			e.printStackTrace();
		} 
    	ChannelUtils.onExtenInterRespone("share", jsonObj.toString());  
    }
    
    private void onShareCancel() {
    	// Same payload as onShareComplete, with result "1".
    	JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("sharePlatform", "winxin");
			jsonObj.put("result", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	ChannelUtils.onExtenInterRespone("share", jsonObj.toString());  
    }
}
