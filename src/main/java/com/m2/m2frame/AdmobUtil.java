/*
 * Wraps one rewarded video ad and reports to the script side through ChannelUtils, as "showVideo"
 * results ("true", "false", "loadfail") and "showLoading" toggles. init reads the unit id,
 * registers itself as the listener and starts the first load. Flags shared between showVideo and
 * the load callbacks track loading, failure and a pending show request. If showVideo is called
 * mid-load, it shows the loading indicator and parks the request, and the loaded or failed
 * callback re-enters showVideo. Each close reports whether a reward was granted and starts the
 * next load.
 */
package com.m2.m2frame;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.m2.sdk.ChannelUtils;

public class AdmobUtil  implements RewardedVideoAdListener {
	private RewardedVideoAd mRewardedVideoAd = null;
	String sAdmobid="";
	/**
	 * Set only by onRewarded and cleared on every load; onRewardedVideoAdClosed reads it to pick
	 * "true" or "false".
	 */
	boolean isWatchVideoEnd=false;
	boolean isVideoloading=false;
	boolean isVideoLoadFail=false;
	boolean isWaitShowVideo=false;

	private static AdmobUtil mAdmobUtil=null;
	public static AdmobUtil getInstance(){
		if(mAdmobUtil==null){
			mAdmobUtil=new AdmobUtil();
		}
		return mAdmobUtil;
	}
	public void init(){
		sAdmobid = PlatformInfo.getInfoWithKey("ADMOB_UNIT_ID","");
		// Without a unit id no ad object is created, so showVideo and the lifecycle methods below
		// check it for null.
		if(sAdmobid==null||sAdmobid.isEmpty()){
			return;
		}
		MobileAds.initialize(AppActivity.getActivity().getApplicationContext(), new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(AppActivity.getActivity().getApplicationContext());
		mRewardedVideoAd.setRewardedVideoAdListener(this);
		isVideoLoadFail = false;

		loadRewardedVideoAd();
	}
	private void loadRewardedVideoAd() {
		System.out.println("--loadRewardedVideoAd");
		isVideoloading = true;
		mRewardedVideoAd.loadAd(sAdmobid,
				new AdRequest.Builder().build());
		// Cleared here so a reward from the previous view is not counted when the next ad closes.
		isWatchVideoEnd = false;
		isVideoLoadFail = false;

	}
	public void showVideo(){
		Log.d("AdmobUtil","showVideo ");

		//重新加载
		if(isVideoLoadFail){
			Log.d("AdmobUtil","重新加载(先缓存等待下一次轮训到可以显示广告");
			// The retry is not awaited: this call reports loadfail at once, and the script has to
			// call again once the new load has had time to finish.
			loadRewardedVideoAd();
			onShowVideoResult(WATCH_STATUS_LOADFAIL);
			return  ;
		}
		if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
			Log.d("AdmobUtil","showVideo --1111111111");
			mRewardedVideoAd.show();
			showScriptLoading(false);
		}else{
			Log.d("AdmobUtil","showVideo --222222222");
			//正在加载时显示loading，等待加载完成
			if(isVideoloading){
				// Both load callbacks clear this before re-entering showVideo, so the re-entry
				// plays the ad or reports a failure instead of waiting again.
				isWaitShowVideo=true;
				showScriptLoading(true);//显示转菊花
				Log.d("AdmobUtil","showVideo --333333333333");

			}else{
				onShowVideoResult(WATCH_STATUS_LOADFAIL);//加载失败
				Log.d("AdmobUtil","showVideo --44444444444");
			}
		}
	}

	//通过脚本回调设置回报数据
	public void onShowVideoResult(int result){
//		true	看完视频
//		false	未看完就关闭
//		loadfail	加载失败， 包括一开始加载失败和缓存没了的情况，这是loadfail
		String strStatus;
		// For example, WATCH_STATUS_NOTEND (1) maps to "false", and any value other than 0 or 1
		// falls through to "loadfail".
		if(result==WATCH_STATUS_END){
			strStatus = "true";
		}else if(result==WATCH_STATUS_NOTEND){
			strStatus = "false";
		}else{
			strStatus = "loadfail";
		}
		ChannelUtils.onExtenInterRespone("showVideo",strStatus);


	}
	//通知脚本显示或隐藏loading
	public void showScriptLoading(boolean isSet){
		String strStatus = (isSet)?"true":"false";


		ChannelUtils.onExtenInterRespone("showLoading",strStatus);
	}
	public static final int WATCH_STATUS_END=0;
	public static final int WATCH_STATUS_NOTEND=1;
	public static final int WATCH_STATUS_LOADFAIL=2;

	@Override
	public void onRewarded(RewardItem rewardItem) {
		isWatchVideoEnd = true;
	}

	@Override
	public void onRewardedVideoAdClosed() {
		int result = WATCH_STATUS_END;
		if (!isWatchVideoEnd) {
			result = WATCH_STATUS_NOTEND;
		}
		onShowVideoResult(result);
		// Starts the next load so that a later showVideo finds an ad either ready or loading.
		loadRewardedVideoAd();
	}
	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
		isVideoloading = false;
		System.out.println("--onRewardedVideoAdFailedToLoad");
		if(isWaitShowVideo){
			isWaitShowVideo=false;
			// This runs before isVideoLoadFail is set, so the pending call takes the not-loading
			// branch and reports loadfail. The failure flag then makes the next showVideo retry
			// the load.
			showVideo();
		}
		isVideoLoadFail =true;
	}
	@Override
	public void onRewardedVideoAdLoaded() {
		System.out.println("--onRewardedVideoAdLoaded");
		isVideoLoadFail = false;
		isVideoloading = false;
		//等待中的请求开始播放
		if(isWaitShowVideo){
			isWaitShowVideo=false;
			showVideo();
		}
	}
	@Override
	public void onRewardedVideoAdOpened() {

	}

	@Override
	public void onRewardedVideoStarted() {

	}

	@Override
	public void onRewardedVideoAdLeftApplication() {

	}

	@Override
	public void onRewardedVideoCompleted() {

	}

	public void onResume() {
		if(mRewardedVideoAd!=null){
			mRewardedVideoAd.resume(AppActivity.getActivity().getApplicationContext());
		}
	}

	public void onPause() {
		if(mRewardedVideoAd!=null){
			mRewardedVideoAd.pause(AppActivity.getActivity().getApplicationContext());
		}
	}

	public void onDestroy() {
		if(mRewardedVideoAd!=null){
			mRewardedVideoAd.destroy(AppActivity.getActivity().getApplicationContext());
		}
	}
}
