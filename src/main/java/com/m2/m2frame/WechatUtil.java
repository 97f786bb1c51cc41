/*
 * Connects the game to the WeChat open SDK for payment, login and sharing through a lazily created
 * singleton and a static IWXAPI handle. onCreate must run before any other call: it loads the app
 * id, secret and partner id from PlatformInfo, then creates and registers the API handle that pay,
 * login and share all use. Login goes through the installed WeChat app when there is one.
 * Otherwise it fetches an SDK ticket over HTTP on the GL thread, signs it, and starts a QR-code
 * authorization on the UI thread, showing the code in a dialog. Both login paths end in
 * onAuthResult, which reports a JSON result through ChannelUtils.onLoginRespone.
 */
package com.m2.m2frame;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.m2.sdk.ChannelUtils;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.MessageDigest;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class WechatUtil {
	/**
	 * Static configuration read by every request builder. It stays empty until onCreate overwrites
	 * it from PlatformInfo.
	 */
	public static String APP_ID = "";
	public static String APP_SECRET = "";
	public static String PARTNER_ID = "";
	/**
	 * Base address of the ticket service. getTicket appends "?appid=" and APP_ID to it, and
	 * login(String) replaces it at run time.
	 */
	public static String TICKET_URL = "http://msg.example:8080/getwxticket";

	private static WechatUtil mWechatUtil;
	/**
	 * Null until onCreate runs, so pay, login and share need onCreate to have been called first or
	 * they fail on the first api call.
	 */
	private static IWXAPI api;

	private static final String TAG = "WechatUtil";

	/**
	 * Sent as the scope of both the in-app authorization request and the QR authorization.
	 */
	private static final String WEIXIN_SCOPE = "snsapi_userinfo";
	private static final String WEIXIN_STATE = "login_state";

	/**
	 * Replaced by each pay call that gets past the install check. It is null until then and is
	 * read back through getOrderInfo.
	 */
	private OrderInfo orderInfo = null;

	private WechatUtil() {
	}

	/**
	 * Creates the single instance on first use. The static QR listener also goes through it to
	 * reach onAuthResult.
	 */
	public static WechatUtil getInstance() {
		if (mWechatUtil == null) {
			mWechatUtil = new WechatUtil();
		}
		return mWechatUtil;
	}

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	/**
	 * Reads the three WeChat settings with empty-string defaults, so a missing key leaves the
	 * matching field empty rather than null.
	 */
	public void onCreate(Application application) {
		Log.d(TAG, "onCreate");
		APP_ID = PlatformInfo.getInfoWithKey("WEIXIN_APP_ID", "");
		APP_SECRET = PlatformInfo.getInfoWithKey("WEIXIN_APP_SECRET", "");
		PARTNER_ID = PlatformInfo.getInfoWithKey("WEIXIN_PARTNER_ID", "");
		Log.d(TAG, "APP_ID = " + APP_ID);
		// The handle is created without an app id and bound to APP_ID by the registerApp call that
		// follows.
		api = WXAPIFactory.createWXAPI(application, null);
		api.registerApp(APP_ID);
		// The receiver is registered on the game activity, not the Application. On each refresh
		// broadcast from WeChat it calls registerApp again with the current APP_ID.
		AppActivity.getActivity().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// 将该app注册到微信
				api.registerApp(APP_ID);
			}
		}, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
	}

	public void init(Application application) {
	}

	/**
	 * Expects info as JSON with string fields partnerId, nonceStr, timeStamp and sign, for example
	 * {"partnerId":"p1","nonceStr":"n1","timeStamp":"12345","sign":"s1"}. A missing key throws
	 * JSONException, which is logged, and no request is sent.
	 */
	public void pay(String info) {
		if (!api.isWXAppInstalled()) {
			Toast.makeText(AppActivity.getActivity(), "未安装微信，请先安装",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// orderInfo is replaced before the JSON is parsed, so it changes even when parsing then
		// fails and pay returns early.
		orderInfo = new OrderInfo(info);
		String appid = APP_ID;
		String partnerId = "";
		// Fixed package value sent with every app payment request.
		String packageValue = "Sign=WXPay";
		String noncestr = "";
		String timestamp = "";
		String sign = "";

		JSONObject jsonPay;
		try {
			jsonPay = new JSONObject(info);

			partnerId = jsonPay.getString("partnerId");
			noncestr = jsonPay.getString("nonceStr");
			timestamp = jsonPay.getString("timeStamp");
			sign = jsonPay.getString("sign");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		PayReq req = new PayReq();
		req.appId = appid;
		// The partner id comes from configuration, while the JSON "partnerId" value is sent as the
		// prepay id on the next line.
		req.partnerId = PARTNER_ID;
		req.prepayId = partnerId;
		req.packageValue = packageValue;
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.sign = sign;
		api.sendReq(req);
	}

	public void logout() {

	}

	/**
	 * Replaces the ticket service address for this and every later QR fallback, then runs the
	 * normal login.
	 */
	public void login(String ticketurl) {
		WechatUtil.TICKET_URL = ticketurl;
		Log.i(TAG, "TICKET_URL: " + TICKET_URL);
		login();
	}

	public void login() {
		// Without the WeChat app the user is told to scan from another device, and getTicket
		// starts the QR flow asynchronously.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(AppActivity.getActivity(), "未安装微信，请使用其他设备扫码登陆",
					Toast.LENGTH_SHORT).show();
			getTicket();
			return;
		}
		SendAuth.Req request = new SendAuth.Req();
		request.scope = WEIXIN_SCOPE;
		request.state = WEIXIN_STATE;
		// The reply to this request is not handled here. Any route that ends in onAuthResult has
		// to come from the caller of this SDK response.
		api.sendReq(request);
	}

	/**
	 * The timestamp is in seconds, and the nonce is a random number from 0 to 99999 joined to that
	 * timestamp. For example, 4271 and "12345" give "427112345". The sign covers appid, noncestr,
	 * sdk_ticket and timestamp in alphabetical key order, and getSha1 turns it into 40 lowercase
	 * hex characters.
	 */
	private static void beginQrAuth(String wxticket) {
		Log.d(TAG, "beginQrAuth");
		String timestamp = (System.currentTimeMillis() / 1000) + "";
		String nonceStr = (int) (Math.random() * 100000) + timestamp;
		// 签名顺序：按字典序列，即“appid=1,noncestr=2,sdk_ticket=3,timestamp=4”
		String signContent = String.format(
				"appid=%s&noncestr=%s&sdk_ticket=%s&timestamp=%s",
				APP_ID, nonceStr, wxticket, timestamp);
		Log.d(TAG, "signContent:" + signContent);
		String sign = getSha1(signContent);

		Log.d(TAG, "sign :" + sign);
		// Logs the same content hashed with shaEncrypt, which uses the platform charset. Only the
		// getSha1 result is passed to auth.
		Log.d(TAG, "sign2:" + shaEncrypt(signContent));

		// Kept in a static field so the dialog buttons can call stopAuth on the same object.
		iDiffDevOAuth = DiffDevOAuthFactory.getDiffDevOAuth();
		OAuthListener listener = new OAuthListener() {
			// 返回授权二维码图片字节流
			@Override
			public void onAuthGotQrcode(String url, byte[] imageData) {
				// Builds the QR dialog from the PNG or JPEG bytes the SDK returns.
				showQrCode(BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
			}
			// 二维码被扫描
			@Override
			public void onQrcodeScanned() {
				Log.d(TAG, "onQrcodeScanned");
				// qrCodeDialog can still be null if the scan event arrives before any code has
				// been shown.
				if (qrCodeDialog != null) {
					qrCodeDialog.setTitle(new String(Character.toChars(0x2611)) + "扫描成功，请确认");
				}
			}

			@Override
			public void onAuthFinish(OAuthErrCode error, String authCode) {
				if (qrCodeDialog != null) {
					// On timeout the dialog stays open with a new title, and the refresh button
					// hidden in showQrCode becomes visible. Every other outcome closes the dialog
					// if it is showing.
					if (error == OAuthErrCode.WechatAuth_Err_Timeout) {
						qrCodeDialog.setTitle("二维码已过期，请刷新");
						qrCodeDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
								.setVisibility(View.VISIBLE);
					} else if (qrCodeDialog.isShowing()) {
						qrCodeDialog.dismiss();
					}
				}
				Log.d(TAG, error.toString());
				// Maps the OAuth outcome to BaseResp codes so onAuthResult handles both login
				// paths the same way. For example, WechatAuth_Err_Timeout becomes ERR_COMM and is
				// reported through onLoginError.
				int errCode = error == OAuthErrCode.WechatAuth_Err_OK ? BaseResp.ErrCode.ERR_OK
						: error == OAuthErrCode.WechatAuth_Err_Cancel ? BaseResp.ErrCode.ERR_USER_CANCEL
						: BaseResp.ErrCode.ERR_COMM;
				WechatUtil.getInstance().onAuthResult(errCode, authCode);
			}
		};
		// Clears listeners left from earlier attempts, such as a refresh, so only this attempt's
		// callbacks fire.
		iDiffDevOAuth.removeAllListeners();
		iDiffDevOAuth.auth(APP_ID, WEIXIN_SCOPE, nonceStr, timestamp, sign,
				listener);
	}

	/**
	 * getTicket calls this from the GL thread, so it posts beginQrAuth to the UI thread of the
	 * ChannelUtils activity.
	 */
	private static void beginUiQrAuth(final String ticket) {
		Log.d(TAG, "beginUiQrAutn");
		ChannelUtils.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				beginQrAuth(ticket);
			}
		});

	}
	/**
	 * Shared by beginQrAuth, its listener and the dialog buttons, and overwritten by each new
	 * attempt.
	 */
	private static IDiffDevOAuth iDiffDevOAuth;
	private static AlertDialog qrCodeDialog;

	// 显示二维码图片
	private static void showQrCode(Bitmap codeBmp) {
		// A new dialog is built for every QR image, and qrCodeDialog then points to the newest
		// one.
		ImageView img = new ImageView(AppActivity.getActivity());
		img.setImageBitmap(codeBmp);
		qrCodeDialog = new AlertDialog.Builder(AppActivity.getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle("请扫码登录").setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (iDiffDevOAuth != null) {
							iDiffDevOAuth.stopAuth();
						}
					}
				}).setNegativeButton("刷新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (iDiffDevOAuth != null) {
							iDiffDevOAuth.stopAuth();
						}
						getTicket();
					}
				}).setView(img).create();
		// Not cancelable, so only the two buttons or onAuthFinish close it.
		qrCodeDialog.setCancelable(false);
		qrCodeDialog.show();
		// getButton returns the button only after show(), so hiding refresh has to follow show.
		// Refresh stays hidden until a timeout reveals it.
		qrCodeDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.INVISIBLE);
	}

	/**
	 * Builds the login report sent through ChannelUtils. The result is "0" for success with appid
	 * and code, "1" for cancel, and "-1" for everything else. ERR_AUTH_DENIED shares the default
	 * branch.
	 */
	public void onAuthResult(int errCode, String authCode) {
		JSONObject loginResJson = new JSONObject();
		switch (errCode) {
		case BaseResp.ErrCode.ERR_OK:
			try {
				loginResJson.put("loginType", "weixin");
				loginResJson.put("result", "0");
				loginResJson.put("appid", APP_ID);
				loginResJson.put("code", authCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ChannelUtils.onLoginRespone(loginResJson.toString());
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			onLoginCancel(authCode);
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
		default:
			onLoginError(authCode);
			break;
		}
	};

	/**
	 * Reports failure with result "-1"; the code field carries whatever auth code came with the
	 * failure and may be null.
	 */
	private void onLoginError(String content) {
		JSONObject loginResJson = new JSONObject();
		try {
			loginResJson.put("loginType", "weixin");
			loginResJson.put("result", "-1");
			loginResJson.put("code", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ChannelUtils.onLoginRespone(loginResJson.toString());
	}

	/**
	 * Same shape as onLoginError but with result "1", which marks a user cancel.
	 */
	private void onLoginCancel(String content) {
		JSONObject loginResJson = new JSONObject();
		try {
			loginResJson.put("loginType", "weixin");
			loginResJson.put("result", "1");
			loginResJson.put("code", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ChannelUtils.onLoginRespone(loginResJson.toString());
	}

	/**
	 * Every JSON key is optional: scene defaults to "timeline" and the other fields default to
	 * empty strings. Bad JSON is logged and nothing is sent. When shareType matches no branch, the
	 * request is sent without a message.
	 */
	public void share(String info) {
		if (!api.isWXAppInstalled()) {
			Toast.makeText(AppActivity.getActivity(), "未安装微信，请先安装",
					Toast.LENGTH_SHORT).show();
			return;
		}
		String scene = "timeline";
		String shareType = "";
		String imgPath = "";
		String thumbPath = "";
		String webpageUrl = "";
		String previewImageUrl = "";
		String flashUrl = "";
		String title = "";
		String description = "";
		String username = "";
		String path = "";

		JSONObject jsonShare;
		try {
			jsonShare = new JSONObject(info);

			if (jsonShare.has("scene")) {
				scene = jsonShare.getString("scene");
			}

			if (jsonShare.has("shareType")) {
				shareType = jsonShare.getString("shareType");
			}

			if (jsonShare.has("imagePath")) {
				imgPath = jsonShare.getString("imagePath");
			}

			if (jsonShare.has("thumbPath")) {
				thumbPath = jsonShare.getString("thumbPath");
			}

			if (jsonShare.has("webpageUrl")) {
				webpageUrl = jsonShare.getString("webpageUrl");
			}

			if (jsonShare.has("previewImageUrl")) {
				previewImageUrl = jsonShare.getString("previewImageUrl");
			}

			if (jsonShare.has("flashUrl")) {
				flashUrl = jsonShare.getString("flashUrl");
			}

			if (jsonShare.has("title")) {
				title = jsonShare.getString("title");
			}

			if (jsonShare.has("description")) {
				description = jsonShare.getString("description");
			}

			if (jsonShare.has("userName")) {
				username = jsonShare.getString("userName");
			}

			if (jsonShare.has("path")) {
				path = jsonShare.getString("path");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();

		if (shareType.equals("text")) {
			WXTextObject textObj = new WXTextObject();
			textObj.text = description;

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = description;

			req.transaction = buildTransaction("text");
			req.message = msg;
			
		} else if (shareType.equals("image")) {
			File tmpFile = new File(imgPath);
			
			// The readability check runs before the existence check, and each failure shows its
			// own toast and sends nothing.
			if( !tmpFile.canRead() ) {
				Toast.makeText(AppActivity.getActivity(), "截图不可读取", Toast.LENGTH_SHORT)
				.show();
				return ;
			}
			
			if( !tmpFile.exists() ) {
				Toast.makeText(AppActivity.getActivity(), "截图不存在", Toast.LENGTH_SHORT)
				.show();
				return ;
			}
			
			Bitmap bmp = BitmapFactory.decodeFile(imgPath);

			WXImageObject imgObj = new WXImageObject(bmp);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			
			bmp.recycle();
			
			// The thumbnail scale s fits the longer side to THUMB_SIZE. For a 480x240 image, s =
			// 120/480 = 0.25, giving 120x60; a 200x400 image gives s = 0.3, or 60x120. Square
			// images take the else branch with the same result. The music, video, webpage and
			// mini-program branches repeat this block.
			if( thumbPath.length() > 0 ) {
				tmpFile = new File(thumbPath);
				if( tmpFile.canRead() && tmpFile.exists() ) {
					Bitmap thumbBmp = BitmapFactory.decodeFile(thumbPath);
					// 设置缩略图
					float src_w = thumbBmp.getWidth();
					float src_h = thumbBmp.getHeight();
					float dst_w = THUMB_SIZE;
					float dst_h = THUMB_SIZE;
					float s = 1;
					if( src_w > src_h ) {
						s = dst_w / src_w;
					} else {
						s = dst_h / src_h;
					}
					dst_w = src_w * s;
					dst_h = src_h * s;
					Bitmap scaledBmp = Bitmap.createScaledBitmap(thumbBmp, (int)dst_w, (int)dst_h, true);
					// PNG-encodes the scaled thumbnail into thumbData, and bmpToByteArray is told
					// to recycle it.
					msg.thumbData = bmpToByteArray(scaledBmp, true);
					scaledBmp.recycle();
				}
			}

			req.transaction = buildTransaction("img");
			req.message = msg;
			
		} else if (shareType.equals("music")) {
			// The music and video branches both take their link from the webpageUrl key, since the
			// JSON has no separate url field for them.
			WXMusicObject musicObj = new WXMusicObject();
			musicObj.musicUrl = webpageUrl;

			WXMediaMessage msg = new WXMediaMessage(musicObj);
			msg.title = title;
			msg.description = description;
			
			if( thumbPath.length() > 0 ) {
				File tmpFile = new File(thumbPath);
				if( tmpFile.canRead() && tmpFile.exists() ) {
					Bitmap thumbBmp = BitmapFactory.decodeFile(thumbPath);
					// 设置缩略图
					float src_w = thumbBmp.getWidth();
					float src_h = thumbBmp.getHeight();
					float dst_w = THUMB_SIZE;
					float dst_h = THUMB_SIZE;
					float s = 1;
					if( src_w > src_h ) {
						s = dst_w / src_w;
					} else {
						s = dst_h / src_h;
					}
					dst_w = src_w * s;
					dst_h = src_h * s;
					Bitmap scaledBmp = Bitmap.createScaledBitmap(thumbBmp, (int)dst_w, (int)dst_h, true);
					msg.thumbData = bmpToByteArray(scaledBmp, true);
					scaledBmp.recycle();
				}
			}

			req.transaction = buildTransaction("music");
			req.message = msg;
			
		} else if (shareType.equals("video")) {
			WXVideoObject videoObj = new WXVideoObject();
			videoObj.videoUrl = webpageUrl;

			WXMediaMessage msg = new WXMediaMessage(videoObj);
			msg.title = title;
			msg.description = description;
			
			if( thumbPath.length() > 0 ) {
				File tmpFile = new File(thumbPath);
				if( tmpFile.canRead() && tmpFile.exists() ) {
					Bitmap thumbBmp = BitmapFactory.decodeFile(thumbPath);
					// 设置缩略图
					float src_w = thumbBmp.getWidth();
					float src_h = thumbBmp.getHeight();
					float dst_w = THUMB_SIZE;
					float dst_h = THUMB_SIZE;
					float s = 1;
					if( src_w > src_h ) {
						s = dst_w / src_w;
					} else {
						s = dst_h / src_h;
					}
					dst_w = src_w * s;
					dst_h = src_h * s;
					Bitmap scaledBmp = Bitmap.createScaledBitmap(thumbBmp, (int)dst_w, (int)dst_h, true);
					msg.thumbData = bmpToByteArray(scaledBmp, true);
					scaledBmp.recycle();
				}
			}

			req.transaction = buildTransaction("video");
			req.message = msg;
			
		} else if (shareType.equals("webpage")) {
			WXWebpageObject webPage = new WXWebpageObject();
			webPage.webpageUrl = webpageUrl;

			WXMediaMessage msg = new WXMediaMessage(webPage);
			msg.title = title;
			msg.description = description;
			
			if( thumbPath.length() > 0 ) {
				File tmpFile = new File(thumbPath);
				if( tmpFile.canRead() && tmpFile.exists() ) {
					Bitmap thumbBmp = BitmapFactory.decodeFile(thumbPath);
					// 设置缩略图
					float src_w = thumbBmp.getWidth();
					float src_h = thumbBmp.getHeight();
					float dst_w = THUMB_SIZE;
					float dst_h = THUMB_SIZE;
					float s = 1;
					if( src_w > src_h ) {
						s = dst_w / src_w;
					} else {
						s = dst_h / src_h;
					}
					dst_w = src_w * s;
					dst_h = src_h * s;
					Bitmap scaledBmp = Bitmap.createScaledBitmap(thumbBmp, (int)dst_w, (int)dst_h, true);
					msg.thumbData = bmpToByteArray(scaledBmp, true);
					scaledBmp.recycle();
				}
			}

			req.transaction = buildTransaction("webpage");
			req.message = msg;
		} else if (shareType.equals("miniprogram")) {
			WXMiniProgramObject webPage = new WXMiniProgramObject();
			webPage.webpageUrl = webpageUrl; // 兼容低版本的网页链接
			// Always shares the release version of the mini program, whose target is the userName
			// and path keys.
			webPage.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
			webPage.userName = username; // 小程序原始id
			webPage.path = path; // 小程序页面路径

			WXMediaMessage msg = new WXMediaMessage(webPage);
			msg.title = title; // 小程序消息title
			msg.description = description; // 小程序消息desc	
			
			if( thumbPath.length() > 0 ) {
				File tmpFile = new File(thumbPath);
				if( tmpFile.canRead() && tmpFile.exists() ) {
					Bitmap thumbBmp = BitmapFactory.decodeFile(thumbPath);
					// 设置缩略图
					float src_w = thumbBmp.getWidth();
					float src_h = thumbBmp.getHeight();
					float dst_w = THUMB_SIZE;
					float dst_h = THUMB_SIZE;
					float s = 1;
					if( src_w > src_h ) {
						s = dst_w / src_w;
					} else {
						s = dst_h / src_h;
					}
					dst_w = src_w * s;
					dst_h = src_h * s;
					Bitmap scaledBmp = Bitmap.createScaledBitmap(thumbBmp, (int)dst_w, (int)dst_h, true);
					msg.thumbData = bmpToByteArray(scaledBmp, true);
					scaledBmp.recycle();
				}
			}

			req.transaction = buildTransaction("miniProgram");
			req.message = msg;
		}

		// Values other than session, timeline and favorite leave req.scene as the request object
		// set it.
		if( scene.equals("session") ) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else if( scene.equals("timeline") ) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else if( scene.equals("favorite") ) {
			req.scene = SendMessageToWX.Req.WXSceneFavorite;
		}
		api.sendReq(req);
	}

	/**
	 * Joins the type with the current milliseconds, for example "img" and 1234 give "img1234". A
	 * null type yields only the milliseconds.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String
				.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}

	// Bitmap转字节数组
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Pixel bound for the longer side of every share thumbnail.
	 */
	protected static final int THUMB_SIZE = 120;
	
	/**
	 * Queues the HTTP call on the Cocos2d-x GL thread so it stays off the UI thread, and returns
	 * at once if there is no GL view. It expects JSON such as {"errcode":0,"ticket":"t"}. A
	 * non-zero errcode, bad JSON, a non-200 status or a network exception ends the flow with only
	 * a log line.
	 */
	public static void getTicket() {
		Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
		if (glView == null) {
			return;
		}
		glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				HttpGet httpGet = new HttpGet(TICKET_URL + "?appid=" + APP_ID);
				try {
					HttpResponse response = new DefaultHttpClient()
							.execute(httpGet);
					final int statusCode = response.getStatusLine()
							.getStatusCode();
					if (statusCode == HttpStatus.SC_OK) {
						String strResult = EntityUtils.toString(response
								.getEntity());
						try {
							JSONObject obj = new JSONObject(strResult);
							int errcode = obj.getInt("errcode");
							if (errcode == 0) {
								strResult = obj.getString("ticket");
							} else {
								strResult = null;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							strResult = null;
						}
						System.out.println(strResult);
						if (strResult != null) {
							// Passes the ticket to beginUiQrAuth, which moves to the UI thread
							// before starting the QR authorization.
							beginUiQrAuth(strResult);
						}
					} else {
						System.out.println("Error Response"
								+ response.getStatusLine().toString());
					}
				} catch (final Exception e) {
					Log.d(TAG, "网络信号弱，获取数据失败，请更换网络！");
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Hashes the platform-default-charset bytes with SHA-1 and hex-encodes them through bytes2Hex.
	 * Any exception is logged and gives an empty string.
	 */
	public static String shaEncrypt(String content) {
		// initialize the encoded digest
		byte[] encodedDigest = null;
		// try to hash with SHA-1 algorithm
		try {
			// encode string with the platform default charset
			byte[] bytesContent = content.getBytes();
			// create a digest generator which implements SHA-1 algorithm
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
			// generate digest
			messageDigest.update(bytesContent);
			// get the digest
			encodedDigest = messageDigest.digest();
			return bytes2Hex(encodedDigest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Builds lowercase hex two characters per byte. An empty array gives "".
	 */
	public static String bytes2Hex(byte[] byteDigest) {
		String strHex = "";

		// transform each byte to two hex digits
		for (int i = 0; i < byteDigest.length; i++) {
			// Masking with 0xFF turns a signed byte such as -1 into 255, giving "ff". Bytes under
			// 16, such as 10, give one digit, "a", which the check below pads to "0a".
			String tmp = Integer.toHexString(byteDigest[i] & 0xFF);
			if (tmp.length() == 1) {
				strHex = strHex + "0";
			}
			strHex = strHex + tmp;
		}
		// return the hex encoded string
		return strHex;
	}

	/**
	 * Hashes the UTF-8 bytes with SHA-1 and maps each nibble through the lookup table into
	 * lowercase hex. It returns null instead of throwing if the digest or encoding is unavailable.
	 */
	public static String getSha1(String str) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest mdTemp = MessageDigest.getInstance("SHA1");
			mdTemp.update(str.getBytes("UTF-8"));
			byte[] md = mdTemp.digest();
			int j = md.length;

			char buf[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte digestByte = md[i];
				// The byte is widened to int with sign extension before the shift, and the mask
				// keeps only the high nibble. For 0xAB, stored as -85, the int 0xFFFFFFAB shifted
				// right by 4 and masked gives 0xA, or 'a'. The next line's mask gives 0xB, or 'b'.
				buf[k++] = hexDigits[digestByte >>> 4 & 0xf];
				buf[k++] = hexDigits[digestByte & 0xf];
			}
			return new String(buf);
		} catch (Exception e) {
			return null;
		}
	}
}
