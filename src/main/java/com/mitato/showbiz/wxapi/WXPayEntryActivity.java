/*
 * Receives WeChat Pay results and reports them to the channel layer. onCreate creates an IWXAPI
 * with WechatUtil.APP_ID and hands it the launch intent. onNewIntent reuses that instance for any
 * later intent. The API calls back onResp, which sets a result on the order kept by WechatUtil and
 * sends the order as JSON to ChannelUtils.onPayRespone.
 */
package com.mitato.showbiz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.m2.m2frame.OrderInfo;
import com.m2.m2frame.WechatUtil;
import com.m2.sdk.ChannelUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";
    private static WXPayEntryActivity appObj;
    private ImageView paysuc; //支付结果图标
    private TextView tvpay; //支付结果提示语句
    
    private Boolean isSuccess = false;

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WechatUtil.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Relies on the api assigned in onCreate, which Android always runs on an instance before
        // onNewIntent reaches it.
        api.handleIntent(intent, this);
    }

	/**
	 * Incoming requests are ignored and, unlike onResp, leave the activity open.
	 */
	@Override
    public void onReq(BaseReq req) {
    	
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
        	// Only errCode 0 is reported as paid and gives "0"; every other code, including a user
        	// cancel, gives "-1". Both branches overwrite the result on the WechatUtil order.
        	if(resp.errCode == 0){
        		OrderInfo orderInfo = WechatUtil.getInstance().getOrderInfo();
        		orderInfo.setResult("0");
            	ChannelUtils.onPayRespone(orderInfo.toJson().toString());
        	}
        	else{
        		OrderInfo orderInfo = WechatUtil.getInstance().getOrderInfo();
        		orderInfo.setResult("-1");
            	ChannelUtils.onPayRespone(orderInfo.toJson().toString());
        	}
        }
        // Finishes for any response, including non-payment types that are otherwise skipped.
        finish();
    }
   
}
