/*
 * Gets the device advertising identifiers from the MSA identifier SDK and stores them in
 * PlatformInfo. onCreate starts a direct MdidSdk call with this object as listener. The SDK then
 * calls OnSupport, which copies OAID, VAID and AAID into static PlatformInfo fields and, if an
 * AppIdsUpdater was given, reports them as one string. The shared instance from getInstance has no
 * updater, so it only fills PlatformInfo.
 */
package com.m2.m2frame;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MiitHelper implements IIdentifierListener {
    /**
     * Receives the identifiers as one text such as "oaid=a, vaid=b, aaid=c".
     */
    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String ids);
    }

    /**
     * Created lazily on the first getInstance call.
     */
    private static MiitHelper mMiitHelper = null;

    public static MiitHelper getInstance() {
        if (mMiitHelper == null)
            mMiitHelper = new MiitHelper();
        return mMiitHelper;
    }

    private MiitHelper() {

    }

    public void onCreate(Context context) {
        getDeviceIds(context);
    }

    /**
     * Instances built here are separate from the shared instance and are the only ones that notify
     * an updater.
     */
    public MiitHelper(AppIdsUpdater updater) {
        _listener = updater;
    }

    public void getDeviceIds(Context cxt) {
        // 方式1: 直接调用:
        int nres = DirectCall(cxt);

        Log.d(getClass().getSimpleName(), "return value: " + nres);

    }

    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    private int DirectCall(Context cxt) {
        Log.d(getClass().getSimpleName(), "DirectCall");
        MdidSdk sdk = new MdidSdk();
        return sdk.InitSdk(cxt, this);
    }

    private AppIdsUpdater _listener;

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {

        Log.d(getClass().getSimpleName(), "OnSupport");
        // With no supplier, the PlatformInfo fields keep their earlier values.
        if (_supplier == null) {
            Log.d(getClass().getSimpleName(), "OnSupport supplier null");
            return;
        }

        PlatformInfo.oaid = _supplier.getOAID();
        PlatformInfo.vaid = _supplier.getVAID();
        PlatformInfo.aaid = _supplier.getAAID();

        Log.d(getClass().getSimpleName(), "OnSupport oaid = " + PlatformInfo.oaid);
        Log.d(getClass().getSimpleName(), "OnSupport vaid = " + PlatformInfo.vaid);
        Log.d(getClass().getSimpleName(), "OnSupport aaid = " + PlatformInfo.aaid);
        if (_listener != null) {
            _listener.OnIdsAvalid("oaid=" + PlatformInfo.oaid + ", vaid=" + PlatformInfo.vaid
                    + ", aaid=" + PlatformInfo.aaid);
        }
    }

}
