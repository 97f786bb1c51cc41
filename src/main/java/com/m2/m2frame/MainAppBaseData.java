/*
 * Application subclass that prepares process-wide services before any component runs.
 * attachBaseContext installs MultiDex first. onCreate then stores a static reference, starts the
 * device identifier library and the MiitHelper lookup, separates WebView storage for non-main
 * processes and starts MobSDK. Other classes reach the Application through getApplication, which
 * returns null until onCreate has run.
 */
package com.m2.m2frame;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.bun.miitmdid.core.JLibrary;
import com.mob.MobSDK;

public class MainAppBaseData extends Application {
    /**
     * Set once in onCreate and never cleared.
     */
    private static Application application;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other steps so anything they trigger can already call
        // getApplication.
        application = this;
        // A failed JLibrary start is only logged, so startup carries on to MiitHelper, which
        // depends on the same identifier library.
        try {
            JLibrary.InitEntry(this);
        } catch (Exception e) {
            Log.e("MainAppBaseData", "JLibrary.InitEntry init fail!!! ERROR: " + e.toString());
        }
        MiitHelper.getInstance().onCreate(this);
        // 配合修改WebView路径
        webviewSetPath(this);
        //MobSDK
        MobSDK.init(this);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 分dex
        MultiDex.install(this);
    }

    public static Application getApplication() {
        return application;
    }

    @SuppressLint("NewApi")
    public void webviewSetPath(Context context) {
        // WebView.setDataDirectorySuffix exists only from Android P, and from that version
        // processes of one app may not share a WebView data directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final String mainProcessName = getPackageName();
            String currentProcessName = getProcessName(context);
            Log.d("Appbase", "MainProcessName " + mainProcessName + " processName " + currentProcessName);
            // The main process, whose name equals the package name, keeps the default directory; a
            // process named like "pkg:remote" gets its own name as the suffix.
            if (!mainProcessName.equals(currentProcessName)) {//判断不等于默认进程名称
                WebView.setDataDirectorySuffix(currentProcessName);
            }
        }
    }

    /**
     * Scans the running app processes for the entry whose pid matches this process; returns null
     * for a null context or when no entry matches.
     */
    public String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }
}
