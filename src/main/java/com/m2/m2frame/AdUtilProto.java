/*
 * Lazily creates a single anonymous subclass whose init, showVideo and lifecycle hooks all do
 * nothing.
 */
package com.m2.m2frame;

public abstract class AdUtilProto {
	private static AdUtilProto mAdUtilProto=null;
	static AdUtilProto getInstance(){
		if(mAdUtilProto==null) {
			mAdUtilProto = new AdUtilProto() {

				};
			}
		return mAdUtilProto;
	}
	void init(){};
	void showVideo(){};
	//生命周期
	void onResume() {

	}
	void onPause() {
	}

	void onDestroy() {
	}

}
